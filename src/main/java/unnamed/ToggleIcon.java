package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Toggle icon: the icon of a button, the image of the slot of its state; a check box or
 * radio button without one gets a plain box, marked when checked.
 */
final class ToggleIcon extends PaintableItem {

    private final CheckableButton owner;

    /**
     * Instantiates a new Toggle icon.
     *
     * @param owner the button
     */
    ToggleIcon(CheckableButton owner) {
        this.owner = owner;
    }

    protected void paintContent(Graphics g) {
        Slot[] slots = CheckableButton.iconSlotsOf(owner);
        Slot slot = slots == null ? null : slots[CheckableButton.stateIndexOf(owner)];
        // The box side is one less than the smaller dimension, because drawRect and drawArc cover
        // side + 1 pixels; a 20x16 item gives s = 15 and a 16-pixel box.
        int s = Math.min(getWidth(), getHeight()) - 1;
        g.setColor(owner.getForegroundColor());
        if (slot != null && slot.style != null && slot.style.image != null) {
            g.drawImage(slot.style.image, getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else if (owner.getType() == 2) {
            g.drawArc(0, 0, s, s, 0, 360);
            if (owner.isChecked()) {
                // The dot starts a quarter in from each edge and is half the box across; with s =
                // 15 it is an 8-pixel dot at (3, 3).
                g.fillArc(s / 4, s / 4, s / 2 + 1, s / 2 + 1, 0, 360);
            }
        } else if (owner.getType() != 0) {
            g.drawRect(0, 0, s, s);
            if (owner.isChecked()) {
                // The tick is two lines that meet at (s/2, s-2), kept 2 pixels inside the box
                // edges.
                g.drawLine(2, s / 2, s / 2, s - 2);
                g.drawLine(s / 2, s - 2, s - 2, 2);
            }
        }
    }
}
