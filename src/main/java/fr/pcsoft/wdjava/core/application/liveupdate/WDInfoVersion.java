/*
 * Read-only script-level object describing one version: size, date, number, comment and the
 * active, forced and forbidden flags. Values enter through parse, which splits a delimited string
 * into up to seven positional fields, or through setValeur, which copies another instance; getProp
 * reads properties, while setProp reports an error for each of the object's own properties. A new
 * or reset instance has empty strings, false flags and size -1. The object has no single value, so
 * getValeur reports an error and returns null.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Type WinDev <code>InfoVersion</code><br>
 * Fournit des informations sur une version.
 */
@NamedAnnotation(name = "InfoVersion")
public class WDInfoVersion extends
		PooBase
{
	/**
	 * Slot 0 is the type name text, 1 the message for reading the object as a value, and 2 the
	 * message for writing a read-only property.
	 */
	private static final String[]		strings	= {
			decrypt(toChars("")), //
			decrypt(toChars("")),
			decrypt(toChars(""))				};

	/**
	 * Taille
	 */
	private long						size;

	/**
	 * Date de la version
	 */
	private String						date;

	/**
	 * Numéro de version
	 */
	private String						versionNumber;

	/**
	 * Commentaire associé à la version
	 */
	private String						comment;

	/**
	 * Version active
	 */
	private boolean						active;

	/**
	 * Mise à jour forcée
	 */
	private boolean						forced;

	/**
	 * Version interdite
	 */
	private boolean						forbidden;

	/**
	 * Returned by getProprietes; PROP_DATE and PROP_PARTIEDATE both expose the same date string.
	 */
	private static final EWDPropriete[]	PROPERTIES	= {
			EWDPropriete.PROP_TAILLE	,
			EWDPropriete.PROP_COMMENTAIRE,
			EWDPropriete.PROP_ACTIVE	,
			EWDPropriete.PROP_NUMEROVERSION,
			EWDPropriete.PROP_FORCE		,
			EWDPropriete.PROP_INTERDIT	,
			EWDPropriete.PROP_PARTIEDATE,
			EWDPropriete.PROP_DATE		};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet a_poVal)
	{
		WDInfoVersion version = a_poVal.checkType(WDInfoVersion.class);
		// When checkType gives null, the value is not an InfoVersion and the base class handles
		// the assignment.
		if (null != version)
		{
			// Every field is copied; the string fields share references, which holds because
			// strings are immutable.
			active 			= version.active;
			comment 		= version.comment;
			date 			= version.date;
			forced 			= version.forced;
			forbidden 		= version.forbidden;
			versionNumber 	= version.versionNumber;
			size 			= version.size;
		}
		else
		{
			super.setValeur(a_poVal);
		}
	}

	/**
	 * Réinitialise la variable.
	 */
	@Override
	public void razVariable()
	{
		reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPERTIES;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete a_ePropriete)
	{
		WDObjet reply = null;
		switch (a_ePropriete)
		{
		case PROP_ACTIVE:
			reply = new WDBooleen(active);
			break;
		case PROP_INTERDIT:
			reply = new WDBooleen(forbidden);
			break;
		case PROP_FORCE:
			reply = new WDBooleen(forced);
			break;
		case PROP_NUMEROVERSION:
			reply = new WDChaine(versionNumber);
			break;
		case PROP_COMMENTAIRE:
			reply = new WDChaine(comment);
			break;
		case PROP_DATE:
		case PROP_PARTIEDATE:
			reply = new WDChaine(date);
			break;
		case PROP_TAILLE:
			// The size is exposed as an 8-byte integer and stays -1 when it was never set.
			reply = new WDEntier8(size);
			break;
		default:
			reply = super.getProp(a_ePropriete);
		}
		return reply;
	}

	/**
	 * Constructeur par défaut
	 */
	public WDInfoVersion()
	{
		super();
		reset();
	}

	/**
	 * Construit une variable de type <code>InfoVersion</code> à partir d'une chaîne
	 * dont les champs sont séparés par <code>a_sSeparator</code>.
	 * 
	 * @param a_sInfoVersion (chaîne) valeurs de la version sous forme d'une chaîne
	 * @param a_sSeparator (chaîne) séparateur des champs utilisé dans la chaîne de caractères
	 * @return une nouvelle variable de type <code>InfoVersion</code>
	 */
	public static final WDInfoVersion parse(String a_sInfoVersion,
			String a_sSeparator)
	{
		WDInfoVersion reply = new WDInfoVersion();

		String[] infos = StringUtils.split(a_sInfoVersion, a_sSeparator);
		// Fields beyond the seventh are ignored and missing trailing fields keep their reset
		// values; with separator "|", "1|note" sets active from isTrue("1") and the comment to
		// "note", and leaves the size at -1.
		int max = Math.min(7,infos.length);
		for (int i=0;i<max;i++)
		{
			String info = infos[i];
			switch (i)
			{
			case 0:
				reply.active = WDConversions.isTrue(info);
				break;
			case 1:
				reply.comment = info;
				break;
			case 2:
				reply.date = info;
				break;
			case 3:
				reply.forced = WDConversions.isTrue(info);
				break;
			case 4:
				reply.forbidden = WDConversions.isTrue(info);
				break;
			case 5:
				reply.versionNumber = info;
				break;
			case 6:
				reply.size = WDConversions.parseLong(info);
				break;
			}
		}

		return reply;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur()
	{
		// Reading the whole object as one value is an error; getNomType supplies the type name for
		// the message.
		WDErreurManager.reportError(Messages.getMessage(strings[1],getNomType()));
		return null;
	}

	/**
	 * @return le nom du type propriétaire de l'objet WinDev.
	 */
	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(strings[0]);
	}

	/**
	 * @return toujours <code>false</code> : une variable <code>InfoVersion</code> n'est pas évaluable
	 */
	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	protected int getTypeId()
	{
		return 2091;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete a_ePropriete, WDObjet a_poValeur)
	{
		// All eight of the object's own properties are read-only; only other properties reach the
		// base class.
		switch (a_ePropriete)
		{

		case PROP_ACTIVE:
		case PROP_INTERDIT:
		case PROP_FORCE:
		case PROP_NUMEROVERSION:
		case PROP_COMMENTAIRE:
		case PROP_DATE:
		case PROP_PARTIEDATE:
		case PROP_TAILLE:
			WDErreurManager.reportError(Messages.getMessage(strings[2],a_ePropriete.getNom()));
			break;

		default:
			super.setProp(a_ePropriete, a_poValeur);
		}
	}

	/**
	 * Remise à zéro de la variable
	 */
	private void reset()
	{
		versionNumber	= "";
		date			= "";
		comment			= "";
		active			= false;
		forced			= false;
		forbidden		= false;
		// -1 marks a size that was never provided, distinct from a real size of zero.
		size			= -1;
	}

	/**
	 * Holds only primitives and strings, so releasing does nothing.
	 */
	@Override
	public void release()
	{

	}
	/**
	 * Positional XOR with this class's five keys, applied in place and then interned.
	 */
	private static String decrypt(char[] buffer)
	{
		for (int i = 0, n = buffer.length; n>i; i++)
		{
			int key = 0;
			switch(i % 5)
			{
			case 0:
				key=47;
				break;
			case 1:
				key=127;
				break;
			case 2:
				key=81;
				break;
			case 3:
				key=24;
				break;
			default:
				key=40;
				break;
			}
			buffer[i] = (char)(buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}
	private static char[] toChars(String str)
	{
		char[] buffer = str.toCharArray();
		if (buffer.length==1)
		{
			buffer[0] ^= 40;
		}
		return buffer;
	}
	/**
	 * Shared supplier that creates default, reset instances for the allocation layer.
	 */
	public final static ObjetSupplier<WDInfoVersion> CREATOR = new InfoVersionCreator();
}
