package unnamed;

import java.util.Vector;

/**
 * The type Property list: key and value pairs in the order they were put.
 */
public final class PropertyList {

    private final Vector keys = new Vector();

    private final Vector values = new Vector();

    /**
     * Puts a value; a key put again keeps its place.
     *
     * @param key   the key
     * @param value the value, may be null
     */
    public void put(String key, String value) {
        // Lookup is linear, and keys are matched with equals.
        int i = keys.indexOf(key);
        if (i < 0) {
            keys.addElement(key);
            values.addElement(value);
        } else {
            // The value is replaced in place, so the key keeps its order.
            values.setElementAt(value, i);
        }
    }

    /**
     * Serialize string.
     *
     * @return "key=value" lines joined by '\n', a null value as empty
     */
    public String serialize() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                result.append('\n');
            }
            Object value = values.elementAt(i);
            // For example, a=1 then b=null gives "a=1\nb=". An '=' or newline inside a key or
            // value is written as is.
            result.append(keys.elementAt(i)).append('=').append(value == null ? "" : value);
        }
        return result.toString();
    }
}
