/*
 * Shows an alignment as a split pane: sequence names in a list on the left, and on the right a
 * grid of character cells inside a scroll pane. The preferred size is the content's length and
 * sequence count times the cell size, plus the ruler's insets when that tool is enabled.
 * renderView paints through an off-screen buffer the size of the viewport: when only the scroll
 * position changes, it shifts the old pixels with copyArea and redraws just the strip of cells
 * that came into view, using the first visible cell and clip origin kept from the previous paint.
 * A new viewport size, or doLayout, discards the buffer so that the next paint draws every visible
 * cell. setParentPane has to run with a non-null pane first, because it creates the cell renderer
 * and the cell size that painting and getComponent rely on.
 */
package epos.ui.view.alignment;

import de.unijena.bioinf.commons.ui.dnd.DnDUtils;
import de.unijena.bioinf.commons.ui.dnd.ListDnDProvider;

import epos.ui.view.ppane.AbstractView;
import epos.ui.view.ppane.PowerPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.graphics.GraphicsUtilities;

/**
 * AlignmentView is the component to display and render the alignment
 */
public class AlignmentView extends AbstractView<AlignmentView, AlignmentContent> {

    /*
    *   #######     widget to get the scroll pane
    */

    public JScrollPane getScrollPane() {
        // Null until getComponent has built the component.
        return dataScrollPane;
    }

    /*
     *   #######     variables
     */

    protected JTable table;

    /**
     * One renderer reused for every cell: it is configured for a cell, then painted directly into
     * the buffer.
     */
    private AlignmentCellRenderer tableRenderer;
    private boolean initialized;

    // scroll pane around the super component
    private JScrollPane dataScrollPane;
    private JScrollPane nameScrollPane;
    private JList nameList;
    // this panels are used to adjust the height of the name panel when the ruler (top) is shown
    private JPanel nameListSpaceTop, nameListSpaceBottom, nameListContainer;

    // spaces left and right and top and bottom to the characters
    private int verticalCellPadding = 3;
    private int horizontalCellPadding = 3;
    // last scroll position {character}
    private int lastCharX = 0;
    /**
     * First visible column and row at the previous paint, compared with the new ones to find how
     * many cells were scrolled.
     */
    private int lastCharY = 0;
    // last scroll position {rectangle}
    private int lastClipX = 0;
    /**
     * Clip origin in pixels at the previous paint; its difference from the current origin sets the
     * scroll direction and the copyArea distance.
     */
    private int lastClipY = 0;
    // double buffer ({at the end} only the changed rectangle is redraw anyway)
    private BufferedImage screenBuffer = null;
    // ruler provide the attached ruler for the view
    private RulerTool ruler;
    // size of a character cell
    private int cellWidth;
    private int cellHeight;
    // contains the {extra}data-part and the name-part
    private JSplitPane splitPane;
    private boolean mousePressed;
    private boolean mouseKlicked;
    private int firstMousePositionX;
    private int firstMousePositionY;
    protected JSplitPane mainPanel;

    private ColorScheme colorScheme;

    /*
     *   ####### constructor
     */

    public AlignmentView() {
        // Runs before the renderer and name list exist, so the overridden setFont only reaches the
        // superclass here.
        this.setFont(Font.decode("monospace-10"));
        initialized = false;

    }

    @Override
    public Color getForeground() {
        // A colour from the scheme wins when it is set; a null scheme or null colour falls back to
        // the component's own colour.
        if(colorScheme == null)
           return super.getForeground();
        Color foreground = colorScheme.getForeground();
        if (foreground == null)
           return super.getForeground();
        else
           return foreground;
    }

    @Override
    public Color getBackground() {
        if(colorScheme == null)
           return super.getBackground();
        Color background = colorScheme.getBackground();
        if (background == null)
           return super.getBackground();
        else
           return background;
    }

    @Override
    public void setParentPane(PowerPane<AlignmentView, AlignmentContent> parentPane) {
        super.setParentPane(parentPane);
        if (parentPane != null) {
            // The ruler and renderer both need the parent's tools and content, so they are set up
            // only once a pane is attached.
            ruler = getParentPane().getTool(RulerTool.class);
            init();
        }
    }

    public AlignmentCellRenderer getTableRenderer() {
        return tableRenderer;
    }

    private void init(){
        // getColorScheme loads the scheme here if none was set, so the renderer starts with the
        // scheme that matches the content type. Cells start as 15 by 15 pixels.
        tableRenderer = new AlignmentCellRenderer(getParentPane().getContent(), getColorScheme());
        setCellSize(15);
    }

    public ColorScheme getColorScheme() {
        if (colorScheme == null) {
            // Looked up once by content type and then kept; this needs a parent pane.
            colorScheme = SchemeManager.getInstance().get(getParentPane().getContent().getType());
        }
        return colorScheme;
    }

    /*
   *   #######     getters und setters
   */

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * The preferred size depends on the cell size, so the layout is revalidated as well as
     * repainted.
     */
    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
        revalidate();
        repaint();
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
        revalidate();
        repaint();
    }

    public void setCellSize(int cellSize) {
        this.cellHeight = cellSize;
        this.cellWidth = cellSize;
        revalidate();
        repaint();
    }

    /*
     *   #######     get component (return the view {name part and data part})
     */

    @Override
    public JComponent getComponent() {
        // Built on the first call only; later calls return the same split pane. getContent needs
        // the parent pane to be set.
        if (dataScrollPane == null) {
            splitPane = new JSplitPane();

            nameList = new JList<>(getContent().getNames());
            nameList.setFont(Font.decode("monospace-10"));
            nameList.setFocusable(false);
            // Name rows match the grid's cell height so that each name lines up with its sequence
            // row.
            nameList.setFixedCellHeight(cellHeight);
            DnDUtils.enableDnD(new ListDnDProvider<String>(nameList) {
                @Override
                public void setValues(List<String> list) {
                }
            }, nameList);

            splitPane.setBorder(BorderFactory.createEmptyBorder());

            nameScrollPane = new JScrollPane(nameList);
            dataScrollPane = new JScrollPane(super.getComponent());

            nameScrollPane.setBorder(BorderFactory.createEmptyBorder());
            dataScrollPane.setBorder(BorderFactory.createEmptyBorder());

            nameScrollPane.setFocusable(false);
            dataScrollPane.setFocusable(false);

            // The name pane has no scrollbar of its own, so this listener is the only way it
            // follows vertical scrolling of the grid.
            dataScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
                    updateNameScrollPane();
                }
            });

            // this panel will contain the namelist in order to set some margins
            // this will adjust the place that the name panel takes up when showing the ruler
            nameListContainer = new JPanel();

            // blank spacer panels above and below the name list
            nameListSpaceTop = new JPanel();
            nameListSpaceBottom = new JPanel();

            // Start at zero height; setNameListSpace later gives them the ruler's top and bottom
            // sizes so the names stay level with the grid.
            nameListSpaceTop.setPreferredSize(new Dimension(0,0));
            nameListSpaceTop.setBackground(nameList.getBackground());

            nameListSpaceBottom.setPreferredSize(new Dimension(0,0));
            nameListSpaceBottom.setBackground(nameList.getBackground());

            nameListContainer.setLayout(new BorderLayout());
            nameListContainer.add(nameListSpaceTop, BorderLayout.NORTH);
            nameListContainer.add(nameListSpaceBottom, BorderLayout.SOUTH);
            nameListContainer.add(nameScrollPane, BorderLayout.CENTER);
            nameScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

            // Names get 100 pixels and the divider is 2 pixels wide.
            splitPane.setDividerLocation(100);
            splitPane.setDividerSize(2);
            splitPane.add(nameListContainer, JSplitPane.LEFT);
            splitPane.add(dataScrollPane, JSplitPane.RIGHT);
        }
        return splitPane;
    }

    public AlignmentContent getContent(){
        return getParentPane().getContent();
    }

    /*
   *  ####### update the scroll pane
   */

    protected void updateNameScrollPane() {
        // Copies the pixel offset directly, which keeps the two panes in step because both use
        // cellHeight for their rows.
        nameScrollPane.getVerticalScrollBar().setValue(dataScrollPane.getVerticalScrollBar().getValue());
    }


    /*
     *   #######     set font
     */

    @Override
    public void setFont(Font font) {
        // The renderer caches fonts, so the cache is cleared and the name list gets the same font.
        super.setFont(font);
        if (tableRenderer != null) {
            tableRenderer.clearFontCache();
        }
        if (nameList != null) {
            nameList.setFont(font);
        }
    }

    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /*
     *   ####### getPreferredSize
     */

    public Dimension getPreferredSize(){
        if (this.getContent() == null) return new Dimension(0, 0);
        // For 200 columns, 10 sequences and 15-pixel cells this gives 3000 by 150 pixels, before
        // the ruler insets are added.
        Dimension preferredSize = new Dimension(cellWidth * getContent().getLength(), cellHeight * (getContent().getSequenceCount()));
            if (ruler == null){
                // Looked up again here in case the ruler tool was not available when the pane was
                // attached.
                ruler = getParentPane().getTool(RulerTool.class);
            }
            if (ruler != null && ruler.isEnabled()){
                Insets sizes = ruler.getSizes();
                preferredSize.width += sizes.left + sizes.right;
                preferredSize.height += sizes.top + sizes.bottom;
            }
        return preferredSize;
    }


    /*
    *   #######     paint component
    */


    public void renderView(Graphics g) {
        Rectangle viewBounds = getVisibleRect();
        g.setColor(getBackground());
        g.fillRect(viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
        g.setColor(getForeground());
        // Clip and translation changes go to this copy, so the caller's Graphics is left
        // untouched; it is disposed at the end.
        Graphics g2 = g.create();

        if (ruler != null && ruler.isEnabled()) {
            Insets sizes = ruler.getSizes();

            Rectangle bounds = new Rectangle();
            bounds.x = viewBounds.x + sizes.left;
            bounds.y = viewBounds.y;
            bounds.width = viewBounds.width - sizes.left - sizes.right;
            bounds.height = viewBounds.height - sizes.bottom;
            // Narrows painting by the ruler's left and right widths and its bottom height.
            g2.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        int changeHorizontally = 0;
        int changeVertically = 0;

        // initialize boundaries
        int minX = (int) Math.floor((double) g2.getClipBounds().x / (double) cellWidth);
        int minY = (int) Math.floor((double) g2.getClipBounds().y / (double) cellHeight);
        // iterate one element more to span around the border of the char view
        int numX = (int) Math.ceil((double) g2.getClipBounds().width / (double) cellWidth) + 1;
        int numY = (int) Math.ceil((double) g2.getClipBounds().height / (double) cellHeight) + 1;

        // dont paint gutter out of range
        numY = getContent().getSequenceCount() < numY ? getContent().getSequenceCount() : numY;

        // horizontal
        if (lastCharX != minX) {
            // Positive after scrolling right, negative after scrolling left.
            changeHorizontally = minX - lastCharX;
        }

        // vertical

        if (lastCharY != minY) {
            changeVertically = minY - lastCharY;
        }

        // default values
        int minXLayer1 = -1;
        int maxXLayer1 = -1;
        int minXLayer2 = -1;
        int maxXLayer2 = -1;

        // After scrolling right only the right-hand strip is redrawn. With minX 10, numX 8 and a
        // change of 2 this is columns 14 to 18; the upper bound is inclusive in the loop below.
        if (g2.getClipBounds().x - lastClipX > 0) {
            // scrolled right
            minXLayer1 = minX + numX - 2 - changeHorizontally;
            maxXLayer1 = minX + numX;
        } else if (g2.getClipBounds().x - lastClipX < 0) {
            // scrolled left
            minXLayer1 = minX - 1;
            maxXLayer1 = minX + Math.abs(changeHorizontally);
        } else {
            // No horizontal scroll, so every visible column is covered for the rows chosen below.
            minXLayer1 = minX;
            maxXLayer1 = minX + numX;
        }

        int minYLayer1 = -1;
        int maxYLayer1 = -1;
        int minYLayer2 = -1;
        int maxYLayer2 = -1;

        if (g2.getClipBounds().y - lastClipY > 0) {
            // scrolled down
            minYLayer1 = minY + numY - 2 - changeVertically;
            maxYLayer1 = minY + numY;
        } else if (g2.getClipBounds().y - lastClipY < 0) {
            // scrolled up
            minYLayer1 = minY;
            maxYLayer1 = minY + Math.abs(changeVertically) + 1;
        } else {
            minYLayer1 = minY;
            maxYLayer1 = minY + numY;
        }

        // adjust name list
        nameList.setFixedCellHeight(cellHeight);

        Rectangle clipBounds = g2.getClipBounds();
        // The buffer is kept at exactly this viewport size.
        Rectangle c = dataScrollPane.getViewport().getViewRect();

        // Work is needed only when the buffer is missing, the viewport has been resized or the
        // clip origin has moved.
        if (screenBuffer == null || screenBuffer.getWidth() != c.getWidth() ||
                screenBuffer.getHeight() != c.getHeight() ||
                lastClipX != g2.getClipBounds().x ||
                lastClipY != g2.getClipBounds().y) {
            if (screenBuffer == null || screenBuffer.getWidth() != c.getWidth() ||
                    screenBuffer.getHeight() != c.getHeight()) {
                // full update (all visible chars)
                screenBuffer = GraphicsUtilities.createCompatibleTranslucentImage(c.width, c.height);
                minYLayer1 = minY;
                maxYLayer1 = minY + numY;
                minXLayer1 = minX;
                maxXLayer1 = minX + numX;
            } else {
                Graphics gCopy = screenBuffer.getGraphics();
                if (lastClipX - g2.getClipBounds().x != 0) {
                    // Moves the old pixels by the scroll distance: scrolling right by 30 pixels
                    // shifts the image 30 pixels left, leaving only the new strip to paint.
                    gCopy.copyArea(0, 0, screenBuffer.getWidth(), screenBuffer.getHeight(), lastClipX - g2.getClipBounds().x, 0);
                }

                if (lastClipY - g2.getClipBounds().y != 0) {
                    gCopy.copyArea(0, 0, screenBuffer.getWidth(), screenBuffer.getHeight(), 0, lastClipY - g2.getClipBounds().y);
                }
                gCopy.dispose();
            }
        }

        // paint the screen buffer
        Graphics2D gBuffer = (Graphics2D) screenBuffer.getGraphics();
        // Cell positions are in component pixels (x times cellWidth), so this maps them onto the
        // buffer, whose origin is the viewport's top-left corner.
        gBuffer.translate(-c.x, -c.y);

        // draw the graphics
        tableRenderer.setBackground(getBackground());
        tableRenderer.setForeground(getForeground());
        for (int x = minXLayer1; x <= maxXLayer1; x++) {
            for (int y = minYLayer1; y < maxYLayer1; y++) {
                char character = getContent().getCharAt(y, x);
                tableRenderer.getCellRendererComponent(character, false, y, x, cellWidth, cellHeight);
                int cordX = x * cellWidth;
                int cordY = y * cellHeight;
                gBuffer.translate(cordX, cordY);
                // The clip keeps the renderer inside its own cell; resetting it afterwards gives
                // the next cell a clean clip.
                gBuffer.clipRect(0, 0, cellWidth, cellHeight);
                tableRenderer.paintComponent(gBuffer);
                gBuffer.translate(-cordX, -cordY);
                gBuffer.setClip(clipBounds);
            }
        }

        // dispose the graphics
        gBuffer.dispose();

        if (ruler == null) {
            ruler = getParentPane().getTool(RulerTool.class);
        }
        if (ruler != null && ruler.isEnabled()) {
            // The buffer is drawn shifted by the ruler's left and top sizes so the grid sits next
            // to the ruler.
            g2.translate(ruler.getSizes().left, ruler.getSizes().top);
        }

        // draw the buffered image
        g2.drawImage(screenBuffer, c.x, c.y, null);

        if (ruler != null && ruler.isEnabled()) {
            g2.translate(-ruler.getSizes().left, -ruler.getSizes().top);
        }

        // refresh the last clip and last pos
        lastCharX = minX;
        lastCharY = minY;
        lastClipX = g2.getClipBounds().x;
        lastClipY = g2.getClipBounds().y;

        g2.dispose();
    }


    @Override
    public void doLayout() {
        super.doLayout();
        // Any layout change discards the buffer, so the next paint redraws every visible cell.
        screenBuffer = null;
    }

    /*
    *   #######     helper methods
    */

    public java.awt.Point locationToCharacter(java.awt.Point p) {
        // pixel location to char location

        int x = p.x;
        int y = p.y;

        if (ruler != null && ruler.isEnabled()) {
            Insets sizes = ruler.getSizes();
            x -= sizes.left;
            y -= sizes.top;
        }

        // Ruler insets are removed before dividing: with a point x of 47, a ruler left width of 20
        // and 15-pixel cells, 27 / 15 gives column 1. Points over the ruler floor to negative
        // indices.
        int ocX = (int) Math.floor((double) x / (double) cellWidth);
        int ocY = (int) Math.floor((double) y / (double) cellHeight);

        return new java.awt.Point(ocX, ocY);
    }

    public java.awt.Point characterToLocation(java.awt.Point p) {
        // char location to pixel location

        int x = p.x;
        int y = p.y;

        // The inverse mapping: column times cell width, plus the ruler insets when the ruler is
        // enabled.
        int ocX = (int) Math.floor((double) x * (double) cellWidth);
        int ocY = (int) Math.floor((double) y * (double) cellHeight);

        if (ruler != null && ruler.isEnabled()) {
            Insets sizes = ruler.getSizes();
            ocX += sizes.left;
            ocY += sizes.top;
        }

        return new java.awt.Point(ocX, ocY);
    }

    public Insets getRulerBounds() {
        // Zero insets when there is no active ruler, so callers can add the result without
        // checking.
        if (ruler == null || !ruler.isEnabled())
            return new Insets(0,0,0,0);
        return ruler.getSizes();
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        // If no renderer exists yet, init picks up this scheme later through getColorScheme.
        if (tableRenderer != null){
            tableRenderer.setColorScheme(colorScheme);
            repaint();
        }
    }

    public Rectangle getCharacterBounds(Rectangle viewPort) {
        // Same cell arithmetic as renderView; the result holds the first column and row as x and
        // y, and the column and row counts as width and height.
        int minX = (int) Math.floor((double) viewPort.x / (double) cellWidth);
        int minY = (int) Math.floor((double) viewPort.y / (double) cellHeight);
        int numX = (int) Math.ceil((double) viewPort.width / (double) cellWidth) + 1;
        int numY = (int) Math.ceil((double) viewPort.height / (double) cellHeight) + 1;

        // dont paint gutter out of range
        numY = getContent().getSequenceCount() < numY ? getContent().getSequenceCount() : numY;

        return new Rectangle(minX, minY, numX, numY);
    }

    // heights of the top and bottom space in the sequence name panel
    public void setNameListSpace(int top, int bottom){

        // The spacer panels exist only after getComponent has run.
        nameListSpaceTop.setPreferredSize(new Dimension(0,top));
        nameListSpaceBottom.setPreferredSize(new Dimension(0,bottom));

        nameListContainer.revalidate();
        nameListContainer.repaint();
    }

    public void scrollCharacterToVisible(Point character) {
        Point pixel = characterToLocation(character);

        // characterToLocation already added the ruler insets; this adds or removes them once more,
        // depending on whether the target lies before the visible area, and then scrolls a
        // one-cell rectangle into view.
        if (getVisibleRect().x + this.getRulerBounds().left - pixel.x > 0) {
            pixel.x -= this.getRulerBounds().left;
        } else {
            pixel.x += this.getRulerBounds().left;
        }

        if (getVisibleRect().y + this.getRulerBounds().top - pixel.y > 0) {
            pixel.y -= this.getRulerBounds().top;
        } else {
            pixel.y += this.getRulerBounds().top;
        }

        scrollRectToVisible(new Rectangle(pixel.x, pixel.y, cellWidth, cellHeight));
    }

    public AlignmentCellRenderer getCellRenderer() {
        return tableRenderer;
    }
}
