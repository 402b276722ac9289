package unnamed;

/**
 * The type Glyph entry: a character with its contextual forms.
 */
final class GlyphEntry {

    char ch;

    /**
     * Flag bits: 1 right-to-left, 2 left-to-right, 4 and 8 neutral.
     */
    int flags;

    /**
     * The form used alone. The next three are its contextual forms.
     */
    Glyph nominal;

    Glyph initial;

    Glyph medial;

    Glyph terminal;
}
