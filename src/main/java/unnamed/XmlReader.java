package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * The type Xml reader: a lenient pull parser of XML and simple HTML. Text, comments, "<!...>" and
 * "<?...?>" are skipped by next(); end tags need not match, so "<br>" may stay open.
 */
public class XmlReader {

    /**
     * The order must match "&<>\"'" in entity(), because index i picks the character.
     */
    private static final String[] ENTITIES = {"amp", "lt", "gt", "quot", "apos"};

    private final Reader reader;

    /**
     * The document, read whole at the first event.
     */
    String doc;

    private int pos;

    private String name;

    /**
     * Names and values of the attributes, one after the other.
     */
    private final Vector attributes = new Vector();

    /**
     * An empty-element tag was read: its end tag comes next.
     */
    private boolean empty;

    /**
     * Instantiates a new Xml reader.
     *
     * @param reader the reader
     */
    public XmlReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Reads the next tag.
     *
     * @return 1 at the end of the document, 2 at a start tag, 3 at an end tag
     * @throws IOException on a read error
     */
    public int next() throws IOException {
        load();
        attributes.removeAllElements();
        // After "<x/>", the next call reports the end tag of x without reading, and the name stays
        // x.
        if (empty) {
            empty = false;
            return 3;
        }
        int lt;
        while ((lt = nextTag()) >= 0) {
            // nextTag only returns a '<' that has a character after it, so charAt cannot run past
            // the end.
            char c = doc.charAt(lt + 1);
            if (c == '!' || c == '?') {
                boolean comment = doc.startsWith("<!--", lt);
                // A comment ends at "-->", and other "<!" and "<?" tags end at the first '>'; if
                // the end is missing, the rest of the document is skipped.
                int end = comment ? doc.indexOf("-->", lt + 4) : doc.indexOf('>', lt);
                pos = end < 0 ? doc.length() : end + (comment ? 3 : 1);
                continue;
            }
            // This skips "</" or "<" so that readName starts at the name.
            pos = (c == '/') ? lt + 2 : lt + 1;
            name = readName();
            if (c == '/') {
                skipTag();
                return 3;
            }
            readAttributes();
            return 2;
        }
        pos = doc.length();
        return 1;
    }

    /**
     * Reads the text after a start tag up to the next tag; the end tag of that element is read
     * too.
     *
     * @return the text, may be empty
     * @throws IOException on a read error
     */
    public String nextText() throws IOException {
        load();
        if (empty) {
            empty = false;
            return "";
        }
        int lt = nextTag();
        if (lt < 0) {
            lt = doc.length();
        }
        // The text stops at the next tag of any kind, so text after a child element is not
        // included.
        String text = decode(doc.substring(pos, lt));
        pos = lt;
        // The end tag is only consumed when its whole name matches: for name "b", "</br>" is left
        // alone because 'r' follows.
        int end = lt + 2 + name.length();
        if (doc.startsWith("</" + name, lt) && (end == doc.length() || doc.charAt(end) == '>' || doc.charAt(end) <= ' ')) {
            pos = end;
            skipTag();
        }
        return text;
    }

    /**
     * Gets name.
     *
     * @return the name of the current tag, as written
     */
    public String getName() {
        return name;
    }

    /**
     * Gets attribute count.
     *
     * @return the attribute count of the current start tag
     */
    public int getAttributeCount() {
        // Each attribute takes two entries, its name and then its value.
        return attributes.size() / 2;
    }

    /**
     * Gets attribute name.
     *
     * @param i the index
     * @return the name
     */
    public String getAttributeName(int i) {
        return (String) attributes.elementAt(2 * i);
    }

    /**
     * Gets attribute value.
     *
     * @param i the index
     * @return the value; an attribute without a value gives its name
     */
    public String getAttributeValue(int i) {
        return (String) attributes.elementAt(2 * i + 1);
    }

    private void load() throws IOException {
        if (doc == null) {
            StringBuffer buffer = new StringBuffer();
            char[] chars = new char[1024];
            int n;
            // The whole input is read until read() returns -1; a read error leaves doc null.
            while ((n = reader.read(chars)) >= 0) {
                buffer.append(chars, 0, n);
            }
            doc = buffer.toString();
        }
    }

    /**
     * Finds the next '<' from pos that opens a tag, or -1.
     */
    private int nextTag() {
        // The search starts at pos - 1 so that a '<' exactly at pos is found.
        int lt = pos - 1;
        while ((lt = doc.indexOf('<', lt + 1)) >= 0 && lt + 1 < doc.length()) {
            char c = doc.charAt(lt + 1);
            // A '<' followed by a space, a digit or anything else is text, as in "a < b".
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || "/!?".indexOf(c) >= 0) {
                return lt;
            }
        }
        return -1;
    }

    private String readName() {
        int start = pos;
        char c;
        while (pos < doc.length() && (c = doc.charAt(pos)) > ' ' && "/>=".indexOf(c) < 0) {
            pos++;
        }
        return doc.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < doc.length() && doc.charAt(pos) <= ' ') {
            pos++;
        }
    }

    private void skipTag() {
        int gt = doc.indexOf('>', pos);
        pos = gt < 0 ? doc.length() : gt + 1;
    }

    private void readAttributes() {
        while (true) {
            skipSpace();
            if (pos >= doc.length()) {
                return;
            }
            char c = doc.charAt(pos);
            if (c == '>' || doc.startsWith("/>", pos)) {
                empty = c == '/';
                pos += empty ? 2 : 1;
                return;
            }
            String attribute = readName();
            // readName stops at '/', '>' and '='; a stray one of these gives an empty name, so one
            // character is skipped to keep the loop moving.
            if (attribute.length() == 0) {
                pos++;
                continue;
            }
            // An attribute without '=' takes its name as its value, so "checked" reads as
            // checked="checked".
            String value = attribute;
            skipSpace();
            if (pos < doc.length() && doc.charAt(pos) == '=') {
                pos++;
                skipSpace();
                int start = pos;
                char quote = pos < doc.length() ? doc.charAt(pos) : ' ';
                if (quote == '"' || quote == '\'') {
                    // A missing closing quote takes the rest of the document as the value.
                    int end = doc.indexOf(quote, ++start);
                    pos = end < 0 ? doc.length() : end + 1;
                    value = doc.substring(start, end < 0 ? pos : end);
                } else {
                    // An unquoted value ends at a space, at '>' or at "/>".
                    while (pos < doc.length() && doc.charAt(pos) > ' ' && doc.charAt(pos) != '>'
                            && !doc.startsWith("/>", pos)) {
                        pos++;
                    }
                    value = doc.substring(start, pos);
                }
                value = decode(value);
            }
            attributes.addElement(attribute);
            attributes.addElement(value);
        }
    }

    /**
     * Decodes the entities of a text; an unknown one stays as written.
     */
    private static String decode(String s) {
        StringBuffer result = new StringBuffer();
        int from = 0;
        int amp;
        while ((amp = s.indexOf('&', from)) >= 0) {
            result.append(s.substring(from, amp));
            int semi = s.indexOf(';', amp);
            // Without a ';' after the '&', the '&' stays as written.
            int c = semi < 0 ? -1 : entity(s.substring(amp + 1, semi));
            if (c < 0) {
                result.append('&');
                // Only the '&' is passed over, so "&foo;" is copied unchanged.
                from = amp + 1;
            } else {
                result.append((char) c);
                from = semi + 1;
            }
        }
        return result.append(s.substring(from)).toString();
    }

    private static int entity(String e) {
        for (int i = 0; i < ENTITIES.length; i++) {
            if (ENTITIES[i].equals(e)) {
                return "&<>\"'".charAt(i);
            }
        }
        try {
            if (e.startsWith("#x") || e.startsWith("#X")) {
                // "#x41" and "#65" both give 65; a number that does not parse gives -1, which
                // keeps the text as written.
                return Integer.parseInt(e.substring(2), 16);
            } else if (e.startsWith("#")) {
                return Integer.parseInt(e.substring(1));
            }
        } catch (NumberFormatException x) {
        }
        return -1;
    }
}
