package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The type Navigable page: a page that shows a body and turns to the previous or next body of its
 * Navigation, with LEFT and RIGHT (mirrored right to left) and two small buttons under the body.
 * The buttons do not take the focus, so keys go to the body (a PagedContainer body goes back on
 * key '0' itself).
 */
public class NavigablePage extends Page implements ItemListener {

    private final boolean keys;

    private final int sides;

    private PaintableItem body;

    private Navigation navigation;

    private final CheckableButton left = new CheckableButton("<");

    private final CheckableButton right = new CheckableButton(">");

    /**
     * Instantiates a new Navigable page.
     *
     * @param body    the first body, may be null
     * @param buttons true to show the two buttons
     * @param keys    true to let LEFT and RIGHT turn
     * @param sides   the ways offered: 1 previous, 2 next, 3 both
     */
    public NavigablePage(PaintableItem body, boolean buttons, boolean keys, int sides) {
        super(null);
        this.keys = keys;
        this.sides = sides;
        left.setListener(this);
        right.setListener(this);
        if (buttons) {
            add(left);
            add(right);
        }
        setBody(body);
    }

    public final void setNavigation(Navigation navigation) {
        this.navigation = navigation;
        relayout();
    }

    /**
     * Shows a body in place of the one shown.
     *
     * @param body the body, may be null
     */
    public final void setBody(PaintableItem body) {
        if (this.body != null) {
            remove(this.body);
        }
        this.body = body;
        if (body != null) {
            add(body);
            // Focus moves into the new body.
            body.focusNext();
        }
    }

    /**
     * Turns to the next or the previous body, if the navigation offers it.
     */
    private void turn(boolean next) {
        if (can(next)) {
            // A null body from the navigation leaves the current body shown.
            PaintableItem item = next ? navigation.next() : navigation.previous();
            if (item != null) {
                setBody(item);
            }
        }
    }

    private boolean can(boolean next) {
        // Bit 2 allows next and bit 1 previous, and the navigation must also have a page that way.
        return navigation != null && (sides & (next ? 2 : 1)) != 0
                && (next ? navigation.hasNext() : navigation.hasPrevious());
    }

    public void itemAction(ItemEvent event) {
        // The right button turns to the next body, or right to left to the previous one.
        turn((event.getSource() == right) != isRightToLeft());
    }

    public void onEvent(int type, Object data) {
        // left is still null during super(null), before the field initializers run, so no layout
        // happens then.
        if (type == 8 && left != null) {
            int w = getWidth();
            // Without the buttons bh is 0 and the body takes the whole height.
            int bh = left.getParent() == this ? left.getPreferredSize().getHeight() : 0;
            if (body != null) {
                body.setBounds(0, 0, w, getHeight() - bh);
            }
            boolean rtl = isRightToLeft();
            // Right to left, the left button leads to the next body, so each button shows only
            // while its way is open.
            left.setVisible(can(rtl));
            right.setVisible(can(!rtl));
            // Each button is bh high and twice as wide, in a bottom corner.
            left.setBounds(0, getHeight() - bh, bh * 2, bh);
            right.setBounds(w - bh * 2, getHeight() - bh, bh * 2, bh);
        }
    }

    public void processKey(int type, int key, int gameAction, boolean longPress) {
        PaintableItem focused = getFocused();
        if (keys && type == 1 && key < 0 && (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT)
                && (focused == null || !focused.consumesKey(key, gameAction))) {
            turn((gameAction == Canvas.RIGHT) != isRightToLeft());
        } else if (body != null) {
            body.processKey(type, key, gameAction, longPress);
        }
    }
}
