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

    public final int getPreferredHeight(int width) {
        // Text is rewrapped at every height query, so lines always match the last width asked.
        lines = getTextRenderer().wrapText(text, width, isRightToLeft(), null, true, false);
        // A newline is put on the last line; wrapText must return at least one line or this
        // throws.
        lines[lines.length - 1] = new StringBuffer().append(lines[lines.length - 1]).append("\n").toString();
        setLines(lines);
        return lines.length * getTextRenderer().getHeight();
    }
}
