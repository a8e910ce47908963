/*
 * Describes one break of a repeating zone, which is a group header or footer with its own fields,
 * height, frame and visibility. Generated code registers the break with ajouterDans, where the
 * zone records it together with its parent break and the triggering attribute name, and then adds
 * fields with ajouterChamp. The height is converted to pixels using the zone's display unit, so
 * ajouterDans should run before setHauteurRupture. Without a zone, DIP is used. A change of
 * visibility makes the zone rebuild its content.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Rupture d'une zone répétée : l'en-tête (ou le pied) affiché au début (à la fin) de chaque groupe de lignes qui ont la
 * même valeur de l'attribut de la rupture.
 */
public class WDRuptureZR extends UIComponent
{
	private WDZoneRepetee zoneRepetee = null;
	private int hauteur = 0;
	private boolean visible = true;
	private Cadre cadre = null;
	/**
	 * Fields in the order they were added; getChampIterator walks this list directly.
	 */
	private final java.util.ArrayList<Champ2> champs = new java.util.ArrayList<Champ2>();

	/**
	 * La rupture est ajoutée à sa zone (code généré), déclenchée par l'attribut de ce nom.
	 */
	public void ajouterDans(WDZoneRepetee zone, WDRuptureZR ruptureParente, String nomAttribut)
	{
		zoneRepetee = zone;
		setPere(zone);
		zone.ajouterRupture(this, ruptureParente, nomAttribut);
	}

	/**
	 * Ajoute un champ de la rupture (code généré).
	 */
	public void ajouterChamp(String nom, Champ2 champ)
	{
		champs.add(champ);
		champ.setPere(this);
	}

	public final java.util.Iterator<Champ2> getChampIterator()
	{
		return champs.iterator();
	}

	public final WDZoneRepetee getZoneRepetee()
	{
		return zoneRepetee;
	}

	public void setHauteurRupture(int hauteur)
	{
		// Converted when set, so getHauteurRupture always returns pixels in the unit that was
		// current at that moment.
		this.hauteur = DisplayUtils.toPixelsDefault(hauteur, zoneRepetee != null ? zoneRepetee.getDisplayUnit() : DisplayUtils.UNIT_DIP);
	}

	public final int getHauteurRupture()
	{
		return hauteur;
	}

	public final boolean isRuptureVisible()
	{
		return visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
		if (zoneRepetee != null) {
			// Before the break is added to a zone, only the flag changes.
			zoneRepetee.updateContenu();
		}
	}

	public void setCadre(Cadre cadre)
	{
		this.cadre = cadre;
	}

	public final Cadre getCadre()
	{
		return cadre;
	}

	@Override
	public void release()
	{
		// The field list is kept; only the links to the zone and the frame are cleared.
		super.release();
		zoneRepetee = null;
		cadre = null;
	}
}
