package ir.belvovik.toolkit;

import java.util.Enumeration;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.CheckableButton;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.PaintableItem;
import unnamed.StringXmlReader;
import unnamed.Strings;

/**
 * The links of the transfer page of an html page: what TransferPageListener does for a text page.
 * The text of the page is the texts and link titles of its content, one a line; "page" and
 * "total" both give it.
 */
final class TransferActionListener implements ItemListener {

	private final TransferScreen owner;

	TransferActionListener(TransferScreen owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// Only the link tagged "back" goes back; any other link builds the page.
		if ("back".equals(((PaintableItem) event.getSource()).getTag())) {
			Midlet.instance.doCommand("back");
			return;
		}
		StringBuffer text = new StringBuffer();
		for (Enumeration e = owner.getContent().children(); e.hasMoreElements();) {
			Object item = e.nextElement();
			String line = item instanceof WrappedText ? WrappedText.getText((WrappedText) item)
					: item instanceof CheckableButton ? ((CheckableButton) item).getText() : null;
			if (line != null) {
				// Lines are joined with '\n', with none before the first.
				text.append(text.length() > 0 ? "\n" : "").append(line);
			}
		}
		StringBuffer page = new StringBuffer();
		page.append("<html><body>");
		// The SMS link appears only when a "transfersms" parser exists.
		if (Midlet.instance.getParsers().containsKey("transfersms")) {
			// The encoded text is escaped for the single-quoted href: '&' first, so the '&' of
			// "&apos;" is not escaped again.
			page.append("<a class='sms' href='w:transfersms::")
					.append(Strings.replace(Strings.replace(Midlet.instance.encodeString(text.toString()), "&", "&amp;"), "'", "&apos;"))
					.append("'>").append(Localizer.getInstance().get("transfer.sms")).append("</a>");
		}
		page.append("<a class='back' href='c:back'>")
				.append(Localizer.getInstance().get("back"))
				.append("</a>");
		page.append("</body></html>");
		Midlet.instance.getPaging().open(new HtmlParser().parse(new StringXmlReader(page.toString()), new Object[0]));
	}
}
