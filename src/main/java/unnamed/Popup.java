package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Popup: an item shown over the pages of a navigator until it is dismissed.
 */
public class Popup extends PaintableItem {

    private Navigator navigator;

    private int offsetX;

    private int offsetY;

    /**
     * Instantiates a new Popup.
     */
    public Popup() {
        styleName = "POPUP";
        applyStyle();
    }

    /**
     * Shows the popup in the middle of the navigator, moved by x and y.
     *
     * @param nav the navigator
     * @param x   the x
     * @param y   the y
     */
    public void show(Navigator nav, int x, int y) {
        navigator = nav;
        offsetX = x;
        offsetY = y;
        nav.addPopup(this);
        // The popup is placed after being added, using the navigator's current size.
        place(nav.getWidth(), nav.getHeight());
        // Focus goes to the first focusable item only when nothing in the popup has it yet.
        if (getFocused() == null) {
            focusNext();
        }
        // A wait message shows before the work that it waits for blocks the event thread.
        Task.paintNow();
    }

    /**
     * Sets the bounds for a navigator of the size.
     */
    final void place(int width, int height) {
        // For example, a navigator of 240x320 gives width 224 and a height of at most 304,
        // centered at 8, 8 before the offsets.
        int w = width - 16;
        int h = Math.min(getPreferredHeight(w), height - 16);
        setBounds(((width - w) >> 1) + offsetX, ((height - h) >> 1) + offsetY, w, h);
    }

    /**
     * Takes the popup away.
     *
     * @param notify true to tell the listener
     */
    public void dismiss(boolean notify) {
        // Removal happens once; a later call can still fire the action when asked.
        if (navigator != null) {
            navigator.removePopup(this);
            navigator = null;
        }
        if (notify) {
            fireAction();
        }
    }

    /**
     * Draws a frame around the popup.
     */
    protected void paintContent(Graphics g) {
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    /**
     * Hiding a popup dismisses it.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            // The popup is dismissed without notifying, before it is hidden.
            dismiss(false);
        }
        super.setVisible(visible);
    }
}
