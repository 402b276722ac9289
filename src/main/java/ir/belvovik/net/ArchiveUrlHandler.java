/*
 * Opens one entry inside an archive that a nested URL names, in the form "archive:<kind>:<archive
 * url>?<entry name>". The "archive:" prefix is cut off and the rest is split at the last '?'. The
 * kind prefix then picks a Session, SimpleArchive or UrlArchive, and each "secure" variant also
 * gets a Decryptor. That archive opens the entry by its name.
 */
package ir.belvovik.net;

import java.io.InputStream;

import unnamed.Archive;
import unnamed.Decryptor;
import unnamed.Session;
import unnamed.SimpleArchive;
import unnamed.UrlArchive;

public class ArchiveUrlHandler implements UrlHandler{
	
	public final boolean accepts(String url){
		return (url.startsWith("archive:"));
	}
	
	public final InputStream open(String url){
		if (url.startsWith("archive:")) {
			url = url.substring(8);
			// Splitting at the last '?' keeps any earlier '?' inside the archive URL. For example,
			// "archive:simple:res:/a.zip?x.txt" gives archive text "simple:res:/a.zip", which
			// becomes URL "res:/a.zip", and entry name "x.txt".
			int i = url.lastIndexOf('?');
			if (i >= 0) {
				String archiveUrl = url.substring(0, i);
				String name = url.substring(i + 1);
				Archive archive = null;
				if (url.startsWith("index:")) {
					archive = new Session(new URL(archiveUrl.substring(6)));
				} else
				if (url.startsWith("secureindex:")) {
					archive = new Session(new URL(archiveUrl.substring(12)), new Decryptor());
				} else					
				if (url.startsWith("simple:")) {
					archive = new SimpleArchive(new URL(archiveUrl.substring(7)));
				} else
				if (url.startsWith("securesimple:")) {
					archive = new SimpleArchive(new URL(archiveUrl.substring(13)), new Decryptor());
				} else
				if (url.startsWith("url:")) {
					archive = new UrlArchive(new URL(archiveUrl.substring(4)));
				} else
				if (url.startsWith("secureurl:")) {
					archive = new UrlArchive(new URL(archiveUrl.substring(10)), new Decryptor());
				}
				// An unknown kind, or a URL with no '?', gives null here rather than an exception.
				if (archive != null) {
					return archive.open(name);
				}
			}
		}
		return null;
	}
}
