/*
 * Serializable named holder of a FontModel with two flags, immutable and removeable, which it only
 * stores; toString returns the name.
 */
package epos.ui.util;

import java.awt.Font;
import java.io.Serializable;

class FontCollection implements Serializable
{
    private String name;
    private FontModel fonts;
    private boolean immutable = false;
    private boolean removeable = false;
    /**
     * Leaves name and fonts null, so setFonts(Font[]) needs a model set first through
     * setFonts(FontModel).
     */
    public FontCollection(){}
    public FontCollection(String name, Font[] f)
    {
        this.name = name;
        fonts = new FontModel(f);
    }
    public FontCollection(String name)
    {
        this.name = name;
        fonts = new FontModel();
    }
    public String toString()
    {
        return name;
    }
    /**
     * getFontModel and getFonts return the same FontModel instance.
     */
    public FontModel getFontModel()
    {
        return fonts;
    }
    /**
     * Replaces the fonts inside the current model rather than the model itself, so every holder of
     * that model sees the change.
     */
    public void setFonts(Font[] a)
    {
        this.fonts.setFonts(a);
    }
    public FontModel getFonts()
    {
        return fonts;
    }
    public void setFonts(FontModel fonts)
    {
        this.fonts = fonts;
    }
    public boolean isImmutable()
    {
        return immutable;
    }
    public void setImmutable(boolean immutable)
    {
        this.immutable = immutable;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public boolean isRemoveable()
    {
        return removeable;
    }
    public void setRemoveable(boolean removeable)
    {
        this.removeable = removeable;
    }
}
