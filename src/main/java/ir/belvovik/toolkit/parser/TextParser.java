/*
 * Reads a whole text and wraps it in a SendScreen; params give, in order, the numbered flag, the
 * page (-1 when absent) and an optional number to add. Any failure, such as a non-numeric page,
 * returns null.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.SendScreen;

import java.io.Reader;

import unnamed.PaintableItem;
import unnamed.XmlReader;

public class TextParser extends ContentParser {
	public final PaintableItem parse(Reader reader, Object[] params) {
		try {
			StringBuffer buffer = new StringBuffer();
			// BOM check
			int first = reader.read();
			// A leading byte order mark, code 65279, is dropped; an empty reader adds nothing.
			if (first != 65279 && first != -1)
				buffer.append((char) first);

			char[] chars = new char[1024];
			int len;
			while ((len = reader.read(chars)) > 0) {
				buffer.append(chars, 0, len);
			}

			boolean numbered = params.length > 0 && "true".equals(Midlet.instance.processAction(params[0].toString())[0]);
			int page = -1;
			if (params.length > 1) {
				page = Integer.parseInt(Midlet.instance.processArg(params[1]));
			}

			String addNumber = params.length > 2 ? Midlet.instance.processArg(params[2]) : null;

			return new SendScreen(buffer.toString(), numbered, page, addNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final PaintableItem parse(XmlReader reader, Object[] params) {
		return null;
	}
}
