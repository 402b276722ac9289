/*
 * Opens the file behind a clicked search link. A .txt file opens as text with a literal true, the
 * page and the search key, each encoded; .xml and .htm go to the html viewer; any other suffix
 * does nothing.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.PaintableItem;

final class SearchResultOpener implements ItemListener {
	SearchResultOpener(SearchParser r) {
		m_parser = r;
	}

	public final void itemAction(ItemEvent evt) {
		PaintableItem item = (PaintableItem) evt.getSource();

		SearchResult result = (SearchResult) item.getCommand();

		if (result.fileName.toLowerCase().endsWith(".txt")) {
			Midlet.instance.processAction("w:text:" + Midlet.instance.encodeString(result.fileName) + ":" + "true" + ":" + Midlet.instance.encodeString(Integer.toString(result.page)) + ":" + Midlet.instance.encodeString(result.key));
		} else if (result.fileName.toLowerCase().endsWith(".xml") || result.fileName.toLowerCase().endsWith(".htm")) {
			Midlet.instance.processAction("w:html:" + result.fileName);
		}
	}

	private final SearchParser m_parser;
}
