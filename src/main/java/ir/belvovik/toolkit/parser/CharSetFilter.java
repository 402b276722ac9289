package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

/**
 * Accepts only characters found in the given string.
 */
final class CharSetFilter implements CharFilter {
	CharSetFilter(HtmlParser r, String chars) {
		m_chars = chars;
	}

	public final boolean accept(int ch) {
		if (m_chars.indexOf(ch) >= 0)
			return true;
		return false;
	}

	private final String m_chars;
}
