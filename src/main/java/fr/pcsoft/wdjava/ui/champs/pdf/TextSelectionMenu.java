/*
 * A bubble popup for the reader view with two items. Item 1 copies the selected text to the
 * clipboard and clears the selection. Item 2 selects every character of selectedPage. showMenu
 * anchors the popup over the first selection rectangle that intersects the view and records that
 * rectangle's page; dismiss resets the page to -1. The label strings are produced when the class
 * loads by XORing character arrays.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.content.ClipData;
import android.content.ClipboardManager;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.pdf.PdfPage;
import fr.pcsoft.wdjava.ui.bubble.BubbleMenuItem;
import fr.pcsoft.wdjava.ui.bubble.BubblePopup;
import fr.pcsoft.wdjava.ui.bubble.ItemSelectListener;
import fr.pcsoft.wdjava.ui.bubble.Orientation;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.Iterator;
import java.util.List;

class TextSelectionMenu extends BubblePopup implements ItemSelectListener {
	/**
	 * Uses by index: 0 is the system service name, 1 the assertion message, 2 the separator
	 * between pages, and 3 and 4 the two item title keys.
	 */
	private static final String[] labels = new String[]{
			decrypt(decryptXor("")),
			decrypt(decryptXor("")),
			decrypt(decryptXor("")),
			decrypt(decryptXor("")),
			decrypt(decryptXor(""))
	};
	final PdfReaderView view;
	public int selectedPage = -1;

	@Override
	public void onItemSelected(BubbleMenuItem item) {
		switch (item.getId()) {
			// Any id other than the 1 and 2 added in the constructor triggers a debug assertion.
			default:
				DebugAsserts.fail(labels[1]);
				break;
			case 1:
				if (!this.view.selection.hasSelection()) {
					break;
				}
				int i = this.view.selection.getStartPage();
				int j = this.view.selection.getEndPage();
				String str1;
				if (i == j) {
					str1 = this.view.pageLayout.getPage(i).getText(this.view.selection.getStartChar(), this.view.selection.getEndChar());
				} else {
					StringBuilder localStringBuilder = new StringBuilder();
					// Across pages: the first page runs from startChar to its last char, middle
					// pages are taken whole, and the last page runs from 0 to endChar. Pieces are
					// joined with labels[2], so pages 2 to 4 give three pieces and two separators.
					for (int k = i; k <= this.view.selection.getEndPage(); k++) {
						if (localStringBuilder.length() > 0) {
							localStringBuilder.append(labels[2]);
						}
						PdfPage localPdfPage2 = this.view.pageLayout.getPage(k);
						if (k == i) {
							localStringBuilder.append(localPdfPage2.getText(this.view.selection.getStartChar(), localPdfPage2.getCharCount() - 1));
						} else if (k < j) {
							localStringBuilder.append(localPdfPage2.getText(0, localPdfPage2.getCharCount() - 1));
						} else {
							localStringBuilder.append(localPdfPage2.getText(0, this.view.selection.getEndChar()));
						}
					}
					str1 = localStringBuilder.toString();
				}
				ClipboardManager localClipboardManager = (ClipboardManager) this.view.getContext().getSystemService(labels[0]);
				android.content.ClipData localClipData = ClipData.newPlainText("", str1);
				localClipboardManager.setPrimaryClip(localClipData);
				// Clearing after the copy also triggers the selection listener's refresh.
				this.view.selection.clear();
				break;
			case 2:
				// selectedPage stays -1 unless showMenu found a visible rectangle, so this item
				// does nothing otherwise.
				if (this.selectedPage < 0) {
					break;
				}
				// On a page with 0 characters the end char is -1, so select rejects (p,0,p,-1) and
				// the selection is unchanged.
				this.view.selection.select(this.selectedPage, 0, this.selectedPage, this.view.pageLayout.getPage(this.selectedPage).getCharCount() - 1);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Resetting after super.dismiss stops item 2 from acting on the page from an earlier
		// showing.
		this.selectedPage = -1;
	}

	public TextSelectionMenu(PdfReaderView readerView) {
		super(readerView.getContext(), Orientation.HORIZONTAL, false);
		this.view = readerView;
		this.setTintColor(-14145496);
		// Ids 1 and 2 given here are the only ones onItemSelected handles.
		this.addItem(readerView.getContext(), new BubbleMenuItem(1, Messages.getText(labels[4], new String[0]), null), 14, -1);
		this.addItem(readerView.getContext(), new BubbleMenuItem(2, Messages.getText(labels[3], new String[0]), null), 14, -1);
		this.setListener(this);
	}

	// Shows the menu over the first selection rectangle visible in the view
	public final void showMenu() {
		// The view's bounds in its own coordinates, used to find which selection rectangles are on
		// screen.
		WDGraphicObjects.RectF localRectF1 = new WDGraphicObjects.RectF(0.0F, 0.0F, this.view.getWidth(), this.view.getHeight());
		for (int skip = this.view.firstVisiblePage; skip <= this.view.lastVisiblePage; skip++) {
			List localList = (List) this.view.selectionRects.get(skip);
			if (localList != null) {
				PdfPage localPdfPage = this.view.pageLayout.getPage(skip);
				Iterator localIterator = localList.iterator();
				while (localIterator.hasNext()) {
					WDGraphicObjects.RectF localRectF2 = (WDGraphicObjects.RectF) localIterator.next();
					// Stored rectangles are in page coordinates and are converted to view
					// coordinates before the intersection test.
					localRectF2 = this.view.toViewRect(localPdfPage, localRectF2);
					if (WDGraphicObjects.RectF.intersects(localRectF1, localRectF2)) {
						int[] arrayOfInt = new int[2];
						this.view.getLocationOnScreen(arrayOfInt);
						// Moved by the view's screen location into screen coordinates before
						// anchoring.
						localRectF2.offset(arrayOfInt[0], arrayOfInt[1]);
						this.selectedPage = skip;
						this.view.selectionMenu.showAtAnchor(this.view, localRectF2.toRect(), (int) localRectF2.getWidth() / 2, arrayOfInt[1]);
						return;
					}
				}
			}
		}
	}

	// XORs each character with a five-character rotating key
	private static String decrypt(char[] encrypted) {
		int len = encrypted.length;
		for (int i = 0; len > i; i++) {
			int keyChar = 13;
			// The key cycles with i % 5, so characters 0 and 5 share a key.
			switch (i % 5) {
				default:
					keyChar = 13;
					break;
				case 3:
					keyChar = 108;
					break;
				case 0:
					keyChar = 10;
					break;
				case 2:
					keyChar = 119;
					break;
				case 1:
					keyChar = 89;
			}
			encrypted[i] = (char) (keyChar ^ encrypted[i]);
		}
		return new String(encrypted).intern();
	}

	private static char[] decryptXor(String input) {
		char[] result = input.toCharArray();
		// A one-character input gets an extra XOR with 13 before decrypt; longer input passes
		// through unchanged.
		if (result.length == 1) {
			result[0] ^= 0xD;
		}
		return result;
	}
}
