package unnamed;

import ir.belvovik.net.URL;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The type Index list: the keys of an index, from the current one down, under a search box.
 * The index is the file BASE + "index": lines "key TAB value" sorted by key. Typing in the box
 * moves to the first key not below the text (ignoring case); UP and DOWN move; FIRE (on release)
 * or a tap on a key tells the listener with new ItemEvent(this, key, value).
 */
public final class IndexList extends PaintableItem {

    private final String[] keys;

    private final String[] values;

    private int current;

    private ItemListener listener;

    private final ListBox searchBox;

    /**
     * Instantiates a new Index list.
     *
     * @param base     the base URL of the index
     * @param encoding the encoding of the index file; UTF-8 when it is not one the platform has
     */
    public IndexList(URL base, String encoding) {
        Vector k = new Vector();
        Vector v = new Vector();
        try {
            // Any failure while reading leaves both arrays empty, and the list then shows and
            // chooses nothing.
            byte[] bytes = new URL(base, "index").readBytes();
            String text;
            try {
                // An encoding the platform lacks falls back to UTF-8 rather than dropping the
                // file.
                text = new String(bytes, encoding);
            } catch (java.io.UnsupportedEncodingException e) {
                text = new String(bytes, "UTF-8");
            }
            String[] lines = Strings.split(text, '\n');
            for (int i = 0; i < lines.length; i++) {
                // Strips a trailing carriage return, so CRLF files give the same keys.
                String line = lines[i].endsWith("\r") ? lines[i].substring(0, lines[i].length() - 1) : lines[i];
                int tab = line.indexOf('\t');
                // Empty lines are skipped. A line without a tab is a key with an empty value.
                if (line.length() > 0) {
                    k.addElement(tab < 0 ? line : line.substring(0, tab));
                    v.addElement(tab < 0 ? "" : line.substring(tab + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        keys = new String[k.size()];
        values = new String[v.size()];
        k.copyInto(keys);
        v.copyInto(values);
        searchBox = new ListBox() {
            void textChanged() {
                search(getValue());
            }
        };
        add(searchBox);
    }

    public final ListBox getSearchBox() {
        return searchBox;
    }

    public final String getCurrentKey() {
        return keys.length == 0 ? null : keys[current];
    }

    public final String getCurrentValue() {
        return keys.length == 0 ? null : values[current];
    }

    /**
     * Moves the current entry, held within the index.
     *
     * @param delta the number of entries to move by
     */
    public final void move(int delta) {
        // On an empty index keys.length - 1 is -1, and max keeps current at 0.
        current = Math.max(0, Math.min(current + delta, keys.length - 1));
        repaint();
    }

    private void search(String text) {
        // Finds the first key not below the text. This holds only if the keys are sorted ignoring
        // case.
        text = text.toLowerCase();
        int lo = 0;
        int hi = keys.length;
        while (lo < hi) {
            int mid = (lo + hi) >> 1;
            if (keys[mid].toLowerCase().compareTo(text) < 0) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        // Reset and then moved, so a text past every key lands on the last one.
        current = 0;
        move(lo);
    }

    /**
     * Keeps the listener told of a chosen entry.
     */
    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    private void choose() {
        if (listener != null && keys.length > 0) {
            listener.itemAction(new ItemEvent(this, getCurrentKey(), getCurrentValue()));
        }
    }

    public void onEvent(int type, Object data) {
        if (type == 8) {
            Bounds b = getBounds();
            searchBox.setBounds(b.getX(), b.getY(), b.getWidth(), searchBox.getPreferredSize().getHeight());
        }
    }

    public void processKey(int type, int key, int gameAction, boolean longPress) {
        // Only negative key codes move or choose. Every other key goes on to the item.
        if (type == 1 && key < 0 && (gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            move(gameAction == Canvas.DOWN ? 1 : -1);
        } else if (key < 0 && gameAction == Canvas.FIRE) {
            // FIRE chooses on release only, and its press does nothing.
            if (type == 2) {
                choose();
            }
        } else {
            super.processKey(type, key, gameAction, longPress);
        }
    }

    public void handleAction(int type, int x, int y, int count) {
        // Rows count in text lines down from the current key under the box: row 2 with current 10
        // picks key 12. Integer division also maps a tap up to a line above the rows to row 0.
        int row = (y - searchBox.getY() - searchBox.getHeight()) / getTextRenderer().getHeight();
        if (type == 6 && row >= 0 && current + row < keys.length) {
            move(row);
            choose();
        }
    }

    protected void paintContent(Graphics g) {
        Bounds b = getBounds();
        TextRenderer font = getTextRenderer();
        int h = font.getHeight();
        boolean rtl = isRightToLeft();
        int y = searchBox.getY() + searchBox.getHeight();
        // The current key is always the first row, and painting stops at the bottom of the bounds.
        for (int i = current; i < keys.length && y < b.getY() + b.getHeight(); i++, y += h) {
            // Only the current row gets the INDEX-SELECT fill, and only when its alpha is
            // non-zero.
            int color = getTheme().getDecorator("INDEX-SELECT").getColor();
            if (i == current && (color & 0xff000000) != 0) {
                g.setColor(color);
                g.fillRect(b.getX(), y, b.getWidth(), h);
                g.setColor(getForegroundColor());
            }
            font.drawText(g, keys[i], rtl ? b.getX() + b.getWidth() : b.getX(), y, rtl, 0);
        }
    }
}
