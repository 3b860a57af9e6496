/*
 * Empty base class for Content; it adds no members.
 */
package epos.ui.view.ppane;

public abstract class AbstractContent implements Content {
}
