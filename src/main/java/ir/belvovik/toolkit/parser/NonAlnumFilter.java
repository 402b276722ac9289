/*
 * Tests the code against the ranges 97–122, 65–90 and 48–57; e.g. 45, a hyphen, falls in none and
 * is rejected.
 */
package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

/**
 * Rejects everything but ASCII letters and digits.
 */
class NonAlnumFilter implements CharFilter {
	NonAlnumFilter(HtmlParser parser) {
	}

	public final boolean rejects(int ch) {
		if (ch >= 97 && ch <= 122)
			return false;
		if (ch >= 65 && ch <= 90)
			return false;
		if (ch >= 48 && ch <= 57)
			return false;
		return true;
	}
}
