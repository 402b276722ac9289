package ir.belvovik.toolkit;

import java.io.UnsupportedEncodingException;

import unnamed.FormPanel;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.ListBox;
import unnamed.Strings;

/**
 * The e-mail page: address, subject and text, a send link that hands them to the platform as a
 * mailto: URL, and a back link.
 */
public final class EmailScreen extends PagedContainer implements ItemListener {

	/**
	 * The fields are kept so itemAction can read their values when send fires.
	 */
	private final ListBox address;

	private final ListBox subject;

	private final ListBox text;

	/**
	 * Kept to tell the send link from the back link, which shares this listener.
	 */
	private final LinkItem send;

	public EmailScreen(String address, String subject) {
		super(new FormPanel(), true, true, false, true);
		Localizer loc = Localizer.getInstance();
		this.address = field(loc.text("email.address"), address);
		this.subject = field(loc.text("email.subject"), subject);
		this.text = field(loc.text("email.text"), null);
		this.text.setMultiline(true);
		this.send = link(loc.text("transfer"));
		link(loc.text("back"));
	}

	/**
	 * Adds a titled text box to the form; a null value starts it empty.
	 */
	private ListBox field(String title, String value) {
		getContent().add(new Label(title + ":"));
		ListBox box = new ListBox(value == null ? "" : value);
		getContent().add(box);
		return box;
	}

	private LinkItem link(String title) {
		LinkItem link = new LinkItem(title, 4, false);
		link.setListener(this);
		getContent().add(link);
		return link;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// Every source but the send link is the back link.
		if (event.getSource() != send) {
			Midlet.instance.processAction("c:back");
			return;
		}
		// The request runs on a thread of its own; an encoding failure only prints and sends
		// nothing.
		try {
			// A mailto: URL writes a space as %20; a + stays a plus.
			new PlatformRequestThread(Midlet.instance, "mailto:" + address.getValue()
					+ "?subject=" + Strings.replace(Strings.urlEncode(subject.getValue()), "+", "%20")
					+ "&body=" + Strings.replace(Strings.urlEncode(text.getValue()), "+", "%20")).start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
