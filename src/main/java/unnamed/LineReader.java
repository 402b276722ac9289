package unnamed;

import java.io.InputStream;

/**
 * The type Line reader.
 */
public final class LineReader extends BaseReader {

    /**
     * Instantiates a new Line reader.
     *
     * @param is the is
     */
    public LineReader(InputStream is) {
        super(is);
    }

    /**
     * Read line string.
     *
     * @return the string
     */
    public final String readLine() {
        StringBuffer l = new StringBuffer();
        int c;
        // Bytes become chars one for one, so multibyte encodings are not decoded.
        while ((c = read()) >= 0) {
            switch (c) {
                case '\n':
                    return l.toString();
                case '\r':
                    // Carriage returns are dropped, so "\r\n" and "\n" both end a line.
                    break;
                default:
                    l.append((char) c);
            }
        }
        // At end of stream, null signals no more lines; a final line without a newline is still
        // returned.
        return (l.length() > 0) ? l.toString() : null;
    }
}
