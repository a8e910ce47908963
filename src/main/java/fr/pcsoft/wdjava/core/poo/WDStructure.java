/*
 * Base for language structures: it reuses the WDClasse machinery and gives fixed answers, with no
 * ensemble, no project, HF context mode 1 and type code 36.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;

public abstract class WDStructure extends WDClasse implements PooAccessor
{

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return null;
	}


	@Override
	public int getModeContexteHF()
	{
		return 1;
	}


	@Override
	public int getTypeVar()
	{
		return 36;
	}

	@Override
	public WDProjet getProjet() {
		return null;
	}

}
