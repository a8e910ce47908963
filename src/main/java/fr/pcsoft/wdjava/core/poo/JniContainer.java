/*
 * Base of advanced types whose native object is created, read, written and freed through
 * WDJNIHelper using its identifier. The constructor asks for the module and class through
 * overridable chains, creates the object and stores its identifier with setIdentifiant, which
 * copies it into every alias field. Property accessors turn a property into its native index
 * through another chain that ends at -1, then call the matching WDJNIHelper function. Every native
 * failure is passed to WDErreurManager and is not rethrown, so callers get a default result (null,
 * or nothing written). release frees the native object once and resets the identifier to 0.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.HashMap;

/**
 * Type avancé dont l'objet natif est créé par WDJNIHelper (module, classe) et dont les propriétés sont lues et écrites
 * par leur indice natif.
 * <p>
 * Les sous-classes nomment le module, la classe, l'identifiant de type et l'indice d'une propriété de plusieurs
 * façons : chacun de ces noms passe au suivant jusqu'à celui que la sous-classe donne. L'identifiant de l'objet
 * natif se lit aussi sous les noms de champ qu'elles emploient.
 */
public abstract class JniContainer extends JniObject
{
	// Identifiant de l'objet natif sous les noms que lisent les sous-classes (toujours égaux à handle).
	protected long m_hObjetJNI;
	protected long nativeHandle;
	protected long nativePointer;
	protected long handleJNI;
	protected long jniId;
	protected long numHandle;

	/**
	 * Procédures affectées aux propriétés de l'objet.
	 */
	private HashMap<EWDPropriete, WDCallback> callbacks = null;

	/**
	 * Crée l'objet natif du type.
	 */
	public JniContainer()
	{
		// Creates the native object with no construction parameters, and does not require any.
		this((String[]) null, false);
	}

	/**
	 * Désigne un objet natif existant.
	 */
	public JniContainer(final long identifiant)
	{
		super(identifiant);
		// The super constructor has already set handle, and this call copies the identifier into
		// the alias fields as well.
		setIdentifiant(identifiant);
	}

	/**
	 * Crée l'objet natif du type avec des paramètres de construction.
	 */
	public JniContainer(final String[] parametres)
	{
		this(parametres, false);
	}

	/**
	 * @param parametresObligatoires vrai si l'objet natif ne se crée pas sans ses paramètres
	 */
	public JniContainer(final String[] parametres, final boolean parametresObligatoires)
	{
		// The identifier starts at 0. If creation throws, setIdentifiant is never called, so the
		// object stays at 0 and designates no native object.
		super(0);
		try
		{
			// getJniCategory and getJniType run here, inside the constructor, before any subclass
			// field is initialised. Overrides must therefore return values that do not depend on
			// their own fields.
			setIdentifiant(WDJNIHelper.creerObjet(getJniCategory(), getJniType(), parametres, parametresObligatoires));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	/**
	 * All identifier changes must go through this method so that the alias fields stay equal to
	 * handle.
	 */
	@Override
	void setIdentifiant(final long identifiant)
	{
		super.setIdentifiant(identifiant);
		m_hObjetJNI = identifiant;
		nativeHandle = identifiant;
		nativePointer = identifiant;
		handleJNI = identifiant;
		jniId = identifiant;
		numHandle = identifiant;
	}

	@Override
	public void release()
	{
		// Callbacks are dropped even when there is no native object to free.
		callbacks = null;
		if (handle != 0)
		{
			try
			{
				WDJNIHelper.libererObjet(handle);
			}
			catch (final WDJNIException e)
			{
				WDErreurManager.handleException(e);
			}
			// Reset even when freeing failed, so a second release does nothing and later calls
			// receive 0.
			setIdentifiant(0);
		}
	}

	// Module natif du type.

	protected int getJniCategory()
	{
		// Each link in this chain calls the next one. A subclass overrides whichever name it uses,
		// and the chain gives 0 if none is overridden.
		return getNativeModule();
	}

	protected int getNativeModule()
	{
		return getNativeModuleId();
	}

	protected int getNativeModuleId()
	{
		return getModuleId();
	}

	protected int getModuleId()
	{
		return getKind();
	}

	protected int getKind()
	{
		return 0;
	}

	// Classe native du type dans son module.

	protected int getJniType()
	{
		// Same kind of delegation as for the module: the chain ends at getCodeSousType, which
		// gives 0.
		return getNativeClassIndex();
	}

	protected int getNativeClassIndex()
	{
		return getNativeClassId();
	}

	protected int getNativeClassId()
	{
		return getClassIndex();
	}

	protected int getClassIndex()
	{
		return getSubKind();
	}

	protected int getSubKind()
	{
		return getCodeSousType();
	}

	protected int getCodeSousType()
	{
		return 0;
	}

	// Identifiant du type WL (suite de getTypeCode).

	@Override
	protected int getTypeCode()
	{
		// Routes the type code through this class's own chain, which joins PooBase's chain again
		// at getIdentifiantType.
		return getPooType();
	}

	protected int getPooType()
	{
		return getIdentifiantClasse();
	}

	protected int getIdentifiantClasse()
	{
		return getNativeTypeId();
	}

	protected int getNativeTypeId()
	{
		return getCodeType();
	}

	protected int getCodeType()
	{
		return getIdentifiantType();
	}

	// Indice natif d'une propriété.

	/**
	 * @return l'indice natif de la propriété (celui d'une collection de l'objet, pour ses collections)
	 */
	public final int getIntProperty(final EWDPropriete propriete)
	{
		// Final so that every caller goes through the overridable chain. Without an override the
		// result is -1.
		return getJniPropertyId(propriete);
	}

	protected int getJniPropertyId(final EWDPropriete propriete)
	{
		return propertyIndex(propriete);
	}

	protected int propertyIndex(final EWDPropriete propriete)
	{
		return getPropertyIndex(propriete);
	}

	protected int getPropertyIndex(final EWDPropriete propriete)
	{
		return getIndex(propriete);
	}

	protected int getIndex(final EWDPropriete propriete)
	{
		return getPropIndex(propriete);
	}

	protected int getPropIndex(final EWDPropriete propriete)
	{
		return getCodeProp(propriete);
	}

	protected int getCodeProp(final EWDPropriete propriete)
	{
		return getNativeIndex(propriete);
	}

	protected int getNativeIndex(final EWDPropriete propriete)
	{
		return getPropertyFlag(propriete);
	}

	protected int getPropertyFlag(final EWDPropriete propriete)
	{
		// -1 is the result for a property that no subclass maps to a native index.
		return -1;
	}

	/**
	 * @return le nombre de propriétés natives du type
	 */
	protected int getPropertyCount()
	{
		// Counts the list returned by PooBase's property chain, so it is 0 unless a subclass
		// supplies properties.
		return getProperties().length;
	}

	/**
	 * @return les options de l'objet natif
	 */
	protected int getFlags()
	{
		return 0;
	}

	/**
	 * @return la version du format natif du type
	 */
	protected int getVersionYear()
	{
		return 0;
	}

	/**
	 * @return la propriété lue et affectée quand on lit ou affecte l'objet lui-même, null s'il n'en a pas
	 */
	protected EWDPropriete getDefaultProperty()
	{
		return null;
	}

	@Override
	public WDObjet getValeur()
	{
		final EWDPropriete propriete = getDefaultProperty();
		// With no default property the object stands for itself, and PooBase.getString then turns
		// it into an empty string.
		return propriete != null ? getProp(propriete) : this;
	}

	@Override
	public void setValeur(final WDObjet valeur)
	{
		final EWDPropriete propriete = getDefaultProperty();
		if (propriete != null)
		{
			setProp(propriete, valeur);
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	// Lecture et écriture des propriétés dans l'objet natif.

	/**
	 * @return la valeur (de type quelconque) de la propriété
	 */
	protected WDObjet getValeurProp(final EWDPropriete propriete)
	{
		try
		{
			// Returns null when the native read fails, after the error has been reported.
			return WDJNIHelper.getPropertyValue(handle, getJniPropertyId(propriete));
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return null;
		}
	}

	protected void setValeurProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		try
		{
			WDJNIHelper.setPropertyValue(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	/**
	 * Affecte la procédure que l'objet natif appelle pour la propriété.
	 */
	protected void setCallback(final EWDPropriete propriete, final WDCallback procedure)
	{
		if (callbacks == null)
		{
			// The map is created only when the first callback is set, so getCallback must handle
			// it being null.
			callbacks = new HashMap<EWDPropriete, WDCallback>();
		}
		// The procedure is stored before the native registration, so getCallback returns it even
		// when that registration fails.
		callbacks.put(propriete, procedure);
		try
		{
			WDJNIHelper.setPropertyCallback(handle, getJniPropertyId(propriete), procedure);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	protected WDCallback getCallback(final EWDPropriete propriete)
	{
		return callbacks != null ? callbacks.get(propriete) : null;
	}

	@Override
	protected void setPropDouble(final EWDPropriete propriete, final double valeur)
	{
		try
		{
			// Like the other typed setters, this writes through the native index returned by
			// getJniPropertyId and reports a failure without throwing it.
			WDJNIHelper.setPropertyDouble(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	/**
	 * Ecrit le contenu binaire de la valeur dans la propriété.
	 */
	protected void setPropBuffer(final EWDPropriete propriete, final WDObjet valeur)
	{
		// valeur must not be null. Its binary content goes through the byte-array path.
		setPropByteArray(propriete, valeur.getDonneeBinaire());
	}

	@Override
	protected void setPropString(final EWDPropriete propriete, final String valeur)
	{
		try
		{
			WDJNIHelper.setPropertyString(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	/**
	 * Affecte à la propriété un autre objet natif (par son identifiant).
	 */
	protected void setPropObjetJNI(final EWDPropriete propriete, final JniObject valeur)
	{
		try
		{
			// Only the other object's identifier is passed, which is 0 if that object has already
			// been released.
			WDJNIHelper.setPropertyHandle(handle, getJniPropertyId(propriete), valeur.getIdentifiantJNI());
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	@Override
	protected void setPropInt(final EWDPropriete propriete, final int valeur)
	{
		try
		{
			WDJNIHelper.setPropertyInt(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	@Override
	protected void setPropLong(final EWDPropriete propriete, final long valeur)
	{
		try
		{
			WDJNIHelper.setPropertyLong(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	@Override
	protected void setPropBooleen(final EWDPropriete propriete, final boolean valeur)
	{
		try
		{
			WDJNIHelper.setPropertyBoolean(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}

	@Override
	protected void setPropByteArray(final EWDPropriete propriete, final byte[] valeur)
	{
		try
		{
			WDJNIHelper.setPropertyBuffer(handle, getJniPropertyId(propriete), valeur);
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
		}
	}
}
