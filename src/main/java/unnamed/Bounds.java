package unnamed;

/**
 * The type Bounds: a rectangle.
 */
public final class Bounds {

    private final int x;

    private final int y;

    private final int width;

    private final int height;

    /**
     * Instantiates a new Bounds.
     *
     * @param x      the x
     * @param y      the y
     * @param width  the width
     * @param height the height
     */
    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean contains(int px, int py) {
        // The right and bottom edges are outside: x 0, width 10 holds 9 but not 10.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /**
     * The smallest rectangle holding this one and the given one.
     *
     * @param other the other rectangle, may be null
     * @return the union
     */
    public final Bounds union(Bounds other) {
        // A null other gives back this rectangle itself.
        if (other == null) {
            return this;
        }
        int x1 = Math.min(x, other.x);
        int y1 = Math.min(y, other.y);
        int x2 = Math.max(x + width, other.x + other.width);
        int y2 = Math.max(y + height, other.y + other.height);
        // The union of (0,0,10,10) and (5,5,10,10) is (0,0,15,15).
        return new Bounds(x1, y1, x2 - x1, y2 - y1);
    }
}
