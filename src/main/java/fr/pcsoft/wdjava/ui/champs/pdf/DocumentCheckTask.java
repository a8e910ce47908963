/*
 * A deferred layout step: it lays out the document only if that document is still the one loaded
 * in the reader view when the task runs.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.pdf.PdfDocumentHandle;

class DocumentCheckTask implements Runnable {
	final PdfReaderView view;
	final PdfDocumentHandle document;

	DocumentCheckTask(PdfReaderView readerView, PdfDocumentHandle pdfDocument) {
		this.view = readerView;
		this.document = pdfDocument;
	}

	@Override
	public void run() {
		if (this.view.loadedDocument == this.document) {
			PdfReaderView.layoutDocument(this.view, this.document);
		}
	}
}
