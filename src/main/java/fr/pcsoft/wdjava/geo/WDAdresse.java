/*
 * WLangage Adresse object with string fields, an integer type and a WDGeoPosition, built empty or
 * from an Android geocoder Address. Properties are read and written through AddressPropertyIndex
 * cases 1 to 8. Assignment from another Adresse copies every field and clones the position, and
 * getClone goes through that same path. Reset empties the strings, zeroes the type and resets the
 * position in place.
 */
package fr.pcsoft.wdjava.geo;

import android.location.Address;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Type Adresse : une adresse postale (rue, ville, code postal, région, pays) avec sa position géographique, son
 * étiquette et son type, remplie à partir d'une {@link Address} trouvée par le géocodeur d'Android.
 */
public class WDAdresse extends PooBase
{
	public static final ObjetSupplier<WDAdresse> CREATOR = new AddressAllocator();

	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_RUE, EWDPropriete.PROP_VILLE,
		EWDPropriete.PROP_CODEPOSTAL, EWDPropriete.PROP_REGION, EWDPropriete.PROP_PAYS, EWDPropriete.PROP_POSITION,
		EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_TYPE};

	private String rue = "";
	private String ville = "";
	private String codePostal = "";
	private String region = "";
	private String pays = "";
	private String etiquette = "";
	private int type = 0;
	private WDGeoPosition position = new WDGeoPosition();

	public WDAdresse()
	{
	}

	public WDAdresse(Address adresse)
	{
		// The street is "number name" built from the sub-thoroughfare and the thoroughfare; for
		// example, "12" and "Rue Haute" give "12 Rue Haute", and trim drops the trailing space
		// when only a number exists.
		StringBuilder sb = new StringBuilder();
		if (adresse.getSubThoroughfare() != null)
		{
			sb.append(adresse.getSubThoroughfare()).append(' ');
		}
		if (adresse.getThoroughfare() != null)
		{
			sb.append(adresse.getThoroughfare());
		}
		// When neither part exists, the first address line is used, or "" when it is absent.
		rue = sb.length() > 0 ? sb.toString().trim() : notNull(adresse.getAddressLine(0));
		ville = notNull(adresse.getLocality());
		codePostal = notNull(adresse.getPostalCode());
		region = notNull(adresse.getAdminArea());
		pays = notNull(adresse.getCountryName());
		etiquette = notNull(adresse.getFeatureName());
		// The position is set only when both coordinates exist; otherwise it stays the default
		// empty position.
		if (adresse.hasLatitude() && adresse.hasLongitude())
		{
			position = new WDGeoPosition(adresse.getLatitude(), adresse.getLongitude());
		}
	}

	private static String notNull(String s)
	{
		return s != null ? s : "";
	}

	@Override
	public String getNomType()
	{
		return "Adresse";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (AddressPropertyIndex.ordinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(rue);
			case 2:
				return new WDChaine(ville);
			case 3:
				return new WDChaine(codePostal);
			case 4:
				return new WDChaine(region);
			case 5:
				return new WDChaine(pays);
			case 6:
				// Returns the stored position itself, so changes made through the returned object
				// change this address.
				return position;
			case 7:
				return new WDChaine(etiquette);
			case 8:
				return new WDEntier4(type);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (AddressPropertyIndex.ordinals[propriete.ordinal()])
		{
			case 1:
				rue = valeur.getString();
				break;
			case 2:
				ville = valeur.getString();
				break;
			case 3:
				codePostal = valeur.getString();
				break;
			case 4:
				region = valeur.getString();
				break;
			case 5:
				pays = valeur.getString();
				break;
			case 6:
				// Assigns into the existing position object rather than replacing it, so a
				// position obtained earlier through getProp stays linked.
				position.setValeur(valeur);
				break;
			case 7:
				etiquette = valeur.getString();
				break;
			case 8:
				type = valeur.getInt();
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDAdresse adresse = valeur.checkType(WDAdresse.class);
		if (adresse != null)
		{
			rue = adresse.rue;
			ville = adresse.ville;
			codePostal = adresse.codePostal;
			region = adresse.region;
			pays = adresse.pays;
			etiquette = adresse.etiquette;
			type = adresse.type;
			// The position is cloned so the two addresses do not share one position object.
			position = (WDGeoPosition) adresse.position.getClone();
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public WDObjet getClone()
	{
		WDAdresse clone = new WDAdresse();
		clone.setValeur(this);
		return clone;
	}

	@Override
	public void razVariable()
	{
		rue = ville = codePostal = region = pays = etiquette = "";
		type = 0;
		// Resets the position in place, so any outside reference to it still points at this
		// address's position.
		position.razVariable();
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
