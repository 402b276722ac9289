package ir.belvovik.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import unnamed.Strings;

final class RecordStoreUrlHandler  implements UrlHandler{

	public final boolean accepts(String url) {
		return url.startsWith("rms://");
	}

	public final InputStream open(String url) {
		try {
			String [] blocks = Strings.split(url.substring(6), ':');
			RecordStore recordStore = null;
			if (blocks.length == 2) {
				byte [] bytes = null;
				try {
					// With false, a missing store raises an exception, which is turned into an
					// IOException that keeps only the message.
					recordStore = RecordStore.openRecordStore(blocks[0], false);
					bytes = recordStore.getRecord(Integer.parseInt(blocks[1]));
				} catch (final Exception e) {
					throw new IOException(e.getMessage());
				} finally {
					// Errors on close are swallowed so that they cannot replace the result or the
					// exception from the read.
					try {
						recordStore.closeRecordStore();
					} catch (Exception e) {
					}
				}
				return new ByteArrayInputStream(bytes);
			} else
				throw new IOException("Error in URL: "+url);
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	// Lets a checked exception pass through the UrlHandler signature unchanged
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
