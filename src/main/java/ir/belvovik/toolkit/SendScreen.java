/*
 * Shows text split into pages inside a PagedContainer with a bottom bar, adds a send button, and
 * opens a transfer menu from either that button or key 3. The menu's links carry tags that
 * TransferPageListener reads to choose back, the current page or the whole text. Swiping back is
 * allowed only on the first page, and a starting page that is not negative is reapplied after each
 * layout.
 */
package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckableButton;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.PagedText;

/**
 * A paged text view with a send button. Key 3 or the button opens the transfer page.
 */
public final class SendScreen extends PagedContainer {
	private CheckableButton sendButton;

	private int pageNumber;

	public SendScreen(String text, boolean numbered, int pageNumber, String homeUrl) {
		// Asks for a more button and a reserved bar, with the more button at bottom right and
		// added items laid out from the left.
		super(new PagedText(text, numbered), true, true, false);
		this.pageNumber = pageNumber;
		this.sendButton = new CheckableButton("3");
		this.sendButton.setListener(new SendListener(this));
		addItem(this.sendButton);
		this.sendButton.styleButton = "TOOLKIT-SEND-NORMAL";
		this.sendButton.styleButtonDown = "TOOLKIT-SEND-DOWN";
		this.sendButton.applyStyle();
	}

	/**
	 * @see unnamed.PaintableItem#processKey(int,int,int,boolean)
	 */
	public final void processKey(int type, int key, int gameAction,
			boolean longpress) {
		// The superclass runs first, so key 0 and key -11 still act as back here; key 3 then opens
		// the transfer menu even if the focused item consumed it.
		super.processKey(type, key, gameAction, longpress);
		switch (type) {
		case 1:
			if (key == Canvas.KEY_NUM3) {
				openTransfer();
			}
			break;
		}
	}

	/**
	 * 
	 * @see ir.belvovik.toolkit.PagedContainer#canSwipeBack()
	 */
	public final boolean canSwipeBack() {
		PagedText contentPane = (PagedText) getContent();
		return (contentPane.getCurrentPage() == 1);
	}

	/**
	 * @see ir.belvovik.toolkit.PagedContainer#onEvent(int,java.lang.Object)
	 */
	public final void onEvent(int type, Object data) {
		super.onEvent(type, data);
		// The page is set only once the screen has a real size, and again on every later layout.
		if ((type == 8) &&
				(getWidth() > 0) && (getHeight() > 0)) {
			if (this.pageNumber >= 0) {
				PagedText contentPane = (PagedText) getContent();
				contentPane.setCurrentPage(this.pageNumber);
			}
		}
	}

	public final void openTransfer() {
		Localizer t = Localizer.getInstance();
		TransferScreen transfer = new TransferScreen();
		TransferPageListener listener = new TransferPageListener(this);
		transfer.getContent().add(new Label(t.get("transfer")
				+ ":"));
		LinkItem link;
		link = transfer.addLink(t.get("transfer.text.page"), "text");
		link.setTag("page");
		link.setListener(listener);
		PagedText contentPane = (PagedText) getContent();
		// The whole-text option is offered only for texts shorter than 200 characters.
		if (contentPane.getFullText().length() < 200) {
			link = transfer.addLink(t.get("transfer.text.total"), "text");
			link.setTag("total");
			link.setListener(listener);
		}
		link = transfer.addLink(t.get("back"), "back");
		link.setTag("back");
		link.setListener(listener);
		Midlet.instance.getPaging().open(transfer);
	}
}
