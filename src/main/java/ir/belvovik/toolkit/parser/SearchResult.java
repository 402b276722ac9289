package ir.belvovik.toolkit.parser;

/**
 * Plain holder of where a search hit came from; page -1 means no page.
 */
final class SearchResult {
	public SearchResult(SearchParser r, String key, String fileName, String title, int page) {
		this.key = key;
		this.fileName = fileName;
		this.title = title;
		this.page = page;
	}

	String key;
	String fileName;
	String title;
	int page;
}
