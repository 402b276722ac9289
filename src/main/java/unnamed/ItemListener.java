package unnamed;

/**
 * The interface Item listener.
 */
public interface ItemListener {

    /**
     * An item was chosen.
     *
     * @param event the event
     */
    void itemAction(ItemEvent event);
}
