package ir.belvovik.toolkit;

import javax.microedition.lcdui.Graphics;

import unnamed.PaintableItem;
import unnamed.TextRenderer;

/**
 * Covers the canvas with "Loading" and running dots until the first page shows.
 */
public final class LoadingCursor extends PaintableItem {

	/**
	 * Counts events 10; the dots change every third one.
	 */
	private int ticks = 0;

	/**
	 * The time at which the cursor hides, or 0 while it waits for setWait.
	 */
	private long hideAt = 0;

	public LoadingCursor() {
		setAnimated(true);
	}

	/**
	 * Keeps the cursor for ms more, then hides it; 0 hides it at once.
	 */
	public final void setWait(int ms) {
		hideAt = System.currentTimeMillis() + ms;
		if (ms <= 0) {
			hide();
		}
	}

	private void hide() {
		setAnimated(false);
		setVisible(false);
	}

	/**
	 * @see unnamed.PaintableItem#onEvent(int,java.lang.Object)
	 */
	public final void onEvent(int type, Object data) {
		if (type == 10) {
			if (hideAt > 0 && System.currentTimeMillis() >= hideAt) {
				hide();
			} else if (++ticks % 3 == 0) {
				// Repaints only on every third tick, when the dot count can change.
				repaint();
			}
		}
	}

	/**
	 * @see unnamed.PaintableItem#paintContent(javax.microedition.lcdui.Graphics)
	 */
	protected final void paintContent(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		TextRenderer font = getTextRenderer();
		String text = "Loading...";
		// Centred on the full text, so the word stays still as dots are added.
		int x = (getWidth() - font.getStringWidth(text)) >> 1;
		// "Loading" is 7 characters, then 0 to 3 dots: at ticks 9, 9 / 3 % 4 = 3 shows all three.
		font.drawText(g, text.substring(0, 7 + (ticks / 3) % 4), x, (getHeight() - font.getHeight()) >> 1, false, 0);
	}
}
