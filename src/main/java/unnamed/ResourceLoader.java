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
     * The Author.
     */
    private String author;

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
     * The archive.
     */
    private final Session archive;

    /**
     * Instantiates a new Resource loader.
     *
     * @param archive the archive
     * @param name    the name
     * @param baseId  the base id
     * @param size    the size
     * @param mode    the mode
     * @param title   the title
     * @param author  the author
     */
    public ResourceLoader(Session archive, String name, int baseId, int size, int mode, String title, String author) {
        this.archive = archive;
        this.baseId = baseId;
        this.size = size;
        this.mode = mode;
        this.title = title;
        // The name argument is not stored.
        this.author = author;
    }

    /**
     * Opens a part of the resource.
     *
     * @param index the part
     * @return the input stream
     */
    private InputStream openStream(int index) {
        // Resource n is fetched from the session base URL joined with baseId + n, e.g. baseId 100
        // and index 3 give "103".
        URL url = new URL(Session.getBaseUrl(archive), Integer.toString(baseId + index));
        try {
            return url.openStream();
        } catch (Exception e) {
            return null;
        }
    }

    static String getAuthor(ResourceLoader loader) {
        return loader.author;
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
