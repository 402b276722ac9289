package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.Separator;

/**
 * Hides the keyboard overlay of a paged container when the overlay is closed. Made with a
 * thickness instead, it is only a rule between the items of a form.
 */
final class CloseListener extends Separator implements ItemListener {

	/**
	 * Null when made with a thickness; itemAction then does nothing.
	 */
	private PagedContainer owner;

	/**
	 * As a listener it draws no rule, so its thickness is 0.
	 */
	CloseListener(PagedContainer owner) {
		super(0);
		this.owner = owner;
	}

	CloseListener(int thickness) {
		super(thickness);
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		if (owner != null) {
			owner.hideOverlay();
		}
	}
}
