package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.URL;

/**
 * The type Theme loader: reads a theme file, UTF-8 words split by blanks and line ends, '#'
 * comments to the line end, '-' for none. Each entry is a kind, a name and the kind's fields:
 * <pre>
 * box  NAME COLOR LEFT TOP RIGHT BOTTOM                         a plain decorator
 * nine NAME COLOR MODE LEFT TOP RIGHT BOTTOM IMAGE0 .. IMAGE12  a nine patch border
 * slot NAME IMAGE WIDTH HEIGHT                                  an icon
 * link NAME COLOR TEXTSTYLE STYLENAME ICON ALIGN                a link style
 * </pre>
 * Colours are ARGB hex; images are paths relative to the theme file.
 */
public final class ThemeLoader {

    private URL base;

    private final Hashtable images = new Hashtable();

    /**
     * Loads the theme file into the theme, which is cleared first; a file that cannot be read
     * or parsed leaves the theme as it was.
     *
     * @param url   the theme file
     * @param theme the theme
     * @return true if it loaded
     */
    public boolean load(URL url, Theme theme) {
        try {
            // Set before reading so that image paths resolve against this file.
            base = url;
            Vector words = words(new String(url.readBytes(), "UTF-8"));
            // Entries are built in full before the theme is touched, so any error returns false
            // and leaves the old theme as it was. They alternate name and value.
            Vector entries = new Vector();
            int i = 0;
            while (i < words.size()) {
                String kind = (String) words.elementAt(i++);
                entries.addElement(words.elementAt(i++));
                Object value;
                if ("box".equals(kind) || "nine".equals(kind)) {
                    // Parsed as a long so colours with the top bit set, such as ffffffff, fit; the
                    // cast keeps the low 32 bits.
                    int color = (int) Long.parseLong((String) words.elementAt(i++), 16);
                    // Only nine entries carry a MODE word.
                    int mode = "nine".equals(kind) ? number(words, i++) : 0;
                    // Java evaluates the initializer left to right, so i steps through LEFT, TOP,
                    // RIGHT and BOTTOM in order.
                    int[] insets = {number(words, i++), number(words, i++), number(words, i++),
                        number(words, i++)};
                    Decorator decorator;
                    if ("nine".equals(kind)) {
                        Image[] patches = new Image[13];
                        for (int j = 0; j < 13; j++) {
                            patches[j] = image(words, i++);
                        }
                        decorator = new NinePatchBorder(null, patches, color, mode);
                    } else {
                        decorator = new Decorator(null);
                        decorator.setColor(color);
                    }
                    decorator.setInsets(insets[0], insets[1], insets[2], insets[3]);
                    value = decorator;
                } else if ("slot".equals(kind)) {
                    Slot slot = new Slot();
                    // Arguments are evaluated left to right, reading IMAGE, WIDTH and HEIGHT in
                    // file order.
                    slot.style = new Style(image(words, i++), number(words, i++), number(words, i++));
                    value = slot;
                } else if ("link".equals(kind)) {
                    LinkStyle link = new LinkStyle();
                    String color = word(words, i++);
                    String style = word(words, i++);
                    // "-" leaves the colour or text style null.
                    link.color = color == null ? null : new Integer((int) Long.parseLong(color, 16));
                    link.textStyle = style == null ? null : new Integer(Integer.parseInt(style));
                    link.styleName = word(words, i++);
                    Image icon = image(words, i++);
                    // ALIGN is read even when ICON is "-", so the following entries stay in step.
                    int align = number(words, i++);
                    if (icon != null) {
                        link.icon = new ImageFrame(icon);
                        link.icon.align = align;
                    }
                    value = link;
                } else {
                    // An unknown kind fails the whole load.
                    return false;
                }
                entries.addElement(value);
            }
            // The theme is cleared only after the whole file has parsed.
            theme.clear();
            for (int j = 0; j < entries.size(); j += 2) {
                theme.put((String) entries.elementAt(j), entries.elementAt(j + 1));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets a word, null for "-".
     */
    private static String word(Vector words, int i) {
        String word = (String) words.elementAt(i);
        return "-".equals(word) ? null : word;
    }

    private static int number(Vector words, int i) {
        return Integer.parseInt((String) words.elementAt(i));
    }

    /**
     * Loads an image relative to the theme file, once per path; "-" gives null.
     */
    private Image image(Vector words, int i) throws Exception {
        String path = word(words, i);
        // Images are cached by path string for the life of this loader, across loads.
        Image image = path == null ? null : (Image) images.get(path);
        if (image == null && path != null) {
            byte[] data = new URL(base, path).readBytes();
            image = Image.createImage(data, 0, data.length);
            images.put(path, image);
        }
        return image;
    }

    /**
     * Splits the text into words, dropping comments.
     */
    private static Vector words(String text) {
        Vector words = new Vector();
        int start = -1;
        boolean comment = false;
        for (int i = 0; i <= text.length(); i++) {
            // One step past the end acts as a newline, so the last word is added and any comment
            // ends.
            char c = i < text.length() ? text.charAt(i) : '\n';
            // Control characters, spaces and a byte order mark all separate words.
            boolean blank = c <= ' ' || c == '\uFEFF';
            if (comment) {
                // A comment runs to the next newline, which ends it.
                comment = c != '\n';
            } else if (blank && start >= 0) {
                words.addElement(text.substring(start, i));
                start = -1;
            } else if (c == '#' && start < 0) {
                comment = true;
            } else if (!blank && start < 0) {
                start = i;
            }
        }
        return words;
    }
}
