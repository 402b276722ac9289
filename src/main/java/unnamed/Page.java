package unnamed;

/**
 * The type Page: one page of the navigator; its content fills it inside the decorator.
 */
public class Page extends PaintableItem {

    /**
     * The item that had the focus when the page was left.
     */
    PaintableItem lastFocus;

    /**
     * Instantiates a new Page.
     *
     * @param content the content, may be null
     */
    public Page(PaintableItem content) {
        styleName = "PAGE";
        if (content != null) {
            add(content);
        }
        applyStyle();
    }

    public final PaintableItem getContent() {
        // The content is the first child, or null when the page was made without one.
        return size() > 0 ? itemAt(0) : null;
    }

    public void onEvent(int type, Object data) {
        // On layout every child gets the whole inner area, so anything added after the content
        // lies over it.
        if (type == 8) {
            Bounds b = getBounds();
            for (int i = 0; i < size(); i++) {
                itemAt(i).setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
            }
        }
    }
}
