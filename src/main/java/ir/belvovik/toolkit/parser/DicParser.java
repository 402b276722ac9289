/*
 * Index parser that, when an entry is chosen, builds a DicPage for the list's current entry, fills
 * its body and opens it.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.IndexList;
import unnamed.ItemEvent;

public class DicParser extends IndexParser {
	public final void itemAction(ItemEvent event) {
		IndexList src = (IndexList) event.getSource();

		DicPage page = new DicPage(this, src);
		page.show();

		Midlet.instance.getPaging().open(page);
	}
}
