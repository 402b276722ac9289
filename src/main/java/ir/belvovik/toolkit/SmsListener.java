/*
 * Applies an incoming text message to a template and hands the result to the midlet, and maps
 * listener readiness and errors to optional actions taken from an array. The sender address and
 * the encoded payload fill the {#sender} and {#text} placeholders; a one-shot listener then
 * removes itself from its owner's receivers under its key.
 */
package ir.belvovik.toolkit;

import javax.wireless.messaging.TextMessage;

import unnamed.MessageListener;
import unnamed.Strings;

final class SmsListener implements MessageListener {

	private String key;

	String template;

	private boolean oneShot;

	private String[] actions;

	private final ExtraCommand owner;

	public SmsListener(ExtraCommand owner, String key, String template, boolean oneShot,
			String[] action) {
		this.owner = owner;
		this.key = key;
		this.template = template;
		this.oneShot = oneShot;
		this.actions = action;
	}

	/**
	 * @see unnamed.MessageListener#onMessage(javax.wireless.messaging.TextMessage)
	 */
	public final void onMessage(TextMessage sms) {
		try {
			String address = sms.getAddress();
			int index;
			if ((index = address.lastIndexOf('/')) >= 0) {
				address = address.substring(index + 1);
			}
			if ((index = address.indexOf(':')) >= 0) {
				address = address.substring(0, index);
			}
			String text = Midlet.instance.encodeString(sms.getPayloadText());
			text = Strings.replace(template, "{#text}",
					text);
			text = Strings.replace(text, "{#sender}",
					address);
			Midlet.instance.processArg(text);
			if (this.oneShot) {
				ExtraCommand.getReceivers(this.owner).remove(this.key);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see unnamed.MessageListener#onError(java.lang.Exception)
	 */
	public final void onError(Exception e) {
		// Index 6 is used only for a SecurityException and only when present; any other error, or
		// a SecurityException with just six entries, runs index 5 if there is one.
		try {
			if (this.actions.length > 6 &&
					e instanceof SecurityException) {
				Midlet.instance.processAction(this.actions[6]);
			} else if (this.actions.length > 5) {
				Midlet.instance.processAction(this.actions[5]);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * @see unnamed.MessageListener#onReady()
	 */
	public final void onReady() {
		try {
			// Index 4 is the ready action; shorter arrays skip it.
			if (this.actions.length > 4) {
				Midlet.instance.processAction(this.actions[4]);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
