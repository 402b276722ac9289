package ir.belvovik.toolkit;

import java.util.Enumeration;

import unnamed.ItemEvent;
import unnamed.ItemListener;

/**
 * The keyboard button of the compose screen: shows the on-screen keyboard, or hides it when it
 * shows.
 */
final class KeyboardButtonListener implements ItemListener {

	private final InputBar owner;

	KeyboardButtonListener(InputBar owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// A KeyboardPanel among the bar's children means the keyboard shows, so a tap hides it;
		// otherwise it is shown.
		for (Enumeration e = owner.children(); e.hasMoreElements();) {
			if (e.nextElement() instanceof KeyboardPanel) {
				owner.hideKeyboard();
				return;
			}
		}
		owner.showKeyboard();
	}
}
