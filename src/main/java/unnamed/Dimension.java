package unnamed;

/**
 * The type Dimension: the insets of a frame.
 */
public final class Dimension {

    /**
     * The fields are public and mutable. Decorator hands out its own instance, so writes here can
     * change a frame.
     */
    public int left;

    public int top;

    public int right;

    public int bottom;

    /**
     * Instantiates a new Dimension.
     *
     * @param left   the left
     * @param top    the top
     * @param right  the right
     * @param bottom the bottom
     */
    public Dimension(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
