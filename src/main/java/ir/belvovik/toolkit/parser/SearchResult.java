package ir.belvovik.toolkit.parser;

/**
 * Plain holder of where a search hit came from; index -1 means no position.
 */
final class SearchResult {
	public SearchResult(SearchParser r, String baseUrl, String fileName, String title, int index) {
		this.source = baseUrl;
		this.fileName = fileName;
		this.title = title;
		this.index = index;
	}

	String source;
	String fileName;
	String title;
	int index;
}
