/*
 * testParcours calls verifierType only when a loop variable exists. On the first call it runs the
 * start hook and moves to the first or last element; on later calls it moves to the next or
 * previous one. Each success increments the one-based rank and then asks the subclass to fill the
 * variables. reset puts the traversal back in its first-call state.
 */
package fr.pcsoft.wdjava.core.parcours.base;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * Parcours d'une collection chaînée (tableau associatif...) : la collection dit comment aller au premier, au
 * dernier, au suivant et au précédent élément ; ce parcours avance dans le sens demandé et renseigne les variables.
 */
public abstract class KeyedTraversal implements IWDParcours
{
	protected final WDObjet variable;
	protected final WDObjet variableCle;
	protected final WDObjet variableIndice;
	/** seuls les éléments de cette clé sont parcourus (null : tous) */
	protected final WDObjet cleFiltre;
	protected final boolean sensAscendant;
	protected final boolean parCopie;
	/** rang (à partir de 1) de l'élément courant */
	protected int indiceParcours = 0;

	protected KeyedTraversal(WDObjet variable, WDObjet variableCle, WDObjet variableIndice, WDObjet cleFiltre, boolean sensAscendant, boolean parCopie)
	{
		this.variable = variable;
		this.variableCle = variableCle;
		this.variableIndice = variableIndice;
		this.cleFiltre = cleFiltre;
		this.sensAscendant = sensAscendant;
		this.parCopie = parCopie;
	}

	protected abstract boolean allerPremier();

	protected abstract boolean allerDernier();

	protected abstract boolean allerSuivant();

	protected abstract boolean allerPrecedent();

	/**
	 * Renseigne les variables de clé et d'indice avec l'élément courant
	 */
	protected abstract void affecterVariables();

	protected void debuterParcours()
	{
	}

	/**
	 * Vérifie que la variable de parcours peut recevoir les éléments
	 */
	protected void verifierType()
	{
	}

	@Override
	public boolean testParcours()
	{
		boolean trouve;
		// indiceParcours at 0 is the only marker of a fresh traversal; a subclass that changed it
		// would break restarts.
		if (indiceParcours == 0)
		{
			if (variable != null)
			{
				verifierType();
			}
			debuterParcours();
			trouve = sensAscendant ? allerPremier() : allerDernier();
		}
		else
		{
			trouve = sensAscendant ? allerSuivant() : allerPrecedent();
		}
		if (trouve)
		{
			indiceParcours++;
			// This runs after the increment, so affecterVariables sees the rank of the element
			// just reached, which is 1 for the first.
			affecterVariables();
		}
		// When no element is found the rank keeps its last value, so getIndex then gives the
		// number of elements delivered.
		return trouve;
	}

	@Override
	public int getIndex()
	{
		return indiceParcours;
	}

	@Override
	public void reset()
	{
		indiceParcours = 0;
	}

	@Override
	public void finParcours()
	{
	}

	@Override
	public void release()
	{
	}
}
