package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * The type Simple archive: the files listed in BASE + "list" ("name=title" lines), each at BASE +
 * name; with a Decryptor the listing and the files are secure.
 */
public class SimpleArchive extends Archive {

    /**
     * Instantiates a new Simple archive.
     *
     * @param url the base URL
     */
    public SimpleArchive(URL url) {
        this(url, null, null);
    }

    /**
     * Instantiates a new secure Simple archive.
     *
     * @param url       the base URL
     * @param decryptor the decryptor
     */
    public SimpleArchive(URL url, Decryptor decryptor) {
        this(url, decryptor, null);
    }

    /**
     * Instantiates a new Simple archive.
     *
     * @param url     the base URL
     * @param updater keeps the last listing read, or null
     */
    public SimpleArchive(URL url, ArchiveUpdater updater) {
        this(url, null, updater);
    }

    private SimpleArchive(URL url, Decryptor decryptor, ArchiveUpdater updater) {
        super(url, decryptor);
        load("list", updater);
    }

    public InputStream open(String name) {
        // Only names in the listing are opened, so an unlisted name never builds a URL.
        if (!titles.containsKey(name)) {
            return null;
        }
        try {
            InputStream in = new URL(url, name).openStream();
            // The decryptor wraps files only when the archive has one; a null stream is returned
            // as is.
            return (in == null || decryptor == null) ? in : decryptor.wrap(in);
        } catch (Exception e) {
            return null;
        }
    }
}
