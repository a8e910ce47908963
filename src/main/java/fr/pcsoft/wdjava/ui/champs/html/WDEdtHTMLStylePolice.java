/*
 * Read-only WL object for the font of an HTML editor style: name, size, bold, italic and
 * underline. fromJson fills it from one JSON object whose keys are the property names in lower
 * case, as built by key. WDEdtHTMLSelection reuses key for its own JSON. getProp returns each
 * value as a new WL object.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.json.JSONObject;

/**
 * Police d'un style du champ d'édition HTML (nom, taille, gras, italique, souligné), lue dans la description JSON que
 * rend l'éditeur, sous les noms des propriétés.
 */
@NamedAnnotation(name = "_edtHTMLStylePolice")
public class WDEdtHTMLStylePolice extends PooBase
{
	/**
	 * Properties exposed and answered by getProp; any other property goes to PooBase.
	 */
	public static final EWDPropriete[] properties = { EWDPropriete.PROP_NOM, EWDPropriete.PROP_TAILLE, EWDPropriete.PROP_GRAS,
		EWDPropriete.PROP_ITALIQUE, EWDPropriete.PROP_SOULIGNE };
	public static final ObjetSupplier<WDEdtHTMLStylePolice> CREATOR = new PoliceCreator();

	/**
	 * Values kept when the JSON is null or lacks a key: empty name, size 0, and every style flag
	 * off.
	 */
	private String nom = "";
	private int taille = 0;
	private boolean gras = false;
	private boolean italique = false;
	private boolean souligne = false;

	static WDEdtHTMLStylePolice fromJson(JSONObject object)
	{
		WDEdtHTMLStylePolice police = new WDEdtHTMLStylePolice();
		// A null object is allowed and gives a font with every default value.
		if (object != null)
		{
			police.nom = object.optString(key(EWDPropriete.PROP_NOM));
			// optInt gives 0 and optBoolean gives false for a missing or mistyped key, so a
			// partial description still yields a font.
			police.taille = object.optInt(key(EWDPropriete.PROP_TAILLE));
			police.gras = object.optBoolean(key(EWDPropriete.PROP_GRAS));
			police.italique = object.optBoolean(key(EWDPropriete.PROP_ITALIQUE));
			police.souligne = object.optBoolean(key(EWDPropriete.PROP_SOULIGNE));
		}
		return police;
	}

	/**
	 * Turns a property into its JSON key: the property name in lower case. JSONObject lookups are
	 * case-sensitive, so the editor's keys must use exactly this form.
	 */
	static String key(EWDPropriete propriete)
	{
		return propriete.getNom().toLowerCase();
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Each call wraps the stored value in a new WL object; properties not listed fall through
		// to PooBase.
		switch (propriete) {
		case PROP_NOM:
			return new WDChaine(nom);
		case PROP_TAILLE:
			return new WDEntier4(taille);
		case PROP_GRAS:
			return new WDBooleen(gras);
		case PROP_ITALIQUE:
			return new WDBooleen(italique);
		case PROP_SOULIGNE:
			return new WDBooleen(souligne);
		default:
			return super.getProp(propriete);
		}
	}
}
