/*
 * Holds one text match as a page index, a first character index and a character count, and derives
 * inclusive start and end positions from them.
 */
package fr.pcsoft.wdjava.pdf;

public final class SearchResult {

	private int firstCharIndex;

	private int charCount;

	private int pageIndex;

	private SearchIterator searchIterator = null;

	public SearchResult(int iCharIndex, int iCharCount, int iPage) {
		firstCharIndex = iCharIndex;
		charCount = iCharCount;
		pageIndex = iPage;
	}

	final public void close() {
		// Destroys the iterator at most once and clears the field, so a second close does nothing.
		if (searchIterator != null) {
			searchIterator.destroy();
			searchIterator = null;
		}
	}

	public int getFirstCharIndex() {
		return firstCharIndex;
	}

	public int getCharCount() {
		return charCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	// Other names used by the callers (the PDF reader control): first and last characters
	public int getStartIndex() {
		return firstCharIndex;
	}

	public int getEndIndex() {
		// Inclusive last character: a match at index 10 with 3 characters ends at 12.
		return firstCharIndex + charCount - 1;
	}
}
