/*
 * Exposes a PDF document's pages as a native-backed collection of WDPDFPageWL elements held by
 * value, whose current index comes from the document's PROP_PAGE property.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

class PageCollection extends JniCollectionBase {
	final WDPDFDocumentWL document;

	PageCollection(WDPDFDocumentWL document) {
		super(document);
		this.document = document;
	}

	@Override
	public Class getElementClass() {
		return WDPDFPageWL.class;
	}

	@Override
	protected boolean isByReference() {
		return false;
	}

	@Override
	protected int getElementIndex() {
		return document.getIntProperty(EWDPropriete.PROP_PAGE);
	}

	@Override
	public int getTypeElement() {
		// Same element type code as PieceJointeCollection returns.
		return 111;
	}

}
