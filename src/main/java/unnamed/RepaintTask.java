package unnamed;

/**
 * The type Repaint task.
 */
final class RepaintTask implements Runnable {

    /**
     * The scene.
     */
    private final Scene scene;

    /**
     * Instantiates a new Repaint task.
     *
     * @param scene  the scene
     * @param canvas the canvas
     */
    RepaintTask(Scene scene, Task canvas) {
        this.scene = scene;
    }

    public final void run() {
        try {
            // Any failure in update is printed and swallowed, so the dirty region is still
            // repainted and cleared on every run.
            scene.update();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (Scene.getDirtyRegion(scene) != null) {
            Scene.getDisplay(scene).repaint(Scene.getDirtyRegion(scene).getX(), Scene.getDirtyRegion(scene).getY(), Scene.getDirtyRegion(scene).getWidth(),
                    Scene.getDirtyRegion(scene).getHeight());
            // The region is cleared after the repaint request, so the next run repaints only what
            // was marked since.
            Scene.setDirtyRegion(scene, null);
        }
    }
}
