package epos.ui.view.alignment;

import java.util.EnumSet;

/**
 * Keeps a ruler's position and enabled state. A ruler is enabled initially.
 */
public abstract class AbstractRuler implements Ruler {

    private Position position;
    private final Position[] possiblePositions;
    /**
     * Holds the runtime state set by setEnabled; isInitialyEnabled is a separate query.
     */
    private boolean enabled;

    /**
     * @param possiblePositions the positions offered besides the default one
     */
    protected AbstractRuler(Position defaultPosition, Position... possiblePositions) {
        this.position = defaultPosition;
        // EnumSet drops duplicates and sorts by enum declaration order, so the default appears
        // once but not necessarily first.
        this.possiblePositions = EnumSet.of(defaultPosition, possiblePositions).toArray(new Position[0]);
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }

    public Position[] getPossiblePositions() {
        return possiblePositions;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The tool is not consulted; subclasses override this to start disabled.
     */
    public boolean isInitialyEnabled(RulerTool tool) {
        return true;
    }
}
