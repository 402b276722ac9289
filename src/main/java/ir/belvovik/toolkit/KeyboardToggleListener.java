package ir.belvovik.toolkit;

import java.util.Enumeration;

import unnamed.ItemEvent;
import unnamed.ItemListener;

/**
 * The keyboard button of a paged container: shows the keyboard overlay, or hides it when it
 * shows.
 */
final class KeyboardToggleListener implements ItemListener {

	private final PagedContainer owner;

	KeyboardToggleListener(PagedContainer owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// A KeyboardPanel among the container's children means the overlay shows, so a tap hides
		// it; otherwise it opens.
		for (Enumeration e = owner.children(); e.hasMoreElements();) {
			if (e.nextElement() instanceof KeyboardPanel) {
				owner.hideOverlay();
				return;
			}
		}
		owner.showOverlay();
	}
}
