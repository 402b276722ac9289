package unnamed;

import javax.microedition.lcdui.Canvas;

import ir.belvovik.toolkit.Midlet;

/**
 * The type Device info: touch support and screen size, read from the midlet's canvas.
 */
public final class DeviceInfo {

    DeviceInfo() {
    }

    /**
     * Tells whether the screen takes the pointer: the canvas has pointer events, or the model is
     * a known touch phone.
     *
     * @return true if it does
     */
    public boolean isTouchSupported() {
        Canvas canvas = canvas();
        // Either test is enough, and the model is still checked when no canvas exists yet.
        return canvas != null && canvas.hasPointerEvents()
                || new DeviceQuirks().matchesDevice(Device.getPlatform());
    }

    /**
     * Gets the canvas size, 0x0 before the canvas exists.
     *
     * @return the size
     */
    public Size getScreenSize() {
        Canvas canvas = canvas();
        return canvas == null ? new Size(0, 0) : new Size(canvas.getWidth(), canvas.getHeight());
    }

    private static Canvas canvas() {
        // Null until the midlet exists: the size is then 0x0, and touch rests on the model alone.
        return Midlet.instance == null ? null : Midlet.instance.getCanvas();
    }
}
