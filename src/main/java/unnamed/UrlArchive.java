package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * The type Url archive: every file at BASE + name, without a listing.
 */
public class UrlArchive extends Archive {

    /**
     * Instantiates a new Url archive.
     *
     * @param url the base URL
     */
    public UrlArchive(URL url) {
        super(url, null);
    }

    public InputStream open(String name) {
        try {
            return new URL(url, name).openStream();
        } catch (Exception e) {
            return null;
        }
    }
}
