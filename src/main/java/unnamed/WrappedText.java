package unnamed;

/**
 * The type Wrapped text.
 */
final class WrappedText extends LinesBase {

    /**
     * The Text.
     */
    private String text;

    /**
     * The Lines.
     */
    private String[] lines = new String[0];

    /**
     * Instantiates a new Wrapped text.
     *
     * @param screen the screen
     * @param text   the text
     */
    public WrappedText(Context screen, String text) {
        super(new String[0], false);
        this.text = text;
    }

    public final int getHeight(int width) {
        // Text is rewrapped at every height query, so lines always match the last width asked.
        lines = getFont().wrapText(text, width, isMultiline(), null, true);
        // A newline is put on the last line; wrapText must return at least one line or this
        // throws.
        lines[lines.length - 1] = new StringBuffer().append(lines[lines.length - 1]).append("\n").toString();
        setLines(lines);
        return lines.length * getFont().getLineHeight();
    }
}
