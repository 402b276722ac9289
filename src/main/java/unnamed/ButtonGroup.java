package unnamed;

import java.util.Vector;

/**
 * The type Button group: of its buttons one is checked; when one becomes checked the others are
 * unchecked. The group listens in place of each button and passes the button's events on to the
 * listener the button had, except for the unchecks the group makes itself.
 */
public final class ButtonGroup implements ItemListener {

    private final Vector buttons = new Vector();

    private final Vector listeners = new Vector();

    /**
     * True while the group unchecks the other buttons.
     */
    private boolean clearing;

    /**
     * Adds a button; a checked one unchecks the others.
     *
     * @param button the button
     */
    public void add(CheckableButton button) {
        buttons.addElement(button);
        // Kept at the same index as its button, so itemAction finds the listener the group took
        // the place of.
        listeners.addElement(button.getListener());
        button.setListener(this);
        if (button.isChecked()) {
            clearOthers(button);
        }
    }

    private void clearOthers(CheckableButton checked) {
        // Events from the unchecks below are dropped by itemAction while this is set, so they are
        // neither handled again nor passed on.
        clearing = true;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.elementAt(i) != checked) {
                ((CheckableButton) buttons.elementAt(i)).setChecked(false);
            }
        }
        clearing = false;
    }

    public void itemAction(ItemEvent event) {
        if (clearing) {
            return;
        }
        CheckableButton button = (CheckableButton) event.getSource();
        if (button.isChecked()) {
            clearOthers(button);
        }
        // The source is one of the added buttons, and its former listener sits at the same index.
        ItemListener listener = (ItemListener) listeners.elementAt(buttons.indexOf(button));
        if (listener != null) {
            listener.itemAction(event);
        }
    }
}
