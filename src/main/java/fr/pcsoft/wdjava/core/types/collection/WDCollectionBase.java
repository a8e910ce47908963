/*
 * Gives every WL collection its default behaviour on top of two accessors it never defines itself,
 * getNbElementTotal and getElementByIndice. Emptiness and occurrence come from the total count,
 * get(int) shifts its 1-based index to the 0-based accessor, and addElements loops over
 * addElement. Every operation that changes or searches the collection, or moves through it by
 * marker, raises the 'operation impossible' error through operationImpossible. A subclass
 * therefore overrides just the operations its kind supports.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDType;

/**
 * Base des collections WL (tableaux, listes, files, piles, collections des objets natifs...).
 * <p>
 * Par défaut une collection se lit élément par élément (getElementByIndice, get) et se parcourt ; les opérations
 * qu'une collection ne permet pas déclenchent l'erreur "opération impossible sur ce type".
 */
public abstract class WDCollectionBase extends WDType implements IWDCollection
{
	// Clé du message d'erreur : opération impossible sur ce type de collection
	private static final String ERREUR_OPERATION = "ERR_OPERATION_COLLECTION";

	/**
	 * Raises the error with the collection's type name. The defaults below call it and then return
	 * null or 0 only because their signatures require a value.
	 */
	protected void operationImpossible()
	{
		WDErreurManager.raiseError(Messages.getMessage(ERREUR_OPERATION, getNomType()));
	}

	@Override
	public int getTypeVar()
	{
		// A collection reports its element type as its own variable type.
		return getTypeElement();
	}

	@Override
	public String getString()
	{
		// A collection has no text value of its own here, only the empty string.
		return "";
	}

	@Override
	public boolean isEmpty()
	{
		// Empty means a total of zero elements, whatever the dimensions.
		return getNbElementTotal() == 0;
	}

	@Override
	public WDBooleen getVide()
	{
		return new WDBooleen(isEmpty());
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(getNbElementTotal());
	}

	/**
	 * @return un nouvel élément vide du type des éléments de la collection
	 */
	public WDObjet newElement()
	{
		operationImpossible();
		return null;
	}

	/**
	 * @return un nouvel élément du type des éléments de la collection
	 */
	protected WDObjet createElement()
	{
		// Goes through newElement, so a subclass that overrides neither method gets the error.
		return newElement();
	}

	/**
	 * Élément d'indice 1..n
	 */
	@Override
	public WDObjet get(int indice)
	{
		// Shifts the WL 1-based index to the 0-based accessor: get(1) reads getElementByIndice(0),
		// and get(0) asks for -1.
		return getElementByIndice(indice - 1L);
	}

	@Override
	public WDObjet get(String cle)
	{
		// A string key reads the property of that name and creates it when absent. In this class
		// that raises the error until a subclass overrides getPropertyValue.
		return getPropertyValue(cle, true);
	}

	/**
	 * Élément de clé donnée, au rang donné (1..n) parmi ceux qui portent cette clé
	 */
	public WDObjet get(String cle, int rang)
	{
		operationImpossible();
		return null;
	}

	@Override
	public IWDParcours createParcours(WDObjet variable, WDObjet cle, WDObjet compteur, WDObjet condition, boolean sensAscendant, boolean parCopie)
	{
		return new CollectionTraversal(this, variable, cle, compteur, sensAscendant, parCopie);
	}

	@Override
	public WDObjet getPropertyValue(String nom, boolean creer)
	{
		operationImpossible();
		return null;
	}

	@Override
	public int addElements(WDObjet... valeurs)
	{
		// Each value goes through addElement in argument order, so supporting addElement is
		// enough. The result is the new total narrowed to int, or the unchanged total when no
		// value is given.
		for (WDObjet valeur : valeurs)
		{
			addElement(valeur);
		}
		return (int) getNbElementTotal();
	}

	@Override
	public void addElement(WDObjet valeur)
	{
		operationImpossible();
	}

	@Override
	public void addElementsAfter(WDObjet apres, WDObjet... valeurs)
	{
		operationImpossible();
	}

	@Override
	public int insertElements(int indice, WDObjet[] valeurs)
	{
		operationImpossible();
		return 0;
	}

	@Override
	public int insertFromIterator(Marker2 iterateur, int mode, int nb, WDObjet[] valeurs)
	{
		operationImpossible();
		return 0;
	}

	@Override
	public int indexOfElement(WDObjet valeur, int mode)
	{
		operationImpossible();
		return 0;
	}

	@Override
	public void removeRange(int debut, int fin)
	{
		operationImpossible();
	}

	@Override
	public void clearAll()
	{
		operationImpossible();
	}

	@Override
	public void reset()
	{
		operationImpossible();
	}

	@Override
	public void release2()
	{
		operationImpossible();
	}

	/**
	 * Supprime tous les éléments
	 */
	public void removeAll()
	{
		operationImpossible();
	}

	/**
	 * Échange deux éléments (indices à partir de 1)
	 */
	public void swapElements(int indice1, int indice2)
	{
		operationImpossible();
	}

	@Override
	public void moveElement(int depuis, int vers)
	{
		operationImpossible();
	}

	@Override
	public void setIterator(int sens, Marker2 iterateur)
	{
		operationImpossible();
	}

	@Override
	public void replaceElement(WDObjet valeur, WDObjet indice, int mode)
	{
		operationImpossible();
	}

	@Override
	public int indexOf(WDObjet valeur)
	{
		operationImpossible();
		return 0;
	}
}
