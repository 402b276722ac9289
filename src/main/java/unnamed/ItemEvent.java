package unnamed;

/**
 * The type Item event.
 */
public final class ItemEvent {

    private final Object source;

    private final Object command;

    private final Object data;

    /**
     * Instantiates a new Item event.
     *
     * @param source  the source
     * @param command the command
     * @param data    the data
     */
    public ItemEvent(Object source, Object command, Object data) {
        // The references are final, so listeners can read source, command and data but cannot
        // replace them.
        this.source = source;
        this.command = command;
        this.data = data;
    }

    public final Object getSource() {
        return source;
    }

    public final Object getCommand() {
        return command;
    }

    public final Object getData() {
        return data;
    }
}
