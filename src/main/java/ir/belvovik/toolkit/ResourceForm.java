package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import javax.microedition.lcdui.Canvas;

import unnamed.IndexList;
import unnamed.Layout;
import unnamed.PaintableItem;

/**
 * Paged container over an index list read from the given URL; its search box takes every keyboard
 * layout the midlet offers.
 */
public final class ResourceForm extends PagedContainer {
	public ResourceForm(String urlStr) {
		super(new IndexList(new URL(urlStr), "enc"), true, true, false, true);
		IndexList form = (IndexList) getContent();

		Layout layouts[] = Midlet.instance.getLayouts();
		for (int i = 0; i < layouts.length; i++) {
			form.getSearchBox().addLayout(layouts[i]);
		}
		// Search direction follows the current layout: fa and ar give 1, en gives 0, any other
		// value keeps the list's default.
		String layout = (String) Midlet.instance.processAction("c:layout")[0];
		if ("fa".equals(layout) || "ar".equals(layout)) {
			form.getSearchBox().setDirection(1);
		} else if ("en".equals(layout)) {
			form.getSearchBox().setDirection(0);
		}
	}

	public final String getPageLabel() {
		if (Midlet.instance.getPaging().isRightToLeft())
			return ">";
		else
			return "<";
	}

	/**
	 * A released or pressed negative key code the focused item does not consume goes back: game
	 * code RIGHT when right to left, LEFT otherwise.
	 */
	public final void processKey(int type, int keyCode, int gameCode, boolean longPress) {
		PaintableItem activeItem = getFocused();
		if (type == 1 && keyCode < 0)
			if (activeItem == null || !activeItem.consumesKey(keyCode, gameCode))
				// the key that goes back depends on the text direction
				if (Midlet.instance.getCanvas().isRightToLeft() == true && gameCode == Canvas.RIGHT) {
					Midlet.instance.doCommand("back", null);
				} else if (Midlet.instance.getCanvas().isRightToLeft() == false && gameCode == Canvas.LEFT) {
					Midlet.instance.doCommand("back", null);
				}

		// Always passes the key on, even after a back command was issued.
		super.processKey(type, keyCode, gameCode, longPress);
	}
}
