package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Separator: a horizontal rule.
 */
public class Separator extends PaintableItem {

    private final int thickness;

    /**
     * Instantiates a new Separator.
     *
     * @param thickness the thickness of the rule
     */
    public Separator(int thickness) {
        this.thickness = thickness;
    }

    public Size getPreferredSize() {
        // Width 0 leaves the width to the layout; the extra 4 gives 2 pixels above and below the
        // rule.
        return new Size(0, thickness + 4);
    }

    protected void paintContent(Graphics g) {
        // Centred: with height 6 and thickness 2 the rule starts at y 2, leaving 2 pixels at each
        // side.
        g.fillRect(2, (getHeight() - thickness) >> 1, getWidth() - 4, thickness);
    }
}
