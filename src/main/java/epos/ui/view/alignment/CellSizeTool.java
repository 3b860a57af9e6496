/*
 * Builds, on first request, a Swing panel for resizing the cells of the parent pane's alignment
 * view and for toggling one-letter residue code. The width and height sliders write the size to
 * the view on every change, then recompute the view's font from the new cell size through
 * calcFontSize. A symmetric-resize check box disables the height slider and lets the width drive
 * both sides. update enables the one-letter check box only for protein content and has no effect
 * until the panel has been built.
 */
package epos.ui.view.alignment;

import epos.model.sequence.SequenceQNode;
import epos.ui.annotations.Component;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.PowerPane;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CellSizeTool extends AbstractTool<AlignmentView, AlignmentContent> {

    /**
     * Stays null until the first getMainComponent call builds the panel, and later calls return
     * the same instance; update treats a non-null oneLetterCode as the sign that the panel exists.
     */
    private JPanel mainPanel;       //Main Component to interact with User
    private JCheckBox oneLetterCode;

    @Component(value = "Cell Size")
    public JComponent getMainComponent() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

            //alle Componenten initialisieren
            final JSlider widthSlider = new JSlider();
            final JSlider heightSlider = new JSlider();
            JLabel widthLabel = new JLabel("Cell Width");
            JLabel heightLabel = new JLabel("Cell Height");
            final JCheckBox symmResizeChkbox = new JCheckBox("Symmetric Resize");
            oneLetterCode = new JCheckBox("One Letter Code");
            oneLetterCode.setSelected(true);

            //Slider-Eigenschaften setzen
            widthSlider.setValue(getParentPP().getView().getCellWidth());
            widthSlider.setMinimum(4);
            widthSlider.setMaximum(50);

            heightSlider.setValue(getParentPP().getView().getCellHeight());
            heightSlider.setMinimum(4);
            heightSlider.setMaximum(50);

            getParentPP().getView().getTableRenderer().setFadingValue(8);

            //Komponenten dem Panel hinzufügen
            mainPanel.add(new JLabel());
            mainPanel.add(widthLabel);
            mainPanel.add(widthSlider);
            mainPanel.add(heightLabel);
            mainPanel.add(heightSlider);
            mainPanel.add(symmResizeChkbox);
            mainPanel.add(new JLabel());
            mainPanel.add(oneLetterCode);

            //Änderung des Zustands der Checkbox
            symmResizeChkbox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (symmResizeChkbox.isSelected()) {
                        heightSlider.setEnabled(false);
                        heightSlider.setValue(widthSlider.getValue());
                        // The height slider's own listener ignores changes while symmetric mode is
                        // on, so the height reaches the view only through setCellSize with the
                        // width value.
                        getParentPP().getView().setCellSize(widthSlider.getValue());
                        heightSlider.setValue(widthSlider.getValue());
                        getParentPP().getView().setFont(calcFontSize(getParentPP().getView().getCellWidth(), getParentPP().getView().getCellHeight()));
                    } else
                        heightSlider.setEnabled(true);
                }
            });

            //Änderung des Wertes des Sliders (Breite)
            widthSlider.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    //wenn checkbox ausgewählt ist, breite und höhe synchron halten
                    if (symmResizeChkbox.isSelected()) {
                        getParentPP().getView().setCellSize(widthSlider.getValue());
                        heightSlider.setValue(widthSlider.getValue());
                        getParentPP().getView().setFont(calcFontSize(getParentPP().getView().getCellWidth(), getParentPP().getView().getCellHeight()));
                    } else {
                        getParentPP().getView().setCellWidth(widthSlider.getValue());
                        getParentPP().getView().setFont(calcFontSize(getParentPP().getView().getCellWidth(), getParentPP().getView().getCellHeight()));
                    }

                }
            });

            //Änderung des Wertes des Sliders (Höhe)
            heightSlider.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    if (!(symmResizeChkbox.isSelected())) {
                        getParentPP().getView().setCellHeight(heightSlider.getValue());
                        getParentPP().getView().setFont(calcFontSize(getParentPP().getView().getCellWidth(), getParentPP().getView().getCellHeight()));
                    }
                }
            });

            // Switching the letter code changes what each cell draws, so the view is revalidated
            // and repainted for the new text to appear.
            oneLetterCode.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getParentPP().getView().getCellRenderer().setOneLetterCode(oneLetterCode.isSelected());
                    getParentPP().getView().revalidate();
                    getParentPP().getView().repaint();
                }
            });
        }
  
        return mainPanel;
    }

    /**
     * Font size is half the smaller cell side, clamped to 10–30, and is derived from the view's
     * current font so family and style stay the same. The division is done on ints before
     * widening, so width 45 and height 47 give 45 / 2 = 22, while 12 by 25 gives 6, which is
     * raised to 10; with the sliders capped at 50 the largest result is 25.
     */
    private Font calcFontSize(int width, int height) {
        Font f = getParentPP().getView().getFont();
        float size = Math.min(width, height) / 2;
        if (size < 10)
            size = 10;
        if (size > 30)
            size = 30;
        return f.deriveFont(size);
    }

    @Override
    public void update(PowerPane<AlignmentView, AlignmentContent> parentPP) {
        if (oneLetterCode != null) {
            // Only protein content enables the one-letter code choice; DNA and any other type
            // disable it and leave its selection as it was.
            if (parentPP.getContent().getType() == SequenceQNode.Type.PROTEIN)
                oneLetterCode.setEnabled(true);
            else
                oneLetterCode.setEnabled(false);
        }
    }
}
