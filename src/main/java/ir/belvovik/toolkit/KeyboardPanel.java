package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.Keyboard;
import unnamed.PaintableItem;

/**
 * Shows the midlet's current keyboard over its whole area. The close key of the keyboard fires
 * the listener of the panel.
 */
public final class KeyboardPanel extends PaintableItem implements ItemListener {

	private final Keyboard keyboard;

	public KeyboardPanel() {
		Keyboard[] keyboards = Midlet.instance.getKeyboards();
		// Only the first keyboard is used; with none at all the panel stays empty.
		keyboard = keyboards == null || keyboards.length == 0 ? null : keyboards[0];
		if (keyboard != null) {
			// The panel hears the close key itself and passes it on to its own listener.
			keyboard.setListener(this);
			add(keyboard);
		}
	}

	/**
	 * @return the keyboard, or null when the midlet has none
	 */
	public Keyboard getKeyboard() {
		return keyboard;
	}

	public int getPreferredHeight(int width) {
		// With no keyboard the panel takes no height.
		return keyboard == null ? 0 : keyboard.getPreferredHeight(width);
	}

	public void onEvent(int type, Object data) {
		if (type == 8 && keyboard != null) {
			keyboard.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * The close key was tapped.
	 */
	public void itemAction(ItemEvent event) {
		fireAction();
	}
}
