/*
 * Read-only WL object for the editor selection: start, end and text. parse builds it from the
 * editor's JSON, reading each key as the lower-cased property name, the same rule
 * WDEdtHTMLStylePolice.key applies. getProp then exposes each field as a fresh WL value.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sélection du champ d'édition HTML (début, fin et texte), lue dans la description JSON que rend l'éditeur,
 * sous les noms des propriétés.
 */
@NamedAnnotation(name = "_edtHTMLSélection")
public class WDEdtHTMLSelection extends PooBase
{
	/**
	 * Order of the properties this object exposes; getProp answers exactly these three and defers
	 * any other one to PooBase.
	 */
	public static final EWDPropriete[] properties = { EWDPropriete.PROP_DEBUT, EWDPropriete.PROP_FIN, EWDPropriete.PROP_TEXTE };
	public static final ObjetSupplier<WDEdtHTMLSelection> CREATOR = new SelectionCreator();

	/**
	 * Defaults kept when the JSON is unreadable or a key is missing: 0, 0 and an empty string.
	 */
	private int debut = 0;
	private int fin = 0;
	private String texte = "";

	/**
	 * @param json la description de la sélection ; une description illisible donne une sélection vide.
	 */
	static WDEdtHTMLSelection parse(String json)
	{
		WDEdtHTMLSelection selection = new WDEdtHTMLSelection();
		try
		{
			// Only this constructor can throw, so either every field is read or none is; the opt
			// getters never throw.
			JSONObject object = new JSONObject(json);
			// A missing or non-numeric key yields 0 here, just as it does for fin.
			selection.debut = object.optInt(WDEdtHTMLStylePolice.key(EWDPropriete.PROP_DEBUT));
			selection.fin = object.optInt(WDEdtHTMLStylePolice.key(EWDPropriete.PROP_FIN));
			selection.texte = object.optString(WDEdtHTMLStylePolice.key(EWDPropriete.PROP_TEXTE));
		}
		catch (JSONException e)
		{
			// sélection vide
		}
		return selection;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Each call builds a new WL value, so a caller cannot change the selection through the
		// result.
		switch (propriete) {
		case PROP_DEBUT:
			return new WDEntier4(debut);
		case PROP_FIN:
			return new WDEntier4(fin);
		case PROP_TEXTE:
			return new WDChaine(texte);
		default:
			return super.getProp(propriete);
		}
	}
}
