package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import unnamed.PaintableItem;
import unnamed.WrappedException;
import unnamed.XmlReader;

/**
 * Builds an item from content: a URL is opened, a stream read in the toolkit encoding and a
 * reader parsed as markup. A parser overrides the form it reads; the others hand down to it.
 */
public abstract class ContentParser {

	/**
	 * @param url The content URL (with nested calls), or null or empty for no content.
	 */
	public PaintableItem parse(String url, String[] args) {
		// With no content the chain still runs, each step passing null down, so the final parse
		// gets a null reader.
		if (url == null || url.length() == 0) {
			return parse((InputStream) null, args);
		}
		InputStream in = new URL(Midlet.instance.processArg(url)).openStream();
		// The stream is closed after parsing, on failure too; an error while closing it is
		// ignored.
		try {
			return parse(in, args);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public PaintableItem parse(InputStream in, Object[] args) {
		try {
			// A stream is read in the toolkit encoding; an unsupported encoding is rethrown
			// wrapped.
			return parse(in == null ? null : new InputStreamReader(in, Midlet.instance.getToolkitEncoding()), args);
		} catch (UnsupportedEncodingException e) {
			throw new WrappedException(e);
		}
	}

	public PaintableItem parse(Reader reader, Object[] args) {
		return parse(reader == null ? null : new XmlReader(reader), args);
	}

	/**
	 * The default builds nothing.
	 */
	public PaintableItem parse(XmlReader reader, Object[] args) {
		return null;
	}
}
