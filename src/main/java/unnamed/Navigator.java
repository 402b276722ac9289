package unnamed;

import java.util.Vector;

/**
 * The type Navigator: the stack of pages. Only the top page is shown, with the popups over it.
 */
public final class Navigator extends PaintableItem {

    private final Vector stack = new Vector();

    private final Vector popups = new Vector();

    private BackStack backStack;

    private Theme pageStyle;

    /**
     * Sets the navigator up.
     */
    public final void init() {
        // Must run before back or popTo, which both use backStack.
        backStack = new BackStack(this);
    }

    static Vector getStack(Navigator navigator) {
        return navigator.stack;
    }

    /**
     * Opens an item as the new top page.
     *
     * @param item the item
     */
    public final void open(PaintableItem item) {
        // An item that is not a Page is wrapped in one.
        Page page = item instanceof Page ? (Page) item : new Page(item);
        if (pageStyle != null) {
            // Pages opened after setPageStyle take that style too.
            applyTo(page, pageStyle);
        }
        stack.addElement(page);
        showTop();
    }

    /**
     * Goes back the given number of pages; one page always stays.
     *
     * @param count the count
     */
    public final void back(int count) {
        // The loop stops once backStack has no previous page, so a count larger than the stack
        // stops there.
        for (int i = 0; i < count && backStack.hasPrevious(); i++) {
            backStack.pop();
        }
        showTop();
    }

    /**
     * Goes back until the page is on top.
     *
     * @param page the page
     */
    public final void popTo(Page page) {
        // A page that is not on the stack pops everything down to the last page left.
        while (getCurrentPage() != page && backStack.hasPrevious()) {
            backStack.pop();
        }
        showTop();
    }

    private void showTop() {
        Page top = getCurrentPage();
        // Only a Page at child 0 counts as shown; popups come after it.
        PaintableItem shown = size() > 0 && itemAt(0) instanceof Page ? itemAt(0) : null;
        if (shown != top) {
            // The leaving page remembers its focus and gets it back when it shows again, if that
            // item is still in it. Otherwise the first item is focused, and only when nothing has
            // the focus.
            if (shown != null) {
                ((Page) shown).lastFocus = shown.getFocused();
                remove(shown);
            }
            if (top != null) {
                insert(top);
                if (top.lastFocus != null && top.contains(top.lastFocus)) {
                    top.lastFocus.requestFocus();
                } else if (top.getFocused() == null) {
                    top.focusNext();
                }
            }
        }
        update();
    }

    /**
     * Puts the page under the popups.
     */
    private void insert(Page top) {
        // Children are added again after the page so the page comes first, under any popups.
        PaintableItem[] rest = new PaintableItem[size()];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = itemAt(i);
        }
        removeAll();
        add(top);
        for (int i = 0; i < rest.length; i++) {
            add(rest[i]);
        }
    }

    public final Page pageAt(int index) {
        return (Page) stack.elementAt(index);
    }

    public final Page getCurrentPage() {
        return stack.size() == 0 ? null : (Page) stack.lastElement();
    }

    public final int getPageCount() {
        return stack.size();
    }

    /**
     * Gets the styles that pages take links from.
     *
     * @return the theme
     */
    public final Theme getStyles() {
        return Theme.getDefault();
    }

    /**
     * Gives every page on the stack, and every page opened later, the style.
     *
     * @param style the theme
     */
    public final void setPageStyle(Theme style) {
        pageStyle = style;
        // Pages already on the stack take the style now; open gives it to later ones.
        for (int i = 0; i < stack.size(); i++) {
            applyTo(pageAt(i), style);
        }
    }

    /**
     * Walks every child, styling and invalidating each one.
     */
    private static void applyTo(PaintableItem item, Theme style) {
        item.applyTheme(style);
        item.invalidate(false);
        for (int i = 0; i < item.size(); i++) {
            applyTo(item.itemAt(i), style);
        }
    }

    /**
     * Lays the top page out again and repaints it.
     */
    public final void update() {
        doLayout();
        Page top = getCurrentPage();
        if (top != null) {
            top.doLayout();
        }
    }

    /**
     * Builds the top page again, as after a change of font.
     */
    public final void rebuild() {
        Page top = getCurrentPage();
        if (top != null) {
            top.invalidate(true);
            // invalidate(true) with zero bounds leaves the page to be laid out anew by the update
            // that follows.
            top.setBounds(0, 0, 0, 0);
        }
        update();
    }

    /**
     * Shows a popup over the pages.
     *
     * @param popup the popup
     */
    final void addPopup(Popup popup) {
        popups.addElement(popup);
        add(popup);
    }

    final void removePopup(Popup popup) {
        popups.removeElement(popup);
        remove(popup);
    }

    public void onEvent(int type, Object data) {
        if (type == 8) {
            // Pages fill the navigator, and each popup places itself within its size.
            for (int i = 0; i < size(); i++) {
                PaintableItem item = itemAt(i);
                if (item instanceof Page) {
                    item.setBounds(0, 0, getWidth(), getHeight());
                } else if (item instanceof Popup) {
                    ((Popup) item).place(getWidth(), getHeight());
                }
            }
        } else if (type == 11) {
            // The pages below the top one are laid out again when they show.
            for (int i = 0; i < stack.size(); i++) {
                pageAt(i).invalidate(true);
            }
        }
    }

    /**
     * Keys go to the top popup, else to the page.
     */
    public void processKey(int type, int key, int gameAction, boolean longPress) {
        // Keys go only to the last popup added, else to the top page.
        PaintableItem item = popups.size() > 0 ? (PaintableItem) popups.lastElement() : getCurrentPage();
        if (item != null) {
            item.processKey(type, key, gameAction, longPress);
        }
    }

    /**
     * While a popup shows, only it takes the pointer.
     */
    public void onTouch(int type, int x, int y, long time, TouchPoint tpoint) {
        // While a popup shows, a type 4 touch goes only to the last popup, in its own coordinates,
        // and one outside it is dropped. Other touch types still take the usual way.
        if (type == 4 && popups.size() > 0) {
            PaintableItem popup = (PaintableItem) popups.lastElement();
            if (popup.getHitArea().contains(x - popup.getX(), y - popup.getY())) {
                popup.onTouch(type, x - popup.getX(), y - popup.getY(), time, tpoint);
            }
            return;
        }
        super.onTouch(type, x, y, time, tpoint);
    }
}
