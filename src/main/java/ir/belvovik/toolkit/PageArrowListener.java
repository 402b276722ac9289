package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.PagedText;

/**
 * The more button of a paged container: turns a paged text to its next page, and from its last
 * page, or on any other content, goes back.
 */
final class PageArrowListener implements ItemListener {

	private final PagedContainer owner;

	PageArrowListener(PagedContainer owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		if (owner.getContent() instanceof PagedText) {
			PagedText text = (PagedText) owner.getContent();
			// While the text has pages left, a tap turns one page and stays here; otherwise, as
			// for any other content, it goes back.
			if (text.getCurrentPage() < text.getPageCount()) {
				text.setCurrentPage(text.getCurrentPage() + 1);
				return;
			}
		}
		Midlet.instance.processAction("c:back");
	}
}
