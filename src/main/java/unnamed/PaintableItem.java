package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The type Paintable item: a node of the item tree. Bounds are relative to the parent; an item
 * paints in its own coordinates, with its decorator around it.
 * Events of onEvent: 8 lay out the children, 9 a descendant took the focus (data), 10 an
 * animation tick, 11 cached sizes are stale.
 */
public class PaintableItem {

    /**
     * The item that has the focus.
     */
    private static PaintableItem focused;

    private static final Decorator PLAIN = new Decorator(null);

    private PaintableItem parent;

    private final Vector items = new Vector();

    private int x;

    private int y;

    private int width;

    private int height;

    private boolean visible = true;

    private boolean focusable;

    private boolean toggleable;

    /**
     * -1 follows the parent, 0 left to right, 1 right to left.
     */
    private int direction = -1;

    private int color = 0;

    private int textStyle = 0;

    private TextRenderer styledRenderer;

    private ItemListener listener;

    private Object command;

    private Object tag;

    private Theme theme;

    private Decorator decorator;

    /**
     * The name of the decorator that the theme gives this item, or null for none.
     */
    protected String styleName;

    /**
     * Adds an item as the last child, moving it out of its old parent.
     *
     * @param item the item
     */
    public void add(PaintableItem item) {
        // The item is detached first so it is never in two child lists, and its old parent relays
        // out.
        if (item.parent != null) {
            item.parent.remove(item);
        }
        items.addElement(item);
        item.parent = this;
        relayout();
    }

    /**
     * Removes a child.
     *
     * @param item the item
     */
    public void remove(PaintableItem item) {
        if (items.removeElement(item)) {
            item.parent = null;
            // The focus is cleared when it lay in the removed subtree, so no detached item keeps
            // it.
            if (focused != null && item.contains(focused)) {
                focused = null;
            }
            relayout();
        }
    }

    /**
     * Removes every child.
     */
    public final void removeAll() {
        while (items.size() > 0) {
            // This goes through remove so that each child clears the focus and the parent relays
            // out.
            remove((PaintableItem) items.lastElement());
        }
    }

    public final Enumeration children() {
        return items.elements();
    }

    public final int size() {
        return items.size();
    }

    public final PaintableItem itemAt(int index) {
        return (PaintableItem) items.elementAt(index);
    }

    public final PaintableItem getParent() {
        return parent;
    }

    /**
     * Tells whether the item is this one or below it.
     *
     * @param item the item
     * @return true if it is
     */
    public final boolean contains(PaintableItem item) {
        // Walks up the parents. An item counts as containing itself, and null is never contained.
        while (item != null && item != this) {
            item = item.parent;
        }
        return item == this;
    }

    /**
     * Gets the item after this one in tree order: the first child, else the next sibling of this
     * item or of the nearest ancestor that has one.
     *
     * @return the next item or null
     */
    public final PaintableItem getNext() {
        if (items.size() > 0) {
            return (PaintableItem) items.elementAt(0);
        }
        PaintableItem item = this;
        while (item.parent != null) {
            int i = item.parent.items.indexOf(item) + 1;
            if (i < item.parent.items.size()) {
                return (PaintableItem) item.parent.items.elementAt(i);
            }
            item = item.parent;
        }
        return null;
    }

    public void setBounds(int x, int y, int width, int height) {
        // Being stale forces one layout at an unchanged size. The flag is cleared so the next call
        // at that size skips layout.
        boolean resized = width != this.width || height != this.height || stale;
        stale = false;
        // A repaint both before and after the move marks the old area and the new one.
        repaint();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (resized) {
            onEvent(8, null);
        }
        repaint();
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

    /**
     * Gets the area inside the decorator, in the item's own coordinates.
     *
     * @return the bounds
     */
    public final Bounds getBounds() {
        Dimension d = getDecorator().getInsets();
        // For example, 100x40 with insets left 2, right 2, top 3, bottom 3 gives (2, 3, 96, 34).
        return new Bounds(d.left, d.top, width - d.left - d.right, height - d.top - d.bottom);
    }

    /**
     * Gets the area that takes the pointer, in the item's own coordinates.
     *
     * @return the hit area
     */
    public final Bounds getHitArea() {
        // Unlike getBounds, this covers the whole item, decorator included.
        return new Bounds(0, 0, width, height);
    }

    /**
     * Gets preferred size: by default the decorator and one text line.
     *
     * @return the preferred size
     */
    public Size getPreferredSize() {
        Dimension d = getDecorator().getInsets();
        // The width is only the insets; the default adds no content width.
        return new Size(d.left + d.right, getTextRenderer().getHeight() + d.top + d.bottom);
    }

    /**
     * Gets the height the item wants for the width.
     *
     * @param width the width
     * @return the preferred height
     */
    public int getPreferredHeight(int width) {
        // By default the height does not depend on the width.
        return getPreferredSize().getHeight();
    }

    /**
     * The hook of the item's events: see the class comment.
     *
     * @param type the type
     * @param data the data
     */
    public void onEvent(int type, Object data) {
    }

    /**
     * True while relayout runs, so that a parent whose layout changes this item (a button's text
     * set on every layout) does not start it again.
     */
    private boolean relayingOut;

    /**
     * Lays out the children and, as this item's size wish may have changed, the parent's.
     */
    public final void relayout() {
        if (relayingOut) {
            return;
        }
        relayingOut = true;
        try {
            // An item without a size yet is laid out once it gets one.
            if (width > 0 && height > 0) {
                onEvent(8, null);
            }
            // The parent is laid out even when this item has no size yet, since the parent's
            // layout is what gives it one.
            if (parent != null && parent.width > 0 && parent.height > 0) {
                parent.onEvent(8, null);
            }
        } finally {
            relayingOut = false;
        }
        repaint();
    }

    /**
     * Lays out the children now.
     */
    public final void doLayout() {
        onEvent(8, null);
        repaint();
    }

    /**
     * True after invalidate: the next setBounds lays the children out even at the same size.
     */
    private boolean stale;

    /**
     * Marks cached sizes stale.
     *
     * @param all true to mark every descendant too
     */
    public final void invalidate(boolean all) {
        stale = true;
        // The flag is read by the next setBounds. Event 11 lets the item drop its own cached
        // sizes.
        onEvent(11, null);
        if (all) {
            for (int i = 0; i < items.size(); i++) {
                itemAt(i).invalidate(true);
            }
        }
        repaint();
    }

    /**
     * Lays out and repaints after a change of content.
     */
    public final void refresh() {
        relayout();
    }

    public final void repaint() {
        // A hidden or empty item marks nothing.
        if (visible && width > 0 && height > 0) {
            Task.repaintArea(this);
        }
    }

    /**
     * Gets the canvas position of the item's origin, or null when it is not on the canvas.
     *
     * @return x and y
     */
    final int[] getOrigin() {
        int ox = 0;
        int oy = 0;
        PaintableItem item = this;
        while (item.parent != null) {
            if (!item.visible) {
                return null;
            }
            ox += item.x;
            oy += item.y;
            item = item.parent;
        }
        // The top item must be the canvas root; a detached tree has no origin.
        return Task.isRoot(item) ? new int[] {ox + item.x, oy + item.y} : null;
    }

    /**
     * Paints the item and its children; g is at the parent's origin.
     *
     * @param g the graphics
     */
    final void draw(Graphics g) {
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        // The clip is saved and restored in full, as clipRect can only shrink it.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // Once translated to this item's origin, each child's relative bounds serve as the next
        // translation.
        g.translate(x, y);
        g.clipRect(0, 0, width, height);
        // An item clipped away entirely is skipped together with its children.
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paint(g);
            for (int i = 0; i < items.size(); i++) {
                itemAt(i).draw(g);
            }
        }
        // Undoing the translation and clip lets the next sibling paint from the parent's state.
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Paints the decorator, then the content.
     *
     * @param g the graphics
     */
    protected void paint(Graphics g) {
        getDecorator().paint(g, 0, 0, width, height);
        g.setColor(getForegroundColor());
        paintContent(g);
    }

    /**
     * Paints the content.
     *
     * @param g the graphics
     */
    protected void paintContent(Graphics g) {
    }

    public final Decorator getDecorator() {
        // Falls back to a shared plain decorator, so callers never check for null.
        return decorator == null ? PLAIN : decorator;
    }

    public final Theme getTheme() {
        return theme == null ? Theme.getDefault() : theme;
    }

    /**
     * Takes the look of the theme.
     *
     * @param theme the theme
     */
    public void applyTheme(Theme theme) {
        this.theme = theme;
        // An item without a style name gets no decorator, and so the plain one.
        decorator = styleName == null ? null : theme.getDecorator(styleName);
    }

    /**
     * Applies the current theme.
     */
    public final void applyStyle() {
        applyTheme(Theme.getDefault());
        relayout();
    }

    public final TextRenderer getTextRenderer() {
        TextRenderer font = Task.getTextRenderer();
        // The style bits apply only when the canvas renderer is a FontRenderer; any other renderer
        // is used as is.
        if (textStyle != 0 && font instanceof FontRenderer) {
            if (styledRenderer == null) {
                // The renderer is made once per style and dropped by setTextStyle.
                styledRenderer = new FontRenderer(textStyle);
            }
            return styledRenderer;
        }
        return font;
    }

    /**
     * Sets the font style bits of the text.
     *
     * @param textStyle the text style
     */
    public final void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        styledRenderer = null;
        relayout();
    }

    public final void setColor(int color) {
        this.color = color;
        repaint();
    }

    public final int getForegroundColor() {
        return color;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
        // Descendants that follow the direction may hold sizes worked out for the old one.
        invalidate(true);
        relayout();
    }

    public final boolean isRightToLeft() {
        if (direction >= 0) {
            return direction == 1;
        }
        // The direction is inherited up the tree, and the canvas decides at the top.
        return parent != null ? parent.isRightToLeft() : Task.isRightToLeftCanvas();
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            // Repaint runs while still visible, as it does nothing once hidden; this is what
            // clears the old area.
            if (!visible) {
                repaint();
            }
            this.visible = visible;
            repaint();
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final boolean isFocusable() {
        // A hidden item is never focusable, even when flagged.
        return focusable && visible;
    }

    public final boolean hasFocus() {
        return focused == this;
    }

    /**
     * Takes the focus and tells the ancestors, which may scroll it into view.
     */
    public final void requestFocus() {
        PaintableItem old = focused;
        focused = this;
        if (old != null) {
            // The old item repaints to be drawn without the focus.
            old.repaint();
        }
        for (PaintableItem p = parent; p != null; p = p.parent) {
            // Each ancestor gets event 9 with the new item, nearest first.
            p.onEvent(9, this);
        }
        repaint();
    }

    /**
     * Gets the focused item if it is this one or below it.
     *
     * @return the focused item or null
     */
    public final PaintableItem getFocused() {
        return focused != null && contains(focused) ? focused : null;
    }

    /**
     * Moves the focus to the next focusable item below this one.
     *
     * @return true if the focus moved
     */
    public final boolean focusNext() {
        return moveFocus(true);
    }

    /**
     * Moves the focus to the previous focusable item below this one.
     *
     * @return true if the focus moved
     */
    public final boolean focusPrevious() {
        return moveFocus(false);
    }

    private boolean moveFocus(boolean forward) {
        Vector list = new Vector();
        collectFocusable(list);
        int i = list.indexOf(getFocused());
        // When nothing below has the focus, indexOf gives -1, so forward starts at the first item
        // and backward at the last.
        i = i < 0 ? (forward ? 0 : list.size() - 1) : i + (forward ? 1 : -1);
        // There is no wrap: past either end it returns false and the focus stays.
        if (i < 0 || i >= list.size()) {
            return false;
        }
        ((PaintableItem) list.elementAt(i)).requestFocus();
        return true;
    }

    private void collectFocusable(Vector list) {
        // A hidden item takes its whole subtree out of the focus order.
        if (!visible) {
            return;
        }
        if (isFocusable()) {
            list.addElement(this);
        }
        for (int i = 0; i < items.size(); i++) {
            itemAt(i).collectFocusable(list);
        }
    }

    /**
     * Handles a key: 1 pressed, 2 released. By default the child that holds the focus gets it,
     * or else the first child.
     *
     * @param type       the type
     * @param key        the key code
     * @param gameAction the game action
     * @param longPress  the long press
     */
    public void processKey(int type, int key, int gameAction, boolean longPress) {
        PaintableItem child = getFocusedChild();
        if (child != null) {
            child.processKey(type, key, gameAction, longPress);
        }
    }

    /**
     * Tells whether the item uses the key itself.
     *
     * @param key        the key
     * @param gameAction the game action
     * @return true if it does
     */
    public boolean consumesKey(int key, int gameAction) {
        return false;
    }

    /**
     * Gets the child that holds the focus, else the first child, which keys go to.
     *
     * @return the child or null
     */
    public final PaintableItem getFocusedChild() {
        for (int i = 0; i < items.size(); i++) {
            PaintableItem child = itemAt(i);
            // A hidden child is passed over even when it holds the focus.
            if (child.visible && child.getFocused() != null) {
                return child;
            }
        }
        return items.size() > 0 && itemAt(0).visible ? itemAt(0) : null;
    }

    /**
     * Handles a pointer action: 4 press, 5 release, 6 click, 7 drag.
     *
     * @param type  the type
     * @param x     the x
     * @param y     the y
     * @param count the count of clicks
     */
    public void handleAction(int type, int x, int y, int count) {
    }

    /**
     * Routes a pointer event. A press goes to the topmost visible child under it, down to the
     * deepest item, which becomes the target; other events go to this item.
     *
     * @param type   the type
     * @param x      the x in this item
     * @param y      the y in this item
     * @param time   the time
     * @param tpoint the gesture
     */
    public void onTouch(int type, int x, int y, long time, TouchPoint tpoint) {
        // The icon and the label of a button are parts of it: the button takes the press.
        if (type == 4 && !(this instanceof CheckableButton)) {
            // The search starts from the last child, since later children paint over earlier ones.
            for (int i = items.size() - 1; i >= 0; i--) {
                PaintableItem child = itemAt(i);
                if (child.visible && child.getHitArea().contains(x - child.x, y - child.y)) {
                    // Coordinates are shifted into the child's own frame.
                    child.onTouch(type, x - child.x, y - child.y, time, tpoint);
                    return;
                }
            }
        }
        if (type == 4) {
            // Only a press records its target in the gesture.
            tpoint.target = this;
        }
        // After a press, the point is recomputed from the gesture's canvas point and this item's
        // current origin. A press, or an item off the canvas, keeps the given coordinates.
        int[] origin = type == 4 ? null : getOrigin();
        if (origin != null) {
            x = tpoint.x - origin[0];
            y = tpoint.y - origin[1];
        }
        handleAction(type, x, y, 1);
    }

    /**
     * Starts or stops the animation ticks (onEvent 10) of the item.
     *
     * @param on true to start
     */
    public final void setAnimated(boolean on) {
        Task.animate(this, on);
    }

    public final int getDragThreshold() {
        return 4;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public final ItemListener getListener() {
        return listener;
    }

    /**
     * Tells the listener that the item was chosen.
     */
    public final void fireAction() {
        if (listener != null) {
            // Nothing happens without a listener.
            listener.itemAction(new ItemEvent(this, command, null));
        }
    }

    /**
     * A property changed; for an item that toggles, a change of state is its action.
     *
     * @param property the property
     */
    public final void notifyChanged(String property) {
        // For a toggleable item, a change of "State" is its action.
        if (toggleable && "State".equals(property)) {
            fireAction();
        }
        repaint();
    }

    public final void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    public final void setCommand(Object command) {
        this.command = command;
    }

    public final Object getCommand() {
        return command;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return tag;
    }
}
