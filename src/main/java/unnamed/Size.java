package unnamed;

/**
 * The type Size.
 */
public final class Size {

    private final int width;

    private final int height;

    /**
     * Instantiates a new Size.
     *
     * @param width  the width
     * @param height the height
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final String toString() {
        // Example: width 240 and height 320 print as "240x320"; negative values pass through
        // unchecked.
        return width + "x" + height;
    }
}
