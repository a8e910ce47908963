/*
 * Gives array code a new WDEmail for each element under WL type code 111, the same element type
 * that POP3EmailCollection and POP3EmailParIndice report. isDynamique is false.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments des tableaux d'emails (EmailRecupereTout).
 */
public class EmailTypeFactory implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDEmail();
	}

	@Override
	public Class getClasseWD()
	{
		return WDEmail.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}
