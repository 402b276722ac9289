package unnamed;

/**
 * The type Root page: the page of the canvas that holds the navigator.
 */
public final class RootPage extends Page {

    /**
     * Instantiates a new Root page.
     *
     * @param content the content, may be null
     */
    public RootPage(PaintableItem content) {
        super(content);
    }

    /**
     * Puts the navigator on the page.
     *
     * @param navigator the navigator
     */
    public final void setNavigator(Navigator navigator) {
        // Add moves the navigator out of any old parent and relays out this page.
        add(navigator);
    }

    /**
     * Gets the style of the page: the theme it has taken.
     *
     * @return the theme
     */
    public final Theme getStyle() {
        // This is the same as getTheme: the default theme when none was applied.
        return getTheme();
    }

    /**
     * Stops painting while the page changes.
     */
    public final void suspend() {
        // The call is static on Task and is not tied to this page.
        Task.setSuspended(true);
    }

    /**
     * Paints again.
     */
    public final void resume() {
        Task.setSuspended(false);
    }
}
