/*
 * Keeps a named table from character keys to colors, together with a selection color and the
 * sequence types the scheme applies to, usually filled from a properties file through load. The
 * colors live in a sorted map, so entries can be looked up by character and also read and replaced
 * by their index in key order, which is how the editor table addresses them. Character lookup
 * falls back to the other letter case and then to the "*" entry, and lookups by alignment position
 * turn out-of-range cells into "*" or "-".
 */
package epos.ui.view.alignment;

import epos.model.sequence.SequenceQNode;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.jdesktop.application.AbstractBean;

/**
 * Details: Colorscheme zur Darstellung der einzelnen Zeichen des Alignments
 */

public class ColorScheme extends AbstractBean {


    private static final String FOREGROUND = "foreground";
    private static final String BACKGROUND = "background";
    private String name = "";
    /**
     * Sorted by key, so the index-based getKey, getColor(int) and setColor address rows in key
     * order; the background and foreground entries sit among the character keys as ordinary rows.
     */
    private TreeMap<String, Color> colors;
    private Color selectionColor;
    private List<SequenceQNode.Type> supportedTypes;

    public boolean isTypeSupported(SequenceQNode.Type type) {
        if (supportedTypes == null) return false;
        return supportedTypes.contains(type);
    }

    /**
     * Lookup tries the exact key, then the other case, then "*": with only "A" stored, "a" finds
     * "A"; with only "a", "A" finds "a"; "x" with neither falls back to "*". It can still return
     * null once a load has removed "*", and a null character throws from the TreeMap.
     */
    public Color getColor(String character) {
        Color c = colors.get(character);
        if (c == null) { //we have no case sensitivity here! so search for lower / upper case
            String upper = character.toUpperCase();
            if (upper.equals(character))
                c = colors.get(upper.toLowerCase());
            else
                c = colors.get(upper);
            if (c == null)
                c = colors.get("*");
        }
        return c;
    }


    public Color getSelectionColor() {
        return selectionColor;
    }

    public void loadFromProperties(Properties p) {
        // All entries are cleared first, including the defaults set in the constructor, so after a
        // load only the keys present in the properties remain.
        colors.clear();
        supportedTypes.clear();
        for (Object key : p.keySet()) {
            String k = key.toString();
            // Keys are matched by prefix, so any key beginning with type, name or selection is
            // taken as that setting; type values other than dna, rna and protein are ignored, and
            // repeated values add duplicates to the list.
            if (k.startsWith("type")) {
                String type = p.getProperty(k);
                if (type.equals("dna")) supportedTypes.add(SequenceQNode.Type.DNA);
                if (type.equals("rna")) supportedTypes.add(SequenceQNode.Type.RNA);
                if (type.equals("protein")) supportedTypes.add(SequenceQNode.Type.PROTEIN);
            } else if (k.startsWith("name")) {
                this.name = p.getProperty(k);
            } else if (k.startsWith("selection")) {
                // Unlike character colors, an undecodable selection value is not caught here:
                // Color.decode throws and the load stops partway, with the colors already cleared.
                selectionColor = Color.decode(p.getProperty(k));
            } else try {
                Color color = Color.decode(p.getProperty(k));
                colors.put(k, color);
            } catch (Exception e) {
            }
        }
    }

    public Color getForeground() {
        return colors.get(FOREGROUND);
    }

    public Color getBackground() {
        return colors.get(BACKGROUND);
    }

    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }

    public int getSize() {
        return colors.size();
    }

    public String getName() {
        return name;
    }

    public Color getColor(int i) {
        String key = getKey(i);
        if (key != null)
            return colors.get(key);
        else return null;
    }

    /**
     * Walks the sorted keys in order, so each call costs up to the number of entries; with keys *,
     * -, A, index 2 gives A, and a negative index or one past the end gives null.
     */
    public String getKey(int i) {
        int idx = 0;
        for (String k : colors.keySet()) {
            if (idx == i) return k;
            idx++;
        }
        return null;
    }

    public void setName(String name) {
        if (name == null) throw new NullPointerException();
        String old = this.name;
        this.name = name;
        // Property-change listeners hear about name changes only through this setter; a name set
        // by loadFromProperties fires no event.
        firePropertyChange("name", old, this.name);
    }

    //load Properties from URL into Scheme
    public void load(URL url) throws IOException {
        if (url == null) return;
        Properties p = new Properties();

        try (InputStream in = url.openStream()) {
            p.load(in);
        }
        loadFromProperties(p);
    }

    /**
     * Only replaces the color of an existing key; an out-of-range row is ignored, and no change
     * event is fired.
     */
    public void setColor(int row, Color color) {
        final String key = getKey(row);
        if (key != null) colors.put(key, color);
    }

    public void addSupportedType(SequenceQNode.Type type) {
        supportedTypes.add(type);
    }

    public void removeSupportedType(SequenceQNode.Type type) {
        supportedTypes.remove(type);
    }

    public Color getColor(AlignmentContent content, int sequence, int position) {
        // A sequence index out of range maps to the "*" color and a position past that sequence's
        // length maps to the gap color "-", so drawing beyond the data never reaches getCharAt.
        if (sequence < 0 || sequence >= content.getSequenceCount()) return getColor("*");
        if (position < 0 || position >= content.getSequenceLength(sequence)) return getColor("-");
        return getColor(Character.toString(content.getCharAt(sequence, position)));
    }

    public int getSupportedTypeCount() {
        return supportedTypes == null ? 0 : supportedTypes.size();
    }

    public ColorScheme() {
        selectionColor = new Color(255, 255, 255, 150);
        colors = new TreeMap<String, Color>();
        supportedTypes = new ArrayList<SequenceQNode.Type>();
        colors.put("*", new Color(255, 255, 255));  //can be overwritten by scheme
        colors.put("-", new Color(150, 150, 150));  //can be overwritten by scheme
        colors.put(BACKGROUND, Color.white);
        colors.put(FOREGROUND, Color.black);
    }


}
