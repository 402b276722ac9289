/*
 * Resolves a URL string, optionally relative to a base, and opens it by asking a static, ordered
 * list of UrlHandlers which one accepts it. Matching uses the lowercased string, but the chosen
 * handler receives the original text. Handlers added through register are appended, so the
 * built-in http, rms and resource handlers keep priority.
 */
package ir.belvovik.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class URL implements UrlHandler{

	/**
	 * Shared by every URL instance, and the first handler in this order that accepts a string is
	 * the one that opens it.
	 */
	private static UrlHandler [] handlers = new UrlHandler[]{
		new HttpUrlHandler(),
		new RecordStoreUrlHandler(),
		new ResourceUrlHandler(),
	};
	
	private String url;
	
	public URL(String newUrl) {
		this((String) null, newUrl);
	}

	public URL(URL base, String newUrl){
		this(base.url, newUrl);
	}

	public URL(String base, String newUrl){
		if (newUrl == null)
			throw new IllegalArgumentException("null");

		if (base != null) {
			// Keeps the base up to and including its last '/'. Base "res:/img/a.png" with "b.png"
			// gives "res:/img/b.png", and a base with no '/' leaves newUrl as it is.
			url = base.substring(0, base.lastIndexOf('/') + 1) + newUrl;
		} else
			url = newUrl;
	}

	public final boolean accepts(String url) {
		// This tests whatever string is passed in, not this instance's url, and null simply gives
		// false.
		if (url != null) {
			url = url.toLowerCase();
			for (int i = 0; i < handlers.length; i++) {
				if (handlers[i].accepts(url))
					return true;			
			}
		}
		return false;
	}
	
	public final InputStream openStream() {
		return open(url);
	}

	public final byte [] readBytes() throws IOException{
		InputStream input = openStream();
		if (input != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int c;
			byte [] buffer = new byte[1024];
			try {
				// The loop ends at end of stream (-1) or on a zero-length read.
				while ((c = input.read(buffer)) > 0)
					bytes.write(buffer, 0, c);
			} finally {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			return bytes.toByteArray();
		} else
			throw new IllegalArgumentException("Stream could not open: "+url);
	}

	public final InputStream open(String url) {
		String lowerUrl = url.toLowerCase();
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].accepts(lowerUrl))
				return handlers[i].open(url);
		}
		throw new IllegalArgumentException("Protocol not supported");
	}
	
	public static void register(UrlHandler handler){
		register(new UrlHandler[]{handler});
	}

	public static void register(UrlHandler [] newHandlers){
		// A new, larger array replaces the old one, with existing handlers first and the new ones
		// after them.
		UrlHandler [] newUrlhandles = new UrlHandler[handlers.length + newHandlers.length];
		System.arraycopy(handlers, 0, newUrlhandles, 0, handlers.length);
		System.arraycopy(newHandlers, 0, newUrlhandles, handlers.length, newHandlers.length);
		handlers = newUrlhandles;
	}
	
	public final String toString() {
		return url;
	}
}
