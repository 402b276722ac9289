/*
 * Serves three URL forms. "content:" returns the rest of the URL itself as UTF-8 bytes. "secure:"
 * opens the inner URL through the URL handlers and wraps the stream in a Decryptor. A bare name is
 * looked up in each of the MIDlet's archives in order, and the first non-null stream wins. A null
 * URL, an inner stream that fails to open, or a name found in no archive gives null.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;
import ir.belvovik.net.UrlHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.Archive;
import unnamed.Decryptor;

public class MinixArchiveUrlHandler implements UrlHandler{
	
	public final boolean accepts(String url){
		// A name counts as bare only if it has no ':' and no '/', so "readme.txt" is accepted and
		// "a/b.txt" is not.
		return (url.startsWith("content:") || url.startsWith("secure:") || (url.indexOf(":") == -1 && url.indexOf("/") == -1));
	}
	
	public final InputStream open(String url){
		if (url != null) {
			if (url.startsWith("content:")) {
				url = url.substring(8);
				byte [] data = null;
				try {
					data = url.getBytes("UTF-8");
				} catch (Exception e) {
				}
				return new ByteArrayInputStream(data); 
			} else if (url.startsWith("secure:")) {
				InputStream input = new URL(url.substring(7)).openStream();
				if (input != null) {
					 return new Decryptor(input);
				}
			} else {
				if (url.startsWith("archive:"))
					url = url.substring(8);
				Archive [] archives = Midlet.instance.getArchives();
				InputStream input = null;
				for (int i = 0; i < archives.length; i++) {
					if (archives[i] != null) {
						input = archives[i].open(url);
						if (input != null)
							return input;
					}
				}
			}
		}
		return null;
	}
}
