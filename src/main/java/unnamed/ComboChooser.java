package unnamed;

/**
 * The type Combo chooser: the listener of a combo box's button. On the combo's action it shows
 * the items in a popup over the navigator the combo is shown in; picking one selects it and tells
 * the listener the combo keeps for value changes. Key '0' or the right soft key closes it.
 */
final class ComboChooser extends Popup implements ItemListener {

    private final ComboBox combo;

    private final FormPanel list = new FormPanel();

    /**
     * Instantiates a new Combo chooser.
     *
     * @param combo the combo box
     */
    ComboChooser(ComboBox combo) {
        this.combo = combo;
        add(list);
    }

    public void itemAction(ItemEvent event) {
        // The combo's own action opens the list. Any other event comes from an item button.
        if (event.getSource() == combo) {
            open();
            return;
        }
        // Closing first gives the combo the focus back before its selection changes and its value
        // listener runs.
        dismiss(false);
        combo.setSelectedIndex(((Integer) event.getCommand()).intValue());
        if (combo.valueListener != null) {
            combo.valueListener.itemAction(new ItemEvent(combo, combo.getCommand(), null));
        }
    }

    private void open() {
        PaintableItem nav = combo.getParent();
        // Climbs to the nearest Navigator ancestor. With none, or with no items, nothing is shown.
        while (nav != null && !(nav instanceof Navigator)) {
            nav = nav.getParent();
        }
        Object[] items = ComboBox.getItemsOf(combo);
        if (nav == null || items == null || items.length == 0) {
            return;
        }
        list.removeAll();
        for (int i = 0; i < items.length; i++) {
            Button button = new Button(items[i].toString(), 0);
            // The item index becomes the command, which itemAction reads back to select that item.
            button.setCommand(new Integer(i));
            button.setListener(this);
            list.add(button);
        }
        show((Navigator) nav, 0, 0);
        // When the combo has a selected value, its button takes the focus so the list opens at it.
        if (combo.indexOfValue() >= 0) {
            list.itemAt(combo.indexOfValue()).requestFocus();
        }
    }

    public int getPreferredHeight(int width) {
        Dimension d = getDecorator().getInsets();
        return list.getPreferredHeight(width - d.left - d.right) + d.top + d.bottom;
    }

    public void onEvent(int type, Object data) {
        // On event 8 the list takes the popup's whole bounds.
        if (type == 8 && list != null) {
            Bounds b = getBounds();
            list.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
        }
    }

    /**
     * Closes the list; the focus goes back to the combo.
     */
    public void dismiss(boolean notify) {
        super.dismiss(notify);
        combo.requestFocus();
    }

    public void processKey(int type, int key, int gameAction, boolean longPress) {
        // Key '0' or key -7 closes without notifying. Every other key goes to the popup.
        if (type == 1 && (key == '0' || key == -7)) {
            dismiss(false);
        } else {
            super.processKey(type, key, gameAction, longPress);
        }
    }
}
