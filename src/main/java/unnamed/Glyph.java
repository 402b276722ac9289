package unnamed;

/**
 * The type Glyph: one image region of a bitmap font.
 */
final class Glyph {

    char ch;

    int x;

    int y;

    int advance;

    int width;

    /**
     * Links back to the character this glyph is a form of.
     */
    GlyphEntry entry;
}
