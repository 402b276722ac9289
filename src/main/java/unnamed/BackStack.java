/*
 * Navigation backed by the owner Navigator's stack. hasPrevious needs at least two entries, and
 * pop drops the top entry and returns the one beneath it as the page to show.
 */
package unnamed;

/**
 * The type Back stack.
 */
final class BackStack implements Navigation {

    /**
     * The owner.
     */
    private final Navigator owner;

    /**
     * Instantiates a new Back stack.
     *
     * @param navigator the navigator
     */
    BackStack(Navigator navigator) {
        super();
        this.owner = navigator;
    }

    public final boolean isLocked() {
        return false;
    }

    public final boolean hasPrevious() {
        return (Navigator.getStack(owner).size() > 1);
    }

    public final PaintableItem peekPrevious() {
        return null;
    }

    public final PaintableItem pop() {
        // The current top is removed first, so the next line reads the new top; a stack of two
        // entries leaves one, and that one is returned.
        Navigator.getStack(owner).removeElement(Navigator.getStack(owner).lastElement());
        return (PaintableItem) Navigator.getStack(owner).lastElement();
    }

    public final String getTitle() {
        return null;
    }
}
