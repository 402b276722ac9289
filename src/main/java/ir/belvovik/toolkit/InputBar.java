package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckableButton;
import unnamed.Device;
import unnamed.ListBox;
import unnamed.PaintableItem;
import unnamed.Size;

/**
 * A single row of square cells sits at the top: the back button, the number, an optional keyboard
 * button and the send button. The multiline message field fills the space below the row.
 */
public final class InputBar extends PaintableItem {

	private ListBox numberField;

	private CheckableButton sendButton;

	private CheckableButton backButton;

	private CheckableButton keyboardButton;

	private ListBox messageField;

	private KeyboardPanel keyboardPanel = null;

	public InputBar(String number, String initialText) {
		this.backButton = new CheckableButton();
		add(this.backButton);
		this.backButton.setFocusable(true);
		this.backButton.setListener(new SendLinkListener(this));
		this.numberField = new ListBox(number);
		add(this.numberField);
		this.numberField.setListener(new TextFieldListener(this));
		this.numberField.setTextStyle(0);
		// The keyboard button is only created on touch devices. The layout in onEvent must
		// therefore handle keyboardButton being null.
		if (Device.getInfo().isTouchSupported()) {
			this.keyboardButton = new CheckableButton();
			add(this.keyboardButton);
			this.keyboardButton.setFocusable(true);
			this.keyboardButton.styleButton = "TOOLKIT-KEYBOARD";
			this.keyboardButton.styleButtonSelect = "TOOLKIT-KEYBOARD-SELECT";
			this.keyboardButton.styleButtonDown = "TOOLKIT-KEYBOARD-DOWN";
			this.keyboardButton.applyStyle();
			this.keyboardButton.setListener(new KeyboardButtonListener(this));
		}
		this.sendButton = new CheckableButton();
		add(this.sendButton);
		this.sendButton.setFocusable(true);
		this.sendButton.styleButton = "TOOLKIT-SEND-NORMAL";
		this.sendButton.styleButtonSelect = "TOOLKIT-SEND-SELECT";
		this.sendButton.styleButtonDown = "TOOLKIT-SEND-DOWN";
		this.sendButton.applyStyle();
		this.sendButton.setListener(new SendButtonListener(this));
		this.messageField = new ListBox(initialText);
		add(this.messageField);
		this.messageField.setMultiline(true);

	}

	/**
	 * Only the first call creates the panel, so repeated calls do not stack panels.
	 */
	public final void showKeyboard() {
		if (this.keyboardPanel == null) {
			this.keyboardPanel = new KeyboardPanel();
			this.keyboardPanel.setVisible(true);
			this.keyboardPanel.setListener(new KeyboardListener(this));
			add(this.keyboardPanel);
			relayout();
		}
	}

	/**
	 * Does nothing when no keyboard panel is shown.
	 */
	public final void hideKeyboard() {
		if (this.keyboardPanel != null) {
			remove(this.keyboardPanel);
			this.keyboardPanel = null;
			if (this.backButton != null) {
				this.backButton.setVisible(true);
			}
			relayout();
		}
	}

	/**
	 * @see unnamed.PaintableItem#onEvent(int,java.lang.Object)
	 */
	public final void onEvent(int type, Object data) {
		if (type == 8) {
			this.backButton.setText(isRightToLeft() ? ">" : "<");
			// The number's preferred height sets the cell size. Every button is a side-by-side
			// square.
			Size size = this.numberField.getPreferredSize();
			int w = getWidth();
			int side = size.getHeight();
			int h = getHeight();
			if (this.keyboardPanel != null &&
					this.keyboardPanel.getKeyboard() != null) {
				int kh = this.keyboardPanel.getPreferredHeight(w);
				// The keyboard height is capped. For example, with a height of 400 and a preferred
				// height of 250 (more than 200), kh becomes 240.
				if (kh > (getHeight() >> 1)) {
					kh = (getHeight() * 3) / 5;
				}
				h -= kh;
				// w equals getWidth() here, so the x offset always works out to 0.
				this.keyboardPanel
						.setBounds((getWidth() - w) >> 1, getHeight() - kh, w, kh);
			}
			this.backButton.setBounds(0, 0, side, side);
			if (this.keyboardButton == null) {
				// Without a keyboard button, the number gets the width minus two cells. For
				// example, w=240 and side=30 gives 180.
				this.numberField.setBounds(side, 0, w - (side << 1), side);
			} else {
				this.numberField.setBounds(side, 0, w - (side * 3), side);
				this.keyboardButton.setBounds(w - (side << 1), 0, side, side);
			}
			this.sendButton.setBounds(w - side, 0, side, side);
			// The message field takes what remains below the row, and above the keyboard when one
			// is shown.
			this.messageField.setBounds(0, side, w, h - side);
		}
	}

	/**
	 * @see unnamed.PaintableItem#processKey(int,int,int,boolean)
	 */
	public final void processKey(int type, int key, int gameAction, boolean longpress) {
		// A negative key with game action UP or DOWN moves focus back or forward, unless the focused
		// item consumes the key. Every other key goes to the superclass.
		if (type == 1) {
			if (key < 0) {
				PaintableItem focusInput = getFocused();
				if (gameAction == Canvas.UP) {
					if (focusInput == null
							|| !focusInput.consumesKey(key, gameAction)) {
						focusPrevious();
						return;
					}
				} else if (gameAction == Canvas.DOWN) {
					if (focusInput == null
							|| !focusInput.consumesKey(key, gameAction)) {
						focusNext();
						return;
					}
				}
			}
		}
		super.processKey(type, key, gameAction, longpress);
	}

	/**
	 * @return the numberField
	 */
	static ListBox getNumberField(InputBar inputBar) {
		return inputBar.numberField;
	}

	/**
	 * @return the messageField
	 */
	static ListBox getMessageField(InputBar inputBar) {
		return inputBar.messageField;
	}
}
