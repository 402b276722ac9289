package ir.belvovik.toolkit;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Bounds;
import unnamed.CheckableButton;
import unnamed.Dimension;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.Navigator;
import unnamed.Popup;

/**
 * The dialog of a registration request: it shows the title and the waiting text, sends the
 * request as an SMS, then shows the success or the failure text until it is closed.
 */
public final class RegisterDialog extends Popup implements ItemListener, Runnable {

	private final String to;

	private final String text;

	private final String successText;

	private final String failText;

	private final WrappedText title;

	/**
	 * Replaced, not changed, when the text changes; null only during construction.
	 */
	private WrappedText message;

	private final CheckableButton closeButton;

	/**
	 * Children are added as title, close button, then message; onEvent lays them out as title,
	 * message, button.
	 */
	public RegisterDialog(String to, String text, String title, String waitText,
			String successText, String failText) {
		this.to = to;
		this.text = text;
		this.successText = successText;
		this.failText = failText;
		this.title = new WrappedText(null, title);
		add(this.title);
		this.closeButton = new CheckableButton(Localizer.getInstance().text("close"));
		this.closeButton.setFocusable(true);
		this.closeButton.setListener(this);
		add(this.closeButton);
		setMessage(waitText);
	}

	private void setMessage(String text) {
		if (message != null) {
			remove(message);
		}
		message = new WrappedText(null, text);
		add(message);
	}

	/**
	 * Shows the dialog and starts sending.
	 */
	public final void show(Navigator nav, int x, int y) {
		super.show(nav, x, y);
		// Sending starts only once the dialog shows, so the waiting text is on screen meanwhile.
		new Thread(this).start();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		MessageConnection connection = null;
		boolean sent = false;
		// sent turns true only after send returns; any failure leaves the failure text.
		try {
			connection = (MessageConnection) Connector.open("sms://" + to);
			TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			sms.setAddress("sms://" + to);
			sms.setPayloadText(text);
			connection.send(sms);
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed on every path; an error while closing it is ignored.
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
				}
			}
		}
		setMessage(sent ? successText : failText);
	}

	/**
	 * The close button: takes the dialog away.
	 */
	public final void itemAction(ItemEvent event) {
		dismiss(false);
	}

	/**
	 * Insets plus title, message and button, measured at the inner width.
	 */
	public final int getPreferredHeight(int width) {
		Dimension d = getDecorator().getInsets();
		int w = width - d.left - d.right;
		return d.top + d.bottom + title.getPreferredHeight(w) + message.getPreferredHeight(w)
				+ closeButton.getPreferredSize().getHeight();
	}

	/**
	 * @see unnamed.PaintableItem#onEvent(int,java.lang.Object)
	 */
	public final void onEvent(int type, Object data) {
		// Layout can be asked for before the constructor's setMessage; it waits until a message
		// exists.
		if (type == 8 && message != null) {
			Bounds b = getBounds();
			int w = b.getWidth();
			int y = b.getY();
			int h = title.getPreferredHeight(w);
			title.setBounds(b.getX(), y, w, h);
			y += h;
			h = message.getPreferredHeight(w);
			message.setBounds(b.getX(), y, w, h);
			closeButton.setBounds(b.getX(), y + h, w, closeButton.getPreferredSize().getHeight());
		}
	}
}
