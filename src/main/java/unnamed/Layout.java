package unnamed;

/**
 * The type Layout: the characters of each phone key in one language.
 */
public final class Layout {

    private final String name;

    /**
     * The characters of the keys '0' to '9'.
     */
    private final String[] keys;

    /**
     * Instantiates a new Layout.
     *
     * @param name the language name
     * @param keys the characters of the keys '0' to '9'
     */
    Layout(String name, String[] keys) {
        this.name = name;
        this.keys = keys;
    }

    public String getName() {
        return name;
    }

    /**
     * Gets the characters that a key cycles through.
     *
     * @param keyCode the key code
     * @return the characters, or null for a key without any
     */
    public String getChars(int keyCode) {
        // Digit codes index keys directly, so keys must hold ten entries with '0' first. Any other
        // code, negative ones included, gives null.
        return keyCode >= '0' && keyCode <= '9' ? keys[keyCode - '0'] : null;
    }
}
