/*
 * When a search entry is chosen, opens a screen with one link per tab-separated file name in the
 * event data. Each link carries a SearchResult that SearchResultOpener reads when the link is
 * clicked.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TransferScreen;

import unnamed.Button;
import unnamed.IndexList;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.Strings;

public class SearchParser extends IndexParser {
	public final void itemAction(ItemEvent evt) {
		IndexList list = (IndexList) evt.getSource();

		TransferScreen c = new TransferScreen();
		ItemListener item_listener = new SearchResultOpener(this);

		String fileNames[];
		fileNames = Strings.split(evt.getData().toString(), '\t');

		String key = list.getCurrentKey();

		for (int i = 0; i < fileNames.length; i++) {
			String fileName = fileNames[i];
			String title = Midlet.instance.getTitle(fileName);

			// With no registered title, a .xml or .txt suffix in any case is dropped; e.g.
			// Notes.TXT becomes Notes.
			if (title == null) {
				String lower = fileName.toLowerCase();
				if (lower.endsWith(".xml") || lower.endsWith(".txt"))
					title = fileName.substring(0, lower.length() - 4);
				else
					title = fileName;
			}

			Button item = c.addLink(title, "text");

			// The command holds the search result, later read by the opener; page -1 for no
			// page.
			item.setCommand(new SearchResult(this, key, fileName, title, -1));

			item.setListener(item_listener);
		}

		Midlet.instance.getPaging().open(c);
	}
}
