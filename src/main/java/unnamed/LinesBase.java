package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Lines base: lines of text, one under the other.
 */
public class LinesBase extends PaintableItem {

    private String[] lines;

    private final boolean justify;

    /**
     * The selected line, or -1.
     */
    private int selected = -1;

    /**
     * Instantiates a new Lines base.
     *
     * @param lines   the lines
     * @param justify true to stretch full lines to the width
     */
    public LinesBase(String[] lines, boolean justify) {
        this.lines = lines;
        this.justify = justify;
    }

    public final void setLines(String[] lines) {
        this.lines = lines;
        repaint();
    }

    /**
     * Marks a line as selected; -1 for none.
     *
     * @param index the index
     */
    public final void setSelected(int index) {
        selected = index;
        repaint();
    }

    public int getPreferredHeight(int width) {
        // One text height per line. The width plays no part here, but Label wraps to it first.
        return lines.length * getTextRenderer().getHeight();
    }

    public Size getPreferredSize() {
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, getTextRenderer().getStringWidth(lines[i]));
        }
        // The height is asked for at the widest line's width, which in Label wraps the text again
        // to that width.
        return new Size(w, getPreferredHeight(w));
    }

    protected void paintContent(Graphics g) {
        TextRenderer font = getTextRenderer();
        int h = font.getHeight();
        boolean rtl = isRightToLeft();
        for (int i = 0; i < lines.length; i++) {
            // An index of -1, or one past the last line, highlights nothing.
            if (i == selected) {
                g.setColor(getTheme().getDecorator("SELECT").getColor());
                g.fillRect(0, i * h, getWidth(), h);
                // The foreground colour comes back after the fill so the text is not drawn in the
                // highlight colour.
                g.setColor(getForegroundColor());
            }
            // Right to left, lines are anchored at the right edge. With justify on, every line but
            // the last is stretched.
            font.drawString(g, lines[i], null, getWidth(), rtl ? getWidth() : 0, i * h,
                    justify && i < lines.length - 1, 0, rtl);
        }
    }
}
