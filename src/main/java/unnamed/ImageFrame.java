package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The type Image frame: an image with its alignment (link icons: 8 puts it after the text).
 */
public final class ImageFrame {

    /**
     * The image.
     */
    public Image image;

    /**
     * The alignment bits.
     */
    public int align;

    /**
     * Instantiates a new Image frame.
     *
     * @param image the image
     */
    public ImageFrame(Image image) {
        // The alignment starts at 0. For link icons, the value 8 puts the image after the text.
        this.image = image;
    }
}
