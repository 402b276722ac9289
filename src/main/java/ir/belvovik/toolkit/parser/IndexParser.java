/*
 * parse stores the params, turns the first into a base URL ending in "/", builds a ResourceForm
 * for it and makes the subclass the listener of its content. Subclasses react in itemAction and
 * read the params back through getArgs. Null or empty params give null.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ResourceForm;

import java.io.InputStream;
import java.util.Vector;

import unnamed.ItemListener;
import unnamed.PaintableItem;
import unnamed.XmlReader;

/**
 * Base for index-backed parsers; subclasses handle item selection through itemAction.
 */
public abstract class IndexParser extends ContentParser implements ItemListener {
	public final PaintableItem parse(XmlReader reader, Object[] params) {
		if (params == null || params.length <= 0) {
			return null;
		}

		m_params = params;

		m_baseUrl = Midlet.instance.processArg(params[0].toString());
		if (!m_baseUrl.endsWith("/")) {
			m_baseUrl += "/";
		}
		ResourceForm form = new ResourceForm(m_baseUrl);
		if (params.length > 1) {
			String dir = Midlet.instance.processArg(params[1]);
			// Only a value longer than one character applies: "rtl" gives 1, any other such value
			// 0.
			if (dir.length() > 1) {
				form.getContent().setDirection("rtl".equals(dir) ? 1 : 0);
			}
		}

		form.getContent().setListener(this);

		// Only probes for a CHARS resource under the base URL; the stream is closed unread.
		InputStream is = getClass().getResourceAsStream(m_baseUrl + "CHARS");
		if (is == null) {
			m_charTable = null;
		} else {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return form;
	}

	public final Object[] getArgs() {
		return m_params;
	}

	private Vector m_charTable;
	private Object m_params[];
	private String m_baseUrl = null;
}
