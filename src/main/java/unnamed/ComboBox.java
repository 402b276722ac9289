package unnamed;

/**
 * The type Combo box.
 */
public final class ComboBox extends CheckableButton {
    /**
     * The Items.
     */
    private Object[] items = null;
    /**
     * The Value.
     */
    private Object value;
    /**
     * The listener told after the user picks an item (the chooser is the button's listener).
     */
    ItemListener valueListener;

    /**
     * Instantiates a new Combo box.
     */
    public ComboBox() {
        // The button's listener is an ItemListener bound to this box; it is installed before the
        // style names and applyStyle so that styling runs with it in place.
        super.setListener(new ComboChooser(this));
        styleButton = "COMBO";
        styleButtonSelect = "COMBO-SELECT";
        styleButtonDown = "COMBO-DOWN";
        applyStyle();
        setAlignment(66);
        setFocusable(true);
    }

    /**
     * Keeps the listener that is told when the user picks an item.
     *
     * @param listener the listener
     */
    public final void setListener(ItemListener listener) {
        valueListener = listener;
    }

    /**
     * Add item.
     *
     * @param item the item
     */
    public final void addItem(Object item) {
        // Nulls are refused because indexOfValue compares with equals against the stored items.
        if (item == null) {
            throw new IllegalArgumentException("null");
        }
        // The array grows by one slot per call, so adding n items costs O(n squared) copying in
        // total.
        if (items == null) {
            items = new Object[]{item};
        } else {
            Object[] newItems = new Object[items.length + 1];
            System.arraycopy(items, 0, newItems, 0, items.length);
            newItems[items.length] = item;
            items = newItems;
        }
    }

    /**
     * Gets item count.
     *
     * @return the item count
     */
    public final int getItemCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * Clear items.
     */
    public final void clearItems() {
        // This leaves an empty array rather than null, so getItemCount gives 0 and
        // setSelectedIndex still indexes the array.
        items = new Object[0];
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public final void setValue(Object value) {
        // A public set always counts as a change and notifies the "Value" change, even when the
        // value is unchanged.
        this.applyValue(value, true);
    }

    /**
     * Apply value.
     *
     * @param value      the value
     * @param notify     true to notify the "Value" change
     */
    private void applyValue(Object value, boolean notify) {
        this.value = value;
        // A null value shows as empty text.
        super.setText(value == null ? "" : value.toString());
        if (notify) {
            super.notifyChanged("Value");
        }
        super.refresh();
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public final Object getValue() {
        return value;
    }

    /**
     * Index of value.
     *
     * @return the int
     */
    public final int indexOfValue() {
        // The value need not be one of the items; then the result is -1.
        if ((items != null) && (value != null)) {
            for (int i = 0; i < items.length; i++) {
                if (value.equals(items[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets selected index.
     *
     * @param index the index
     */
    public final void setSelectedIndex(int index) {
        if (items != null) {
            // The change is notified only when the index differs from the current match, so picking
            // the same item again updates the text quietly. An index out of range throws
            // ArrayIndexOutOfBoundsException.
            applyValue(items[index], index != indexOfValue());
        }
    }

    /**
     * Gets the items of a combo box.
     *
     * @param comboBox the combo box
     * @return the items
     */
    static Object[] getItemsOf(ComboBox comboBox) {
        return comboBox.items;
    }

    /**
     * Gets the value of a combo box.
     *
     * @param comboBox the combo box
     * @return the value
     */
    static Object getValueOf(ComboBox comboBox) {
        return comboBox.value;
    }

}
