package unnamed;

import java.util.Vector;

/**
 * The type Scene: the region of the canvas to repaint and the items that animate.
 */
final class Scene {

    private final Task display;

    private Bounds dirty;

    private final Vector animated = new Vector();

    /**
     * Instantiates a new Scene.
     *
     * @param display the display
     */
    Scene(Task display) {
        this.display = display;
    }

    /**
     * Adds the area to the region to repaint.
     *
     * @param area the area
     */
    synchronized void markDirty(Bounds area) {
        // The new area is joined with the old region, which is null at first.
        dirty = area.union(dirty);
    }

    /**
     * Starts or stops the ticks of an item.
     *
     * @param item the item
     * @param on   true to start
     */
    synchronized void animate(PaintableItem item, boolean on) {
        // The item is removed first so it is never listed twice.
        animated.removeElement(item);
        if (on) {
            animated.addElement(item);
        }
    }

    /**
     * Gives each animated item on the canvas its tick.
     */
    void update() {
        PaintableItem[] items;
        // The list is copied under the lock and ticked outside it, so an item may start or stop
        // animating from its own tick.
        synchronized (this) {
            items = new PaintableItem[animated.size()];
            animated.copyInto(items);
        }
        for (int i = 0; i < items.length; i++) {
            // An item off the canvas skips its tick but stays listed.
            if (items[i].getOrigin() != null) {
                items[i].onEvent(10, null);
            }
        }
    }

    static synchronized Bounds getDirtyRegion(Scene scene) {
        return scene.dirty;
    }

    static Task getDisplay(Scene scene) {
        return scene.display;
    }

    static synchronized void setDirtyRegion(Scene scene, Bounds region) {
        scene.dirty = region;
    }
}
