package ir.belvovik.toolkit;

import unnamed.ComboBox;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.PaintableItem;
import unnamed.Strings;

/**
 * Runs the command of the item that fired as an action. For a combo box, {#combo_value} in the
 * command stands for the value of the chosen option.
 */
public class Style implements ItemListener {

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public void itemAction(ItemEvent event) {
		PaintableItem item = (PaintableItem) event.getSource();
		Object command = item.getCommand();
		// An item with no command does nothing.
		if (command == null) {
			return;
		}
		String action = command.toString();
		// Only a combo box whose chosen option is a KeyValueItem fills the placeholder; a null
		// value fills it with "".
		if (item instanceof ComboBox && ((ComboBox) item).getValue() instanceof KeyValueItem) {
			String value = ((KeyValueItem) ((ComboBox) item).getValue()).value;
			action = Strings.replace(action, "{#combo_value}", Midlet.instance.encodeString(value == null ? "" : value));
		}
		Midlet.instance.processAction(action);
	}
}
