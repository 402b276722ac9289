package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The type Style: the icon of a slot and its size.
 */
public final class Style {

    private final int width;

    private final int height;

    /**
     * The icon, may be null.
     */
    public final Image image;

    /**
     * Instantiates a new Style.
     *
     * @param image  the image, may be null
     * @param width  the width
     * @param height the height
     */
    public Style(Image image, int width, int height) {
        // The size is kept apart from the image, so a slot can have a size with no icon, as in the
        // plain check box.
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
