package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The type Paged text: a text cut into pages of as many wrapped lines as fit the height, shown one
 * page at a time, with "page/count" under it when numbered. UP and DOWN, LEFT and RIGHT (mirrored
 * right to left) or a tap on either half turn the pages.
 */
public final class PagedText extends PaintableItem {

    private final String text;

    private final boolean numbered;

    /**
     * The wrapped lines; each keeps its newline, so together they make the text.
     */
    private String[] lines = new String[0];

    private int perPage = 1;

    /**
     * The current page, from 1.
     */
    private int page = 1;

    /**
     * Instantiates a new Paged text.
     *
     * @param text     the text
     * @param numbered true to show the page number
     */
    public PagedText(String text, boolean numbered) {
        this.text = text;
        this.numbered = numbered;
    }

    public final String getFullText() {
        return text;
    }

    public final int getPageCount() {
        // This is ceiling division, never below 1. For example, 25 lines at 10 per page give 3
        // pages, and no lines still give one page.
        return Math.max(1, (lines.length + perPage - 1) / perPage);
    }

    public final int getCurrentPage() {
        return page;
    }

    /**
     * Shows a page; the number is held within 1 and the page count.
     *
     * @param page the page
     */
    public final void setCurrentPage(int page) {
        // The page is clamped so that a rewrap which lowers the page count never leaves it past
        // the end.
        this.page = Math.max(1, Math.min(page, getPageCount()));
        repaint();
    }

    /**
     * Gets the text of the current page.
     *
     * @return the text
     */
    public final String getPageText() {
        StringBuffer buffer = new StringBuffer();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, lines.length); i++) {
            buffer.append(lines[i]);
        }
        return buffer.toString();
    }

    public void onEvent(int type, Object data) {
        // Wrapping waits until the item has a width.
        if (type == 8 && getWidth() > 0) {
            Bounds b = getBounds();
            TextRenderer font = getTextRenderer();
            lines = font.wrapText(text, b.getWidth(), isRightToLeft(), null, true, false);
            // When numbered, one line is kept for the page number: height 100 with line height 12
            // gives 8 - 1 = 7 lines. It is at least 1, so getPageCount never divides by zero.
            perPage = Math.max(1, b.getHeight() / font.getHeight() - (numbered ? 1 : 0));
            // This clamps the current page to the count of the new wrap.
            setCurrentPage(page);
        }
    }

    public void processKey(int type, int key, int gameAction, boolean longPress) {
        boolean across = gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT;
        if (type == 1 && (across || gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            boolean back = gameAction == Canvas.UP || gameAction == Canvas.LEFT;
            // UP and LEFT go back. In right to left, LEFT and RIGHT swap, but UP and DOWN do not.
            setCurrentPage(page + (back != (across && isRightToLeft()) ? -1 : 1));
        }
    }

    public void handleAction(int type, int x, int y, int count) {
        if (type == 6) {
            // The left half goes back and the right half forward; right to left mirrors this.
            setCurrentPage(page + ((x < getWidth() / 2) != isRightToLeft() ? -1 : 1));
        }
    }

    protected void paintContent(Graphics g) {
        Bounds b = getBounds();
        TextRenderer font = getTextRenderer();
        boolean rtl = isRightToLeft();
        // In right to left, lines are drawn from the right edge.
        int x = rtl ? b.getX() + b.getWidth() : b.getX();
        int y = b.getY();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, lines.length); i++) {
            String line = lines[i];
            // The newline kept in the line is not drawn.
            if (line.endsWith("\n")) {
                line = line.substring(0, line.length() - 1);
            }
            font.drawText(g, line, x, y, rtl, 0);
            y += font.getHeight();
        }
        if (numbered) {
            // The number is centered on the bottom line that perPage left free.
            font.drawText(g, page + "/" + getPageCount(), b.getX() + b.getWidth() / 2,
                    b.getY() + b.getHeight() - font.getHeight(), false, 2);
        }
    }
}
