/*
 * Lays out one content item above a bottom bar that holds an optional more button and a row of
 * added items, and turns key presses and horizontal drags into back commands. Layout runs on event
 * type 8: the bar height comes from the text height, and when a keyboard overlay is shown it takes
 * the bottom of the screen instead of the bar. Touches that start on a child are recorded here and
 * later events of that touch are forwarded to it, while their horizontal movement is measured for
 * a back swipe that subclasses may allow or refuse.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckableButton;
import unnamed.Device;
import unnamed.PaintableItem;
import unnamed.Size;
import unnamed.TouchPoint;

public class PagedContainer extends PaintableItem {

	private PaintableItem content;

	private CheckableButton moreButton;

	/**
	 * When true and no keyboard overlay is shown, the content leaves room for the bar at the
	 * bottom.
	 */
	private boolean reserveBar;

	private boolean alignLeft;

	private boolean keyboardEnabled = false;

	/**
	 * Bar items in the order they were added, null until the first addItem; the keyboard button is
	 * one of them, so this is set whenever keyboardEnabled is true.
	 */
	private Vector items;

	/**
	 * Touch x where the current drag started, used to measure the swipe distance.
	 */
	private int lastX;

	/**
	 * Set once a drag has issued back, so the rest of that drag issues no more; a new touch on a
	 * child clears it.
	 */
	private boolean dragHandled = false;

	private PaintableItem dragTarget = null;

	public PagedContainer(PaintableItem content, boolean haveMoreButton,
			boolean reserveBar, boolean alignLeftButtons) {
		this(content, haveMoreButton, reserveBar, alignLeftButtons, false);
	}

	private KeyboardPanel overlay = null;

	public PagedContainer(PaintableItem content, boolean haveMoreButton,
			boolean reserveBar, boolean alignLeftButtons, boolean enableKeyboard) {
		this.content = content;
		add(this.content);
		// The more button exists only when asked for and the paging has at least one page, which
		// is why later code checks it for null.
		if (haveMoreButton && (Midlet.instance.getPaging().getPageCount() > 0)) {
			this.moreButton = new CheckableButton(getPageLabel());
			this.moreButton.setListener(new PageArrowListener(this));
			add(this.moreButton);
		}
		if (enableKeyboard) {
			enableKeyboard();
		}
		this.reserveBar = reserveBar;
		this.alignLeft = alignLeftButtons;
	}

	/**
	 * Always reserves space for the button bar; the argument is ignored.
	 */
	public final void setReserveBar(boolean reserveBar) {
		this.reserveBar = reserveBar | true;
	}

	public final void showOverlay() {
		// Shown only after the keyboard button was added, which also means items is not null; the
		// more button and every bar item are hidden while the overlay is up.
		if (this.keyboardEnabled
				&& (this.overlay == null)) {
			this.overlay = new KeyboardPanel();
			this.overlay.setVisible(true);
			this.overlay.setListener(new CloseListener(this));
			add(this.overlay);
			if (this.moreButton != null) {
				this.moreButton.setVisible(false);
			}
			for (Enumeration e = this.items.elements(); e.hasMoreElements();) {
				PaintableItem pi = (PaintableItem) e.nextElement();
				pi.setVisible(false);
			}
			relayout();
		}
	}

	public final void hideOverlay() {
		// The overlay is set only by showOverlay, so items is not null when this branch runs.
		if (this.overlay != null) {
			remove(this.overlay);
			this.overlay = null;
			if (this.moreButton != null) {
				this.moreButton.setVisible(true);
			}
			for (Enumeration e = this.items.elements(); e.hasMoreElements();) {
				PaintableItem pi = (PaintableItem) e.nextElement();
				pi.setVisible(true);
			}
			relayout();
		}
	}

	public final boolean enableKeyboard() {
		if (!this.keyboardEnabled &&
				Device.getInfo().isTouchSupported()) {
			CheckableButton keyboardButton;
			this.keyboardEnabled = true;
			keyboardButton = new CheckableButton();
			keyboardButton.setListener(new KeyboardToggleListener(this));
			// addItem puts the keyboard button into the bar and the child list before its style is
			// applied.
			addItem(keyboardButton);
			keyboardButton.styleButton = "TOOLKIT-KEYBOARD";
			keyboardButton.styleButtonSelect = "TOOLKIT-KEYBOARD-SELECT";
			keyboardButton.styleButtonDown = "TOOLKIT-KEYBOARD-DOWN";
			keyboardButton.applyStyle();
			return true;
		}
		return false;
	}

	public final void addItem(PaintableItem item) {
		if (this.items == null) {
			this.items = new Vector();
		}
		this.items.addElement(item);
		add(item);
	}

	/**
	 * @return the content
	 */
	public final PaintableItem getContent() {
		return this.content;
	}

	/**
	 * @see unnamed.PaintableItem#onEvent(int,java.lang.Object)
	 */
	public void onEvent(int type, Object data) {
		if (type == 8) {
			// On touch screens the bar cell is 1.5 times the text height, capped at a sixth of the
			// width and at 45; for example text height 20 on width 240 gives 30, under both caps
			// of 40 and 45.
			int moreButtonSize = getTextRenderer().getHeight();
			if (Device.getInfo().isTouchSupported()) {
				moreButtonSize = (int) (moreButtonSize * 1.5);
				moreButtonSize = Math.min(moreButtonSize,
						Math.min(getWidth(), getWidth()) / 6);
				moreButtonSize = Math.min(moreButtonSize, 45);
			}
			int maxH;
			if ((this.overlay != null) &&
					(this.overlay.getKeyboard() != null)) {
				int w = getWidth();
				int kh = this.overlay.getPreferredHeight(w);
				// A keyboard taller than half the height is set to three fifths of it; for example
				// height 320 and preferred 200 gives 192, leaving 128 for the content. The overlay
				// spans the full width.
				if (kh > (getHeight() >> 1)) {
					kh = (getHeight() * 3) / 5;
				}
				maxH = getHeight() - kh;
				this.overlay
						.setBounds((getWidth() - w) >> 1, getHeight() - kh, w, kh);
			} else {
				maxH = getHeight() - (this.reserveBar ? moreButtonSize : 0);
			}
			this.content.setBounds(0, 0, getWidth(), maxH);
			if (this.moreButton != null) {
				this.moreButton.setText(getPageLabel());
			}
			// Left alignment puts the more button at bottom left and stacks items from the right
			// edge leftwards at their preferred widths, so the first added item ends up rightmost.
			if (alignLeft) {
				if (this.moreButton != null) {
					this.moreButton.setBounds(0, getHeight()
							- moreButtonSize, moreButtonSize, moreButtonSize);
				}
				if (this.items != null) {
					int x = 0;
					for (int i = 0; i < this.items.size(); i++) {
						PaintableItem pi = (PaintableItem) this.items
								.elementAt(i);
						Size s = pi.getPreferredSize();
						x = x + s.getWidth();
						pi.setBounds(getWidth() - x, getHeight()
								- moreButtonSize, s.getWidth(), moreButtonSize);
					}
				}
			} else {
				// Otherwise the more button sits at bottom right and items run left to right, each
				// at least one cell wide; with a 30 cell, preferred widths 20 and 50 land at x 0
				// and 30 with widths 30 and 50.
				if (this.moreButton != null) {
					this.moreButton.setBounds(getWidth()
							- moreButtonSize, getHeight() - moreButtonSize, moreButtonSize, moreButtonSize);
				}
				if (this.items != null) {
					int x = 0;
					for (int i = 0; i < this.items.size(); i++) {
						PaintableItem pi = (PaintableItem) this.items
								.elementAt(i);
						Size s = pi.getPreferredSize();
						int w = Math.max(s.getWidth(), moreButtonSize);
						pi.setBounds(x, getHeight() - moreButtonSize, w, moreButtonSize);
						x = x + w;
					}
				}
			}
		} else if (type == 11) {
			// Event type 11 only invalidates the content.
			this.content.invalidate(false);
		}
	}

	public String getPageLabel() {
		if (Midlet.instance.getPaging().isRightToLeft()) {
			return "0>";
		} else {
			return "<0";
		}
	}

	/**
	 * @see unnamed.PaintableItem#processKey(int,int,int,boolean)
	 */
	public void processKey(int type, int key, int gameAction, boolean longpress) {
		// Key 0, when not consumed by the focused item, runs "c:back" and skips the superclass.
		// Key -11 always issues back and is still passed on to the superclass.
		boolean nohandle = false;
		// Focus is read from the content, not from this container, so the more button and bar
		// items never stop key 0 from going back.
		PaintableItem focusInput = this.content.getFocused();
		if (focusInput == null || !focusInput.consumesKey(key, gameAction)) {
			if (type == 1
					&& key == Canvas.KEY_NUM0) {
				Midlet.instance.processAction("c:back");
				nohandle = true;
			}
		}
		// This test does not depend on whether the focused item consumed the key.
		if (type == 1
				&& key == -11) {
			Midlet.instance.doCommand("back", null);
		}
		if (!nohandle) {
			super.processKey(type, key, gameAction, longpress);
		}
	}

	/**
	 * @see unnamed.PaintableItem#handleAction(int,int,int,int)
	 */
	public final void handleAction(int type, int x, int y, int count) {
		switch (type) {
		case 7:
			if (canSwipeBack()) {
				if (!this.dragHandled) {
					// The distance is mirrored in a right-to-left layout so the swipe goes the
					// other way there; it must exceed a quarter of the width, for example more
					// than 60 on width 240.
					int d = x - this.lastX;
					if (Midlet.instance.getCanvas().isRightToLeft()) {
						d = -d;
					}
					if (d > (getWidth() / 4)) {
						Midlet.instance.doCommand("back", null);
						this.dragHandled = true;
						this.lastX = x;
					}
				}
			}
			break;
		}
	}

	/**
	 * @see unnamed.PaintableItem#onTouch(int,int,int,long,unnamed.TouchPoint)
	 */
	public final void onTouch(int type, int x, int y, long time,
			TouchPoint tpoint) {
		super.onTouch(type, x, y, time, tpoint);
		switch (type) {
		case 4:
			// A touch landing on the container itself stops forwarding; one on a child records
			// that child and its x, clears dragHandled and captures the touch point for this
			// container.
			if (equals(tpoint.target)) {
				this.dragTarget = null;
			} else {
				this.dragTarget = tpoint.target;
				this.lastX = tpoint.x;
				this.dragHandled = false;
				tpoint
						.capture(this, tpoint.x, tpoint.y);
			}
			break;
		default:
			if (this.dragTarget != null) {
				this.dragTarget.onTouch(type, x, y, time, tpoint);
			}
			break;
		}
	}

	/**
	 * Subclasses override this to refuse the swipe-back gesture; SendScreen allows it only on the
	 * first page.
	 */
	public boolean canSwipeBack() {
		return true;
	}
}
