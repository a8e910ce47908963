/*
 * Represents one postal address attached to a contact, holding street, city, postal code, region
 * and country as strings and exposing them through getProp, setProp and setPropString. A record is
 * filled either from a provider Cursor or by copying another address. Its fields go to provider
 * operations through buildInsert and buildDelete, which both add the same five column/value pairs
 * to the parent's builder. Column keys, the MIME type, message keys and the position class name
 * all come from the static tAttribut table, which is built once in the static initializer before
 * any instance is used.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation.Builder;
import android.database.Cursor;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

@NamedAnnotation(
		name="Adresse"
		)
public class WDContactAdressePostale extends TypedContactDataEntry
{
	/**
	 * Strings looked up by index: 0 is the MIME type, 3 to 6 and 8 are address column keys, 2 is a
	 * class name loaded for the position, 1 is the log tag, and 7 and 9 are message keys.
	 */
	private static final String[] tAttribut;
	static
	{
		tAttribut =
				new String[]
						{ decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
								, decodeString(prepareChars(""))
			};
	}

	/**
	 * Returned by getProperties; PROP_TYPE and PROP_ETIQUETTE are not handled in this class and
	 * fall through to the parent in the property switches.
	 */
	public static final EWDPropriete[] properties =
	{
		EWDPropriete.PROP_RUE,
		EWDPropriete.PROP_VILLE,
		EWDPropriete.PROP_CODEPOSTAL,
		EWDPropriete.PROP_REGION,
		EWDPropriete.PROP_PAYS,
		EWDPropriete.PROP_POSITION,
		EWDPropriete.PROP_TYPE,
		EWDPropriete.PROP_ETIQUETTE
	};

	/**
	 * The string fields start empty rather than null, so a fresh object's getters wrap "" until a
	 * value is set.
	 */
	private String rue = "";
	private String ville = "";
	private String codePostal = "";
	private String region = "";
	private String pays = "";
	/**
	 * Created lazily by getPosition and then reused.
	 */
	private WDObjet position = null;

	@Override
	protected String getMimeType()
	{
		return tAttribut[0];
	}

	@Override
	protected int getVersion()
	{
		return 2010;
	}

	@Override
	public Builder buildDelete(long idOrganisation)
	{
		// Adds the same column pairs, in the same order, as buildInsert.
		Builder a = super.buildDelete(idOrganisation);
		return a.withValue(tAttribut[6],rue)
				.withValue(tAttribut[4],ville)
				.withValue(tAttribut[5],codePostal)
				.withValue(tAttribut[3],region)
				.withValue(tAttribut[8],pays);
	}

	@Override
	protected int mapType(int type)
	{
		// Only custom, home and work pass through unchanged; any other code becomes TYPE_OTHER.
		switch (type)
		{
			case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
			case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
			case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
				return type;
			default: return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
		}
	}
	public WDContactAdressePostale()
	{
		super();
		// 1 matches StructuredPostal.TYPE_HOME, so a new address defaults to home.
		type = 1;
	}

	@Override
	public void setValeur(WDObjet pWDObjet)
	{
		// If the value is another address, its state is copied; anything else is handed to the
		// parent setValeur.
		WDContactAdressePostale data = pWDObjet.checkType(WDContactAdressePostale.class);
		if( data!=null )
		{
			copyFrom(data);
		}
		else
		{
			super.setValeur(pWDObjet);
		}
	}

	protected final void copyFrom(WDContactAdressePostale data)
	{
		// Copies the parent state first, then the five strings; position is not copied, so the
		// target keeps its own object.
		super.copyFrom(data);
		this.rue = data.rue;
		this.ville = data.ville;
		this.codePostal = data.codePostal;
		this.region = data.region;
		this.pays = data.pays;
	}

	@Override
	public WDObjet getValeur()
	{
		// An address cannot be read as a single value: this raises an error naming the type, then
		// returns null.
		WDErreurManager.raiseError(Messages.getMessage(tAttribut[7], getNomType() ));
		return null;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	public WDObjet getProp( EWDPropriete pID )
	{
		switch( pID )
		{
			case PROP_RUE: return getRue();
			case PROP_VILLE: return getVille();
			case PROP_CODEPOSTAL: return getCodePostal();
			case PROP_REGION: return getRegion();
			case PROP_PAYS: return getPays();
			case PROP_POSITION: return getPosition();
			default:
				return super.getProp( pID );
		}
	}

	@Override
	protected void setPropString(EWDPropriete pID, String valeur)
	{
		switch( pID )
		{
			case PROP_RUE:
				setRue( valeur );
				break;
			case PROP_VILLE:
				setVille( valeur );
				break;
			case PROP_CODEPOSTAL:
				setCodePostal(valeur);
				break;
			case PROP_REGION:
				setRegion( valeur );
				break;
			case PROP_PAYS:
				setPays( valeur );
				break;
			default:
				super.setPropString( pID, valeur );
				break;

		}
	}

	@Override
	public void setProp( EWDPropriete pID, WDObjet valeur )
	{
		switch( pID )
		{
			// Each value is converted with getString; PROP_POSITION is accepted here but
			// setPosition ignores it.
			case PROP_RUE: setRue( valeur.getString() ); break;
			case PROP_VILLE: setVille( valeur.getString() ); break;
			case PROP_CODEPOSTAL: setCodePostal( valeur.getString() ); break;
			case PROP_REGION: setRegion( valeur.getString() ); break;
			case PROP_PAYS: setPays(valeur.getString()); break;
			case PROP_POSITION: setPosition( valeur ); break;
			default: super.setProp( pID, valeur ); break;
		}
	}

	@Override
	public String getNomType()
	{
		// The type's display name, formatted from a message key with no arguments.
		return Messages.getFormattedText(tAttribut[9], new String[] {} );
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		// Reset restores empty strings, whereas release sets the fields to null.
		rue = "";
		ville = "";
		codePostal = "";
		region = "";
		pays = "";
	}

	@Override
	public void release()
	{
		super.release();
		rue = null;
		ville = null;
		codePostal = null;
		region = null;
		pays = null;
	}

	@Override
	public Builder buildInsert() {
		Builder a = super.buildInsert();
		a.withValue(tAttribut[6],rue)
				.withValue(tAttribut[4],ville)
				.withValue(tAttribut[5],codePostal)
				.withValue(tAttribut[3],region)
				.withValue(tAttribut[8],pays);
		return a;
	}

	public WDContactAdressePostale(Cursor cursor)
	{
		super(cursor);
		// Reads each field through CursorUtils using the same column keys that buildInsert writes.
		rue = CursorUtils.getString( cursor,tAttribut[6]);
		ville = CursorUtils.getString( cursor,tAttribut[4]);
		codePostal = CursorUtils.getString( cursor,tAttribut[5]);
		region = CursorUtils.getString( cursor,tAttribut[3]);
		pays =  CursorUtils.getString( cursor,tAttribut[8]);
	}

	private final WDObjet getPosition()
	{
		try
		{
			if( position == null )
			{
				// The object is created by reflection from a class name. Any failure, such as a
				// missing class or a failed cast, is logged and position becomes WDObjet.NULL.
				// That value is kept, so later calls do not retry.
				position = (WDObjet) Class.forName( tAttribut[2] ).newInstance();
			}
		}
		catch( Exception e )
		{
			DebugAsserts.logError(tAttribut[1],e);
			position = WDObjet.NULL;
		}
		return position;
	}

	private final WDChaine getRue()
	{
		// Each getter wraps the current field in a new WDChaine on every call.
		return new WDChaine( rue );
	}

	private final void setRue( String valeur )
	{
		this.rue = valeur;
	}

	private final WDChaine getVille()
	{
		return new WDChaine( ville );
	}

	private final void setVille( String valeur )
	{
		this.ville = valeur;
	}

	private final WDChaine getRegion()
	{
		return new WDChaine( region );
	}

	private final void setRegion( String valeur )
	{
		this.region = valeur;
	}

	private final WDChaine getPays()
	{
		return new WDChaine( pays );
	}

	private final void setPays( String valeur )
	{
		this.pays = valeur;
	}

	private final WDChaine getCodePostal()
	{
		return new WDChaine( codePostal );
	}

	private final void setCodePostal( String valeur )
	{
		this.codePostal = valeur;
	}

	private final void setPosition( WDObjet valeur )
	{
		// Setting the position has no effect
	}

	/**
	 * Only a one-character input gets this extra XOR before decodeString runs; empty and longer
	 * inputs pass through unchanged.
	 */
	private static char[] prepareChars(java.lang.String s) { char[] chars = s.toCharArray(); if (chars.length == 1) { chars[0] ^= 0x77; } return chars; }
	/**
	 * XORs each character with a key that cycles every five positions, then interns the result so
	 * equal strings share one instance.
	 */
	private static String decodeString(char[] chars) { for (int k = 0, l = chars.length; l > k; ++k) { int r = k % 5; chars[k] = (char) (chars[k] ^ (r == 0 ? 33 : r == 1 ? 36 : r == 2 ? 62 : r == 3 ? 102 : 119)); } return new String(chars).intern(); }

}
