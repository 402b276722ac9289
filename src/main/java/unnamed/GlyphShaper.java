package unnamed;

/**
 * The type Glyph shaper.
 */
final class GlyphShaper {

    /**
     * Shape.
     *
     * @param font        the font
     * @param text        the text
     * @param glyphs      the glyphs
     * @param runs        the runs
     * @param actualRuns  the actual runs
     * @param rtl         the rtl
     * @param transformed the transformed
     */
    public static void shape(BitmapFont font, char[] text,
                             Glyph[] glyphs, Run[] runs, Run[] actualRuns,
                             boolean rtl, boolean transformed) {
        if (font == null) {
            throw new IllegalArgumentException("null");
        }
        if (glyphs == null) {
            throw new IllegalArgumentException("null");
        }
        GlyphEntry prev = null;
        GlyphEntry beforePrev = null;
        // joinGap is the distance back to the last joining character; characters with flags 0 lie
        // between and are skipped when rewriting that character's form.
        int joinGap = 1;
        for (int i = 0; i < glyphs.length; i++) {
            GlyphEntry curr;
            // text must be at least as long as glyphs. Characters missing from the font take the
            // glyph keyed by char 1, which must exist, or this throws NullPointerException.
            if ((curr = (GlyphEntry) font.glyphs.get(new Character(text[i]))) == null) {
                GlyphEntry fallback = (GlyphEntry) font.glyphs.get(new Character((char) 1));
                glyphs[i] = fallback.nominal;
                beforePrev = prev;
                prev = fallback;
            } else {
                // The first character and non-joining characters always keep their nominal form.
                if (i == 0 || curr.flags == 0) {
                    glyphs[i] = curr.nominal;
                } else {

                    if (curr.initial != null || curr.terminal != null) {
                        if (prev == null) {
                            if (curr.initial != null) {
                                glyphs[i] = curr.initial;
                            } else {
                                glyphs[i] = curr.terminal;
                            }
                        } else {
                            // The previous character is reshaped now that its right neighbour is
                            // known: terminal if the one before it also joins, else medial.
                            if (i > 1 && prev.terminal != null &&
                                    beforePrev != null && (beforePrev.medial != null || beforePrev.terminal != null)) {
                                glyphs[i - joinGap] = prev.terminal;
                            } else if (prev.medial != null) {
                                glyphs[i - joinGap] = prev.medial;
                            }
                            // The current character takes its initial form only when the previous
                            // one can join; otherwise it stays nominal.
                            if (prev.terminal != null || prev.medial != null) {
                                if (curr.initial != null) {
                                    glyphs[i] = curr.initial;
                                } else {
                                    glyphs[i] = curr.terminal;
                                }
                            } else {
                                glyphs[i] = curr.nominal;
                            }
                        }
                    } else {
                        glyphs[i] = curr.nominal;
                    }
                }
                // Only joining characters become prev; non-joining ones widen the gap counted by
                // joinGap.
                if (curr.flags == 0) {
                    joinGap++;
                } else {
                    joinGap = 1;
                    beforePrev = prev;
                    prev = curr;
                }
            }
        }
        if (transformed) {
            // shapeRange reads from this copy and writes into glyphs, so a reversal never reads
            // slots it has already overwritten.
            Glyph[] source = new Glyph[glyphs.length];
            System.arraycopy(glyphs, 0, source, 0, glyphs.length);
            if (rtl) {
                shapeRange(font, source, glyphs, runs, actualRuns, 0, glyphs.length, 1, -1, rtl);
                // mirror parentheses for right-to-left text
                for (int i = 0; i < glyphs.length; i++) {
                    // In right-to-left output the parentheses swap glyphs so they still face the
                    // text they enclose. Both '(' and ')' must exist in the font.
                    if (glyphs[i].ch == ')') {
                        glyphs[i] = ((GlyphEntry) font.glyphs.get(new Character('('))).nominal;
                    } else if (glyphs[i].ch == '(') {
                        glyphs[i] = ((GlyphEntry) font.glyphs.get(new Character(')'))).nominal;
                    }
                }
            } else {
                shapeRange(font, source, glyphs, runs, actualRuns, 0, glyphs.length, 2, -1, rtl);
            }
        }
    }

    /**
     * Shape range.
     *
     * @param font       the font
     * @param source     the glyphs in logical order
     * @param target     the glyphs in display order
     * @param runs       the runs
     * @param actualRuns the actual runs
     * @param first      the first
     * @param last       the last
     * @param mask       the mask
     * @param next       the next
     * @param rtl        the rtl
     */
    private static void shapeRange(BitmapFont font, Glyph[] source, Glyph[] target,
                                   Run[] runs, Run[] actualRuns,
                                   int first, int last, int mask, int next, boolean rtl) {
        // lastFlags holds the flags of the last glyph whose flags have neither bit 4 nor bit 8
        // set; it starts as the opposite direction bit.
        int lastFlags = rtl ? 2 : 1;
        int seqStart = -1;
        int start = 0;
        // The loop runs one step past the end, where inRange is false, so an open sequence is
        // flushed.
        for (int i = first; i <= last; i++) {
            int flags = 0;
            boolean inRange = i < last;
            if (inRange) {
                flags = source[i].entry.flags;
            }
            int nextFlags = flags;
            for (int j = i; j < last; j++) {
                // nextFlags is the flags of the next glyph at or after i with neither bit 4 nor
                // bit 8; if there is none it stays equal to flags.
                if ((source[j].entry.flags & 0xc) == 0) {
                    nextFlags = source[j].entry.flags;
                    break;
                }
            }
            // A glyph joins the sequence when it has the mask bit, or has bit 4 after a mask
            // glyph, or has bit 8 between two mask glyphs. Flags of exactly 16 always break the
            // sequence.
            if (inRange && flags != 16 &&
                    ((flags & mask) > 0 ||
                    (flags & 4) > 0 &&
                            (lastFlags & mask) > 0 ||
                    (flags & 8) > 0 &&
                            lastFlags == mask && nextFlags == mask)) {
                if (seqStart == -1) {
                    seqStart = i;
                }
            } else {
                if (seqStart != -1) {
                    // The sequence from seqStart to i-1 is copied reversed, e.g. slots 2..4 take
                    // source slots 4, 3, 2.
                    for (int j = seqStart, k = i - 1; j < i; j++, k--) {
                        target[j] = source[k];
                        if (actualRuns != null) {
                            actualRuns[j] = runs[k];
                        }
                    }
                    if (inRange) {
                        target[i] = source[i];
                        // The check is on runs but the write goes to actualRuns, so both must be
                        // null or both set.
                        if (runs != null) {
                            actualRuns[i] = runs[i];
                        }
                    }
                } else if (!inRange) {
                    for (int j = start; j < last; j++) {
                        target[j] = source[j];
                        if (runs != null) {
                            actualRuns[j] = runs[j];
                        }
                    }
                } else {
                    target[i] = source[i];
                    if (runs != null) {
                        actualRuns[i] = runs[i];
                    }
                }
                seqStart = -1;
                start = i;
            }
            if ((flags & 0xc) == 0) {
                lastFlags = flags;
            }
        }
    }
}
