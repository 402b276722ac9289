/*
 * Opens the owner's transfer menu on any item event, ignoring what the event carries.
 */
package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;

final class SendListener implements ItemListener {
	private final SendScreen owner;

	SendListener(SendScreen owner) {
		this.owner = owner;
	}

	public final void itemAction(ItemEvent event) {
		owner.openTransfer();
	}
}
