package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Animated image: shows its frames in turn, one every interval; null frames are skipped.
 */
public final class AnimatedImage extends PaintableItem {

    private final ImageFrame[] frames;

    private final int interval;

    /**
     * Stays -1 until a frame with an image is found; when no frame has one, it stays -1 and
     * nothing is drawn.
     */
    private int current = -1;

    private long shownAt;

    /**
     * Instantiates a new Animated image.
     *
     * @param frames     the frames, some may be null
     * @param intervalMs the time each frame shows, in milliseconds
     */
    public AnimatedImage(ImageFrame[] frames, int intervalMs) {
        this.frames = frames;
        this.interval = intervalMs;
        next();
        // Only more than one frame is animated.
        setAnimated(frames.length > 1);
    }

    private void next() {
        // Searches from the frame after the current one and wraps, so the current frame is tried
        // last: with 3 frames and current 2, it tries 0, 1, then 2.
        for (int i = 1; i <= frames.length; i++) {
            int k = (current + i) % frames.length;
            if (frames[k] != null && frames[k].image != null) {
                current = k;
                break;
            }
        }
        shownAt = System.currentTimeMillis();
        repaint();
    }

    public Size getPreferredSize() {
        int w = 0;
        int h = 0;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null && frames[i].image != null) {
                // The width and height are the largest of any frame, possibly taken from different
                // frames.
                w = Math.max(w, frames[i].image.getWidth());
                h = Math.max(h, frames[i].image.getHeight());
            }
        }
        return new Size(w, h);
    }

    public void onEvent(int type, Object data) {
        if (type == 10 && System.currentTimeMillis() - shownAt >= interval) {
            next();
        }
    }

    protected void paintContent(Graphics g) {
        if (current >= 0) {
            g.drawImage(frames[current].image, getWidth() >> 1, getHeight() >> 1,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
