package unnamed;

/**
 * The type Selection: a caret place in wrapped text, as a line and a column in it.
 */
public final class Selection {

    private final int line;

    private final int column;

    /**
     * Instantiates a new Selection.
     *
     * @param line   the line
     * @param column the column
     */
    public Selection(int line, int column) {
        // Both values are kept as given with no range check, so callers must keep them inside the
        // wrapped text.
        this.line = line;
        this.column = column;
    }

    public final int getLine() {
        return line;
    }

    public final int getColumn() {
        return column;
    }
}
