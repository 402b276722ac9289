package unnamed;

/**
 * The type Number filter: lets ASCII digits through and, unless English only, Persian and
 * Arabic-Indic digits; it takes out everything else.
 */
public final class NumberFilter implements CharFilter {

    private final boolean englishOnly;

    /**
     * Instantiates a new Number filter.
     *
     * @param englishOnly true to let ASCII digits only through
     */
    public NumberFilter(boolean englishOnly) {
        this.englishOnly = englishOnly;
    }

    /**
     * Returns true for anything that is not an allowed digit. U+0660 to U+0669 and U+06F0 to
     * U+06F9 are allowed only when not English only.
     */
    public final boolean rejects(int ch) {
        return !(ch >= '0' && ch <= '9'
                || !englishOnly && (ch >= 0x660 && ch <= 0x669 || ch >= 0x6f0 && ch <= 0x6f9));
    }
}
