package ir.belvovik.toolkit;

import unnamed.ItemEvent;
import unnamed.ItemListener;

/**
 * The send button of the compose screen: sends the message as an SMS to the number, through
 * c:sendsms. A number written NUMBER:PORT sends to that port.
 */
final class SendButtonListener implements ItemListener {

	private final InputBar owner;

	SendButtonListener(InputBar owner) {
		this.owner = owner;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		Midlet m = Midlet.instance;
		Localizer loc = Localizer.getInstance();
		String number = InputBar.getNumberField(owner).getValue();
		String port = "0";
		// Splits at the first colon: "12345:5000" sends to number "12345", port "5000"; with no
		// colon the port is "0".
		int colon = number.indexOf(':');
		if (colon >= 0) {
			port = number.substring(colon + 1);
			number = number.substring(0, colon);
		}
		// Each value is run through encodeString before it goes between the ':' separators.
		m.processAction("c:sendsms:" + m.encodeString(InputBar.getMessageField(owner).getValue())
				+ ":" + m.encodeString(number) + ":" + m.encodeString(port)
				+ ":" + m.encodeString(loc.text("pleasewait") + "...")
				+ ":{c:message1:" + m.encodeString(loc.text("transfer.sent")) + ":3}"
				+ ":{c:message1:" + m.encodeString(loc.text("transfer.fail")) + ":3}");
	}
}
