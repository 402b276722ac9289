package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The type Base reader: an input stream that reads another one, ending it on an error.
 */
public abstract class BaseReader extends InputStream {

    private final InputStream in;

    /**
     * Instantiates a new Base reader.
     *
     * @param in the stream to read
     */
    protected BaseReader(InputStream in) {
        this.in = in;
    }

    /**
     * Reads a byte.
     *
     * @return the byte, or -1 at the end or on an error
     */
    public int read() {
        // An IOException reads as the end of the stream, so callers see a short read, not an
        // error.
        try {
            return in.read();
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() throws IOException {
        in.close();
    }
}
