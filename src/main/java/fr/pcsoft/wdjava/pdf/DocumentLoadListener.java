/*
 * Callback that receives either the opened document handle or the load failure.
 */
package fr.pcsoft.wdjava.pdf;

public interface DocumentLoadListener {
	public void onLoadSuccess(PdfDocumentHandle doc);

	public void onLoadError(PdfException2 e);
}
