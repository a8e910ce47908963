/*
 * Stores a text selection as start and end page plus character indexes, all -1 when empty. It
 * calls the listener's refresh after each accepted change.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

public final class TextSelection {

	private int startPage = -1;
	private int startChar = -1;
	private int endPage = -1;
	private int endChar = -1;
	private Refreshable listener = null;

	public final int getStartPage() {
		return this.startPage;
	}

	public void clearListener() {
		this.listener = null;
	}

	public final void setListener(Refreshable renderTaskListener) {
		this.listener = renderTaskListener;
	}

	public final void select(int startPage, int startChar, int endPage, int endChar) {
		// Rejects a negative start page or start char, an end page before the start page, or, on a
		// single page, an end char before the start char. For example, (3,10,3,4) is ignored but
		// (3,10,4,4) is kept.
		if ((startPage < 0) || (startPage > endPage) || (startChar < 0) || ((startChar > endChar) && (startPage == endPage))) {
			return;
		}
		this.startPage = startPage;
		this.startChar = startChar;
		this.endPage = endPage;
		this.endChar = endChar;
		if (this.listener != null) {
			this.listener.refresh();
		}
	}

	public final void clear() {
		if (!this.hasSelection()) {
			return;
		}
		this.endChar = -1;
		this.endPage = -1;
		this.startChar = -1;
		this.startPage = -1;
		if (this.listener != null) {
			this.listener.refresh();
		}
	}

	public final int getEndPage() {
		return this.endPage;
	}

	public final boolean containsPage(int index) {
		return (index >= this.startPage) && (index <= this.endPage);
	}

	public final int getEndChar() {
		return this.endChar;
	}

	public final int getStartChar() {
		return this.startChar;
	}

	public final boolean hasSelection() {
		// A single character counts: (2,5,2,5) gives 5-5+1 = 1. After clear, startPage -1 fails
		// the first test.
		return (this.startPage >= 0) && ((this.endPage > this.startPage) || (this.endChar - this.startChar + 1 > 0));
	}
}
