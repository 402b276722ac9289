/*
 * Item listener that reopens the transfer page of its screen on any item action, whatever the
 * event carries.
 */
package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;

final class RefreshListener implements ItemListener {
	RefreshListener(TransferScreen screen) {
		m_screen = screen;
	}

	public final void itemAction(ItemEvent evt) {
		m_screen.openTransferPage();
	}

	private final TransferScreen m_screen;
}
