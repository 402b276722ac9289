package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

/**
 * The type List box: a text field of one line, or of several wrapped lines. Phone keys type
 * through the first layout: presses of one key within a second cycle through its characters;
 * '*' or the clear key deletes, LEFT and RIGHT move the caret, FIRE (on release) tells the
 * listener. A ListInputHandler child draws the text and takes the pointer.
 */
public class ListBox extends PaintableItem {

    private String text = "";

    /**
     * The caret, an index into the text.
     */
    private int caret;

    private boolean password;

    private boolean multiline;

    private int maxLength;

    private CharFilter filter;

    private final Vector layouts = new Vector();

    /**
     * The lines as drawn; one line holding the text when not multiline.
     */
    private String[] lines = {""};

    private int scrollX;

    private int scrollY;

    private int lastY;

    private long lastInputTime;

    /**
     * The last phone key typed and the index of its character in the cycle.
     */
    private int lastKey;

    private int tap;

    private final ListInputHandler handler = new ListInputHandler(this);

    /**
     * Instantiates an empty List box.
     */
    public ListBox() {
        this("");
    }

    /**
     * Instantiates a new List box.
     *
     * @param text the text
     */
    public ListBox(String text) {
        styleName = "TEXTFIELD";
        setFocusable(true);
        add(handler);
        applyStyle();
        setText(text);
    }

    /**
     * Sets the field up: mode NUMERIC takes only digits and the bit PASSWORD masks the text (as
     * MIDP TextField constraints); a maximum length of 0 or less sets no limit.
     *
     * @param mode      the mode
     * @param maxLength the maximum length
     * @param direction the direction: 0 left to right, 1 right to left
     * @param multiline true for wrapped lines
     */
    public final void configure(int mode, int maxLength, int direction, boolean multiline) {
        this.maxLength = maxLength;
        setPassword((mode & TextField.PASSWORD) != 0);
        // Only NUMERIC sets a filter; other modes leave any filter set before in place.
        if ((mode & TextField.CONSTRAINT_MASK) == TextField.NUMERIC) {
            setFilter(new NumberFilter(true));
        }
        setDirection(direction);
        setMultiline(multiline);
    }

    public final void setText(String text) {
        // Null becomes the empty string, and the caret goes to the end.
        this.text = text == null ? "" : text;
        caret = this.text.length();
        changed();
    }

    public final String getValue() {
        return text;
    }

    public final void setPassword(boolean password) {
        this.password = password;
        repaint();
    }

    public final void setMultiline(boolean multiline) {
        this.multiline = multiline;
        relayout();
    }

    public final void addLayout(Layout layout) {
        layouts.addElement(layout);
    }

    public final void setFilter(CharFilter filter) {
        this.filter = filter;
    }

    /**
     * Puts the caret at an index of the text.
     *
     * @param caretIndex the index
     */
    public final void setSelected(int caretIndex) {
        // Clamped to 0 through the length, so moving left at the start or right at the end does
        // nothing.
        caret = Math.max(0, Math.min(caretIndex, text.length()));
        changed();
    }

    /**
     * Types the text at the caret; characters the filter refuses or past the maximum length are
     * dropped.
     *
     * @param s the text
     */
    public final void insert(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The length is checked per character: with maxLength 5, inserting "defg" into "abc"
            // gives "abcde".
            if ((filter == null || !filter.rejects(c)) && (maxLength <= 0 || text.length() < maxLength)) {
                text = text.substring(0, caret) + c + text.substring(caret);
                caret++;
            }
        }
        // Clearing lastKey makes the next phone key start a new character instead of replacing the
        // one before the caret.
        lastKey = 0;
        typed();
    }

    /**
     * Deletes the character before the caret.
     */
    public final void deleteChar() {
        if (caret > 0) {
            text = text.substring(0, caret - 1) + text.substring(caret);
            caret--;
        }
        // As in insert, the next phone key then starts a new character.
        lastKey = 0;
        changed();
    }

    /**
     * A click placed the caret; a double click tells the listener.
     *
     * @param twice true for a double click
     */
    public final void handleClick(boolean twice) {
        lastKey = 0;
        changed();
        if (twice) {
            fireAction();
        }
    }

    private void typed() {
        lastInputTime = System.currentTimeMillis();
        if (password) {
            setAnimated(true);
        }
        changed();
    }

    /**
     * Wraps the lines again, keeps the caret in view and repaints.
     */
    private void changed() {
        int w = handler.getWidth();
        TextRenderer font = getTextRenderer();
        // Before the handler has a width, or when not multiline, the whole text is one line.
        lines = multiline && w > 0 ? font.wrapText(text, w, isRightToLeft(), null, true, false)
                : new String[] {text};
        if (multiline) {
            int h = handler.getHeight();
            int y = getCaret(this).getLine() * font.getHeight();
            scrollY = Math.min(Math.min(scrollY, y), Math.max(0, lines.length * font.getHeight() - h));
            scrollY = Math.max(0, Math.max(scrollY, y + font.getHeight() - h));
            scrollX = 0;
        } else {
            int x = font.getPrefixWidth(text, caret, isRightToLeft());
            // The same rule holds across, with one pixel kept for the caret: w 100, text 250 wide
            // and the caret at the end give scrollX 151.
            scrollX = Math.min(Math.min(scrollX, x), Math.max(0, font.getStringWidth(text) - w + 1));
            scrollX = Math.max(0, Math.max(scrollX, x - w + 1));
        }
        textChanged();
        repaint();
    }

    /**
     * Called after every change of the text or the caret.
     */
    void textChanged() {
    }

    public int getPreferredHeight(int width) {
        if (!multiline) {
            return super.getPreferredHeight(width);
        }
        Dimension d = getDecorator().getInsets();
        int n = getTextRenderer().wrapText(text, width - d.left - d.right, isRightToLeft(), null, true,
                false).length;
        // A multiline field is at least three lines tall, plus the insets.
        return Math.max(n, 3) * getTextRenderer().getHeight() + d.top + d.bottom;
    }

    public void onEvent(int type, Object data) {
        if (type == 8) {
            Bounds b = getBounds();
            // The handler takes the field's own bounds first, so the wrap that follows uses the
            // new width.
            handler.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
            changed();
        } else if (type == 10 && System.currentTimeMillis() - lastInputTime > 1000) {
            setAnimated(false);
            repaint();
        }
    }

    public void handleAction(int type, int x, int y, int count) {
        if (type == 4 && isFocusable()) {
            requestFocus();
        }
    }

    public boolean consumesKey(int key, int gameAction) {
        // All positive codes and -8, the clear key, are taken. LEFT and RIGHT count only while
        // there is text, so on an empty field they reach the page, where NavigablePage turns with
        // them.
        return key > 0 || key == -8 || (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) && text.length() > 0;
    }

    public void processKey(int type, int key, int gameAction, boolean longPress) {
        // FIRE acts on release (type 2); everything below handles presses only (type 1).
        if (type == 2 && key < 0 && gameAction == Canvas.FIRE) {
            fireAction();
        }
        if (type != 1) {
            return;
        }
        String chars = null;
        if (key >= '0' && key <= '9') {
            // Digits cycle through the first layout's characters. Without a layout, or without
            // characters for the key, the digit itself is typed.
            chars = layouts.size() > 0 ? ((Layout) layouts.elementAt(0)).getChars(key) : null;
            chars = chars == null ? String.valueOf((char) key) : chars;
        }
        // '*' deletes even though it is a positive code.
        if (key == '*' || key == -8) {
            deleteChar();
        } else if (chars != null) {
            typeKey(key, chars);
        } else if (key > 0 && key != '#') {
            insert(String.valueOf((char) key));
        } else if (key < 0 && (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT)) {
            // RIGHT moves the caret forward in left-to-right text and back in right-to-left text.
            setSelected(caret + ((gameAction == Canvas.RIGHT) != isRightToLeft() ? 1 : -1));
        }
    }

    /**
     * Types the next character of a phone key: within a second of the last press of the same key
     * it replaces the character typed before.
     */
    private void typeKey(int key, String chars) {
        StringBuffer taken = new StringBuffer();
        for (int i = 0; i < chars.length(); i++) {
            if (filter == null || !filter.rejects(chars.charAt(i))) {
                taken.append(chars.charAt(i));
            }
        }
        // When the filter rejects every character of the key, the press does nothing and lastKey
        // stays as it was.
        if (taken.length() == 0) {
            return;
        }
        // A repeat needs the same key, more than one choice, a character before the caret and
        // under 1000 ms since the last typing. Key '2' in en then gives a, b, c, 2, a.
        boolean again = key == lastKey && taken.length() > 1 && caret > 0
                && System.currentTimeMillis() - lastInputTime < 1000;
        if (again) {
            tap = (tap + 1) % taken.length();
            // A repeat replaces the character before the caret, so the length stays the same and
            // maxLength is not checked.
            text = text.substring(0, caret - 1) + taken.charAt(tap) + text.substring(caret);
        } else if (maxLength <= 0 || text.length() < maxLength) {
            tap = 0;
            text = text.substring(0, caret) + taken.charAt(0) + text.substring(caret);
            caret++;
        }
        lastKey = key;
        typed();
    }

    static String[] getLines(ListBox box) {
        return box.lines;
    }

    static int getScrollY(ListBox box) {
        return box.scrollY;
    }

    static void setScrollY(ListBox box, int y) {
        box.scrollY = y;
    }

    static void addScrollY(ListBox box, int dy) {
        box.scrollY += dy;
    }

    static int getScrollX(ListBox box) {
        return box.scrollX;
    }

    static int getLastY(ListBox box) {
        return box.lastY;
    }

    static void setLastY(ListBox box, int y) {
        box.lastY = y;
    }

    /**
     * Puts the caret at a column of a line.
     */
    static void setCaret(ListBox box, int line, int column) {
        // The sum relies on the lines joined together being the text. An index past the end is
        // clamped to the length.
        int index = column;
        for (int i = 0; i < line; i++) {
            index += box.lines[i].length();
        }
        box.caret = Math.min(index, box.text.length());
    }

    /**
     * Gets the line and column of the caret.
     */
    static Selection getCaret(ListBox box) {
        int start = 0;
        int i = 0;
        while (i < box.lines.length - 1 && box.caret >= start + box.lines[i].length()) {
            start += box.lines[i++].length();
        }
        return new Selection(i, box.caret - start);
    }

    static int getCaretIndex(ListBox box) {
        return box.caret;
    }

    static boolean isMultiLine(ListBox box) {
        return box.multiline;
    }

    static boolean isEditing(ListBox box) {
        return box.hasFocus();
    }

    static boolean isCaretOn(ListBox box) {
        return true;
    }

    static boolean isPassword(ListBox box) {
        return box.password;
    }

    static String getText(ListBox box) {
        return box.text;
    }

    static long getLastInputTime(ListBox box) {
        return box.lastInputTime;
    }

    static boolean hasBackground(ListBox box) {
        return true;
    }

    /**
     * The text of a field without the focus has no background of its own.
     */
    static int getBackground(ListBox box) {
        return 0;
    }

    static int getFocusedBackground(ListBox box) {
        return box.getTheme().getDecorator("TEXTFIELD-SELECT").getColor();
    }
}
