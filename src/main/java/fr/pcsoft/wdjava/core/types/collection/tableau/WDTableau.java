/*
 * Models a WL array as a tree. A last-dimension level keeps its values in elements, while each
 * higher level keeps one sub-array per index in subTables, and every level of a clone shares one
 * dims array. Flat 1-based ranks, used by getElementAt, setElementAt, appliquer and
 * IterateurTableau, walk the leaves row after row. At each level they subtract each sub-array's
 * total until the rank falls inside one. Direct access through get is 1-based per dimension and
 * grows a dynamic one-dimension array when given count + 1. Allocation, insertion, sorting,
 * searching and text conversion raise the 'operation impossible' error here.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.WDParcoursFactory;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Tableau WL à une ou plusieurs dimensions.
 * <p>
 * Un tableau à une dimension porte ses éléments (elements) ; un tableau à n dimensions porte un sous-tableau par
 * indice de sa première dimension (subTables). Les indices WL commencent à 1.
 */
public abstract class WDTableau extends WDCollectionBase implements ArrayElement
{
	// Clé du message d'erreur : indice hors du tableau
	private static final String ERREUR_INDICE = "ERR_INDICE_TABLEAU";

	/** type WL des éléments */
	protected int typeWL = 0;
	/** allocateur des éléments (classes, structures...), null pour les types simples */
	protected IWDAllocateur allocateur = null;
	/** nombre de dimensions */
	protected int nbDims = 0;
	/** rang de la dimension portée par ce (sous-)tableau, à partir de 1 */
	protected int depth = 0;
	/** taille de chaque dimension */
	protected int[] dims = null;
	/** tailles de déclaration */
	protected int[] dimsCopy = null;
	/** taille de la deuxième dimension */
	protected int dim2 = 0;
	/** nombre d'éléments (ou de lignes) de la dimension portée */
	protected int count = 0;
	/**
	 * Set on levels above the last dimension. getNbElementTotal, getElementAt and setElementAt
	 * test elements first, so a level with elements is read as a leaf.
	 */
	protected WDTableau[] subTables = null;
	/**
	 * Values of a last-dimension level; WL index i is position i - 1.
	 */
	protected ArrayList<WDObjet> elements = null;
	/** 1 : alloué ; 4 : éléments par référence */
	protected int flags = 0;
	/** un tableau dynamique s'agrandit quand on affecte l'élément n+1 */
	private boolean dynamique = true;
	/**
	 * Last index read successfully through get(int).
	 */
	protected int lastIndex = 0;

	public void allouerTableau(int nbDimensions, int[] dimensions, int currentDimension, IWDAllocateur allocateur)
	{
		operationImpossible();
	}

	public void allouerTableau(int nbDimensions, int[] dimensions, int currentDimension, int typeWL)
	{
		operationImpossible();
	}

	protected abstract boolean isCompatible(WDTableau tableau);

	protected void clearElements()
	{
		// Higher levels have no value list, so there is nothing to clear on them, and their
		// sub-arrays are left as they are.
		if (elements != null)
		{
			elements.clear();
		}
	}

	public boolean isTableauSimple()
	{
		return false;
	}

	public boolean isTableauFixe()
	{
		return false;
	}

	@Override
	public boolean isTableau()
	{
		return true;
	}

	@Override
	public boolean isTableauAssociatif()
	{
		return false;
	}

	@Override
	public boolean isInstanceLocale()
	{
		return (flags & 4) != 0;
	}

	@Override
	public int getDimensionSize(int dimension)
	{
		// Dimension ranks start at 1, so getDimensionSize(2) reads dims[1]. There is no range
		// check: an unknown rank throws ArrayIndexOutOfBoundsException.
		return dims[dimension - 1];
	}

	@Override
	public void removeAll()
	{
		// Emptying goes through reset, which raises the error unless a subclass overrides it.
		reset();
	}

	/**
	 * @return le mode de parcours du tableau pour WDParcoursFactory.pourTout : ses lignes s'il a plusieurs dimensions,
	 *         ses éléments sinon
	 */
	public int getParcoursMode()
	{
		return nbDims > 1 ? WDParcoursFactory.MODE_LIGNES : WDParcoursFactory.MODE_ELEMENTS;
	}

	public void setDynamic(boolean dynamique)
	{
		this.dynamique = dynamique;
	}

	public boolean isAllocated()
	{
		return (flags & 1) != 0;
	}

	/**
	 * @return vrai si le tableau peut être parcouru (il est alloué)
	 */
	public boolean estParcourable()
	{
		return isAllocated();
	}

	public ArrayList<WDObjet> getElements()
	{
		return elements;
	}

	public WDTableau[] getSousTableaux()
	{
		return subTables;
	}

	public int getNbDimensions()
	{
		return nbDims;
	}

	public int[] getDimensions()
	{
		return dims;
	}

	/**
	 * @return le nombre d'éléments (ou de lignes) de la première dimension
	 */
	public int getNbRows()
	{
		return count;
	}

	public IWDAllocateur getAllocateur()
	{
		return allocateur;
	}

	@Override
	public int getTypeElement()
	{
		return typeWL;
	}

	@Override
	public Class getElementClass()
	{
		return allocateur != null ? allocateur.getClasseWD() : WDObjet.class;
	}

	/**
	 * @return le nombre total d'éléments, toutes dimensions confondues
	 */
	@Override
	public long getNbElementTotal()
	{
		// A leaf counts its values, and a higher level sums its sub-arrays recursively: a 3x4
		// array gives 4 + 4 + 4 = 12. A level with neither list gives 0.
		if (elements != null)
		{
			return elements.size();
		}
		long total = 0;
		if (subTables != null)
		{
			for (WDTableau sousTableau : subTables)
			{
				total += sousTableau.getNbElementTotal();
			}
		}
		return total;
	}

	/**
	 * @return le nombre de colonnes d'un tableau à deux dimensions (1 pour un tableau à une dimension)
	 */
	public int getNbColonnes()
	{
		// dims[1] is the size of the second dimension, 4 for a 3x4 array.
		return nbDims > 1 ? dims[1] : 1;
	}

	/**
	 * @return vrai si le tableau ne peut pas être trié
	 */
	public boolean isSortForbidden()
	{
		return false;
	}

	@Override
	public String getString()
	{
		// Rows are joined with CRLF and columns with a tab. concatenerDans raises the error here,
		// so only subclasses that implement it have a text value.
		StringBuffer sb = new StringBuffer();
		concatenerDans(sb, "\r\n", "\t");
		return sb.toString();
	}

	/**
	 * Élément d'indice 1..n ; l'indice n+1 d'un tableau à une dimension l'agrandit d'un élément (t[n+1] = v)
	 */
	@Override
	public WDObjet get(int indice)
	{
		// Growth applies only to a dynamic one-dimension leaf. With count = 5, get(6) first calls
		// insert(null, 0) and depends on it raising count to 6 before the range check below;
		// otherwise the index error follows.
		if (indice == count + 1 && nbDims == 1 && elements != null && dynamique)
		{
			insert(null, 0);
		}
		// Indices outside 1..count raise the index error with the index and the count, then give
		// null.
		if (indice < 1 || indice > count)
		{
			WDErreurManager.declencherErreur(Messages.getMessage(ERREUR_INDICE, String.valueOf(indice), String.valueOf(count)));
			return null;
		}
		lastIndex = indice;
		// A leaf returns the value; a higher level returns the sub-array for that row.
		return elements != null ? elements.get(indice - 1) : subTables[indice - 1];
	}

	@Override
	public WDObjet get(int indice1, int indice2)
	{
		// Resolves one index per level: get(2, 3) takes row 2 and then element 3 of that
		// sub-array, so each level checks its own range.
		return get(indice1).get(indice2);
	}

	/**
	 * Élément de rang 1..n parmi tous les éléments (ligne après ligne), null hors du tableau
	 */
	public WDObjet getElementAt(long indice)
	{
		if (elements != null)
		{
			// Ranks outside 1..size give null on a leaf.
			return indice < 1 || indice > elements.size() ? null : elements.get((int) indice - 1);
		}
		if (subTables != null)
		{
			for (WDTableau sousTableau : subTables)
			{
				long nb = sousTableau.getNbElementTotal();
				// With two rows of 4, rank 6 is above 4, so it becomes 2 and is read in row 2. A
				// rank below 1 reaches the first sub-array and gives null there, and a rank past
				// the end falls through to null.
				if (indice <= nb)
				{
					return sousTableau.getElementAt(indice);
				}
				indice -= nb;
			}
		}
		return null;
	}

	/**
	 * Place un élément au rang 1..n parmi tous les éléments (ligne après ligne)
	 */
	public void setElementAt(long indice, WDObjet element)
	{
		if (elements != null)
		{
			if (indice >= 1 && indice <= elements.size())
			{
				elements.set((int) indice - 1, element);
			}
			// Out-of-range ranks on a leaf leave the array unchanged.
			return;
		}
		if (subTables != null)
		{
			for (WDTableau sousTableau : subTables)
			{
				long nb = sousTableau.getNbElementTotal();
				// Uses the same subtraction as getElementAt; a rank past the end changes nothing.
				if (indice <= nb)
				{
					sousTableau.setElementAt(indice, element);
					return;
				}
				indice -= nb;
			}
		}
	}

	@Override
	public WDObjet getElementByIndice(long indice)
	{
		// Turns the collection interface's 0-based rank into the 1-based flat rank.
		return getElementAt(indice + 1);
	}

	/**
	 * Compare un élément aux valeurs cherchées par la procédure donnée (qui renvoie un nombre négatif, nul ou positif)
	 */
	protected int comparerParCallback(WDObjet element, WDObjet[] valeursRecherchees, WDCallback callback)
	{
		// The element comes first, followed by the searched values in order, so two searched
		// values make a three-argument call. A null result counts as 0, which means equal.
		WDObjet[] parametres = new WDObjet[valeursRecherchees.length + 1];
		parametres[0] = element;
		System.arraycopy(valeursRecherchees, 0, parametres, 1, valeursRecherchees.length);
		WDObjet resultat = callback.execute(parametres);
		return resultat == null ? 0 : resultat.getInt();
	}

	/**
	 * Lecture d'un membre (chemin "membre" ou "membre.sous-membre") ou d'une propriété des éléments, pour trier ou
	 * chercher selon lui ; un chemin vide désigne l'élément lui-même
	 */
	Extracteur creerExtracteur(Class classe, String chemin)
	{
		// A null or blank path gives an extractor that returns the element itself.
		String nom = chemin == null ? "" : chemin.trim();
		if (nom.length() == 0)
		{
			return new Extracteur()
			{
				@Override
				public WDObjet extraire(WDObjet principal)
				{
					return principal;
				}
			};
		}
		// A dotted path splits at its last dot: for a.b.c, the path a.b and the member c go to
		// ExtracteurChamp. A path starting with a dot (point 0) is not split and is looked up as a
		// single name.
		int point = nom.lastIndexOf('.');
		if (point > 0)
		{
			return new ExtracteurChamp(this, classe, nom.substring(0, point), nom.substring(point + 1));
		}
		// A single name is tried first as a field of the element class, after
		// WDConversions.toIdentifier. Next it is compared with property names, ignoring case.
		// Otherwise it goes to ExtracteurChamp with an empty path.
		Field champ = classe == null ? null : ClassNameResolver.getChamp(classe, WDConversions.toIdentifier(nom, ""));
		if (champ != null)
		{
			return new FieldValueReader(this, champ);
		}
		for (EWDPropriete propriete : EWDPropriete.values())
		{
			if (propriete.getNom().equalsIgnoreCase(nom))
			{
				return new ExtracteurPropriete(this, propriete);
			}
		}
		return new ExtracteurChamp(this, classe, "", nom);
	}

	/**
	 * Copie du tableau : ses éléments et ses sous-tableaux sont copiés eux aussi
	 */
	@Override
	public WDObjet getClone()
	{
		// dims, the value list and the sub-arrays of the copy are then replaced, with each value
		// cloned through getClone.
		WDTableau copie = (WDTableau) super.getClone();
		copie.dims = dims == null ? null : dims.clone();
		if (elements != null)
		{
			copie.elements = new ArrayList<WDObjet>(elements.size());
			for (WDObjet element : elements)
			{
				copie.elements.add(element.getClone());
			}
		}
		if (subTables != null)
		{
			// subTables.clone() only gives an array of the right length; each slot is then
			// replaced by a recursive clone of the sub-array.
			copie.subTables = subTables.clone();
			for (int i = 0; i < subTables.length; i++)
			{
				copie.subTables[i] = (WDTableau) subTables[i].getClone();
			}
			// Each cloned sub-array received its own copy of dims, so this points every level of
			// the copy back to the copy's single dims array.
			copie.partagerDimensions(copie.dims);
		}
		return copie;
	}

	/**
	 * Les sous-tableaux partagent le tableau des tailles de leur tableau
	 */
	private void partagerDimensions(int[] dimensions)
	{
		dims = dimensions;
		if (subTables != null)
		{
			for (WDTableau sousTableau : subTables)
			{
				sousTableau.partagerDimensions(dimensions);
			}
		}
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		// Occurrence counts the first dimension only: a 3x4 array gives 3, while getNbElementTotal
		// gives 12.
		return new WDEntier4(count);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			// Both properties report the first-dimension count.
			case PROP_OCCURRENCE:
			case PROP_NBELEMENTTABLEAU:
				return getOccurrence();
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public IWDParcours createParcours(WDObjet variable, WDObjet cle, WDObjet compteur, WDObjet condition, boolean sensAscendant, boolean parCopie)
	{
		return new ParcoursElements(this, this, variable, cle, compteur, sensAscendant, parCopie);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// A value holding an array is copied in through assignFrom; any other value goes to the
		// generic assignment.
		ArrayElement tableau = valeur.getValeur().checkType(ArrayElement.class);
		if (tableau == null)
		{
			super.setValeur(valeur);
			return;
		}
		assignFrom(tableau);
	}

	// ------------------------------------------------------------------ opérations WL sur les tableaux

	public void addValue(WDObjet indice)
	{
		operationImpossible();
	}

	public void fillFromStrings(String chaines, String separateurLigne, String separateurColonne)
	{
		operationImpossible();
	}

	public void fillFromString(String chaine)
	{
		operationImpossible();
	}

	public void resize(int[] dimensions, int index)
	{
		operationImpossible();
	}

	public int insert(WDObjet element, int mode)
	{
		operationImpossible();
		return 0;
	}

	public int insertAtIndex(WDObjet element, int index, int mode)
	{
		operationImpossible();
		return 0;
	}

	public void insertTableau(WDObjet indice, WDObjet... valeurs)
	{
		operationImpossible();
	}

	public int appendValues(WDObjet... elements)
	{
		operationImpossible();
		return 0;
	}

	public void sortByKeys(String cles)
	{
		operationImpossible();
	}

	public int removeAt(int index)
	{
		operationImpossible();
		return 0;
	}

	public void swap(int indice1, int indice2)
	{
		operationImpossible();
	}

	public void reverse()
	{
		operationImpossible();
	}

	public void shuffle()
	{
		operationImpossible();
	}

	public void sortAscending(boolean ordre)
	{
		operationImpossible();
	}

	public void sortByColumn(int colonne, boolean ordre)
	{
		operationImpossible();
	}

	public void sortByDimensions(int[] ordres)
	{
		operationImpossible();
	}

	public void sortWithCallback(WDCallback procedure)
	{
		operationImpossible();
	}

	public void concatenerDans(StringBuffer buffer, String separateurLigne, String separateurColonne)
	{
		operationImpossible();
	}

	public int rechercherTableauAssociatif(WDObjet[] valeurs, WDObjet[] valeursRecherchees, String[] cles)
	{
		operationImpossible();
		return 0;
	}

	public int rechercherParRubrique(WDObjet[] valeurs, String[] cles, WDObjet[] valeursRecherchees, int typeCollection, int indiceDebut)
	{
		operationImpossible();
		return 0;
	}

	public int rechercherParColonnes(WDObjet[] valeurs, WDObjet[] valeursRecherchees, int typeCollection, int indiceDebut, int[] colonnes)
	{
		operationImpossible();
		return 0;
	}

	public int rechercherTrie(WDObjet[] valeurs, WDObjet[] valeursRecherchees, int typeCollection, int indiceDebut, int indiceColonne, WDCallback callback)
	{
		operationImpossible();
		return 0;
	}

	public int indexOfWithCallback(WDObjet[] valeurs, WDObjet[] valeursRecherchees, int offsetColonne, WDCallback callback)
	{
		operationImpossible();
		return 0;
	}

	public void assignFrom(ArrayElement source)
	{
		operationImpossible();
	}

	/**
	 * Applique une opération à chaque élément du tableau
	 */
	public void appliquer(Operation operation)
	{
		// The bound is re-read on every pass, so an operation that changes the element count
		// changes how many ranks are visited.
		for (long i = 1; i <= getNbElementTotal(); i++)
		{
			operation.executer(getElementAt(i));
		}
	}
}
