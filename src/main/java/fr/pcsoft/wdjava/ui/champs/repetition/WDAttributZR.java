/*
 * Keeps one value per row of a repeating zone. Each value is stored on the row object
 * (CellColorProvider) in the slot given by indice, and valeurDefaut is used when a row holds
 * nothing or there is no current row. getValeur and setValeur work on the zone's current row.
 * Writes go through setValeurAttribut, which stores the value, notifies the zone and redraws the
 * cell. get(i) returns an AttributIndexedValue bound to a checked row position, and
 * affecterValeurChampAssocie pushes a value into the displaying field's property.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * Attribut d'une zone répétée : une valeur par ligne, affichée par une propriété d'un des champs de la zone. En WL,
 * ATT[i] est la valeur de la ligne i.
 */
public class WDAttributZR extends UIComponent implements AttributeDescriptor
{
	/**
	 * La zone répétée (ses lignes : items.get(i), i à partir de 1).
	 */
	final WDAbstractZoneRepetee items;
	/**
	 * Slot in each row where this attribute's value lives; the same index is passed to
	 * getAttributeValue and setAttributeValue.
	 */
	private final int indice;
	/**
	 * Property of the field that displays the value; when null, affecterValeurChampAssocie does
	 * nothing.
	 */
	private final EWDPropriete propriete;
	private Champ2 champ;
	/**
	 * Fallback returned for rows without their own value or when there is no current row.
	 */
	private WDObjet valeurDefaut = null;
	private boolean triNumerique = false;

	public WDAttributZR(WDAbstractZoneRepetee zone, String nom, int indice, EWDPropriete propriete, Champ2 champ)
	{
		this.items = zone;
		this.indice = indice;
		this.propriete = propriete;
		this.champ = champ;
		setNom(nom);
		setPere(zone);
	}

	@Override
	public final int getIndiceAttribut()
	{
		return indice;
	}

	@Override
	public final EWDPropriete getProprieteAssocie()
	{
		return propriete;
	}


	@Override
	public final boolean isTriNumerique()
	{
		return triNumerique;
	}

	public final void setTriNumerique(boolean numerique)
	{
		triNumerique = numerique;
	}

	@Override
	public WDObjet getValeurDefautAttribut()
	{
		return valeurDefaut;
	}

	@Override
	public void setValeurDefautAttribut(WDObjet valeur)
	{
		// The stored object is the one getClone returns, not the caller's.
		valeurDefaut = valeur != null ? valeur.getClone() : null;
	}

	@Override
	public void affecterValeurChampAssocie(Champ2 champ, WDObjet valeur)
	{
		if (propriete == null) {
			return;
		}
		// A null value falls back to the default; if both are null, only PROP_VALEUR resets the
		// field through raz(true), and any other property is left as it was.
		if (valeur == null) {
			valeur = valeurDefaut;
		}
		if (valeur != null) {
			champ.setProp(propriete, valeur);
		}
		else if (propriete == EWDPropriete.PROP_VALEUR) {
			champ.raz(true);
		}
	}

	/**
	 * Valeur de l'attribut sur une ligne : la sienne, sinon la valeur par défaut.
	 */
	public final WDObjet getValeurAttribut(CellColorProvider ligne)
	{
		// A null row reads as null, so the default is returned.
		final WDObjet valeur = ligne != null ? ligne.getAttributeValue(indice) : null;
		return valeur != null ? valeur : valeurDefaut;
	}

	public final void setValeurAttribut(CellColorProvider ligne, WDObjet valeur)
	{
		// Without a row nothing is stored and the zone is not notified.
		if (ligne == null) {
			return;
		}
		ligne.setAttributeValue(indice, valeur);
		// The row's position is read after storing; the zone is notified first, then that single
		// cell is redrawn.
		final int position = ligne.getPosition();
		items.notifModifValeurAttribut(this, position, valeur);
		items.redessinerCellule(position, true);
	}

	/**
	 * ATT[i] : la valeur de la ligne i (à partir de 1).
	 */
	@Override
	public WDObjet get(int indiceLigne)
	{
		// The converted position is validated by verifierIndiceLigne before the returned object is
		// bound to it.
		final int position = WDConversions.toZeroBased(indiceLigne);
		items.verifierIndiceLigne(position);
		return new AttributIndexedValue(this, position);
	}

	/**
	 * Valeur de l'attribut sur la ligne en cours.
	 */
	@Override
	public WDObjet getValeur()
	{
		// A negative current index means no current row, so the default is returned.
		final int position = items.getIndiceCourant();
		return position >= 0 ? getValeurAttribut(items.getItemAt(position)) : valeurDefaut;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		final int position = items.getIndiceCourant();
		if (position >= 0) {
			setValeurAttribut(items.getItemAt(position), valeur);
		}
		else {
			// With no current row the value becomes the default, which changes the fallback for
			// every row that has no value of its own.
			setValeurDefautAttribut(valeur);
		}
	}

	@Override
	public String getString()
	{
		final WDObjet valeur = getValeur();
		return valeur != null ? valeur.getString() : "";
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(items.getItemCount());
	}

	@Override
	public WDComponent getElementProjet()
	{
		return items.getElementProjet();
	}

	@Override
	public void release()
	{
		super.release();
		champ = null;
		valeurDefaut = null;
	}
}
