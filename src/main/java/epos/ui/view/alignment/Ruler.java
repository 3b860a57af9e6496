package epos.ui.view.alignment;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Defines common properties of an Ruler.
 * Every ruler object has it's own enabled/disabled state, which is set and managed by the user.
 * There are for possible positions, on which a ruler can be placed.
 * Every ruler has a default position, which is used on initialization.
 *
 * @see AbstractRuler
 * @see RulerTool
 *
 *
 */
public interface Ruler {

    /**
     * RulerTool stacks rulers per position: Top and Bottom rulers add their heights to the
     * reserved space, Left and Right rulers add their widths. A ruler's getPossiblePositions
     * restricts which of these the table lets the user choose.
     */
    public static enum Position {Top, Left, Right, Bottom};

    /**
     * Returns the needed size of the painting panel
     * @return
     */
    public Dimension getSize();

    /**
     * Should paint the ruler element.
     * The graphics contains a clip-rect.
     * @param g
     * @param view
     */
    public void render(Graphics g, AlignmentView view);

    /**
     * Set the position switch should be place.
     * @param position
     */
    public void setPosition(Position position);

    /**
     * Returns the actual position of the ruler instance.
     * @return
     */
    public Position getPosition();

    /**
     * Returns the possible positions, on which the ruler can be displayed.
     * This is used to set up a Cell-Editor, to let the user choose the position.
     * @return
     */
    public Position[] getPossiblePositions();

    /**
     * Returns true, if the ruler element is enabled.
     * @return
     */
    public boolean isEnabled();

    /**
     * Sets the enabled state of the ruler element
     * @param enabled
     */
    public void setEnabled(boolean enabled);

    /**
     * Returns true, if this sublement should be enabled by default.
     * @param tool
     * @return
     */
    public boolean isInitialyEnabled(RulerTool tool);





}
