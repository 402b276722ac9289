package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Decorator: a frame with a colour and insets, around an optional inner frame.
 */
public class Decorator extends Container {

    /**
     * The inner frame, painted inside the insets.
     */
    private final Container child;

    /**
     * The colour, ARGB; an alpha of 0 paints nothing.
     */
    private int color;

    /**
     * The own insets.
     */
    private final Dimension insets = new Dimension(0, 0, 0, 0);

    /**
     * Instantiates a new Decorator.
     *
     * @param child the inner frame, may be null
     */
    public Decorator(Container child) {
        this.child = child;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the own insets.
     *
     * @param left   the left
     * @param top    the top
     * @param right  the right
     * @param bottom the bottom
     */
    public final void setInsets(int left, int top, int right, int bottom) {
        insets.left = left;
        insets.top = top;
        insets.right = right;
        insets.bottom = bottom;
    }

    public Dimension getInsets() {
        if (child == null) {
            // The own instance is returned, so a caller that writes to it changes this frame's
            // insets.
            return insets;
        }
        // Insets add up through the nested frames: an own left of 2 over an inner left of 3 gives
        // 5.
        Dimension inner = child.getInsets();
        return new Dimension(insets.left + inner.left, insets.top + inner.top,
                insets.right + inner.right, insets.bottom + inner.bottom);
    }

    /**
     * Fills the box with the colour, then paints the inner frame inside the insets.
     */
    public void paint(Graphics g, int x, int y, int width, int height) {
        // Only a non-zero alpha byte paints. setColor then uses the low 24 bits as RGB.
        if ((color & 0xff000000) != 0) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
        if (child != null) {
            // The inner frame is placed inside the own insets only, not the combined ones.
            child.paint(g, x + insets.left, y + insets.top, width - insets.left - insets.right,
                    height - insets.top - insets.bottom);
        }
    }
}
