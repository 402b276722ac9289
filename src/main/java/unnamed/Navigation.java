package unnamed;

/**
 * The interface Navigation: the way through a set of pages.
 */
public interface Navigation {

    /**
     * Tells whether there is a page before.
     *
     * @return true if there is
     */
    boolean hasPrevious();

    /**
     * Gets the title of the current page.
     *
     * @return the title
     */
    String getTitle();

    /**
     * Tells whether there is a page after.
     *
     * @return true if there is
     */
    default boolean hasNext() {
        // By default there is only a way back: hasNext is false and next gives null, which
        // NavigablePage treats as no turn.
        return false;
    }

    /**
     * Goes to the next page.
     *
     * @return the content of the page
     */
    default PaintableItem next() {
        return null;
    }

    /**
     * Goes to the previous page.
     *
     * @return the content of the page
     */
    default PaintableItem previous() {
        // A navigation whose hasPrevious reports true must override this, or the turn back does
        // nothing.
        return null;
    }
}
