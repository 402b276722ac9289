package ir.belvovik.toolkit;

import unnamed.PaintableItem;
import unnamed.Size;

/**
 * A named field of a form. The field is its only child and fills it.
 */
public final class FormItem extends PaintableItem {

	private final PaintableItem field;

	private final String name;

	public FormItem(PaintableItem field, String name) {
		this.field = field;
		this.name = name;
		// A field of a form takes the keys, checkboxes and radios too.
		field.setFocusable(true);
		add(field);
	}

	public final PaintableItem getField() {
		return field;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The size is the field's, since the field fills the item.
	 */
	public final Size getPreferredSize() {
		return field.getPreferredSize();
	}

	public final int getPreferredHeight(int width) {
		return field.getPreferredHeight(width);
	}

	/**
	 * @see unnamed.PaintableItem#onEvent(int,java.lang.Object)
	 */
	public final void onEvent(int type, Object data) {
		// On event 8 the field is stretched over the item's whole area.
		if (type == 8) {
			field.setBounds(0, 0, getWidth(), getHeight());
		}
	}
}
