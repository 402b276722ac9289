/*
 * Navigation over a dictionary page: next and previous move the shared index list by one entry and
 * have the page rebuild its word and body before returning that body.
 */
package ir.belvovik.toolkit.parser;

import unnamed.IndexList;
import unnamed.Navigation;
import unnamed.PaintableItem;

final class DicNavigator implements Navigation {
	DicNavigator(DicPage owner, DicParser r, IndexList src) {
		m_owner = owner;
		m_source = src;
	}

	public final boolean hasNext() {
		return true;
	}

	public final boolean hasPrevious() {
		return true;
	}

	public final String getTitle() {
		return DicPage.getWord(m_owner);
	}

	public final PaintableItem next() {
		// The list must move before buildContent, which reads the current key and value.
		m_source.move(1);
		m_owner.buildContent();

		return DicPage.getBody(m_owner);
	}

	public final PaintableItem previous() {
		m_source.move(-1);
		m_owner.buildContent();

		return DicPage.getBody(m_owner);
	}

	private final IndexList m_source;
	private final DicPage m_owner;
}
