package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Component painter.
 */
final class ComponentPainter extends PaintableItem {
    /**
     * The owner.
     */
    private final CheckableButton owner;

    /**
     * Instantiates a new Component painter.
     *
     * @param component the component
     */
    ComponentPainter(CheckableButton component) {
        super();
        this.owner = component;
    }

    protected final void paint(Graphics g) {
        if (CheckableButton.textOf(owner) != null) {
            g.setColor(owner.getForegroundColor());
            // Right-to-left text is drawn from the right edge, other text from 0.
            getTextRenderer().drawText(g, CheckableButton.textOf(owner), (isRightToLeft() ? getWidth() : 0), 0, isRightToLeft(), 0);
        }
    }

    public final void setBounds(int x, int y, int width, int height) {
        // The owner button lays this item out; the bounds are kept as given.
        super.setBounds(x, y, width, height);
    }
}
