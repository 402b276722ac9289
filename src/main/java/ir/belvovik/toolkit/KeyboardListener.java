package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;

/**
 * The keyboard panel of the compose screen was closed: hides it.
 */
final class KeyboardListener implements ItemListener {

	private final InputBar owner;

	KeyboardListener(InputBar owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// Fired by the keyboard panel's close key; always hides the keyboard.
		owner.hideKeyboard();
	}
}
