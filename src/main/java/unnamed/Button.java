package unnamed;

/**
 * The type Button: a focusable button, a push button unless a type is given.
 */
public class Button extends CheckableButton {

    /**
     * Instantiates an empty push button.
     */
    public Button() {
        this("", 0);
    }

    /**
     * Instantiates a new Button.
     *
     * @param text the text
     * @param type the type of CheckableButton: 0 push, 1 toggle
     */
    public Button(String text, int type) {
        super(text, type);
        // Buttons take the focus, while a plain CheckableButton is made focusable only where a
        // caller sets it.
        setFocusable(true);
    }
}
