/*
 * Dictionary entry page: buildContent reads the current key and value from the index list,
 * unescapes the value, fills an optional HTML template or a built-in fallback page, and parses the
 * result into the body. show sets that body, and DicNavigator reads the word and body back through
 * the static accessors after moving the same list.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Localizer;
import ir.belvovik.toolkit.Midlet;

import unnamed.IndexList;
import unnamed.NavigablePage;
import unnamed.PaintableItem;
import unnamed.Strings;
import unnamed.StringXmlReader;

final class DicPage extends NavigablePage {
	public DicPage(DicParser r, IndexList src) {
		super(null, true, true, 3);
		m_parser = r;
		m_body = null;
		m_source = src;

		setNavigation(new DicNavigator(this, m_parser, m_source));
	}

	final void show() {
		buildContent();
		setBody(m_body);
	}

	final void buildContent() {
		m_word = m_source.getCurrentKey();

		String content = m_source.getCurrentValue();

		// Backslash pairs are collapsed first, then each backslash-n pair becomes a newline.
		content = Strings.replace(content, "\\\\", "\\");
		content = Strings.replace(content, "\\n", "\n");

		String htmlResult = null;
		// A non-empty third argument names a template whose {#word}, {#translate} and
		// {#translateN} markers take the word, the whole translation and its N-th line, counted
		// from 1.
		if (m_parser.getArgs().length > 2 && m_parser.getArgs()[2].toString().length() > 0) {
			try {
				String src = Midlet.instance.processArg(m_parser.getArgs()[2]);
				URL url = new URL(src);
				byte[] res = url.readBytes();
				String html = new String(res, "UTF-8");

				htmlResult = Strings.replace(html, "{#word}", m_word);
				htmlResult = Strings.replace(htmlResult, "{#translate}", content);
				String lines[] = Strings.split(content, '\n');
				for (int i = 0; i < lines.length; i++) {
					htmlResult = Strings.replace(htmlResult, "{#translate" + (i + 1) + "}", lines[i]);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (htmlResult == null) {
			htmlResult = "<html><body><p class='title'>" + m_word + "</p><p>" + content + "</p><a class='back' href='c:back'>" + Localizer.getInstance().text("back") + "</a></body></html>";
		}

		HtmlParser parser = new HtmlParser();
		m_body = parser.parse(new StringXmlReader(htmlResult), new Object[] { "true" });
	}

	static String getWord(DicPage w) {
		return w.m_word;
	}

	static PaintableItem getBody(DicPage w) {
		return w.m_body;
	}

	private IndexList m_source;
	private String m_word;
	private PaintableItem m_body;
	private final DicParser m_parser;
}
