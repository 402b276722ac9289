package unnamed;

/**
 * The type Slot.
 */
public final class Slot {

    /**
     * The Style.
     */
    public Style style;
    /**
     * The Count.
     */
    public int count = 0;

}
