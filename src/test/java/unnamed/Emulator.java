package unnamed;

import ir.belvovik.toolkit.Midlet;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in the headless emulator and plays keys and pointer on its canvas.
 */
public final class Emulator {

    public static final int FIRE = -5;

    public static Midlet start() {
        // Starts the MIDlet only once per JVM, with record stores kept in memory; later calls
        // return the same instance.
        if (Midlet.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad",
                    "src/main/jad/toolkit.jad", "ir.belvovik.toolkit.Midlet"});
        }
        return Midlet.instance;
    }

    public static Task canvas() {
        return start().getCanvas();
    }

    public static void press(int keyCode) {
        // Each press sends the release too, so key handlers see a complete press.
        canvas().keyPressed(keyCode);
        canvas().keyReleased(keyCode);
    }

    public static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    public static void tap(int x, int y) {
        canvas().pointerPressed(x, y);
        canvas().pointerReleased(x, y);
    }

    public static void drag(int x1, int y1, int x2, int y2) {
        canvas().pointerPressed(x1, y1);
        // The drag passes through its midpoint so a move is seen before the release.
        canvas().pointerDragged((x1 + x2) / 2, (y1 + y2) / 2);
        canvas().pointerDragged(x2, y2);
        canvas().pointerReleased(x2, y2);
    }

    /** The canvas position of an item's centre. */
    public static int[] centre(PaintableItem item) {
        int[] o = item.getOrigin();
        return new int[] {o[0] + item.getWidth() / 2, o[1] + item.getHeight() / 2};
    }

    /** The first item below the root that is an instance of the type and, if text is given, shows it. */
    public static PaintableItem find(PaintableItem root, Class type, String text) {
        // Walks items in getNext order from root, root itself included.
        for (PaintableItem item = root; item != null; item = item.getNext()) {
            // Text is matched only on CheckableButton; with text given, other types never match.
            if (type.isInstance(item) && (text == null
                    || item instanceof CheckableButton && text.equals(((CheckableButton) item).getText()))) {
                return item;
            }
            // Stops once the next item lies outside root, so nothing after root's subtree is
            // returned.
            if (item != root && !root.contains(item.getNext())) {
                return null;
            }
        }
        return null;
    }

    public static PaintableItem page() {
        return start().getPaging().getCurrentPage();
    }
}
