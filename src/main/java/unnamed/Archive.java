package unnamed;

import ir.belvovik.net.URL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The type Archive: a set of files under a base URL. A listing file, read once, gives titles and
 * properties: UTF-8 lines "@key=value" for a property and "name=value" for a file; '#' starts a
 * comment.
 */
public abstract class Archive {

    /**
     * The base, ending with '/'.
     */
    final URL url;

    /**
     * Decodes the listing (and more, by archive), or null.
     */
    final Decryptor decryptor;

    /**
     * Titles by file name.
     */
    final Hashtable titles = new Hashtable();

    private final Hashtable properties = new Hashtable();

    Archive(URL url, Decryptor decryptor) {
        // A trailing '/' makes the listing and file names resolve inside the base.
        this.url = url.toString().endsWith("/") ? url : new URL(url + "/");
        this.decryptor = decryptor;
    }

    /**
     * Opens a file.
     *
     * @param name the file name
     * @return the stream, or null when the archive has no such file
     */
    public abstract InputStream open(String name);

    /**
     * Gets url.
     *
     * @return the base URL
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Gets property.
     *
     * @param key the key
     * @return the value, or null
     */
    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    /**
     * Gets title.
     *
     * @param name the file name
     * @return the title, or null when it has none
     */
    public String getTitle(String name) {
        String title = (String) titles.get(name);
        // An empty title in the listing counts as none.
        return "".equals(title) ? null : title;
    }

    /**
     * Reads the listing file; a failure throws a WrappedException.
     */
    final void load(String file, ArchiveUpdater updater) {
        try {
            URL listing = new URL(url, file);
            // With an updater, the listing may come from its stored copy when the URL cannot be
            // read.
            byte[] data = updater != null ? updater.read(listing) : listing.readBytes();
            // The whole listing is decoded before it is split into lines.
            if (decryptor != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(decryptor.wrap(new ByteArrayInputStream(data)), out);
                data = out.toByteArray();
            }
            String[] lines = Strings.split(new String(data, "UTF-8"), '\n');
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                int eq = line.indexOf('=');
                // eq > 0 skips lines with an empty name; '#' lines are comments.
                if (eq > 0 && line.charAt(0) != '#') {
                    // "@ver=2" sets property "ver" to "2"; other lines name a file and its title.
                    if (line.charAt(0) == '@') {
                        properties.put(line.substring(1, eq), line.substring(eq + 1));
                    } else {
                        add(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, in reading or decoding, reaches the caller as a WrappedException.
            throw new WrappedException(e);
        }
    }

    /**
     * Takes a file line of the listing: its value is the title.
     */
    void add(String name, String value) {
        titles.put(name, value);
    }

    /**
     * Copies a stream to its end into out and closes it.
     */
    static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int n;
        // Stops when read gives no bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
