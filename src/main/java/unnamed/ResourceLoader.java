package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * The type Resource loader.
 */
public final class ResourceLoader {

    /**
     * The Title.
     */
    private String title;

    /**
     * The Name.
     */
    private String name;

    /**
     * The Mode.
     */
    private int mode;

    /**
     * The Base id.
     */
    private int baseId;

    /**
     * The Size.
     */
    private int size;

    /**
     * The owner.
     */
    private final Session owner;

    /**
     * Instantiates a new Resource loader.
     *
     * @param manager the manager
     * @param name    the name
     * @param baseId  the base id
     * @param size    the size
     * @param mode    the mode
     * @param title   the title
     * @param author  the author
     */
    public ResourceLoader(Session manager, String name, int baseId, int size, int mode, String title, String author) {
        this.owner = manager;
        this.baseId = baseId;
        this.size = size;
        this.mode = mode;
        this.title = title;
        // name holds author and the name argument is not stored.
        this.name = author;
    }

    /**
     * Read at input stream.
     *
     * @param login the login
     * @return the input stream
     */
    private InputStream openStream(int login) {
        // Resource n is fetched from the session base URL joined with baseId + n, e.g. baseId 100
        // and index 3 give "103".
        URL in = new URL(Session.getBaseUrl(owner), Integer.toString(baseId + login));
        try {
            return in.openStream();
        } catch (Exception pwex) {
            return null;
        }
    }

    static String getName(ResourceLoader loader) {
        return loader.name;
    }

    static String getTitle(ResourceLoader loader) {
        return loader.title;
    }

    static InputStream openStream(ResourceLoader loader, int index) {
        return loader.openStream(index);
    }

    static int getMode(ResourceLoader loader) {
        return loader.mode;
    }

    static int getSize(ResourceLoader loader) {
        return loader.size;
    }
}
