/*
 * Holds one row of a repeated zone. The row keeps its attribute values in an array indexed by
 * attribute that grows on demand, plus bit flags, per-column background colors and a key/value
 * store for display data. Name lookups, the row's value and its type are delegated to the owning
 * zone, which also gives the row's position by searching its data model. The color and extra maps
 * are created on first write, so a row that never gets them carries no maps. release empties
 * everything but leaves a non-null array.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.CellColors;
import fr.pcsoft.wdjava.ui.color.WDColor;

import java.util.HashMap;

/**
 * Ligne (élément) d'un champ répété : la valeur de chaque attribut, l'état de la ligne, ses couleurs et les données que
 * l'affichage y garde. En WL, ZONE[i] : ses attributs et ses champs se désignent par leur nom.
 */
public class CellColorProvider extends fr.pcsoft.wdjava.ui.UIComponent
{
	protected final WDAbstractZoneRepetee zrContext;
	/**
	 * Valeurs de la ligne, par indice d'attribut (null : valeur par défaut de l'attribut).
	 */
	protected WDObjet[] rowData;
	private int flags = 0;
	private HashMap<Object, Integer> backgroundColors = null;
	private HashMap<Object, Object> extras = null;

	public CellColorProvider(final WDAbstractZoneRepetee ctx, final WDObjet[] rowData)
	{
		this.zrContext = ctx;
		// A null array becomes an empty one so every index check can read rowData.length without
		// testing for null.
		this.rowData = rowData != null ? rowData : new WDObjet[0];
	}

	public WDObjet getAttributeValue(int indiceAttribut)
	{
		// Out-of-range indices, negatives included, give null, just like an attribute that was
		// never set.
		return indiceAttribut >= 0 && indiceAttribut < rowData.length ? rowData[indiceAttribut] : null;
	}

	public void setAttributeValue(int indiceAttribut, WDObjet valeur)
	{
		if (indiceAttribut < 0) {
			return;
		}
		// The array grows to exactly index + 1: writing index 3 into a one-slot row gives four
		// slots, and slots 1 and 2 stay null.
		if (indiceAttribut >= rowData.length) {
			final WDObjet[] data = new WDObjet[indiceAttribut + 1];
			System.arraycopy(rowData, 0, data, 0, rowData.length);
			rowData = data;
		}
		// la ligne garde sa propre copie : la valeur d'origine (d'un champ, d'une variable) peut changer ensuite
		rowData[indiceAttribut] = valeur != null ? valeur.getClone() : null;
	}


	/**
	 * Position de la ligne dans le modèle de sa zone (à partir de 0), -1 si elle n'y est plus.
	 */
	public final int getPosition()
	{
		return zrContext.getDataModel().indexOf(this);
	}

	/**
	 * Première ligne du groupe de la rupture dont fait partie cette ligne, -1 si elle n'est pas connue.
	 */
	public int getPositionForRupture(int indiceRupture)
	{
		return zrContext.getDebutRupture(getPosition(), indiceRupture);
	}

	@Override
	public WDObjet getValeurMemorisee()
	{
		return null;
	}

	public void setValeurMemorisee(final String valeur)
	{
	}

	@Override
	public String getNomType()
	{
		return zrContext.getNomType();
	}

	/**
	 * ZONE[i].NOM : l'attribut ou le champ de la zone, sur cette ligne.
	 */
	@Override
	public WDObjet getElement(final String nom, final boolean creer)
	{
		final WDObjet element = zrContext.getElementLigne(this, nom);
		// The inherited lookup is used only when the zone knows no attribute or field of that name
		// on this row.
		return element != null ? element : super.getElement(nom, creer);
	}

	/**
	 * Valeur de la ligne : celle de son premier attribut.
	 */
	@Override
	public WDObjet getValeur()
	{
		return zrContext.getValeurLigne(this);
	}

	@Override
	public String getString()
	{
		final WDObjet valeur = getValeur();
		return valeur != null ? valeur.getString() : "";
	}

	/**
	 * Etat de la ligne (0 : active ; aucune ligne n'en change ici).
	 */
	public final int _getEtat()
	{
		return 0;
	}


	public final void setFlag(int flag, boolean actif)
	{
		// Sets or clears every bit of the mask at once; isFlag is true only when all of the mask's
		// bits are set.
		flags = actif ? (flags | flag) : (flags & ~flag);
	}

	public final boolean isFlag(int flag)
	{
		return (flags & flag) == flag;
	}

	/**
	 * Vrai si le groupe de cette rupture est enroulé sur la ligne.
	 */
	public final boolean isHidden(int indiceRupture)
	{
		// The collapsed state of each rupture lives at bit 16 + index, so rupture 2 uses mask 1 <<
		// 18; this keeps indices 0 to 15 clear of the low 16 bits.
		return isFlag(1 << (16 + indiceRupture));
	}

	public final void setHidden(int indiceRupture, boolean enroule)
	{
		setFlag(1 << (16 + indiceRupture), enroule);
	}

	/**
	 * Couleur du texte propre à la ligne (null : celle de la zone).
	 */
	public final WDColor getTextColor()
	{
		return null;
	}

	/**
	 * Couleurs propres à la ligne, null si elle prend celles de sa zone (aucune ligne ne s'en donne ici).
	 */
	public final CellColors getCellColors()
	{
		return null;
	}


	/**
	 * Couleur de fond d'une cellule (colonne) de la ligne, ou de la ligne entière (null), 0 si elle n'en a pas.
	 */
	public final int getBackgroundColor(Object colonne)
	{
		final Integer couleur = backgroundColors != null ? backgroundColors.get(colonne) : null;
		// 0 doubles as "no color", so a stored 0 cannot be told apart from an unset cell; a null
		// key stands for the whole row.
		return couleur != null ? couleur : 0;
	}

	public final void setBackgroundColor(Object colonne, int couleur)
	{
		if (backgroundColors == null) {
			backgroundColors = new HashMap<Object, Integer>();
		}
		backgroundColors.put(colonne, couleur);
	}

	/**
	 * Donnée gardée par l'affichage pour la ligne (hauteur mesurée...).
	 */
	public final Object getProperty(int cle)
	{
		return extras != null ? extras.get(cle) : null;
	}

	public final void setProperty(int cle, Object valeur)
	{
		// The int key is boxed into the same map that setExtra uses, so getProperty(5) and
		// getExtra(5) read the same entry.
		setExtra(cle, valeur);
	}

	public final void setExtra(Object cle, Object valeur)
	{
		if (extras == null) {
			extras = new HashMap<Object, Object>();
		}
		// A null value removes the key instead of storing it, so getExtra cannot tell an absent
		// key from a null value.
		if (valeur == null) {
			extras.remove(cle);
		}
		else {
			extras.put(cle, valeur);
		}
	}

	public final Object getExtra(Object cle)
	{
		return extras != null ? extras.get(cle) : null;
	}

	/**
	 * Oublie ce que l'affichage a mesuré de la ligne (ses valeurs ont changé).
	 */
	public final void invalidate()
	{
		if (extras != null) {
			extras.clear();
		}
	}

	@Override
	public void release()
	{
		super.release();
		// An empty array rather than null, so later reads still return null instead of failing.
		rowData = new WDObjet[0];
		backgroundColors = null;
		extras = null;
	}
}
