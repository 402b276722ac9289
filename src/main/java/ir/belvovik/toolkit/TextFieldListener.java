package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;

/**
 * The number field of the compose screen: moves the focus to the message.
 */
final class TextFieldListener implements ItemListener {

	private final InputBar owner;

	TextFieldListener(InputBar owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// Action on the number field sends the focus on to the message field.
		InputBar.getMessageField(owner).requestFocus();
	}
}
