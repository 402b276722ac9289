/*
 * Opens http and https URLs read-only through the MIDP connection framework and returns the
 * response body as a stream. If opening fails, the connection is closed and the IOException is
 * thrown on unchecked through rethrow.
 */
package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpUrlHandler  implements UrlHandler{

	public final boolean accepts(String url){
		return (url.startsWith("http:") || url.startsWith("https:"));
	}

	public final InputStream open(String url){
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url, Connector.READ);
			return connection.openInputStream();
		} catch (IOException e) {
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e2) {
				}
			}
			throw rethrow(e);
		}
	}

	// Lets a checked exception pass through the UrlHandler signature unchanged
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the same exception object is thrown unchanged and
		// the caller never receives a return value.
		throw (T) thrown;
	}

}
