package unnamed;

/**
 * The type Repaint task.
 */
final class RepaintTask implements Runnable {

    /**
     * The owner.
     */
    private final Scene owner;

    /**
     * Instantiates a new Repaint task.
     *
     * @param scene      the scene
     * @param decorators the decorators
     */
    RepaintTask(Scene scene, Task decorators) {
        this.owner = scene;
    }

    public final void run() {
        try {
            // Any failure in update is printed and swallowed, so the dirty region is still
            // repainted and cleared on every run.
            owner.update();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (Scene.getDirtyRegion(owner) != null) {
            Scene.getDisplay(owner).repaint(Scene.getDirtyRegion(owner).getX(), Scene.getDirtyRegion(owner).getY(), Scene.getDirtyRegion(owner).getWidth(),
                    Scene.getDirtyRegion(owner).getHeight());
            // The region is cleared after the repaint request, so the next run repaints only what
            // was marked since.
            Scene.setDirtyRegion(owner, null);
        }
    }
}
