/*
 * Draws a strip of bars along the alignment, one per visible column, each as tall as the content's
 * consensus value for that column scaled to the strip, and colored by ColorMapper. The ruler is 20
 * pixels high and reports no width.
 */
package epos.ui.view.alignment;

import de.unijena.bioinf.commons.plugin.annotations.ClassExtension;

import epos.ui.util.ColorMapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Details: Ruler zum Anzeigen des Konsens über die Sequenzen im MSA
 */
@ClassExtension("epos.model.sequence@ruler")
public class ConsensusRuler extends AbstractRuler {

    private int height = 20;
    private int space = 2;

    public ConsensusRuler() {
        super(Position.Bottom, Position.Top);
    }

    @Override
    public Dimension getSize() {
        return new Dimension(0, height);    //no width
    }

    @Override
    public void render(Graphics g, AlignmentView view) {
        Rectangle cb = view.getCharacterBounds(view.getVisibleRect());
        // Columns are drawn at their full-alignment x, which is cell width times column index, so
        // the graphics context is shifted left by the scroll offset here and shifted back at the
        // end.
        g.translate(-view.getVisibleRect().x, 0);
        if (cb.width > 0) {
            for (int i = cb.x; i < cb.x + cb.width; i++) {
                double v = view.getParentPane().getContent().getConsensusValue(0, i);
                Color col = ColorMapper.getConsensusColor(v);
                int x = view.getCellWidth() * i;
                g.setColor(col);
                if (getPosition() == Position.Top) {
                    // Bar height scales the value into the ruler height less the spacing; for v
                    // 0.5 that is (20 - 2) * 0.5 = 9 pixels, hanging from the top edge here and
                    // rising from the bottom in the other branch.
                    g.fillRect(x, 0, view.getCellWidth(), (int) ((height - space) * v));
                    g.setColor(Color.gray);
                    g.drawRect(x, 0, view.getCellWidth(), (int) ((height - space) * v));
                } else {
                    int vh = (int) ((height - space) * v);
                    g.fillRect(x, height - vh, view.getCellWidth(), vh);
                    g.setColor(Color.gray);
                    g.drawRect(x, height - vh, view.getCellWidth(), vh);
                }
            }
        }
        g.translate(view.getVisibleRect().x, 0);
    }

    @Override
    public String toString() {
        return "Consensus Bar";
    }

}
