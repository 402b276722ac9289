package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The type Link item: a focusable button of style "LINK", with an optional icon beside its text.
 */
public class LinkItem extends Button {

    private Image icon;

    private int iconAlign;

    /**
     * Instantiates a new Link item.
     *
     * @param text   the text
     * @param align  the alignment of the text
     * @param toggle true for a link that toggles
     */
    public LinkItem(String text, int align, boolean toggle) {
        // A toggle link passes 1 to Button, a plain one 0.
        super(text, toggle ? 1 : 0);
        // The style names are set before applyStyle so the first styling already uses the LINK
        // decorators.
        styleButton = "LINK";
        styleButtonSelect = "LINK-SELECT";
        styleButtonDown = "LINK-DOWN";
        applyStyle();
        setAlignment(align);
    }

    /**
     * Sets the icon.
     *
     * @param image the image
     * @param align 8 puts it after the text, else it goes before
     */
    public final void setIcon(Image image, int align) {
        icon = image;
        iconAlign = align;
        // A text at the start leaves no room before it, so an icon there centres the text.
        if ((align & 8) == 0) {
            setAlignment(66);
        }
        relayout();
    }

    public int getPreferredHeight(int width) {
        Dimension d = getDecorator().getInsets();
        int h = super.getPreferredHeight(width);
        // An icon taller than the text grows the item to the icon height plus the top and bottom
        // insets.
        return icon == null ? h : Math.max(h, icon.getHeight() + d.top + d.bottom);
    }

    protected void paintContent(Graphics g) {
        super.paintContent(g);
        if (icon != null) {
            PaintableItem label = itemAt(1);
            boolean after = (iconAlign & 8) != 0;
            // The icon sits 2 px off the label, child 1, on the side that bit 8 chooses.
            int x = after ? label.getX() + label.getWidth() + 2 : label.getX() - icon.getWidth() - 2;
            // Clamping x at 0 keeps an icon placed before a label near the left edge inside the
            // item. The icon is centred vertically on the item.
            g.drawImage(icon, Math.max(0, x), getHeight() >> 1, Graphics.LEFT | Graphics.VCENTER);
        }
    }
}
