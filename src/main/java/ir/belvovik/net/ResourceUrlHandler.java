/*
 * Loads bundled resources for "res:" URLs and for bare paths that start with '/'.
 */
package ir.belvovik.net;

import java.io.InputStream;

final class ResourceUrlHandler  implements UrlHandler{

	public final boolean accepts(String url){
		return (url.startsWith("res:") || url.startsWith("/"));
	}

	public final InputStream open(String url){
		if (!url.startsWith("/")) {
			if (url.toLowerCase().startsWith("res:///"))
				url = url.substring(6);
			else
			 	url = url.substring(4);
		}			
		return getClass().getResourceAsStream(url);
	}
}
