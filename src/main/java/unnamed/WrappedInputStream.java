package unnamed;

import java.io.InputStream;

/**
 * The type Wrapped input stream.
 */
public abstract class WrappedInputStream extends InputStream {

    /**
     * Instantiates a new Wrapped input stream.
     */
    public WrappedInputStream() {
        super();
    }

    /**
     * Instantiates a new Wrapped input stream.
     *
     * @param parent the parent
     */
    public WrappedInputStream(InputStream parent) {
        super();
        // The base wrap ignores parent; a subclass override runs here before that subclass's own
        // constructor body.
        wrap(parent);
    }

    /**
     * Wrap wrapped input stream.
     *
     * @param parent the parent
     * @return the wrapped input stream
     */
    public WrappedInputStream wrap(InputStream parent) {
        // Returns this so calls can be chained.
        return this;
    }

}
