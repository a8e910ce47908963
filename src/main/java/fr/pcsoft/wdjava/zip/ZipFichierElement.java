/*
 * Collection of entries bound to a WDZipArchive, which builds it on the first PROP_FICHIER read
 * and releases it in release(); its elements are WDZipFichierArchive objects.
 */
package fr.pcsoft.wdjava.zip;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

class ZipFichierElement extends JniCollectionBase {

	final WDZipArchive archive;
	
	@Override
	protected int getElementIndex() {
		// The archive returns 0 for PROP_FICHIER without reporting an error.
		return archive.getNativeIndex(EWDPropriete.PROP_FICHIER);
	}
	
	ZipFichierElement(WDZipArchive pArchive) {
		super(pArchive);
		archive = pArchive;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	protected boolean isByReference() {
		return false;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getElementClass() {
		return WDZipFichierArchive.class;
	}
}
