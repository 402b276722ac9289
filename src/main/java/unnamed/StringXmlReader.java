package unnamed;

/**
 * The type String xml reader: an {@link XmlReader} over a string.
 */
public class StringXmlReader extends XmlReader {

    /**
     * Instantiates a new String xml reader.
     *
     * @param doc the document
     */
    public StringXmlReader(String doc) {
        // There is no stream; the reader works on the doc field set next.
        super(null);
        this.doc = doc;
    }
}
