/*
 * Draws a sequence-logo strip 30 pixels high. For each visible column it takes the character
 * distribution from the pane's content and stacks each character's outline from the bottom up,
 * stretched to the cell width and to a height proportional to its fraction. RulerTool's renderer
 * clips and translates the graphics to the ruler's strip before calling render.
 */
package epos.ui.view.alignment;

import de.unijena.bioinf.commons.plugin.annotations.ClassExtension;

import epos.model.sequence.SequenceQNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * A ruler element to draw score of an alignment, visualized as logo.
 *
 * @see Ruler
 * @see AbstractRuler
 *
 *
 */
@ClassExtension("epos.model.sequence@ruler")
public class LogoRuler extends AbstractRuler {


    public LogoRuler() {
        super(Ruler.Position.Bottom, Ruler.Position.Top);
    }

    @Override
    public Dimension getSize(){
        // Width 0 and height 30. The tool adds this height to the top or bottom margin, and render
        // also reads rulerHeight from here, so changing it rescales the logo.
        return new Dimension(0, 30);
    }

    @Override
    public void render(Graphics graphics, AlignmentView view){

        Graphics2D g = (Graphics2D)graphics;
        g.setFont(view.getFont());
        Rectangle bounds = view.getCharacterBounds(view.getVisibleRect());
        double cellWidth = view.getCellWidth();
        double rulerHeight = getSize().height;

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Cell x positions below are absolute alignment coordinates (cell width times column
        // index), so the origin moves left by the scroll offset; the last translate undoes it.
        g.translate(-view.getVisibleRect().x,0);
        if (bounds.width>0){
            for (int i=bounds.x; i<bounds.x+bounds.width; i++){
                double h = rulerHeight;
                // The map is sorted by ascending fraction, so the smallest share is drawn lowest
                // and the largest ends on top. A null map marks a column with nothing to draw.
                TreeMap<Double, List<String>> dist = view.getParentPane().getContent().getDistribution(i);
                if (dist==null) continue;
                int x = view.getCellWidth()*i;
                for (Double f : dist.keySet()){
                    for (String character : dist.get(f)){
                        Shape shape = view.getFont().createGlyphVector(g.getFontRenderContext(),character).getOutline();
                        Rectangle2D shapeBounds = shape.getBounds2D();

                        // Example: with rulerHeight 30 and f 0.5 the glyph is 15 high. Since h
                        // starts at 30, the glyph fills y 15 to 30 and the next glyph stacks above
                        // it.
                        double height = rulerHeight*f;
                        AffineTransform t = new AffineTransform();
                        t.setToTranslation(x, h-height);
                        t.scale(cellWidth/shapeBounds.getWidth(), height/shapeBounds.getHeight());
                        // The transform applies these steps in reverse order: the outline is first
                        // moved so its bounding box starts at 0,0, then scaled, then placed at
                        // column x and the current stack top.
                        t.translate(-shapeBounds.getMinX(), -shapeBounds.getMinY());
                        shape = t.createTransformedShape(shape);

                        Color color = view.getColorScheme().getColor(character);
                        // A scheme colour equal to the background would hide the glyph, so the
                        // foreground colour is used instead.
                        if (color.equals(view.getBackground())){
                            color = view.getForeground();
                        }
                        g.setColor(color);
                        g.fill(shape);

                        h -= height;
                    }
                }
            }
        }
        g.translate(view.getVisibleRect().x,0);
    }

    @Override
    public String toString(){
        return "Logo";
    }


    @Override
    public boolean isInitialyEnabled(RulerTool tool) {
        // The ruler starts enabled for every content type except protein.
        if (tool.getParentPP().getContent().getType()!= SequenceQNode.Type.PROTEIN) return true;
        return false;
    }
}
