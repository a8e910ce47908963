/*
 * Holds a beacon group's filter values (UUID text, major, minor, description) as a scriptable
 * object, exposed through four named properties. Values come from an existing BeaconRegionGroup,
 * from setValeur copying another group, or from the setProp overloads. createRegion checks the
 * stored values and builds a new BeaconRegionGroup from them. An unset major or minor is stored as
 * -1 and becomes a null Identifier in the built region. The message table is built once, at class
 * initialisation, by passing each entry through prepareChars and then decodeChars.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.UUID;

import org.altbeacon.beacon.Identifier;

@NamedAnnotation(name = "beaconGroupe")
public class WDBeaconGroupe extends PooBase
{
  /**
   * Returned by getProprietes; it names exactly the properties handled by the getProp and setProp
   * switches below.
   */
  public static final EWDPropriete [] properties = {EWDPropriete.PROP_UUID,
                                                     EWDPropriete.PROP_MAJOR,
                                                     EWDPropriete.PROP_MINOR,
                                                     EWDPropriete.PROP_DESCRIPTION};
                                             
  public static final ObjetSupplier<WDBeaconGroupe> CREATOR = new BeaconGroupeCreator();
  
  /**
   * Entries are reached only by fixed index: 0 type name, 1 getValeur error, 2 unparsable UUID, 3
   * major out of range, 4 empty UUID, 5 minor out of range; reordering them changes which message
   * each path shows.
   */
  private static final String [] messages = { 
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			};
//- ATTRIBUTS -------------------------------------------------------------------------

	private String uuid						= "";
	/**
	 * -1 stands for "not set"; createRegion accepts -1 to 65535 and maps -1 to a null identifier.
	 */
	private int major							= -1;
	private int minor							= -1;
	private String description		= "";

//- INITIALISATIONS -------------------------------------------------------------------
  
  public WDBeaconGroupe()
  {
    super();   
  }
  
  /**
   * Méthode d'initialisation du groupe de balises beacons.
   * @param groupeBeacon {@link BeaconRegionGroup} 
   */
  public WDBeaconGroupe( BeaconRegionGroup groupeBeacon)
  {
  	// Runs the no-argument constructor first so the superclass is initialised before any field is
  	// overwritten.
  	this();
  	Identifier uuidGroupe = groupeBeacon.getId1();
  	// A missing first identifier leaves an empty UUID, which createRegion later rejects.
  	uuid = uuidGroupe!=null ? uuidGroupe.toString() : "";
  	Identifier majorGroupe = groupeBeacon.getId2();
  	// A missing second identifier keeps the -1 "not set" marker, so rebuilding a region from this
  	// object gives a null major again.
  	major = majorGroupe!=null ? majorGroupe.toInt():-1;
  	Identifier minorGroupe = groupeBeacon.getId3();
  	minor = minorGroupe!=null ? minorGroupe.toInt():-1;
  	description = groupeBeacon.getDescription();
  }
  
  @Override
  public void razVariable()
  {
    // Resets to the same defaults as the field initialisers.
    uuid		= "";
    major		= -1;
    minor		= -1;
    description	= "";
  }
  
  @Override
  public void setValeur( WDObjet refValeur )
  {
  	// A null result means refValeur is not a beacon group, so conversion is left to the
  	// superclass.
  	WDBeaconGroupe groupeBeacon = refValeur.checkType(WDBeaconGroupe.class);
  	if( groupeBeacon!=null )
  	{
	    uuid		= groupeBeacon.uuid;
	    major		= groupeBeacon.major;
	    minor		= groupeBeacon.minor;
	    description	= groupeBeacon.description;
  	}
  	else
  	{
	    super.setValeur( refValeur );
    }
  }
  
  @Override
  protected int getIdentifiantType()
  {
      // Fixed type code for this class; the detection info class uses 2061.
      return 2060;
  }
  
  @Override
  public EWDPropriete[] getProprietes()
  {
  	return properties;
  }

  @Override
  public void release()
  {
    uuid		= null;
    description	= null;
  }
  
  @Override
  public String getNomType()
  {
  	return Messages.getLabel( messages[0], new String[0] );
  }
  
  @Override
  public WDObjet getValeur()
  {
  	// A group has no single scalar value, so reading it as one raises an error naming the type and
  	// yields null.
  	WDErreurManager.raiseError( Messages.getMessage( messages[1], getNomType() ) );
  	return null;
  }
  
  @Override
  public boolean isEvaluable()
  {
  	return false;
  }
  
  @Override
  public WDObjet getClone()
  {
  	// The cast relies on the superclass clone having the same runtime class as this object.
  	return ( WDBeaconGroupe )super.getClone();
  }

//- METHODES --------------------------------------------------------------------------
	@Override
  public WDObjet getProp( EWDPropriete propriete )
	{
		// Integers come back wrapped as WDEntier4 and strings as WDChaine; any other property goes
		// to the superclass.
		switch (propriete) {
			case PROP_MAJOR:
				return new WDEntier4( getMajor() );
			case PROP_MINOR:
				return new WDEntier4( getMinor() );
			case PROP_UUID:
				return new WDChaine( getUuid() );
			case PROP_DESCRIPTION:
				return new WDChaine( getDescription() );
			default:
				break;
		}
		return super.getProp( propriete );
	}

	@Override
	public void setProp( EWDPropriete propriete, WDObjet objet )
	{
		switch(propriete)
		{
		case PROP_UUID:
			// No range check happens here: a major of 70000 is stored as is and only rejected when
			// createRegion runs.
			setUuid( objet.getString() );
			break;

		case PROP_MAJOR:
			setMajor( objet.getInt() );
			break;

		case PROP_MINOR:
			setMinor( objet.getInt() );
			break;

		case PROP_DESCRIPTION:
			setDescription( objet.getString() );
			break;
			
		default:
			super.setProp( propriete,objet );
		}
	}
  
	@Override
	public void setProp( EWDPropriete propriete, String valeur )
	{
		// Only text properties are handled; major or minor given as a string fall through to the
		// superclass.
		switch(propriete)
		{
		case PROP_UUID:
			setUuid( valeur );
			break;

		case PROP_DESCRIPTION:
			setDescription( valeur );
			break;

			default:
				super.setProp( propriete, valeur );
				break;
		}
	}
	
	@Override
	public void setProp( EWDPropriete propriete, int valeur )
	{
		// Only integer properties are handled; UUID and description given as an int fall through
		// to the superclass.
		switch(propriete)
		{
		case PROP_MAJOR:
			setMajor( valeur );
			break;

		case PROP_MINOR:
			setMinor( valeur );
			break;

			default:
				super.setProp( propriete, valeur );
				break;
		}
	}
	
	/*package*/ final BeaconRegionGroup createRegion( String beaconRegionId )throws BeaconException
	{
	  // A null or empty UUID is reported through the error manager before any parsing is tried.
	  if( StringUtils.isNullOrEmpty(uuid) )
	  {
	    WDErreurManager.raiseError( Messages.getMessage( messages[4] ) );
	  }
 		Identifier uuidIdentifier = null;
 		try
 		{
	    // UUID.fromString throws on malformed text; every exception from this step becomes a
	    // BeaconException.
	    uuidIdentifier = Identifier.fromUuid( UUID.fromString(uuid) );
	  }
		catch (Exception e)
		{
			throw new BeaconException( Messages.getMessage( messages[2] ) );
		}
 		
 		Identifier majorIdentifier = null;
 		// -1 gives a null identifier, 0 to 65535 become an Identifier, anything else fails: -1
 		// gives null, 300 gives Identifier.fromInt(300), 70000 or -2 throws.
 		if( major<-1 || major>65535)
 		{
 			throw new BeaconException( Messages.getMessage( messages[3] ) );
 		}
 		else if( major>=0 )
 		{
 			majorIdentifier = Identifier.fromInt(major);
 		}
	  Identifier minorIdentifier = null;
    // The same rule as for major, with its own message.
    if( minor<-1 || minor>65535)
    {
      throw new BeaconException( Messages.getMessage( messages[5] ) );
    }
    else if( minor>=0 )
    {
      minorIdentifier = Identifier.fromInt(minor);
    }
    
    // The region id is passed through unchanged; description may be whatever was last set.
    return new BeaconRegionGroup( beaconRegionId, uuidIdentifier, majorIdentifier, minorIdentifier, description);
	}

//- ACCESSEURS - MUTATEURS ------------------------------------------------------------

	private void setUuid( String uuid )
	{
		this.uuid = uuid;
	}
	
	private final String getUuid()
	{
		return uuid;
	}

	private void setMajor( int major )
	{
		this.major = major;
	}
	
	private final int getMajor()
	{
		return major;
	}
	
	private void setMinor( int minor )
	{
		this.minor = minor;
	}
	
	private final int getMinor()
	{
		return minor;
	}
	

	private void setDescription( String description )
	{
		this.description = description;
	}
	
	private final String getDescription()
	{
		return description;
	}

	// Démasque les caractères par XOR avec une clé tournante de 5 valeurs.
	private static String decodeChars( char[] chars )
	{
		// The array is modified in place: each char is XORed with a key chosen by i % 5 (1, 34,
		// 127, 72, 35 for positions 0 to 4), and the result is interned.
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int position = i % 5;
			int key = 1;
			if( position != 0 )
			{
				key = position != 1 ? position != 2 ? position != 3 ? 35 : 72 : 127 : 34;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars( String s )
	{
		char[] chars = s.toCharArray();
		// Only a one-character input gets an extra XOR with 0x23 before decoding; empty or longer
		// inputs pass through unchanged.
		if( chars.length == 1 )
		{
			chars[0] ^= 0x23;
		}
		return chars;
	}
}
