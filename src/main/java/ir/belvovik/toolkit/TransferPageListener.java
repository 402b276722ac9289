/*
 * Handles a choice on the transfer menu built by SendScreen: the link's tag selects back, the
 * whole text or the current page, and the chosen text is put into a small HTML page that is parsed
 * and opened. That page has an SMS link only when a transfersms parser is registered, plus a back
 * link.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.PagedText;
import unnamed.PaintableItem;
import unnamed.StringXmlReader;

final class TransferPageListener implements ItemListener {

	private final SendScreen owner;

	TransferPageListener(SendScreen owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		Localizer t = Localizer.getInstance();
		PaintableItem source = (PaintableItem) event.getSource();
		Object value = source.getTag();
		if ("back".equals(value)) {
			Midlet.instance.doCommand("back");
			return;
		}
		String text;
		PagedText panel = ((PagedText) this.owner.getContent());
		if ("total".equals(value)) {
			text = panel.getFullText();
		} else {
			text = panel.getPageText();
		}
		StringBuffer page = new StringBuffer();
		page.append("<html><body>");
		if (Midlet.instance.getParsers().containsKey("transfersms")) {
			// The text is encoded, then & is escaped before ' so the ampersand of the &apos;
			// entity is not escaped again; for example a'b&c becomes a&apos;b&amp;c.
			page.append("<a class='sms' href='w:transfersms::")
					.append(unnamed.Strings.replace(unnamed.Strings.replace(Midlet.instance.encodeString(text), "&", "&amp;"), "'", "&apos;"))
					.append("'>").append(t.get("transfer.sms")).append("</a>");
		}
		page.append("<a class='back' href='c:back'>")
				.append(Localizer.getInstance().get("back"))
				.append("</a>");
		page.append("</body></html>");
		Midlet.instance.getPaging().open(new HtmlParser().parse(new StringXmlReader(page.toString()), new Object[0]));
	}
}
