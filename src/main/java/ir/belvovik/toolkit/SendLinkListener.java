package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;

/**
 * The toggle button of the compose screen: goes back.
 */
final class SendLinkListener implements ItemListener {

	/**
	 * The owner is not kept; going back needs nothing from it.
	 */
	SendLinkListener(InputBar owner) {
		super();
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		Midlet.instance.processAction("c:back");
	}
}
