/*
 * Draws and measures text using one atlas image, laid out as described by a binary font stream.
 * load fills the character-to-GlyphEntry table, lineHeight and the image, and must run before any
 * measuring or drawing. Each measuring, wrapping and drawing method first hands the characters to
 * GlyphShaper.shape. That call fills a Glyph array with one slot per character, and its glyph
 * entries carry the flags and atlas cells this class reads. Results are built by summing or
 * walking glyph advances. Drawing copies each glyph's cell, lineHeight pixels tall, out of the
 * atlas, stepping rightwards for left-to-right text and leftwards for right-to-left text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The font that use bitmap image to draw its character.
 * 
 */
public final class BitmapFont
extends TextRenderer
{
    /**
     * Pixel height of every glyph cell and of each text line, read by load as one unsigned byte;
     * it stays zero until load runs.
     */
    private int          lineHeight;

    /** Use character code as key, store value as GlyphEntry object */
    protected Hashtable  glyphs = new Hashtable();

    /** Image for rendering the characters in the font. */
    private Image        image;


    public final int getHeight()
    {
        return lineHeight;
    }


    /**
     * Shapes the text left-to-right and sums every glyph's advance, giving the single-line width
     * in pixels with no wrapping or justification.
     */
    public final int getStringWidth(String text)
    {
        Glyph[] glyphs = new Glyph[text.length()];

        GlyphShaper.shape(this, text.toCharArray(), glyphs, null, null, false, false);

        int width = 0;

        for (int i = 0; i < glyphs.length; i++)
        {
            width += glyphs[i].advance;
        }

        return width;
    }


    /**
     * Gives the x distance from the line origin to a caret placed before character offset, in the
     * order glyphs appear on screen. Empty text or offset 0 gives 1, not 0, and the offset is then
     * clamped to the text length.
     */
    public final int getPrefixWidth(String text, int offset, boolean rtl)
    {
        if (text.length() == 0 || offset == 0)
        {
            return 1;
        }

        offset = Math.max(0, offset);
        offset = Math.min(offset, text.length());

        Glyph[] glyphs = new Glyph[text.length()];

        GlyphShaper.shape(this, text.toCharArray(), glyphs, null, null, rtl, false);

        int width = 0;

        for (int i = 0; i < offset; i++)
        {
            width += glyphs[i].advance;
        }

        // Flag bit of the run direction: 1 for right-to-left, 2 otherwise.
        int flag = rtl ? 1 : 2;

        // When the glyph just before the caret carries the run-direction flag, the caret sits
        // inside a run drawn in reverse order. The run's part before the caret is therefore
        // removed and its part after the caret added. Example: advances X4, A5, B6, C7 with A, B
        // and C flagged and offset 2 start at 9. The back walk removes A to reach 4 and stops at
        // X. The forward walk then adds B and C, giving 17.
        if ((glyphs[offset - 1].entry.flags & flag) > 0)
        {
            int pendingNeutral = 0;

            // Walks back through the run, holding neutral (flag 8) advances in pendingNeutral until
            // another run glyph shows they sit inside the run.
            for (int i = offset - 1; i >= 0; i--)
            {
                if ((glyphs[i].entry.flags & flag) > 0)
                {
                    width -= glyphs[i].advance;

                    // A neutral counts as part of the run only once a flagged glyph lies beyond
                    // it. pendingNeutral is not reset between the two walks, so a neutral left at
                    // the run's start is added when the forward walk meets a flagged glyph.
                    if (pendingNeutral > 0)
                    {
                        width -= pendingNeutral;
                        pendingNeutral = 0;
                    }
                }
                else if ((glyphs[i].entry.flags & 8) > 0)
                {
                    pendingNeutral += glyphs[i].advance;
                }
                else
                {
                    break;
                }
            }

            for (int i = offset; i < glyphs.length; i++)
            {
                if ((glyphs[i].entry.flags & flag) > 0)
                {
                    width += glyphs[i].advance;

                    if (pendingNeutral > 0)
                    {
                        width += pendingNeutral;
                        pendingNeutral = 0;
                    }
                }
                else if ((glyphs[i].entry.flags & 8) > 0)
                {
                    pendingNeutral += glyphs[i].advance;
                }
                else
                {
                    break;
                }
            }
        }

        return width;
    }


    /**
     * Greedy line breaker. cw accumulates advances, and idx remembers the last space that is not
     * at a line start. When the next glyph would pass width, the line is cut at that space or,
     * failing one, just before the glyph. indent[k], when present, is the starting width of line
     * k.
     */
    public final String[] wrapText(String   text,
                                   int      width,
                                   boolean  rtl,
                                   int[] indent,
                                   boolean  wrapBySpace,
                                   boolean  trimNewlines)
    {
        char[] characters = text.toCharArray();
        Glyph[] glyphs = new Glyph[characters.length];

        GlyphShaper.shape(this, characters, glyphs, null, null, rtl, false);
        Vector texts = new Vector();

        // ch outlives the loop so that the last character can decide afterwards whether a trailing
        // empty line is added.
        char ch = 0;

        // Compute for line breaking position.
        int i = 0, cw = 0, start = 0, idx = -1;

        // Add first line indent if specified.
        cw += indent != null && indent.length > 0 ? indent[0] : 0;

        while (i < glyphs.length)
        {
            ch = characters[i];

            int w;

            // Reduce width of space if wrap by space enabled
            if (wrapBySpace && ch == ' ')
            {
                // With wrapBySpace a space counts as 2 pixels, whatever its glyph advance.
                w = 2;
            }
            else
            {
                w = glyphs[i].advance;
            }

            if (ch == '\n')
            {
                // A newline always ends the line and is kept in it unless trimNewlines is set; the
                // next line's width restarts at its indent.
                texts.addElement(new String(characters, start, i - start +
                    (trimNewlines ? 0 : 1)));

                cw = indent != null && indent.length > texts.size() ?
                    indent[texts.size()] : 0;
                start = i + 1;
                idx = -1;
            }
            // Exceeding line width and contain valid line breaking position.
            else if (cw + w > width)
            {
                // Example with width 10, advances of 3 and no wrapBySpace, on "ab cd": the space
                // leaves cw 9 and idx 2, and c would make 12. So "ab" is emitted and scanning
                // resumes at the space with cw 3. The last line becomes " cd", keeping its leading
                // space.
                if (idx >= 0)
                {
                    texts.addElement(new String(characters, start, idx - start));
                    // Resumes at the space; the next line starts with that space, so its width
                    // opens the new count.
                    i = idx;
                    w = wrapBySpace ? 2 : glyphs[i].advance;
                }
                else
                {
                    // With no space to break at, the line is cut hard before the glyph that
                    // overflowed.
                    texts.addElement(new String(characters, start, i - start));
                }

                // The next line starts with the glyph at i, so its width opens the new count.
                cw = w + (indent != null && indent.length > texts.size() ?
                    indent[texts.size()] : 0);
                start = i;
                idx = -1;
            }
            else
            {
                cw += w;
            }

            // Find a valid line breaking position.
            if (ch == ' ' && start != i)
            {
                idx = i;
            }

            i++;
        }

        // Add the last line.
        if (cw > 0 || ch == '\n')
        {
            texts.addElement(new String(characters, start, i - start));
        }

        // Only input that produced no lines reaches this branch, so the returned array always has
        // at least one element.
        if (texts.size() == 0)
        {
            return new String[] { "" };
        }

        String[] result = new String[texts.size()];

        if (texts.size() > 0)
        {
            for (i = 0; i < texts.size(); i++)
            {
                result[i] = (String) texts.elementAt(i);
            }
        }

        return result;
    }


    /**
     * Draws one line at x, y. Without multiJustify the shaped glyphs are drawn as they are. With
     * it, leading and trailing spaces are dropped and the remaining spaces are widened so the line
     * fills width.
     */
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
        if (text.length() <= 0)
        {
            return;
        }

        int ox = x;
        int oy = y;

        // Alignment bits: 8 right, 2 horizontal centre, 0x20 bottom,
        // 1 vertical centre.
        if (rtl || (align & 0x2b) > 0)
        {
            int w = getStringWidth(text);
            int h = lineHeight;

            // The shifts are mirrored for right-to-left because drawGlyphs lays those glyphs out
            // leftwards from ox.
            if ((align & 8) != 0)
            {
                ox += rtl ? w : -w;
            }
            else if ((align & 2) != 0)
            {
                ox += rtl ? w / 2 : -w / 2;
            }

            if ((align & 0x20) != 0)
            {
                oy -= h;
            }
            else if ((align & 1) != 0)
            {
                oy -= h / 2;
            }
        }

        char[] characters = text.toCharArray();

        if (!multiJustify)
        {
            Glyph[] glyphs = new Glyph[characters.length];

            GlyphShaper.shape(this, characters, glyphs, null, null, rtl, true);
            drawGlyphs(g, glyphs, null, ox, oy, rtl);
            return;
        }

        // Start index of the char sequence to draw.
        int startIdx = 0;

        // Size of the char sequence to draw.
        int len = characters.length;

        // Find the first non-space character index.
        for (int i = 0; i < len; i++)
        {
            if (characters[i] != ' ')
            {
                startIdx = i;
                break;
            }
        }

        // Find the last non-space character index.
        for (int i = len - 1; i >= 0; i--)
        {
            if (characters[i] != ' ')
            {
                len = i + 1;
                break;
            }
        }

        // Reset size of the character sequence to draw.
        char[] charSeq = new char[len - startIdx];

        // For an all-space text both searches find nothing, so startIdx stays 0, len stays the
        // full length, and nothing is trimmed.
        System.arraycopy(characters, startIdx, charSeq, 0, charSeq.length);

        Glyph[] glyphs = new Glyph[charSeq.length];

        GlyphShaper.shape(this, charSeq, glyphs, null, null, rtl, true);

        int spaceAdv = 0;
        int w = 0, spaceCount = 0;

        // Non-space advances are summed into w. spaceAdv keeps the advance of the last space seen,
        // which serves as the natural width of every space.
        for (int i = 0; i < glyphs.length; i++)
        {
            if (glyphs[i].ch != ' ')
            {
                w += glyphs[i].advance;
            }
            else
            {
                spaceCount++;
                spaceAdv = glyphs[i].advance;
            }
        }

        // A line ending in a newline is drawn unstretched when it fits with natural spaces; such
        // lines are only stretched when they would not fit otherwise.
        if (glyphs[glyphs.length - 1].ch == '\n' && w + spaceAdv * spaceCount <= width)
        {
            drawGlyphs(g, glyphs, null, ox, oy, rtl);
            return;
        }

        // (width - w) / spaceCount is integer division done before widening to double, so the
        // remainder is lost. For example, width 100, w 80 and 3 spaces give spacing 6, leaving 2
        // pixels unfilled. With no spaces, spacing is 0 and the glyphs are packed from the origin.
        double spacing = spaceCount == 0 ? 0.0 : (width - w) / spaceCount;
        double offset = 0.0;

        if (rtl)
        {
            // Right-to-left moves the offset left before each draw, so each glyph ends where the
            // previous one began. Spaces are never drawn and only move the offset.
            for (int i = 0; i < glyphs.length; i++)
            {
                Glyph glyph = glyphs[i];

                if (glyph.ch != ' ')
                {
                    offset -= glyph.advance;
                }
                else
                {
                    offset -= spacing;
                }

                if (glyph.ch != ' ')
                {
                    g.drawRegion(image, glyph.x, glyph.y, glyph.width,
                            lineHeight, 0, (int) (ox + offset), oy, 0);
                }
            }
        }
        else
        {
            for (int i = 0; i < glyphs.length; i++)
            {
                Glyph glyph = glyphs[i];

                if (glyph.ch != ' ')
                {
                    g.drawRegion(image, glyph.x, glyph.y, glyph.width,
                            lineHeight, 0, (int) (ox + offset), oy, 0);
                    offset += glyph.advance;
                }
                else
                {
                    offset += spacing;
                }
            }
        }
    }


    /**
     * Draws the glyphs side by side from ox, oy. Each one is cut from the atlas at its x, y with
     * its own width and the font's line height. The colour read at the start is set back at the
     * end.
     */
    private void drawGlyphs(Graphics g,
                            Glyph[]  glyphs,
                            Run[]    runs,
                            int      ox,
                            int      oy,
                            boolean  rtl)
    {
        int pc = g.getColor();

        if (rtl)
        {
            int offset = 0;

            for (int i = 0; i < glyphs.length; i++)
            {
                // Stepping left before drawing makes the first glyph's right edge touch ox.
                offset -= glyphs[i].advance;

                g.drawRegion(image, glyphs[i].x, glyphs[i].y, glyphs[i].width,
                        lineHeight, 0, ox + offset, oy, 0);
            }
        }
        else
        {
            int offset = 0;

            for (int i = 0; i < glyphs.length; i++)
            {
                g.drawRegion(image, glyphs[i].x, glyphs[i].y, glyphs[i].width,
                        lineHeight, 0, ox + offset, oy, 0);
                offset += glyphs[i].advance;
            }
        }

        g.setColor(pc);
    }


    /**
     * Initialise this BitmapFont instance from the given input stream.
     * 
     * @param input   the font bytes input stream.
     */
    public final void load(InputStream input)
    {
        try
        {
            // A null stream becomes an IllegalArgumentException that leaves through sneakyThrow;
            // the close in finally then fails, and that failure is ignored.
            if (input == null)
            {
                throw new IllegalArgumentException("null");
            }

            // Stream layout, big-endian as DataInputStream reads it: an int version, a line-height
            // byte, one skipped byte, glyph records until a zero character, then an int length
            // followed by that many image bytes.
            DataInputStream data = new DataInputStream(input);

            int version = data.readInt();

            // Initialisation will terminate if the font file with invalid version
            // is used.
            if (version != 1)
            {
                throw new IllegalArgumentException("vesion of font are not supported");
            }

            // Skip the unused byte after the line height.
            lineHeight = data.read();
            data.read();

            for (;;)
            {
                GlyphEntry entry = new GlyphEntry();

                // A zero character ends the glyph list, and no flags or glyph data follow it.
                entry.ch = data.readChar();

                if (entry.ch == '\0')
                {
                    break;
                }

                // This flags byte is what getPrefixWidth tests for the run-direction and neutral
                // bits.
                entry.flags = data.read();

                // Each glyph record holds a char code, the char x and y of its atlas cell, then an
                // unsigned byte advance and width. entry points back to the owner so that shaped
                // glyphs can reach its flags.
                entry.nominal = new Glyph();
                entry.nominal.ch = data.readChar();
                entry.nominal.x = data.readChar();
                entry.nominal.y = data.readChar();
                entry.nominal.advance = data.read();
                entry.nominal.width = data.read();
                entry.nominal.entry = entry;

                // Initial, medial and terminal forms follow in that order, each prefixed by a
                // boolean and left null when that boolean is false.
                if (data.readBoolean())
                {
                    entry.initial = new Glyph();
                    entry.initial.ch = data.readChar();
                    entry.initial.x = data.readChar();
                    entry.initial.y = data.readChar();
                    entry.initial.advance = data.read();
                    entry.initial.width = data.read();
                    entry.initial.entry = entry;
                }

                if (data.readBoolean())
                {
                    entry.medial = new Glyph();
                    entry.medial.ch = data.readChar();
                    entry.medial.x = data.readChar();
                    entry.medial.y = data.readChar();
                    entry.medial.advance = data.read();
                    entry.medial.width = data.read();
                    entry.medial.entry = entry;
                }

                if (data.readBoolean())
                {
                    entry.terminal = new Glyph();
                    entry.terminal.ch = data.readChar();
                    entry.terminal.x = data.readChar();
                    entry.terminal.y = data.readChar();
                    entry.terminal.advance = data.read();
                    entry.terminal.width = data.read();
                    entry.terminal.entry = entry;
                }

                // A later record for the same character replaces the earlier entry.
                glyphs.put(new Character(entry.ch), entry);
            }

            // Read the image from data.
            int size = data.readInt();
            // A negative size makes this allocation throw, and that error is rethrown like any
            // other failure.
            byte[] bytes = new byte[size];

            data.readFully(bytes);

            // Create the image.
            image = Image.createImage(bytes, 0, size);

            // The atlas height must be a whole number of line-height rows; a zero line height
            // makes this remainder throw ArithmeticException instead.
            if (image.getHeight() % lineHeight != 0)
            {
                throw new IllegalArgumentException("Image size is illegal");
            }
        }
        catch (Throwable t)
        {
            // Any failure, checked or not, leaves load as the original throwable, unwrapped.
            throw sneakyThrow(t);
        }
        finally
        {
            // Close the stream.
            try
            {
                // The stream is closed on success and on failure, and any error from closing is
                // ignored.
                input.close();
            }
            catch (Throwable t)
            {
            }
        }
    }


    /** Rethrows the given throwable without declaring checked exceptions. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is erased at runtime, so this cast does nothing and the throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
