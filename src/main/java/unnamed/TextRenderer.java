package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The type Text renderer: measures, wraps and draws text.
 */
public abstract class TextRenderer {

    /**
     * Gets the height of a text line.
     *
     * @return the height
     */
    public abstract int getHeight();

    /**
     * Gets string width.
     *
     * @param text the text
     * @return the string width
     */
    public abstract int getStringWidth(String text);

    /**
     * Gets the width of the text before the offset.
     *
     * @param text   the text
     * @param offset the offset
     * @param rtl    the rtl
     * @return the prefix width
     */
    public abstract int getPrefixWidth(String text, int offset, boolean rtl);

    /**
     * Draws a line of text.
     *
     * @param g            the graphics
     * @param text         the text
     * @param runs         the runs
     * @param width        the width to justify to
     * @param x            the x, the right edge when rtl
     * @param y            the y
     * @param multiJustify the multi justify
     * @param align        the align bits
     * @param rtl          the rtl
     */
    public abstract void drawString(Graphics g, String text, Run[] runs, int width, int x, int y,
                                    boolean multiJustify, int align, boolean rtl);

    /**
     * Draws a line of text as it is.
     *
     * @param g     the graphics
     * @param text  the text
     * @param x     the x, the right edge when rtl
     * @param y     the y
     * @param rtl   the rtl
     * @param align the align bits
     */
    public final void drawText(Graphics g, String text, int x, int y, boolean rtl, int align) {
        // Null runs and width 0 mean no justification.
        drawString(g, text, null, 0, x, y, false, align, rtl);
    }

    /**
     * Splits text into lines no wider than width, breaking after spaces where it can; a newline
     * ends a line and stays at its end unless trimNewlines is set. indent[n] is added to line n.
     *
     * @param text         the text
     * @param width        the width
     * @param rtl          the rtl
     * @param indent       the indent
     * @param wrapBySpace  the wrap by space
     * @param trimNewlines the trim newlines
     * @return the lines, at least one
     */
    public String[] wrapText(String text, int width, boolean rtl, int[] indent, boolean wrapBySpace,
                             boolean trimNewlines) {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // indent[n] narrows line n; lines past the end of the indent array get the full width.
            int lineWidth = width - (indent != null && indent.length > lines.size() ? indent[lines.size()] : 0);
            if (c == '\n') {
                // With trimNewlines the newline is dropped; otherwise it ends the line's text.
                lines.addElement(text.substring(start, trimNewlines ? i : i + 1));
                start = i + 1;
                space = -1;
            } else if (i > start && getStringWidth(text.substring(start, i + 1)) > lineWidth
                    && !(wrapBySpace && c == ' ')) {
                // Breaks after the last space on this line if there is one, otherwise before the
                // current character. Example: "ab cd" overflowing at 'd' gives "ab " and then
                // "cd".
                int end = space > start ? space + 1 : i;
                lines.addElement(text.substring(start, end));
                start = end;
                space = -1;
            } else if (c == ' ') {
                space = i;
            }
        }
        // A non-empty tail is added, and empty text still gives one empty line. Text ending in a
        // newline gets no trailing empty line.
        if (start < length || lines.size() == 0) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
