package unnamed;

/**
 * The type List node.
 */
final class ListNode {

    /**
     * The Prev.
     */
    ListNode prev;
    /**
     * The Next.
     */
    ListNode next;
    /**
     * The Data.
     */
    Record data;

    /**
     * Instantiates a new List node.
     *
     * @param list the list
     * @param data the data
     */
    ListNode(Table list, Record data) {
        // The list argument is not kept; prev and next start null.
        super();
        this.data = data;
    }

}
