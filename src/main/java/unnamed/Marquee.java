package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Marquee: one line of text that scrolls along when it is wider than the item.
 */
public final class Marquee extends PaintableItem {

    private static final int GAP = 20;

    private final String text;

    /**
     * How far the text has moved, in pixels.
     */
    private int offset;

    /**
     * Instantiates a new Marquee.
     *
     * @param text the text
     */
    public Marquee(String text) {
        this.text = text == null ? "" : text;
        setAnimated(true);
    }

    public Size getPreferredSize() {
        return new Size(getTextRenderer().getStringWidth(text), getTextRenderer().getHeight());
    }

    public void onEvent(int type, Object data) {
        int span = getTextRenderer().getStringWidth(text) + GAP;
        // Only text wider than the item scrolls. offset steps 3 px on each event 10 and wraps at
        // span, so text 200 px wide keeps it within 0 to 219.
        if (type == 10 && span - GAP > getWidth()) {
            offset = (offset + 3) % span;
            repaint();
        }
    }

    protected void paintContent(Graphics g) {
        int span = getTextRenderer().getStringWidth(text) + GAP;
        boolean rtl = isRightToLeft();
        int move = span - GAP > getWidth() ? offset : 0;
        // Right to left, the text starts at the right edge and moves right instead of left.
        int x = rtl ? getWidth() + move : -move;
        getTextRenderer().drawText(g, text, x, 0, rtl, 0);
        if (move > 0) {
            // A second copy one span along fills the room the first one leaves, with GAP pixels
            // between them.
            getTextRenderer().drawText(g, text, rtl ? x - span : x + span, 0, rtl, 0);
        }
    }
}
