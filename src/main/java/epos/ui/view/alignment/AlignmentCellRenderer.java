/*
 * Paints one alignment cell as a reusable stamp. getCellRendererComponent stores the character,
 * the selection flag, the position and the cell size, and returns this component for the caller to
 * paint. paintComponent then fills the scheme colour and any selection colour. It draws the
 * residue centred only when the cell reaches fadingValue, using a monospaced font that is fitted
 * once per cell size and cached.
 */
package epos.ui.view.alignment;

import epos.model.sequence.SequenceQNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Paints one cell of the alignment at the origin: the colour of the scheme and, if the cell is
 * large enough, the residue.
 */
public class AlignmentCellRenderer extends JComponent {

    /**
     * Parallel tables: the letter at index i maps to the three characters at 3i of THREE_LETTER,
     * so 'R' (index 1) gives substring(3, 6), "Arg".
     */
    private static final String AMINO_ACIDS = "ARNDCQEGHILKMFPSTWYVBZX";
    private static final String THREE_LETTER = "AlaArgAsnAspCysGlnGluGlyHisIleLeuLysMetPheProSerThrTrpTyrValAsxGlxXaa";

    private final AlignmentContent content;
    private ColorScheme scheme;
    private char value;
    private boolean selected;
    private int row, column, cellWidth, cellHeight;
    /**
     * The default of 0 lets every cell size show its residue.
     */
    private int fadingValue = 0;
    private boolean oneLetterCode = true;
    // font fitted to the cell size below, made again when the size changes
    private Font font;
    private int fontWidth = -1, fontHeight = -1;

    public AlignmentCellRenderer(AlignmentContent content, ColorScheme scheme) {
        this.content = content;
        this.scheme = scheme;
    }

    public void setColorScheme(ColorScheme scheme) {
        this.scheme = scheme;
    }

    /**
     * Residues are drawn only in cells at least this wide and high.
     */
    public void setFadingValue(int fadingValue) {
        this.fadingValue = fadingValue;
    }

    /**
     * With false, protein residues are drawn in their three-letter code.
     */
    public void setOneLetterCode(boolean oneLetterCode) {
        this.oneLetterCode = oneLetterCode;
        // Three-letter text needs a font about a third as wide, so the cached font is refitted on
        // the next paint.
        clearFontCache();
    }

    public void clearFontCache() {
        font = null;
    }

    /**
     * Keeps the state of one cell only until the next call, so each cell must be painted before
     * the next cell is set.
     */
    public Component getCellRendererComponent(char value, boolean isSelected, int row, int column, int cellWidth, int cellHeight) {
        this.value = value;
        this.selected = isSelected;
        this.row = row;
        this.column = column;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        return this;
    }

    @Override
    public void paintComponent(Graphics g) {
        Color background = scheme.getColor(content, row, column);
        g.setColor(background != null ? background : getBackground());
        g.fillRect(0, 0, cellWidth, cellHeight);
        if (selected) {
            g.setColor(scheme.getSelectionColor());
            g.fillRect(0, 0, cellWidth, cellHeight);
        }
        // The cell colour is still painted below this size; only the letter is left out.
        if (cellWidth < fadingValue || cellHeight < fadingValue) return;

        String text = getText();
        // The font is refitted after clearFontCache or when the cell size differs from the size it
        // was fitted to.
        if (font == null || fontWidth != cellWidth || fontHeight != cellHeight) {
            font = fitFont(g, text.length());
            fontWidth = cellWidth;
            fontHeight = cellHeight;
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(getForeground());
        FontMetrics fm = g.getFontMetrics();
        // Centres the text horizontally and puts its line box in the vertical middle; the baseline
        // is that top plus the ascent.
        g.drawString(text, (cellWidth - fm.stringWidth(text)) / 2, (cellHeight - fm.getHeight()) / 2 + fm.getAscent());
    }

    private String getText() {
        if (!oneLetterCode && content.getType() == SequenceQNode.Type.PROTEIN) {
            int i = AMINO_ACIDS.indexOf(Character.toUpperCase(value));
            if (i >= 0) return THREE_LETTER.substring(3 * i, 3 * i + 3);
        }
        return String.valueOf(value);
    }

    /**
     * The largest monospaced font whose letters fit the cell.
     */
    private Font fitFont(Graphics g, int letters) {
        Font f = new Font(Font.MONOSPACED, Font.PLAIN, Math.max(1, cellHeight - 2));
        FontMetrics fm = g.getFontMetrics(f);
        // The width is checked with 'W' times the number of letters, leaving one pixel spare. For
        // a 12-by-16 cell with three letters and 'W' 8 px wide at size 14, the scale is 11/24,
        // about 0.46, giving about 6.4 points; the scale never exceeds 1.
        float scale = Math.min(1f, (float) (cellWidth - 1) / (fm.charWidth('W') * letters));
        return f.deriveFont(Math.max(1f, f.getSize2D() * scale));
    }
}
