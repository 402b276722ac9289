package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The type Decryptor: reads a "secure" stream, where byte n was stored XOR (0x5A + n) &amp; 0xFF.
 */
public class Decryptor extends WrappedInputStream {

    /**
     * The stream read; set by wrap, which the super constructor calls.
     */
    private InputStream in;

    private int position;

    /**
     * Instantiates a new Decryptor that reads nothing until wrap.
     */
    public Decryptor() {
        super();
    }

    /**
     * Instantiates a new Decryptor.
     *
     * @param in the secure stream
     */
    public Decryptor(InputStream in) {
        super(in);
    }

    /**
     * Wrap a secure stream.
     *
     * @param parent the secure stream
     * @return this when it read nothing yet, else a new Decryptor of parent
     */
    public WrappedInputStream wrap(InputStream parent) {
        // The first wrap adopts the stream. Later ones give a new Decryptor, so byte positions do
        // not mix.
        if (in != null) {
            return new Decryptor(parent);
        }
        in = parent;
        return this;
    }

    public int read() throws IOException {
        int c = in.read();
        // End of stream returns -1 and leaves the position unchanged. Otherwise byte 0 is XORed
        // with 0x5A and byte 1 with 0x5B.
        return c < 0 ? c : (c ^ (0x5A + position++)) & 0xff;
    }

    public void close() throws IOException {
        in.close();
    }
}
