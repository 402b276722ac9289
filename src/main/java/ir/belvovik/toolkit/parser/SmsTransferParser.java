/*
 * Parses only from a stream: reads it fully as UTF-8, appends the evaluated first param and
 * returns an InputBar holding that text; the XmlReader form returns null.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.InputBar;
import ir.belvovik.toolkit.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.PaintableItem;
import unnamed.XmlReader;

public class SmsTransferParser extends ContentParser {
	public final PaintableItem parse(XmlReader input, Object[] params) {
		return null;
	}

	public final PaintableItem parse(InputStream is, Object[] params) {
		String content = "";

		if (is != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// A null stream or a read error leaves only the param text.
				while ((len = is.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
				}

				content += new String(baos.toByteArray(), "UTF-8");
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		content += Midlet.instance.processArg(params[0]);

		return new InputBar("", content);
	}
}
