package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The type Form panel: items stacked top to bottom at their preferred height for the width,
 * scrolled vertically. UP and DOWN move the focus to an item in view or else scroll; a drag
 * scrolls; an item that takes the focus is scrolled into view.
 */
public class FormPanel extends PaintableItem {

    private int scrollY;

    /**
     * The item that took the press of the current gesture.
     */
    private PaintableItem touched;

    private int lastY;

    private boolean dragging;

    /**
     * True while a key tries a focus move, which then does not scroll.
     */
    private boolean trying;

    public int getPreferredHeight(int width) {
        int h = 0;
        for (int i = 0; i < size(); i++) {
            h += itemAt(i).isVisible() ? itemAt(i).getPreferredHeight(width) : 0;
        }
        return h;
    }

    public void onEvent(int type, Object data) {
        if (type == 8) {
            int w = getWidth();
            int[] heights = new int[size()];
            int total = 0;
            for (int i = 0; i < heights.length; i++) {
                heights[i] = itemAt(i).isVisible() ? itemAt(i).getPreferredHeight(w) : 0;
                total += heights[i];
            }
            // Held between 0 and the content's overflow: content 300 high in a panel 200 high
            // allows 0 to 100.
            scrollY = Math.max(0, Math.min(scrollY, total - getHeight()));
            int y = -scrollY;
            for (int i = 0; i < heights.length; i++) {
                itemAt(i).setBounds(0, y, w, heights[i]);
                y += heights[i];
            }
        } else if (type == 9 && !trying) {
            int top = topOf((PaintableItem) data);
            int h = ((PaintableItem) data).getHeight();
            // An item above the top, or one taller than the panel, is aligned to the top. One past
            // the bottom is aligned to the bottom.
            if (top < 0 || h > getHeight()) {
                scroll(top);
            } else if (top + h > getHeight()) {
                scroll(top + h - getHeight());
            }
        }
    }

    /**
     * Gets the top of a descendant in this panel's coordinates.
     */
    private int topOf(PaintableItem item) {
        int y = 0;
        // The item must be a descendant of this panel, or the walk reaches null.
        for (; item != this; item = item.getParent()) {
            y += item.getY();
        }
        return y;
    }

    private void scroll(int delta) {
        scrollY += delta;
        onEvent(8, null);
        repaint();
    }

    public void processKey(int type, int key, int gameAction, boolean longPress) {
        PaintableItem old = getFocused();
        // An item that consumes the key keeps it. Only otherwise do UP and DOWN move the focus or
        // scroll.
        if (type == 1 && (gameAction == Canvas.UP || gameAction == Canvas.DOWN)
                && (old == null || !old.consumesKey(key, gameAction))) {
            int height = getHeight();
            trying = true;
            boolean moved = gameAction == Canvas.DOWN ? focusNext() : focusPrevious();
            PaintableItem item = getFocused();
            if (moved && old != null) {
                int top = topOf(item);
                // A move to an item wholly out of view is undone, and the panel scrolls instead.
                if (top >= height || top + item.getHeight() <= 0) {
                    old.requestFocus();
                    moved = false;
                }
            }
            trying = false;
            if (moved) {
                onEvent(9, item);
            } else {
                // Half the height, e.g. 100 pixels for a panel 200 high.
                scroll(gameAction == Canvas.DOWN ? height >> 1 : -(height >> 1));
            }
            return;
        }
        super.processKey(type, key, gameAction, longPress);
    }

    /**
     * A press goes to the item under it; the rest of the gesture comes here: a drag scrolls, other
     * events go on to that item.
     */
    public void onTouch(int type, int x, int y, long time, TouchPoint tpoint) {
        if (type == 4) {
            super.onTouch(type, x, y, time, tpoint);
            // The item that took the press is kept, and the panel becomes the gesture's target.
            touched = tpoint.target;
            tpoint.target = this;
            lastY = tpoint.y;
            dragging = false;
            return;
        }
        // Once past the threshold the gesture stays a drag until the next press. A
        // ListInputHandler keeps its own moves.
        if (type == 7 && !(touched instanceof ListInputHandler)
                && (dragging || Math.abs(tpoint.y - lastY) > getDragThreshold())) {
            dragging = true;
            scroll(lastY - tpoint.y);
            lastY = tpoint.y;
        } else if (touched != this && touched != null) {
            touched.onTouch(type, x, y, time, tpoint);
        }
    }
}
