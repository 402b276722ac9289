package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Container: a frame that holds space around what it frames and paints it.
 */
public abstract class Container {

    /**
     * Gets the space the frame takes on each side.
     *
     * @return the insets
     */
    public abstract Dimension getInsets();

    /**
     * Paints the frame around the box.
     *
     * @param g      the graphics
     * @param x      the x
     * @param y      the y
     * @param width  the width
     * @param height the height
     */
    public abstract void paint(Graphics g, int x, int y, int width, int height);
}
