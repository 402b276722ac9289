package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * The type Url archive: every file at BASE + name, without a listing; with a Decryptor the files
 * are secure.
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

    /**
     * Instantiates a new secure Url archive: its files are secure.
     *
     * @param url       the base URL
     * @param decryptor the decryptor
     */
    public UrlArchive(URL url, Decryptor decryptor) {
        super(url, decryptor);
    }

    public InputStream open(String name) {
        try {
            InputStream in = new URL(url, name).openStream();
            // Only a secure archive wraps the stream in the decryptor; a null stream is returned
            // as is.
            return (in == null || decryptor == null) ? in : decryptor.wrap(in);
        } catch (Exception e) {
            // Any failure, such as a bad name or a missing file, gives null instead of an
            // exception, so callers must check for null.
            return null;
        }
    }
}
