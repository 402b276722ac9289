package unnamed;

/**
 * The type Label: a text wrapped to the width, not focusable.
 */
public class Label extends LinesBase {

    private final String text;

    /**
     * Instantiates a new Label.
     *
     * @param text the text
     */
    public Label(String text) {
        super(new String[] {text}, false);
        this.text = text;
    }

    public int getPreferredHeight(int width) {
        // Wrapping here also stores the lines, so every height query wraps the text again to the
        // width asked about.
        setLines(getTextRenderer().wrapText(text, width, isRightToLeft(), null, true, true));
        return super.getPreferredHeight(width);
    }

    public void onEvent(int type, Object data) {
        // On event 8, once the item has a width, the lines are wrapped again to it.
        if (type == 8 && getWidth() > 0) {
            getPreferredHeight(getWidth());
        }
    }
}
