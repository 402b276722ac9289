package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The type Archive updater: keeps the last listing read of an archive in a record store, and
 * gives that copy when the listing cannot be read.
 */
public class ArchiveUpdater {

    /**
     * Reads a listing.
     *
     * @param url the listing URL
     * @return the listing, or its last copy
     * @throws IOException when there is neither
     */
    byte[] read(URL url) throws IOException {
        byte[] data;
        try {
            data = url.readBytes();
        } catch (Exception e) {
            data = null;
        }
        RecordStore store = null;
        try {
            // One store per listing URL, named by its hash; it is created only when there is fresh
            // data to keep.
            store = RecordStore.openRecordStore("archive" + url.toString().hashCode(), data != null);
            // With no fresh listing the stored copy is used; with no copy either, data stays null
            // and an IOException follows.
            if (data == null) {
                data = store.getRecord(1);
            } else if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            // Errors while closing are ignored, as is a store that was never opened.
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        if (data == null) {
            throw new IOException("No listing: " + url);
        }
        return data;
    }
}
