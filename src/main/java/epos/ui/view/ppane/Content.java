package epos.ui.view.ppane;

/**
 * The data a {@link PowerPane} shows.
 */
public interface Content {
}
