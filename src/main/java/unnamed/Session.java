package unnamed;

import ir.belvovik.net.URL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The type Session: an index archive. Its listing BASE + "index" has a line
 * "name=baseId,size,mode,author,title" per file (the title may hold commas); the file is stored in
 * size parts BASE + (baseId + n), n from 0, joined in order; mode 1 parts are secure. With a
 * Decryptor the listing is secure.
 */
public class Session extends Archive {

    private final Table table = new Table();

    /**
     * Instantiates a new Session.
     *
     * @param url the base URL
     */
    public Session(URL url) {
        this(url, null, null);
    }

    /**
     * Instantiates a new Session with a secure listing.
     *
     * @param url       the base URL
     * @param decryptor the decryptor
     */
    public Session(URL url, Decryptor decryptor) {
        this(url, decryptor, null);
    }

    /**
     * Instantiates a new Session.
     *
     * @param url     the base URL
     * @param updater keeps the last listing read, or null
     */
    public Session(URL url, ArchiveUpdater updater) {
        this(url, null, updater);
    }

    private Session(URL url, Decryptor decryptor, ArchiveUpdater updater) {
        super(url, decryptor);
        load("index", updater);
    }

    void add(String name, String value) {
        // Takes the first four comma fields and keeps the rest, commas and all, as the title.
        // Example: "7,3,1,x,A, B" gives baseId 7, size 3, mode 1, author "x" and title "A, B". A
        // value with fewer than four commas throws from substring.
        String[] fields = new String[4];
        for (int i = 0; i < fields.length; i++) {
            int comma = value.indexOf(',');
            fields[i] = value.substring(0, comma);
            value = value.substring(comma + 1);
        }
        table.add(new Record(name, new ResourceLoader(this, name, Integer.parseInt(fields[0]),
                Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), value, fields[3])));
        titles.put(name, value);
    }

    /**
     * Every part is read into memory before anything is returned, so a failing part gives null
     * rather than a partial stream.
     */
    public InputStream open(String name) {
        Record record = table.get(name);
        if (record == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Parts are joined in order from 0 to size - 1.
            for (int i = 0; i < ResourceLoader.getSize(record.loader); i++) {
                copy(ResourceLoader.openStream(record.loader, i), out);
            }
        } catch (Exception e) {
            return null;
        }
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        // Only mode 1 is wrapped for decryption, and only once the whole file is joined.
        return ResourceLoader.getMode(record.loader) == 1 ? new Decryptor(in) : in;
    }

    static String getBaseUrl(Session session) {
        return session.url.toString();
    }
}
