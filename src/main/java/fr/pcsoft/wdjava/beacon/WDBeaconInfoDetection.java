/*
 * Holds a read-only snapshot of one detected beacon, taken from an AltBeacon Beacon: first
 * identifier as UUID text, second and third as major and minor, and the measured distance. Scripts
 * read these values through five properties; proximity is not stored but worked out from distance
 * on each read. Any attempt to write one of the five properties raises an error, and reading the
 * object as a single value also raises an error. Message texts are built once, at class
 * initialisation, by prepareChars followed by decodeChars.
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
import fr.pcsoft.wdjava.core.types.WDReel;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;

/**
 * Informations sur une balise beacon détectée.
 */
@NamedAnnotation(name = "beaconInfoDétection")
public class WDBeaconInfoDetection extends PooBase
{
  /**
   * Proximity codes returned through PROP_PROXIMITE; getProximity picks one from the distance
   * thresholds.
   */
  private static final int FAR = 2;
  private static final int NEAR = 1;
  private static final int IMMEDIATE = 0;
  
	public final static EWDPropriete [] properties = {EWDPropriete.PROP_UUID,
	                                                 EWDPropriete.PROP_MAJOR,
	                                                 EWDPropriete.PROP_MINOR,
	                                                 EWDPropriete.PROP_DISTANCE,
	                                                 EWDPropriete.PROP_PROXIMITE};

  /**
   * Creator object used by the allocation framework to create instances of this class.
   */
  public static final ObjetSupplier<WDBeaconInfoDetection> CREATOR = new BeaconInfoDetectionCreator();


  
//- MESSAGES DE L'API -----------------------------------------------------------------
  private final static String [] messages = { 
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		};
//- ATTRIBUTS -------------------------------------------------------------------------

	private String uuid;
	private int major;
  private int minor;
  
  private double distance;
//- INITIALISATIONS -------------------------------------------------------------------
  
  public WDBeaconInfoDetection()
  {
    // Major and minor start at 0, the same fallback the Beacon constructor uses for missing
    // identifiers, while razVariable resets them to -1.
    super();   
    uuid = "";
    major = 0;
    minor = 0;
    distance = 0.0;
  }

  public void razVariable()
  {
    uuid = "";
    major = -1;
    minor = -1;
    distance = 0.0;
  }

  @Override
  public void setValeur( WDObjet refValeur )
  {
    // A null result means the value is not detection info, so the superclass handles it.
    WDBeaconInfoDetection infoBeacon = refValeur.checkType(WDBeaconInfoDetection.class);
    if( infoBeacon!=null )
    {
      uuid		= infoBeacon.uuid;
      major		= infoBeacon.major;
      minor		= infoBeacon.minor;
      distance = infoBeacon.distance;
    }
    else
    {
      super.setValeur( refValeur );
    }
  }
  
  @Override
  protected int getIdentifiantType()
  {
      // Fixed type code, next to the group class's 2060.
      return 2061;
  }
  
  @Override
  public EWDPropriete[] getProprietes()
  {
    return properties;
  }

  @Override
  public void release()
  {
  	// Only the UUID reference is cleared; the numeric fields keep their values.
  	uuid 				= null;
  }
  
  @Override
  public String getNomType()
  {
    return Messages.getLabel( messages[1], new String[0] );
  }
  
  @Override
  public boolean isEvaluable()
  {
    return false;
  }
  
  @Override
  public WDObjet getClone()
  {
    return ( WDBeaconInfoDetection )super.getClone();
  }

//- METHODES --------------------------------------------------------------------------

  @Override
  public void setProp( EWDPropriete propriete, WDObjet objet )
  {
  	// Every listed property is read-only: writing one raises an error naming the property, and
  	// other properties go to the superclass.
  	switch( propriete )
  	{
  		case PROP_UUID:
  		case PROP_MAJOR:
  		case PROP_MINOR:
  		case PROP_DISTANCE:
      case PROP_PROXIMITE:
  		    WDErreurManager.raiseError( Messages.getMessage( messages[0], propriete.getNom() ) );
  		    break;
  		default:
  			super.setProp( propriete, objet );
  	}
  }
  
  @Override
  public WDObjet getProp( EWDPropriete propriete )
  {
    switch( propriete )
    {
      case PROP_UUID:
        return new WDChaine( getUuid() );
        
      case PROP_MAJOR:
        return new WDEntier4( getMajor() );
        
      case PROP_MINOR:
        return new WDEntier4( getMinor() );
        
      case PROP_DISTANCE:
        return new WDReel( getDistance() );
        
      case PROP_PROXIMITE:
        // Proximity is recomputed from the current distance on every read rather than stored.
        return new WDEntier4( getProximity() );
        
      default:
        return super.getProp( propriete );
    }
  }
  
  @Override
  public WDObjet getValeur()
  {
    WDErreurManager.raiseError( Messages.getMessage( messages[2], getNomType() ) );
  	return null;
  }

//- ACCESSEURS - MUTATEURS ------------------------------------------------------------

  private final String getUuid()
	{
		return uuid;
	}
  
  private final int getMajor()
  {
    return major;
  }
  
  private final int getMinor()
  {
    return minor;
  }

  public final double getDistance()
  {
    return distance;
  }

  /**
   * Retourne une proximité {@link #IMMEDIATE}, {@link #NEAR} ou {@link #FAR} selon la distance.
   */
  private final int getProximity()
  {
    // Thresholds are inclusive: 0.5 gives IMMEDIATE (0), 2.0 gives NEAR (1), 3.01 gives FAR (2);
    // zero or negative distances also give IMMEDIATE.
    if( distance<=0.5 )
    {
      return IMMEDIATE;
    }
    else if( distance<=3.0 )
    {
      return NEAR;
    }
    else
    {
      return FAR;
    }
  }

	/**
	 * Initialise les paramètres de description de la balise.
	 * @param beacon {@link Beacon}
	 */
	WDBeaconInfoDetection( Beacon beacon )
	{
		Identifier identifierUUID = beacon.getId1();
		// A missing identifier leaves an empty UUID rather than null.
		uuid = identifierUUID!=null ? identifierUUID.toString() : "";
		
		Identifier identifierMajor = beacon.getId2();
		// A missing second or third identifier becomes 0, not the -1 used by razVariable.
		major = identifierMajor!=null ? identifierMajor.toInt():0;
		
		Identifier identifierMinor = beacon.getId3();
		minor = identifierMinor!=null ? identifierMinor.toInt():0;
		
		// The distance is copied once, at construction, and is not refreshed afterwards.
		distance = beacon.getDistance();
	}

	// Démasque les caractères par XOR avec une clé tournante de 5 valeurs.
	private static String decodeChars( char[] chars )
	{
		// The array is modified in place: each char is XORed with a key chosen by i % 5 (66, 1,
		// 120, 6, 124 for positions 0 to 4), and the result is interned.
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int position = i % 5;
			int key = 1;
			if( position != 0 )
			{
				if( position != 1 )
				{
					key = position != 2 ? position != 3 ? 124 : 6 : 120;
				}
			}
			else
			{
				key = 66;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars( String s )
	{
		char[] chars = s.toCharArray();
		// Only a one-character input gets an extra XOR with 0x7c before decoding; other lengths
		// pass through unchanged.
		if( chars.length == 1 )
		{
			chars[0] ^= 0x7c;
		}
		return chars;
	}
}
