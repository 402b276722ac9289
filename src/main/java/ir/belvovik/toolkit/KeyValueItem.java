package ir.belvovik.toolkit;

/**
 * An option of a combo box: the label it shows and the value it stands for.
 */
public final class KeyValueItem {

	public final String key;

	public final String value;

	public KeyValueItem(String label, String value) {
		this.key = label;
		this.value = value;
	}

	/**
	 * A combo box shows this, so the label appears and the value stays hidden.
	 */
	public final String toString() {
		return key;
	}
}
