/*
 * Keeps each key/value node in two structures at once. A doubly linked chain in insertion order
 * (premier to dernier) serves reading by rank, traversal and copying. An unbalanced binary tree
 * ordered by the key's hash (racine) serves lookups by key. Two nodes hold the same key only when
 * both their hashes and opEgal under the key options agree, so keys with colliding hashes sit side
 * by side. get returns an entry object chosen by the duplicates option rather than the value.
 * ajouter either replaces an existing value or appends a node holding new key and value objects.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.utils.HashCodeUtil;

/**
 * Tableau associatif WL : des éléments rangés par clé.
 * <p>
 * Les noeuds sont chaînés dans l'ordre d'ajout (précédent/suivant) et rangés dans un arbre selon le code de hachage
 * de leur clé (gauche/droit). Une clé absente se lit comme la valeur par défaut des éléments ; l'affectation d'une
 * clé absente crée son élément. Dans un tableau avec doublons, chaque affectation ajoute un élément et la lecture
 * directe d'une clé est une erreur.
 */
public class WDTableauAssociatif extends WDCollectionBase implements ArrayElement
{
	/** option : plusieurs éléments peuvent avoir la même clé */
	public static final int AVEC_DOUBLONS = 1;

	/**
	 * WL type used to build the stored copy of each key.
	 */
	final int keyType;
	final int elementType;
	final IWDAllocateur allocateur;
	/** valeur rendue pour une clé absente */
	final WDObjet defaultElement;
	/**
	 * The AVEC_DOUBLONS bit decides whether ajouter replaces or appends, and which entry get
	 * returns.
	 */
	private final int options;
	/** options de comparaison des clés chaînes */
	private final int optionsCle;

	/**
	 * Root of the hash-ordered tree. Equal hashes go to the right, so the nodes of one key form a
	 * chain down the right side, and nodes are never removed or rotated one by one.
	 */
	private Noeud racine = null;
	private Noeud premier = null;
	private Noeud dernier = null;
	/**
	 * Kept in step with the chain by ajouterNoeud and removeAll.
	 */
	private int nbElements = 0;

	/**
	 * @param options AVEC_DOUBLONS...
	 * @param optionsCle options de comparaison des clés (WDObjet.COMPARAISON_xxx)
	 * @param typeCle type WL des clés
	 * @param typeElement type WL des éléments
	 * @param allocateur allocateur des éléments (classes, structures), null pour les types simples
	 */
	public WDTableauAssociatif(int options, int optionsCle, int typeCle, int typeElement, IWDAllocateur allocateur)
	{
		this.options = options;
		this.optionsCle = optionsCle;
		this.keyType = typeCle;
		this.elementType = typeElement;
		this.allocateur = allocateur;
		// Built once, at construction, from the element type and allocator.
		this.defaultElement = WDAllocationFactory.creerObjetAvecAllocateur(typeElement, allocateur);
	}

	public int getTypeCle()
	{
		return keyType;
	}

	public int getOptionsCle()
	{
		return optionsCle;
	}

	@Override
	public int getTypeElement()
	{
		return elementType;
	}

	@Override
	public Class getElementClass()
	{
		return allocateur != null ? allocateur.getClasseWD() : WDObjet.class;
	}

	@Override
	public boolean isTableauAssociatif()
	{
		return true;
	}

	@Override
	public boolean isInstanceLocale()
	{
		return false;
	}

	@Override
	public boolean isTableau()
	{
		return true;
	}

	int hacher(WDObjet cle)
	{
		// Hashes with the key comparison options and the key type, so keys that opEgal treats as
		// equal under those options are expected to share a hash.
		return HashCodeUtil.hashOf(cle, optionsCle, true, keyType);
	}

	private boolean memeCle(Noeud noeud, WDObjet cle, int hash)
	{
		// Checks the hash first, so opEgal runs only on nodes in the same hash.
		return noeud.getIndex() == hash && noeud.getCle().opEgal(cle, optionsCle);
	}

	/**
	 * @return le premier noeud de cette clé (dans l'ordre de l'arbre), null s'il n'y en a pas
	 */
	private Noeud chercher(WDObjet cle, int hash)
	{
		Noeud noeud = racine;
		while (noeud != null)
		{
			if (memeCle(noeud, cle, hash))
			{
				return noeud;
			}
			// Equal hashes continue to the right, where ajouterNoeud puts them. The first match on
			// the path is therefore the earliest inserted node of that key.
			noeud = hash < noeud.getIndex() ? noeud.gauche : noeud.droit;
		}
		return null;
	}

	/**
	 * @return la valeur de la clé, null si elle est absente
	 */
	WDObjet chercherValeur(WDObjet cle, int hash)
	{
		Noeud noeud = chercher(cle, hash);
		return noeud == null ? null : noeud.getValeur();
	}

	/**
	 * @return le nombre d'éléments de cette clé
	 */
	int compterCle(WDObjet cle, int hash)
	{
		int nb = 0;
		// Follows the same path as chercher without stopping at the first match. In a duplicate
		// array each later node of a key lies below the earlier one, so three ajouter calls with
		// key "a" count 3.
		for (Noeud noeud = racine; noeud != null; noeud = hash < noeud.getIndex() ? noeud.gauche : noeud.droit)
		{
			if (memeCle(noeud, cle, hash))
			{
				nb++;
			}
		}
		return nb;
	}

	/**
	 * Ajoute un noeud en fin de tableau (sa clé et son code de hachage sont déjà calculés)
	 */
	void ajouterNoeud(Noeud noeud)
	{
		// Descends by hash only, with no rebalancing, so keys added with rising hashes make a
		// chain as deep as the array is long.
		if (racine == null)
		{
			racine = noeud;
		}
		else
		{
			Noeud parent = racine;
			while (true)
			{
				if (noeud.getIndex() < parent.getIndex())
				{
					if (parent.gauche == null)
					{
						parent.gauche = noeud;
						break;
					}
					parent = parent.gauche;
				}
				else
				{
					if (parent.droit == null)
					{
						parent.droit = noeud;
						break;
					}
					parent = parent.droit;
				}
			}
		}
		// Then links the node after the current last one; in an empty array it becomes both
		// premier and dernier.
		noeud.setPrecedent(dernier);
		if (dernier != null)
		{
			dernier.setSuivant(noeud);
		}
		else
		{
			premier = noeud;
		}
		dernier = noeud;
		nbElements++;
	}

	private boolean filtre(Noeud noeud, WDObjet cleFiltre, int indexCle)
	{
		// A null filter accepts every node; otherwise only nodes of that key and hash pass.
		return cleFiltre == null || memeCle(noeud, cleFiltre, indexCle);
	}

	Noeud getPremierNoeud(WDObjet cleFiltre, int indexCle)
	{
		// These four walks follow the insertion chain, skip nodes the filter rejects, and give
		// null when none passes.
		Noeud noeud = premier;
		while (noeud != null && !filtre(noeud, cleFiltre, indexCle))
		{
			noeud = noeud.getSuivant();
		}
		return noeud;
	}

	Noeud getDernierNoeud(WDObjet cleFiltre, int indexCle)
	{
		Noeud noeud = dernier;
		while (noeud != null && !filtre(noeud, cleFiltre, indexCle))
		{
			noeud = noeud.getPrecedent();
		}
		return noeud;
	}

	Noeud getNoeudSuivant(Noeud courant, WDObjet cleFiltre, int indexCle)
	{
		Noeud noeud = courant.getSuivant();
		while (noeud != null && !filtre(noeud, cleFiltre, indexCle))
		{
			noeud = noeud.getSuivant();
		}
		return noeud;
	}

	Noeud getNoeudPrecedent(Noeud courant, WDObjet cleFiltre, int indexCle)
	{
		Noeud noeud = courant.getPrecedent();
		while (noeud != null && !filtre(noeud, cleFiltre, indexCle))
		{
			noeud = noeud.getPrecedent();
		}
		return noeud;
	}

	/**
	 * Élément de la clé : se lit s'il existe, se crée quand on l'affecte
	 */
	@Override
	public WDObjet get(WDObjet cle)
	{
		WDObjet valeur = cle.getValeur();
		int hash = hacher(valeur);
		// The unwrapped key and its hash are computed once here and handed to the entry:
		// PresentEntry without duplicates, AbsentEntry with them.
		return (options & AVEC_DOUBLONS) == 0 ? new PresentEntry(this, valeur, hash) : new AbsentEntry(this, valeur, hash);
	}

	@Override
	public WDObjet get(String cle)
	{
		return get(new WDChaine(cle));
	}

	@Override
	public WDObjet get(int cle)
	{
		return get(new WDEntier4(cle));
	}

	/**
	 * Ajoute un élément pour la clé, même si elle existe déjà (tableau avec doublons), ou remplace sa valeur
	 */
	public void ajouter(WDObjet cle, WDObjet valeur)
	{
		WDObjet c = cle.getValeur();
		int hash = hacher(c);
		// Only an array without duplicates looks for an existing node. Its value is then assigned
		// in place and the count stays the same.
		Noeud existant = (options & AVEC_DOUBLONS) == 0 ? chercher(c, hash) : null;
		if (existant != null)
		{
			existant.getValeur().setValeur(valeur);
			return;
		}
		// Stores new objects of the declared key and element types, set through setValeur, rather
		// than the caller's objects.
		WDObjet copieCle = WDAllocationFactory.creerObjetSansAllocateur(keyType);
		copieCle.setValeur(c);
		WDObjet element = WDAllocationFactory.creerObjetAvecAllocateur(elementType, allocateur);
		element.setValeur(valeur);
		ajouterNoeud(new Noeud(copieCle, element, hash));
	}

	@Override
	public long getNbElementTotal()
	{
		return nbElements;
	}

	@Override
	public WDObjet getElementByIndice(long indice)
	{
		// Rank 0 is the first inserted node and rank n costs n links, so reading every rank one by
		// one takes quadratic time. A rank past the end gives null.
		Noeud noeud = premier;
		for (long i = 0; noeud != null && i < indice; i++)
		{
			noeud = noeud.getSuivant();
		}
		return noeud == null ? null : noeud.getValeur();
	}

	@Override
	public IWDParcours createParcours(WDObjet variable, WDObjet cle, WDObjet compteur, WDObjet condition, boolean sensAscendant, boolean parCopie)
	{
		return new ParcoursAssociatif(this, variable, cle, compteur, condition, sensAscendant, parCopie);
	}

	@Override
	public void removeAll()
	{
		// Dropping the three references discards every node; defaultElement is kept.
		racine = premier = dernier = null;
		nbElements = 0;
	}

	@Override
	public void razVariable()
	{
		removeAll();
	}

	@Override
	public int insert(WDObjet element, int mode)
	{
		operationImpossible();
		return -1;
	}

	@Override
	public int getNbDimensions()
	{
		return 1;
	}

	@Override
	public int getDimensionSize(int dimension)
	{
		// The single dimension's size is the element count, whatever rank is asked for.
		return nbElements;
	}

	@Override
	public void resize(int[] dimensions, int index)
	{
		operationImpossible();
	}

	@Override
	public void assignFrom(ArrayElement source)
	{
		// Only another associative array can be assigned in; any other array raises the error and
		// leaves this one unchanged.
		WDTableauAssociatif autre = source instanceof WDTableauAssociatif ? (WDTableauAssociatif) source : null;
		if (autre == null)
		{
			operationImpossible();
			return;
		}
		// Clears this array, then replays the source chain in insertion order through ajouter. If
		// this array has no duplicates, the source's repeated keys collapse into one node holding
		// the last value. Called with this as source, it would clear the array before reading it.
		removeAll();
		for (Noeud noeud = autre.premier; noeud != null; noeud = noeud.getSuivant())
		{
			ajouter(noeud.getCle(), noeud.getValeur());
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		ArrayElement tableau = valeur.getValeur().checkType(ArrayElement.class);
		if (tableau == null)
		{
			super.setValeur(valeur);
			return;
		}
		// Assigning the array to itself is skipped, because assignFrom would clear it first and
		// copy nothing.
		if (tableau != this)
		{
			assignFrom(tableau);
		}
	}

	@Override
	public WDObjet getClone()
	{
		// The copy gets the same options and types and is filled by assignFrom, so every key and
		// value is stored again as a new object.
		WDTableauAssociatif copie = new WDTableauAssociatif(options, optionsCle, keyType, elementType, allocateur);
		copie.assignFrom(this);
		return copie;
	}
}
