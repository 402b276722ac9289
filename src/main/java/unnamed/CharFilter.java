package unnamed;

/**
 * The interface Char filter: the characters a text field refuses.
 */
public interface CharFilter {

    /**
     * Tells whether the filter takes the character out.
     *
     * @param ch the character
     * @return true if it may not be typed
     */
    boolean rejects(int ch);
}
