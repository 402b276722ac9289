/*
 * Builds a three-page registration screen and checks activation codes. parse shows the device hash
 * code joined with a random code, a serial entry box, contact links and an activation-code entry
 * box. Pressing the SMS link sends the registration data and starts a MessageReceiver, whose reply
 * arrives in onMessage. The other listening link checks the typed code instead. verifyActivation
 * recomputes the expected code, stores it on a match and runs the success action, and invoke
 * repeats that check from the stored values.
 */
package ir.belvovik.toolkit;

import java.io.InputStream;
import java.util.Random;

import javax.wireless.messaging.TextMessage;

import ir.belvovik.toolkit.parser.ContentParser;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import ir.belvovik.toolkit.ActionRunnable;
import ir.belvovik.toolkit.CloseListener;
import unnamed.LinkItem;
import unnamed.ListBox;
import unnamed.MessageListener;
import unnamed.MessageReceiver;
import unnamed.PaintableItem;
import unnamed.Page;
import unnamed.Popup;
import unnamed.Strings;

public class AdvanceRegister extends ContentParser implements ItemListener, MessageListener, Invoker{

	private String hashCodeText;
	private MessageReceiver receiver;
	/**
	 * Action run after a successful activation, taken from args[0] in parse.
	 */
	private String successAction;
	private ListBox serialBox;
	private ListBox activeCodeBox;
	/**
	 * Assigned in parse when a new random code is generated, and sent as randcode in the
	 * registration SMS.
	 */
	private int randomCode;
	
	public AdvanceRegister() {
	}

	public final PaintableItem parse(InputStream input, Object [] args) {
		Localizer localizer = Localizer.getInstance();

		// args[0] is the success action, and args[1], args[2] and args[3] are the SMS number,
		// phone number and web URL, each passed through processArg.
		successAction = args[0].toString();
		hashCodeText = Integer.toString(Midlet.instance.getHashCode());
	
		String randomCodeKey = new String(new char[]{});
		// The random code is kept in the Localizer under this key, so the value shown here is the
		// one verifyActivation later reads back.
		String randomCodeText = localizer.get(randomCodeKey);
		if (randomCodeText == null) {
			// nextInt(10000) gives 0 to 9999, so the code falls between 500 and 10499.
			randomCode = new Random().nextInt(10000) + 500;
			randomCodeText = Integer.toString(randomCode);
			localizer.set(randomCodeKey, randomCodeText);
		}

		TransferScreen screen = new TransferScreen(true);
		screen.addPage(localty(new char[]{}), null);
		screen.addLinkWithArgs(localty(new char[]{})+':', "title");
		screen.addLinkWithArgs(hashCodeText+"-"+randomCodeText, "title").setSelected(0);
		screen.addPage(localty(new char[]{})+':', null);
		screen.getContent().add(serialBox = new ListBox());
		serialBox.setSelected(0);
		screen.getContent().add(new CloseListener(2));
		screen.addLinkWithArgs(localty(new char[]{}), "title");
		Style style = new Style();
		String smsNumber = Midlet.instance.processArg(args[1]);
		String phoneNumber = Midlet.instance.processArg(args[2]);
		String webUrl = Midlet.instance.processArg(args[3]);
		System.out.println(smsNumber+" "+phoneNumber+" "+webUrl);
		if (smsNumber != null && smsNumber.length() > 0) {
			LinkItem linkItem = screen.addLink(localizer.text("sms"), "sms");
			linkItem.setCommand("sms");
			linkItem.setListener(this);
			// The SMS number is left in the Localizer under "temp_sms" because itemAction reads it
			// back from there.
			localizer.set("temp_sms", smsNumber);
		}
		if (phoneNumber != null && phoneNumber.length() > 0) {
			LinkItem linkItem = screen.addLink(localizer.text("phone"), "call");
			linkItem.setCommand("tel:"+phoneNumber);
			// The phone, web and exit links go to a Style listener with their command strings.
			// Only the SMS link and the activation link report back to itemAction.
			linkItem.setListener(style);
		}
		if (webUrl != null && webUrl.length() > 0) {
			LinkItem linkItem = screen.addLink(localizer.text("internet"), "web");
			linkItem.setCommand(webUrl);
			linkItem.setListener(style);
		}
		screen.addPage(localty(new char[]{})+':', null);
		screen.getContent().add(activeCodeBox = new ListBox());
		activeCodeBox.setSelected(0);
		LinkItem linkItem = screen.addLink(localizer.text(new String(new char[]{})), "text");
		linkItem.setListener(this);
		linkItem = screen.addLink(localizer.text("exit"), "exit");
		linkItem.setCommand("c:exit");
		linkItem.setListener(style);
		return screen;
	}

	public final PaintableItem createFormFrom(ActionRunnable action, Object [] args){
		return null;
	}
	
	/**
	 * Returns the localized text for the key "register." followed by the given characters.
	 */
	private static String localty(char ... keys) {
		Localizer loc = Localizer.getInstance();
		StringBuffer buffer = new StringBuffer();
		buffer.append("register.");
		buffer.append(new String(keys));
		String key = buffer.toString();
		buffer = null;
		return loc.text(key);		
	}
	
	public final void itemAction(ItemEvent event) {
		Localizer loc = Localizer.getInstance();
		PaintableItem linkItem = (PaintableItem) event.getSource();
		// Any other source, which here is the activation link, falls to the else branch and checks
		// the typed code.
		if ("sms".equals(linkItem.getCommand())) {
			String to = loc.get("temp_sms");
			String serial = serialBox.getValue();
			StringBuffer buffer = new StringBuffer();
			// The payload is newline-separated key=value lines for version, hashcode, randcode and
			// serial.
			buffer.append("version=").append(1).append("\n");
			buffer.append("hashcode=").append(hashCodeText).append("\n");
			buffer.append("randcode=").append(randomCode).append("\n");
			buffer.append("serial=").append(serialBox.getValue());
			// Nothing is sent when no SMS number is stored or the serial box is empty.
			if (to != null && to.length() > 0) {
				if (serial.length() > 0){
					// The receiver is created on the first press and reused after that. Its port
					// comes from "registersmsport", with 4563 used when that value is missing or
					// not a number.
					if (receiver == null) {
						int port = 4563;
						try {
							port = Integer.parseInt(loc.get("registersmsport"));
						} catch (Exception e) {
						}
						receiver = new MessageReceiver(port);
						receiver.setListener(this);
						receiver.start();
					}
					Popup dialog = new RegisterDialog(to, buffer.toString(), loc.text("register.title"),
					loc.text("register.message3"), loc.text("register.message4"), loc.text("register.fail"));
					dialog.show(Midlet.instance.getPaging(), 0, 0);
				}
			} 
		} else {
			String activeCode = activeCodeBox.getValue();
			String serial = serialBox.getValue();
			verifyActivation(successAction, hashCodeText, activeCode, serial);
		}
	}

	/**
	 * Computes the expected code as (hash*3 + random*2 - 1034)/7 + serial*2, using long integer
	 * division. For hash 100, random 600 and serial 5, that is 300+166=466, then 466/7=66, then
	 * 66+10=76, so only "76" matches. A parse error or a missing random code returns false.
	 */
	private static boolean verifyActivation(String successAction, String hashCodeText, String activeCode, String serial) {
		if (activeCode != null && activeCode.length() > 0) {
			if (serial != null && serial.length() > 0) {
				Localizer loc = Localizer.getInstance();
				try {
					long activityCode;
					// The serial is normalized and then parsed, so a non-numeric serial throws and
					// the method returns false.
					long serial_long = Long.parseLong(Strings.normalize(serial));
					String randomCode = loc.get(new String(new char[]{}));
					if (randomCode != null) {
						long hashCode = Strings.toLong(hashCodeText);
						activityCode = hashCode * 3;
						activityCode += (Strings.toLong(randomCode) << 1) - 1034;
						activityCode /= 7;
						activityCode += (serial_long << 1);
						if (Long.toString(activityCode).equals(activeCode)) {
							// On a match the code and serial are stored, and invoke reads them
							// back later to repeat the check without any input.
							loc.set(new String(new char[]{}), activeCode);
							loc.set(new String(new char[]{}), serial);
							if (successAction != null){
								Midlet.instance.processArg(successAction, true);
								// When more than one page is open, paging returns to the first
								// page after the success action runs.
								if (Midlet.instance.getPaging().getPageCount() > 1) {
									Page root = Midlet.instance.getPaging().pageAt(0);
									Midlet.instance.getPaging().popTo(root);
								}
							}
							return true;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	public final void onMessage(TextMessage message) {
		// The reply's first line must be "serial=..." and its second "activecode=...". The
		// prefixes are cut off by length only, not compared.
		String [] lines = Strings.split(message.getPayloadText(), '\n');
		verifyActivation(successAction, hashCodeText, lines[1].substring("activecode=".length()), lines[0].substring("serial=".length()));		
	}

	public final void onError(Exception error) {
	}

	public final void onReady() {
	}

	/**
	 * Repeats the check from the stored code and serial with no success action. It returns "true"
	 * on a match and "" otherwise, including when an exception occurs.
	 */
	public final Object invoke(String command,
			String[] command_tokens) {
		try {
			Localizer loc = Localizer.getInstance();
			boolean active = verifyActivation(null, Integer.toString(Midlet.instance.getHashCode()), 
					loc.get(new String(new char[]{})), 
					loc.get(new String(new char[]{}))); 
			if (!active)
				return "";
			return "true";
		} catch (Exception e){
			return "";
		}
	}
}
