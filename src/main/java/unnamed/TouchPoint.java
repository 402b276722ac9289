package unnamed;

/**
 * The type Touch point: one pointer gesture, from press to release.
 */
public final class TouchPoint {

    /**
     * The item that took the press.
     */
    public PaintableItem target;

    /**
     * The canvas position of the press.
     */
    public int x;

    /**
     * The canvas y of the press, like x.
     */
    public int y;

    /**
     * The item that captured the gesture; later events go to it.
     */
    PaintableItem captured;

    /**
     * Capture: the rest of the gesture goes to the item.
     *
     * @param item the item
     * @param x    the x
     * @param y    the y
     */
    public final void capture(PaintableItem item, int x, int y) {
        // Capturing also replaces x and y with the given point, so they no longer hold the press
        // position.
        this.captured = item;
        this.x = x;
        this.y = y;
    }
}
