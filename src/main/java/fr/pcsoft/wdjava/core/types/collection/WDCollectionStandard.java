/*
 * Keeps the elements of a stack, queue or list in one ArrayList in insertion order, and takes the
 * same ReentrantLock around every access to it so threads can share the collection. The kinds
 * differ only when reading by rank, where a stack starts from the end. addElement appends a new
 * element of the declared type set from the value. getClone fills the empty collection returned by
 * copy() with a clone of each element.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pile, file ou liste WL : des éléments d'un même type, partagés entre threads sous un verrou.
 * <p>
 * Les éléments sont rangés dans l'ordre d'ajout ; une pile se lit du dernier au premier.
 */
public abstract class WDCollectionStandard extends WDCollectionBase
{
	final CollectionKind kind;
	protected final int typeWl;
	protected final IWDAllocateur allocator;
	final List<WDObjet> elements = new ArrayList<>();
	/**
	 * Guards elements: every method here that reads or changes the list holds this lock meanwhile.
	 */
	final ReentrantLock lock = new ReentrantLock();

	protected WDCollectionStandard(CollectionKind kind, int typeWl, IWDAllocateur allocator)
	{
		this.kind = kind;
		this.typeWl = typeWl;
		this.allocator = allocator;
	}

	/**
	 * @return une collection vide du même genre et du même type d'éléments
	 */
	public abstract WDCollectionStandard copy();

	@Override
	public int getTypeElement()
	{
		return typeWl;
	}

	@Override
	public Class getElementClass()
	{
		return allocator != null ? allocator.getClasseWD() : WDObjet.class;
	}

	@Override
	public long getNbElementTotal()
	{
		lock.lock();
		try
		{
			return elements.size();
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Élément de rang 0..n-1 dans l'ordre de lecture (une pile se lit depuis le dernier ajouté)
	 */
	@Override
	public WDObjet getElementByIndice(long indice)
	{
		lock.lock();
		try
		{
			int n = elements.size();
			if (indice < 0 || indice >= n)
			{
				return null;
			}
			// For a stack of 3 elements, rank 0 maps to position 3 - 0 - 1 = 2, the last one
			// added. Queues and lists use the rank unchanged. Ranks outside 0..n-1 give null.
			return elements.get(kind == CollectionKind.STACK ? n - (int) indice - 1 : (int) indice);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Ajoute une copie de la valeur (Empile, Enfile, ajout en fin de liste)
	 */
	@Override
	public void addElement(WDObjet valeur)
	{
		// The element is built and filled before locking, so the lock covers only the append.
		WDObjet element = WDAllocationFactory.creerObjetAvecAllocateur(typeWl, allocator);
		element.setValeur(valeur);
		lock.lock();
		try
		{
			elements.add(element);
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void removeAll()
	{
		lock.lock();
		try
		{
			elements.clear();
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void razVariable()
	{
		removeAll();
	}

	@Override
	public IWDParcours createParcours(WDObjet variable, WDObjet cle, WDObjet compteur, WDObjet condition, boolean sensAscendant, boolean parCopie)
	{
		return new CollectionSnapshotParcours(this, variable, cle, compteur, condition, sensAscendant, parCopie);
	}

	@Override
	public WDObjet getClone()
	{
		// copy() runs outside the lock. The copy's list is then filled directly, under this
		// collection's lock, while the copy is not yet shared.
		WDCollectionStandard copie = copy();
		lock.lock();
		try
		{
			for (WDObjet element : elements)
			{
				copie.elements.add(element.getClone());
			}
		}
		finally
		{
			lock.unlock();
		}
		return copie;
	}
}
