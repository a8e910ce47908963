/*
 * Wraps an Android Location together with a separate validity flag, so that a WL geoPosition can
 * be read, written, copied and reset. Every constructor and setValeur take their own copy of the
 * Location, so later changes to the caller's Location do not reach this object. The flag becomes
 * true when a Location is supplied or a coordinate is set, and false on razVariable; isValeurNull
 * reports its inverse. Property access maps each property through PositionPropertyIndex to a case
 * number and converts between WL reals, booleans and date-times and the Location's fields.
 */
package fr.pcsoft.wdjava.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDReel;

import java.util.Date;

/**
 * Type geoPosition : une position géographique (latitude, longitude, altitude), avec sa direction, sa précision,
 * sa vitesse et sa date de mesure, portée par une {@link Location} d'Android.
 */
public class WDGeoPosition extends PooBase
{
	public static final ObjetSupplier<WDGeoPosition> CREATOR = new WDGeoPositionFactory();

	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_LATITUDE, EWDPropriete.PROP_LONGITUDE,
		EWDPropriete.PROP_ALTITUDE, EWDPropriete.PROP_DIRECTION, EWDPropriete.PROP_PRECISION, EWDPropriete.PROP_VITESSE,
		EWDPropriete.PROP_DATEMESURE, EWDPropriete.PROP_ALTITUDEVALIDE, EWDPropriete.PROP_DIRECTIONVALIDE,
		EWDPropriete.PROP_PRECISIONVALIDE, EWDPropriete.PROP_VITESSEVALIDE, EWDPropriete.PROP_POSITIONVALIDE};

	/**
	 * Never null here: the constructors, setValeur and razVariable each assign a fresh Location.
	 */
	private Location location;
	/**
	 * Kept apart from the Location because a blank Location still has coordinates (0, 0); this
	 * flag says whether they count as a real position.
	 */
	private boolean valid;

	public WDGeoPosition()
	{
		this(null);
	}

	public WDGeoPosition(Location location)
	{
		// Copies the given Location so the caller's later changes are not seen here; null yields a
		// blank Location instead.
		this.location = location != null ? new Location(location) : new Location("");
		this.valid = location != null;
	}

	public WDGeoPosition(double latitude, double longitude)
	{
		// Starts from the blank, invalid position, then sets both coordinates and marks the
		// position valid.
		this(null);
		this.location.setLatitude(latitude);
		this.location.setLongitude(longitude);
		this.valid = true;
	}

	public final Location getLocation()
	{
		return location;
	}

	public final double getLatitude()
	{
		return location.getLatitude();
	}

	public final double getLongitude()
	{
		return location.getLongitude();
	}

	public final void setLatitude(double latitude)
	{
		location.setLatitude(latitude);
		// Setting either coordinate on its own is enough to make the position valid.
		valid = true;
	}

	public final void setLongitude(double longitude)
	{
		location.setLongitude(longitude);
		valid = true;
	}

	public final LatLng toLatLng()
	{
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	public final boolean isValid()
	{
		return valid;
	}

	public final void setValid(boolean valid)
	{
		this.valid = valid;
	}

	@Override
	public String getNomType()
	{
		return "geoPosition";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	public boolean isValeurNull()
	{
		return !valid;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// The case numbers are the values PositionPropertyIndex gives for the property's ordinal;
		// any other value is left to PooBase.
		switch (PositionPropertyIndex.ordinals[propriete.ordinal()])
		{
			case 1:
				return new WDReel(location.getLatitude());
			case 2:
				return new WDReel(location.getLongitude());
			case 3:
				return new WDReel(location.getBearing());
			case 4:
				return new WDReel(location.getAccuracy());
			case 5:
				return new WDReel(location.getSpeed());
			case 6:
				// The Location time is in milliseconds; it is turned into a Date and formatted as
				// a WL date-time.
				return new WDDateHeure(WDConversions.formatDateDefault(new Date(location.getTime())));
			case 7:
				return new WDBooleen(location.hasAltitude());
			case 8:
				return new WDBooleen(location.hasBearing());
			case 9:
				return new WDBooleen(location.hasAccuracy());
			case 10:
				return new WDBooleen(location.hasSpeed());
			case 11:
				return new WDBooleen(valid);
			case 12:
				return new WDReel(location.getAltitude());
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// Only coordinate writes change validity; bearing, accuracy, speed, time and altitude are
		// stored without marking the position valid, and the validity properties fall through to
		// PooBase.
		switch (PositionPropertyIndex.ordinals[propriete.ordinal()])
		{
			case 1:
				location.setLatitude(valeur.getDouble());
				valid = true;
				break;
			case 2:
				location.setLongitude(valeur.getDouble());
				valid = true;
				break;
			case 3:
				// Location keeps bearing, accuracy and speed as float, so these values lose double
				// precision.
				location.setBearing((float) valeur.getDouble());
				break;
			case 4:
				location.setAccuracy((float) valeur.getDouble());
				break;
			case 5:
				location.setSpeed((float) valeur.getDouble());
				break;
			case 6:
				location.setTime(new WDDateHeure(valeur).getTimeInMillis());
				break;
			case 12:
				location.setAltitude(valeur.getDouble());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDGeoPosition position = valeur.checkType(WDGeoPosition.class);
		if (position != null)
		{
			// Copies the source Location rather than sharing it, so later changes to either
			// position stay separate.
			location = new Location(position.location);
			valid = position.valid;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public WDObjet getClone()
	{
		// The constructor marks any non-null Location valid, so the flag is copied afterwards to
		// keep an invalid position invalid in the clone.
		WDGeoPosition clone = new WDGeoPosition(location);
		clone.valid = valid;
		return clone;
	}

	@Override
	public void razVariable()
	{
		// Replaces the Location instead of clearing its fields, so a Location returned earlier by
		// getLocation keeps its old values.
		location = new Location("");
		valid = false;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
