package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The type Keyboard: an on-screen keyboard of one layout. A page is rows of keys, one character
 * a key, under which every page has the page, space, backspace and close keys. A tapped key
 * types into the focused list box; the close key fires the listener.
 */
public final class Keyboard extends PaintableItem {

    private static final char PAGE = '\u000e';

    private static final char BACK = '\b';

    private static final char CLOSE = '\u001b';

    private final String[][] pages;

    /**
     * The row of special keys, under every page.
     */
    private final String last;

    private int page;

    /**
     * The key held down, or -1.
     */
    private int pressed = -1;

    private Decorator key;

    private Decorator keyDown;

    /**
     * Instantiates a new Keyboard.
     *
     * @param pages the rows of keys of each page
     * @param rtl   true to lay the keys out from the right
     */
    Keyboard(String[][] pages, boolean rtl) {
        this.pages = pages;
        last = (pages.length > 1 ? String.valueOf(PAGE) : "") + " " + BACK + CLOSE;
        setDirection(rtl ? 1 : 0);
        styleName = "KEYBOARD";
        applyStyle();
    }

    /**
     * Takes the key looks of the theme: BUTTON and BUTTON-DOWN.
     */
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        key = theme.getDecorator("BUTTON");
        keyDown = theme.getDecorator("BUTTON-DOWN");
    }

    public int getPreferredHeight(int width) {
        int rows = 0;
        for (int i = 0; i < pages.length; i++) {
            rows = Math.max(rows, pages[i].length + 1);
        }
        Dimension d = getDecorator().getInsets();
        Dimension k = key.getInsets();
        return rows * (getTextRenderer().getHeight() + k.top + k.bottom + 6) + d.top + d.bottom;
    }

    protected void paintContent(Graphics g) {
        walk(g, 0, 0);
    }

    public void handleAction(int type, int x, int y, int count) {
        int c = walk(null, x, y);
        if (type == 4 || type == 5) {
            pressed = type == 4 ? c : -1;
            repaint();
        } else if (type == 6 && c == PAGE) {
            page = (page + 1) % pages.length;
            repaint();
        } else if (type == 6 && c == CLOSE) {
            fireAction();
        } else if (type == 6 && c >= 0) {
            PaintableItem root = this;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            PaintableItem box = root.getFocused();
            if (box instanceof ListBox && c == BACK) {
                ((ListBox) box).deleteChar();
            } else if (box instanceof ListBox) {
                ((ListBox) box).insert(String.valueOf((char) c));
            }
        }
    }

    /**
     * Paints the keys of the page, or, without graphics, finds the key at a point.
     *
     * @param g the graphics, or null to find a key
     * @param px the x
     * @param py the y
     * @return the character of the key at the point, or -1
     */
    private int walk(Graphics g, int px, int py) {
        Bounds b = getBounds();
        String[] rows = pages[page];
        int h = b.getHeight() / (rows.length + 1);
        for (int r = 0; r <= rows.length; r++) {
            String row = r < rows.length ? rows[r] : last;
            int total = weight(row, row.length());
            for (int i = 0; i < row.length(); i++) {
                char c = row.charAt(i);
                int x0 = b.getWidth() * weight(row, i) / total;
                int w = b.getWidth() * weight(row, i + 1) / total - x0;
                int x = b.getX() + (isRightToLeft() ? b.getWidth() - x0 - w : x0);
                int y = b.getY() + r * h;
                if (g != null) {
                    Decorator d = c == pressed ? keyDown : key;
                    d.paint(g, x, y, w, h);
                    g.setColor(getForegroundColor());
                    if (!(d instanceof NinePatchBorder)) {
                        g.drawRect(x, y, w - 1, h - 1);
                    }
                    String label = c == BACK ? "<" : c == CLOSE ? "x"
                            : c == PAGE ? (page + 1) + "/" + pages.length : String.valueOf(c);
                    getTextRenderer().drawText(g, label, x + w / 2, y + h / 2, false, 3);
                } else if (px >= x && px < x + w && py >= y && py < y + h) {
                    return c;
                }
            }
        }
        return -1;
    }

    /**
     * Gets the width in units of the first keys of a row: the space key is three wide.
     */
    private static int weight(String row, int count) {
        int units = 0;
        for (int i = 0; i < count; i++) {
            units += row.charAt(i) == ' ' ? 3 : 1;
        }
        return units;
    }
}
