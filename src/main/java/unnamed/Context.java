package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The type Context: a popup with a message, either timed or with an OK and a cancel choice. A
 * choice tells the listener with the command of the chosen button: the message for OK, the OK
 * label for cancel.
 */
public class Context extends Popup implements ItemListener {

    private WrappedText title;

    private final WrappedText message;

    private CheckableButton okButton;

    private CheckableButton cancelButton;

    /**
     * The time at which the message closes, or 0.
     */
    private long closeAt;

    /**
     * Instantiates a message that closes itself after the time; a negative time keeps it until it
     * is dismissed.
     *
     * @param text the text
     * @param ms   the time in milliseconds
     */
    public Context(String text, int ms) {
        message = new WrappedText(this, text);
        add(message);
        // Any time of zero or more sets a close time, so even 0 closes at the first event 10. A
        // negative time leaves closeAt at 0.
        if (ms >= 0) {
            closeAt = System.currentTimeMillis() + ms;
            setAnimated(true);
        }
    }

    /**
     * Instantiates a dialog with a choice.
     *
     * @param title the title, may be null
     * @param text  the text
     * @param ok    the OK label, may be null
     */
    public Context(String title, String text, String ok) {
        if (title != null) {
            this.title = new WrappedText(this, title);
            add(this.title);
        }
        message = new WrappedText(this, text);
        add(message);
        // The two commands differ only while the message differs from the OK label.
        okButton = choice(ok == null ? "OK" : ok, text);
        cancelButton = choice("X", ok == null ? "" : ok);
    }

    private CheckableButton choice(String label, String command) {
        CheckableButton button = new CheckableButton(label);
        button.setFocusable(true);
        button.setCommand(command);
        button.setListener(this);
        add(button);
        return button;
    }

    /**
     * A button was pressed: the dialog tells its listener.
     */
    public final void itemAction(ItemEvent event) {
        // The pressed button's command becomes the dialog's own, then the dialog fires its action.
        setCommand(((PaintableItem) event.getSource()).getCommand());
        fireAction();
    }

    public int getPreferredHeight(int width) {
        Dimension d = getDecorator().getInsets();
        int w = width - d.left - d.right;
        int h = d.top + d.bottom + message.getPreferredHeight(w);
        if (title != null) {
            h += title.getPreferredHeight(w);
        }
        if (okButton != null) {
            // Both buttons share one row, so only the OK button's height is added.
            h += okButton.getPreferredSize().getHeight();
        }
        return h;
    }

    public void onEvent(int type, Object data) {
        if (type == 8) {
            Bounds b = getBounds();
            int y = b.getY();
            if (title != null) {
                int h = title.getPreferredHeight(b.getWidth());
                title.setBounds(b.getX(), y, b.getWidth(), h);
                y += h;
            }
            int bh = okButton == null ? 0 : okButton.getPreferredSize().getHeight();
            // The message takes what is left between the title and the button row.
            message.setBounds(b.getX(), y, b.getWidth(), b.getY() + b.getHeight() - bh - y);
            if (okButton != null) {
                // Each button gets half the width. For 240 pixels both are 120 wide, and right to
                // left puts OK at x + 120.
                int half = b.getWidth() >> 1;
                boolean rtl = isRightToLeft();
                okButton.setBounds(b.getX() + (rtl ? half : 0), b.getY() + b.getHeight() - bh, half, bh);
                cancelButton.setBounds(b.getX() + (rtl ? 0 : half), b.getY() + b.getHeight() - bh, half, bh);
            }
        } else if (type == 10 && closeAt > 0 && System.currentTimeMillis() >= closeAt) {
            // Cleared so the dialog is dismissed only once.
            closeAt = 0;
            setAnimated(false);
            dismiss(false);
        }
    }

    /**
     * Left and right move between the buttons.
     */
    public void processKey(int type, int key, int gameAction, boolean longPress) {
        // Keys go to the popup first. Only a dialog with buttons also moves the focus on LEFT and
        // RIGHT.
        super.processKey(type, key, gameAction, longPress);
        if (type == 1 && okButton != null) {
            if (gameAction == Canvas.LEFT) {
                focusPrevious();
            } else if (gameAction == Canvas.RIGHT) {
                focusNext();
            }
        }
    }
}
