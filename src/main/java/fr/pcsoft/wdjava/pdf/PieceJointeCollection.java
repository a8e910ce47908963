/*
 * Exposes a PDF document's WDPDFPieceJointeWL elements as a native-backed collection held by
 * value, whose current index comes from the document's PROP_PIECEJOINTE property.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

class PieceJointeCollection extends JniCollectionBase {
	final WDPDFDocumentWL document;

	PieceJointeCollection(WDPDFDocumentWL document) {
		super(document);
		this.document = document;
	}

	@Override
	public Class getElementClass() {
		return WDPDFPieceJointeWL.class;
	}

	@Override
	protected boolean isByReference() {
		return false;
	}

	@Override
	protected int getElementIndex() {
		return document.getIntProperty(EWDPropriete.PROP_PIECEJOINTE);
	}

	@Override
	public int getTypeElement() {
		// Same element type code as PageCollection returns.
		return 111;
	}

}
