/*
 * Allocator that builds WDOCRBlocTexte objects, empty or from a native identifier; getTextBlocks
 * passes it to its result table.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 *	Fabrique pour les instances de {@link WDOCRBlocTexte}.
 * 
 */
public final class TextBlockFactory implements DinoAllocator<WDOCRBlocTexte>
{

	@Override
	public WDOCRBlocTexte creerInstanceDino(long idCppJ)
	{
		return new WDOCRBlocTexte(idCppJ);
	}

	@Override
	public WDOCRBlocTexte creer()
	{
		return new WDOCRBlocTexte();
	}
}
