package unnamed;

/**
 * The type Table: the records of an index archive in a doubly linked list.
 */
final class Table {

    private ListNode first;

    private ListNode last;

    /**
     * Adds a record at the end.
     *
     * @param record the record
     */
    void add(Record record) {
        ListNode node = new ListNode(this, record);
        // In an empty list the new node is both first and last.
        if (last == null) {
            first = node;
        } else {
            last.next = node;
            node.prev = last;
        }
        last = node;
    }

    /**
     * Finds a record.
     *
     * @param name the file name
     * @return the first record of that name, or null
     */
    Record get(String name) {
        // Linear scan from the head. When names repeat, the record added first wins, and later
        // duplicates are never returned.
        for (ListNode node = first; node != null; node = node.next) {
            if (node.data.name.equals(name)) {
                return node.data;
            }
        }
        return null;
    }
}
