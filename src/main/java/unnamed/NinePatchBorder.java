/*
 * Paints a border around a child container from 13 image slots. Slots 0 to 3 are the top, right,
 * bottom and left edges, tiled along their sides. Slots 4 to 7 are the top-left, top-right,
 * bottom-right and bottom-left corners. Slots 8 to 11 are ornaments centred on the top, right,
 * bottom and left sides, and slot 12 is a background image. paint first draws a background chosen
 * by mode, then the edges, then the corners, then the ornaments, so each layer sits over the one
 * before it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The type Nine patch border.
 */
public final class NinePatchBorder extends Decorator {

    /**
     * The Images.
     */
    private Image[] images;
    /**
     * The Mode.
     */
    private int mode;

    /**
     * Instantiates a new Nine patch border.
     *
     * @param child  the child
     * @param images the images
     * @param color  the color
     * @param mode   the mode
     */
    public NinePatchBorder(Container child, Image[] images, int color, int mode) {
        super(child);
        // The array must hold exactly 13 slots, though any slot may be null; in paint a null edge
        // or corner counts as zero size.
        if ((images == null) || (images.length != 13)) {
            throw new IllegalArgumentException();
        }
        this.images = images;
        this.mode = mode;
        setColor(color);
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        // Border thickness comes from the edge images: widths for the left and right edges,
        // heights for the top and bottom edges, each zero when that slot is null.
        int leftWidth = images[3] == null ? 0 : images[3].getWidth();
        int topHeight = images[0] == null ? 0 : images[0].getHeight();
        int rightWidth = images[1] == null ? 0 : images[1].getWidth();
        int bottomHeight = images[2] == null ? 0 : images[2].getHeight();
        // This is the inner area left inside the borders; for width 100 with 8-pixel side edges,
        // middleWidth is 84 and starts at x + 8.
        int middleWidth = width - leftWidth - rightWidth;
        int middleHeight = height - topHeight - bottomHeight;

        // Mode 2 centres image 12 over an optional color fill, mode 4 tiles image 12, mode 0 fills
        // only the inner area, mode 1 fills the whole area, and mode 3 draws no background.
        if (this.mode == 2) {
            if ((images.length > 12) && (images[12] != null)) {
                // The color fill happens only when the top byte of the color is nonzero, so
                // 0x00FFFFFF paints nothing while 0xFFFFFFFF fills.
                if ((getColor() & 0xff000000) != 0) {
                    g.setColor(getColor());
                    g.fillRect(x, y, width, height);
                }
                g.drawImage(images[12], x + (width >> 1), y + (height >> 1), Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (this.mode != 3) {
            if (this.mode == 4) {
                if ((images.length > 12) && (images[12] != null)) {
                    int w = images[12].getWidth();
                    int h = images[12].getHeight();
                    // Columns step by the tile width and rows by the tile height, starting at the
                    // top-left, so the last column or row may run past the area.
                    for (int j = 0; j < width; j += w) {
                        for (int i = 0; i < height; i += h) {
                            g.drawImage(images[12], x + j, y + i, 0);
                        }
                    }
                }
            } else if (mode == 0) {
                if ((getColor() & 0xff000000) != 0) {
                    g.setColor(getColor());
                    g.fillRect(x + leftWidth, y + topHeight, middleWidth, middleHeight);
                }
            } else if (mode == 1) {
                if ((getColor() & 0xff000000) != 0) {
                    g.setColor(getColor());
                    g.fillRect(x, y, width, height);
                }
            }
        }

        // Each edge is tiled between its two corners, and the last tile may overshoot the end. For
        // example, start 6, end 94 and step 10 place tiles at 6 through 86, with the last one
        // ending at 96.
        if (images[0] != null) {
            int i;
            int start = x + (images[4] == null ? 0 : images[4].getWidth());
            int end = x + width - (images[5] == null ? 0 : images[5].getWidth());
            int step = images[0].getWidth();
            for (i = start; i < end; i += step) {
                g.drawImage(images[0], i, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (images[2] != null) {
            int i;
            int start = x + (images[7] == null ? 0 : images[7].getWidth());
            int end = x + width - (images[6] == null ? 0 : images[6].getWidth());
            int step = images[2].getWidth();
            for (i = start; i < end; i += step) {
                // Bottom tiles are anchored by their bottom to y + height, so they lie inside the
                // area.
                g.drawImage(images[2], i, y + height, Graphics.LEFT | Graphics.BOTTOM);
            }
        }
        if (images[3] != null) {
            int i;
            int start = y + (images[4] == null ? 0 : images[4].getHeight());
            int end = y + height - (images[7] == null ? 0 : images[7].getHeight());
            int step = images[3].getHeight();
            for (i = start; i < end; i += step) {
                g.drawImage(images[3], x, i, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (images[1] != null) {
            int i;
            int start = y + (images[5] == null ? 0 : images[5].getHeight());
            int end = y + height - (images[6] == null ? 0 : images[6].getHeight());
            int step = images[1].getHeight();
            for (i = start; i < end; i += step) {
                // Right tiles are anchored by their right side to x + width, so they lie inside
                // the area.
                g.drawImage(images[1], x + width, i, Graphics.RIGHT | Graphics.TOP);
            }
        }
        // Corners are drawn after the edges so that they cover any edge tile that ran past its
        // corner.
        if (images[4] != null) {
            g.drawImage(images[4], x, y, Graphics.LEFT | Graphics.TOP);
        }
        if (images[5] != null) {
            g.drawImage(images[5], x + width, y, Graphics.RIGHT | Graphics.TOP);
        }
        if (images[6] != null) {
            g.drawImage(images[6], x + width, y + height, Graphics.RIGHT | Graphics.BOTTOM);
        }
        if (images[7] != null) {
            g.drawImage(images[7], x, y + height, Graphics.LEFT | Graphics.BOTTOM);
        }
        // An ornament is drawn only when its side is longer than the ornament plus the two corners
        // on that side. It is centred along that side, so width 100 and a 20-pixel ornament place
        // it at x + 40.
        if ((images[8] != null)
                && (width > images[8].getWidth()
                + (images[4] == null ? 0 : images[4].getWidth())
                + (images[5] == null ? 0 : images[5].getWidth()))) {
            g.drawImage(images[8], x + ((width - images[8].getWidth()) / 2), y, 0);
        }
        if ((images[9] != null)
                && (height > images[9].getHeight()
                + (images[5] == null ? 0 : images[5].getHeight())
                + (images[6] == null ? 0 : images[6].getHeight()))) {
            // The right ornament is shifted left by its own width, so its right side lines up with
            // x + width.
            g.drawImage(images[9], x + width - images[9].getWidth(),
                    y + ((height - images[9].getHeight()) / 2),
                    0);
        }
        if ((images[10] != null)
                && (width > images[10].getWidth()
                + (images[6] == null ? 0 : images[6].getWidth())
                + (images[7] == null ? 0 : images[7].getWidth()))) {
            g.drawImage(images[10], x + ((width - images[10].getWidth()) / 2),
                    y + height - images[10].getHeight(), 0);
        }
        if ((images[11] != null)
                && (height > images[11].getHeight()
                + (images[7] == null ? 0 : images[7].getHeight())
                + (images[4] == null ? 0 : images[4].getHeight()))) {
            g.drawImage(images[11], x, y + ((height - images[11].getHeight()) / 2),
                    0);
        }
    }
}
