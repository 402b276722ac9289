package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The type Task: the canvas. It paints its pages and the cursor, and hands key and pointer events
 * to the top page.
 */
public class Task extends Canvas {

    private static Task current;

    private static TextRenderer font = new FontRenderer();

    private static boolean rtl;

    private final Vector pages = new Vector();

    private final Vector listBoxes = new Vector();

    private PaintableItem cursor;

    private final Scene scene = new Scene(this);

    private TouchPoint touch;

    private boolean moved;

    private int pressX;

    private int pressY;

    private boolean suspended;

    /**
     * Instantiates a new Task; it becomes the canvas that items paint on.
     */
    public Task() {
        // The static helpers act on the newest Task only.
        current = this;
        setFullScreenMode(true);
        final RepaintTask repaint = new RepaintTask(scene, this);
        // Repaints the scene every 100 ms from a timer thread, skipping runs while suspended.
        new Timer().schedule(new TimerTask() {
            public void run() {
                if (!suspended) {
                    repaint.run();
                }
            }
        }, 100, 100);
    }

    /**
     * Adds a page as a layer; the last layer takes the input.
     *
     * @param page  the page
     * @param index the index
     */
    public final void addPage(PaintableItem page, int index) {
        // An index past the end appends, so any large index puts the page on top, where it takes
        // the input.
        pages.insertElementAt(page, Math.min(index, pages.size()));
        repaint();
    }

    /**
     * Sets the cursor, drawn over the pages while it is visible.
     *
     * @param cursor the cursor
     */
    public final void setCursor(PaintableItem cursor) {
        this.cursor = cursor;
        repaint();
    }

    /**
     * Keeps a list box that the canvas holds beside its pages.
     *
     * @param box the box
     */
    public final void addListBox(ListBox box) {
        listBoxes.addElement(box);
    }

    /**
     * Sets the font of every item.
     *
     * @param renderer the renderer
     */
    public final void setFont(TextRenderer renderer) {
        font = renderer;
        repaint();
    }

    public static TextRenderer getTextRenderer() {
        return font;
    }

    /**
     * Sets the text direction of the canvas: 1 right to left, else left to right.
     *
     * @param direction the direction
     */
    public final void setDirection(int direction) {
        // Any value but 1 means left to right. Pages are invalidated and laid out again because
        // the direction changes their layout.
        rtl = direction == 1;
        for (int i = 0; i < pages.size(); i++) {
            PaintableItem page = (PaintableItem) pages.elementAt(i);
            page.invalidate(true);
            page.doLayout();
        }
        repaint();
    }

    public final boolean isRightToLeft() {
        return rtl;
    }

    static boolean isRightToLeftCanvas() {
        return rtl;
    }

    /**
     * Paints at once, so that what shows stays on screen while the event thread is kept busy.
     */
    static void paintNow() {
        if (current != null) {
            current.serviceRepaints();
        }
    }

    /**
     * Stops or restarts the repaints while items change.
     *
     * @param suspended true to stop
     */
    static void setSuspended(boolean suspended) {
        if (current != null) {
            current.suspended = suspended;
            if (!suspended) {
                current.repaint();
            }
        }
    }

    static boolean isRoot(PaintableItem item) {
        return current != null && (current.pages.contains(item) || item == current.cursor);
    }

    static void repaintArea(PaintableItem item) {
        int[] origin;
        if (current != null && (origin = item.getOrigin()) != null) {
            // The dirty area is in canvas coordinates; an item with no origin marks nothing.
            current.scene.markDirty(new Bounds(origin[0], origin[1], item.getWidth(), item.getHeight()));
        }
    }

    static void animate(PaintableItem item, boolean on) {
        if (current != null) {
            current.scene.animate(item, on);
        }
    }

    protected void paint(Graphics g) {
        // Paints nothing while suspended, so half-changed items are not drawn.
        if (suspended) {
            return;
        }
        // Clears to white first, because pages are drawn over each other from bottom to top and
        // the cursor last.
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < pages.size(); i++) {
            ((PaintableItem) pages.elementAt(i)).draw(g);
        }
        if (cursor != null) {
            cursor.draw(g);
        }
    }

    private PaintableItem top() {
        return pages.size() == 0 ? null : (PaintableItem) pages.lastElement();
    }

    private void key(int type, int keyCode, boolean longPress) {
        int game = 0;
        try {
            // getGameAction may throw for some key codes; game then stays 0.
            game = getGameAction(keyCode);
        } catch (Exception e) {
            // A key without a game action.
        }
        PaintableItem page = top();
        if (page != null) {
            page.processKey(type, keyCode, game, longPress);
        }
    }

    protected void keyPressed(int keyCode) {
        // Press and repeat both send type 1; only a repeat sets longPress.
        key(1, keyCode, false);
    }

    protected void keyRepeated(int keyCode) {
        key(1, keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        key(2, keyCode, false);
    }

    protected void pointerPressed(int x, int y) {
        PaintableItem page = top();
        if (page == null) {
            return;
        }
        // Each press starts a new touch point. Drag and release go to whatever the page stored as
        // captured or target in it.
        touch = new TouchPoint();
        touch.x = pressX = x;
        touch.y = pressY = y;
        moved = false;
        // Press coordinates are made relative to the page, but drag and release pass canvas
        // coordinates.
        page.onTouch(4, x - page.getX(), y - page.getY(), System.currentTimeMillis(), touch);
    }

    protected void pointerDragged(int x, int y) {
        if (touch != null) {
            // Moving more than 4 pixels from the press on either axis counts as a move, and the
            // touch stays moved until release.
            if (Math.abs(x - pressX) > 4 || Math.abs(y - pressY) > 4) {
                moved = true;
            }
            deliver(7, x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (touch != null) {
            deliver(5, x, y);
            // Type 6 follows type 5 only when the touch never moved more than 4 pixels.
            if (!moved) {
                deliver(6, x, y);
            }
            // Later drags and releases are ignored until the next press.
            touch = null;
        }
    }

    private void deliver(int type, int x, int y) {
        TouchPoint point = touch;
        // A captured item takes precedence over the target; if both are null the event is dropped.
        PaintableItem item = point.captured != null ? point.captured : point.target;
        point.x = x;
        point.y = y;
        if (item != null) {
            item.onTouch(type, x, y, System.currentTimeMillis(), point);
        }
    }

    /**
     * Lays every page out again at the canvas size and repaints.
     */
    public void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            ((PaintableItem) pages.elementAt(i)).setBounds(0, 0, getWidth(), getHeight());
        }
        repaint();
    }
}
