/*
 * Measures and draws text with the platform default font, optionally restyled, mapping each
 * TextRenderer call directly onto Font and Graphics. Alignment uses the same bits as the bitmap
 * renderer.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapper for platform native font.
 * 
 */
public final class FontRenderer
extends TextRenderer
{
    /** Used font. */
    private Font font = Font.getDefaultFont();


    public FontRenderer()
    {
    }


    /** A renderer of the default face in the given style bits. */
    public FontRenderer(int style)
    {
        // Keeps the default face and size and changes only the style.
        font = Font.getFont(font.getFace(), style, font.getSize());
    }


    public final int getHeight()
    {
        return font.getHeight();
    }


    public final int getStringWidth(String text)
    {
        return font.stringWidth(text);
    }


    public final int getPrefixWidth(String text, int offset, boolean rtl)
    {
        // Measures the first offset characters as a substring and ignores rtl; an offset outside 0
        // to length makes substring throw.
        return getStringWidth(text.substring(0, offset));
    }


    public final void drawString(Graphics g,
                                 String   text,
                                 Run[]    runs,
                                 int      width,
                                 int      x,
                                 int      y,
                                 boolean  multiJustify,
                                 int      align,
                                 boolean  rtl)
    {
        int ox = x;
        int oy = y;
        int w = 0;
        int h = font.getHeight();

        // Alignment bits: 8 right, 2 horizontal centre, 0x20 bottom,
        // 1 vertical centre.
        if (rtl || (align & 0x2b) > 0)
        {
            w = getStringWidth(text);

            if ((align & 8) > 0)
            {
                ox += rtl ? w : -w;
            }
            else if ((align & 2) > 0)
            {
                ox += rtl ? w / 2 : -w / 2;
            }

            if ((align & 0x20) > 0)
            {
                oy -= h;
            }
            else if ((align & 1) > 0)
            {
                oy -= h / 2;
            }
        }

        // For right-to-left the text is drawn w pixels left of the shifted origin, so with no
        // alignment bits it ends at x. Anchor 0 is treated by MIDP as top-left.
        g.drawString(text, ox + (rtl ? -w : 0), oy, 0);
    }
}
