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
        if (CheckableButton.getTextOf(owner) != null) {
            // Multiline text starts at the indent; single-line text starts at 0.
            getFont().drawString(g, CheckableButton.getTextOf(owner), (isMultiline() ? getIndent() : 0), 0, isMultiline());
        }
    }

    public final void setBounds(int x, int y, int width, int height) {
        // Layout is forwarded to the owner button rather than stored on this item.
        owner.handleAction(x, y, width, height);
    }
}
