/*
 * Describes the HTML document type to the allocation layer: its class, a factory for new empty
 * instances, the type code 111 shared with the HTML collections, and a non-dynamic flag.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class  WDHTMLDocumentDescriptor implements IWDAllocateur
{
	@Override
	public Class getClasseWD()
	{
		return WDHTMLDocument.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDHTMLDocument();
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}
}
