package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

/**
 * Rejects the characters found in the given string.
 */
final class CharSetFilter implements CharFilter {
	CharSetFilter(HtmlParser r, String chars) {
		m_chars = chars;
	}

	public final boolean rejects(int ch) {
		if (m_chars.indexOf(ch) >= 0)
			return true;
		return false;
	}

	private final String m_chars;
}
