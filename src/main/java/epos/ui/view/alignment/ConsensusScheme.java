package epos.ui.view.alignment;

import de.unijena.bioinf.commons.plugin.annotations.ClassExtension;

import epos.model.sequence.SequenceQNode;
import epos.ui.util.ColorMapper;

import java.awt.Color;

/**
 * Details: Zeigt Farben basierend auf dem Konsensus an.
 */
@ClassExtension("epos.model.sequence@colorScheme")
public class ConsensusScheme extends ColorScheme {
    @Override
    public String getName() {
        return "Consensus Colors";
    }

    @Override
    public boolean isTypeSupported(SequenceQNode.Type type) {
        // This scheme supports every sequence type, regardless of the supportedTypes list.
        return true;
    }

    /**
     * Color depends on the position's consensus value, not on the character. Negative values are
     * shown as 0.
     */
    public Color getColor(AlignmentContent content, int sequence, int position) {
        //calculate the consensus value for a position and determine the color using ColorMapper
        double consensus = content.getConsensusValue(sequence, position);
        if (consensus < 0) return ColorMapper.getConsensusColor(0d);
        else return ColorMapper.getConsensusColor(consensus);
    }

    @Override
    public Color getForeground() {
        return Color.black;
    }

    @Override
    public int getSupportedTypeCount() {
        return SequenceQNode.Type.values().length;
    }
}
