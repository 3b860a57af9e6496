/*
 * Defines a wizard page that collects the options for building a distance matrix: a correction
 * model, whether and how internal gaps are excluded, whether terminal gaps count, and strict or
 * relaxed dissimilarity. Each input is named with one of the PROPERTY_ constants, and a chosen
 * correction name is turned into its numeric code through correctionToInt. The layout is built
 * once in the constructor by a JGoodies form builder that writes straight into the page.
 */
package epos.ui.view.alignment;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Shows a panel that asks for parameters for the distance matrix creation.
 */
public class DistanceMatrixSelectionPage extends WizardPage {

    public static final String PROPERTY_CORRECTION_MODEL = "Correction Model";
    public static final String PROPERTY_STRICT_SIMMILIARITY = "Strict Similarity";
    public static final String PROPERTY_EXCLUDE_INTERNAL_GAPS = "Internal Gaps";
    public static final String PROPERTY_EXCLUDE_INTERNAL_GAPS_PAIRWISE = "Pairwise";
    public static final String PROPERTY_EXCLUDE_INTERNAL_GAPS_COMPLETE = "Complete Deletion";
    public static final String PROPERTY_EXCLUDE_TERMINAL_GAPS = "Terminal Gaps";

    public static final String[] CORRECTION_NAMES = new String[]{
            "No Correction", "Kimura (K2P, K83)", "Jukes Cantor (JC)",
            "Felsenstein (F81) pairwise", "Felsenstein (F81) full set",
            "Felsenstein (F84+, nucleotide)"
    };
    /**
     * Maps each displayed correction name to its numeric code. The codes do not follow the list
     * index (the fourth to sixth names give 4, 20 and 8), so look them up by name, not by combo
     * index; every constructor call refills this static map with the same entries.
     */
    public static final Map<String, Integer> correctionToInt = new HashMap<String, Integer>();

    public DistanceMatrixSelectionPage() {
        super("Distance matrix parameter");
        correctionToInt.put(CORRECTION_NAMES[0], new Integer(0));
        correctionToInt.put(CORRECTION_NAMES[1], new Integer(1));
        correctionToInt.put(CORRECTION_NAMES[2], new Integer(2));
        correctionToInt.put(CORRECTION_NAMES[3], new Integer(4));
        correctionToInt.put(CORRECTION_NAMES[4], new Integer(20));
        correctionToInt.put(CORRECTION_NAMES[5], new Integer(8));
        init();
    }

    protected void init() {
        final JComboBox correction = new JComboBox(CORRECTION_NAMES);
        // Components are named with the PROPERTY_ constants, the keys by which the wizard
        // framework tracks named components; relaxeddissimilarity gets no name, so only the strict
        // button's state is tracked.
        correction.setName(PROPERTY_CORRECTION_MODEL);

        final JCheckBox excludeInternalGaps = new JCheckBox("Exclude internal gaps");
        excludeInternalGaps.setName(PROPERTY_EXCLUDE_INTERNAL_GAPS);
        final JRadioButton pairwiseGaps = new JRadioButton("<html>Pairwise<br>(appropriate for approximatly random gaps)</html>");
        pairwiseGaps.setName(PROPERTY_EXCLUDE_INTERNAL_GAPS_PAIRWISE);
        final JRadioButton completeDeletion = new JRadioButton("<html>Complete deletion<br>(Prevents from biasing highly polymorph regions)</html>");
        completeDeletion.setName(PROPERTY_EXCLUDE_INTERNAL_GAPS_COMPLETE);
        ButtonGroup excludeInternalGapsGroup = new ButtonGroup();
        excludeInternalGapsGroup.add(pairwiseGaps);
        excludeInternalGapsGroup.add(completeDeletion);
        // Complete deletion starts selected and both gap modes start disabled; the listener below
        // enables them only while exclude-internal-gaps is ticked, and disabling them keeps the
        // chosen mode.
        completeDeletion.setSelected(true);
        pairwiseGaps.setEnabled(false);
        completeDeletion.setEnabled(false);
        excludeInternalGaps.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (excludeInternalGaps.isSelected()) {
                    pairwiseGaps.setEnabled(true);
                    completeDeletion.setEnabled(true);
                } else {
                    pairwiseGaps.setEnabled(false);
                    completeDeletion.setEnabled(false);
                }
            }
        });

        final JCheckBox terminalGapsBox = new JCheckBox("Terminal Gaps");
        terminalGapsBox.setName(PROPERTY_EXCLUDE_TERMINAL_GAPS);

        final JRadioButton strictdissimilarity = new JRadioButton("Strict Dissimilarity Difference");
        strictdissimilarity.setName(PROPERTY_STRICT_SIMMILIARITY);

        final JRadioButton relaxeddissimilarity = new JRadioButton("Relaxed Dissimilarity Property");
        strictdissimilarity.setSelected(true);
        ButtonGroup simGroup = new ButtonGroup();
        simGroup.add(strictdissimilarity);
        simGroup.add(relaxeddissimilarity);

        // Three columns: a 10dlu indent, a 4px gap and a growing fill column. A span of 3 covers
        // the whole row, while a blank label takes the indent so each gap-mode button sits
        // indented under its check box.
        DefaultFormBuilder b = new DefaultFormBuilder(new FormLayout("10dlu, 4px, f:p:g", ""), this);
        b.appendSeparator("Correction");
        b.append(correction, 3);
        b.appendSeparator("Exclude");
        b.append(excludeInternalGaps, 3);
        b.append(new JLabel());
        b.append(pairwiseGaps);
        b.append(new JLabel());
        b.append(completeDeletion);
        b.append(terminalGapsBox, 3);
        b.appendSeparator("Sequence Dissimilarity");
        b.append(strictdissimilarity, 3);
        b.append(relaxeddissimilarity, 3);
        // The builder lays out directly into this page, which was passed to it as the container,
        // so the returned panel is not needed.
        b.getPanel();
    }

    /**
     * Opens this page on its own as a one-page wizard.
     */
    public static void main(String[] args) {
        Wizard wizard = WizardPage.createWizard(
                new WizardPage[]{new DistanceMatrixSelectionPage()});
        WizardDisplayer.showWizard(wizard);
    }

}
