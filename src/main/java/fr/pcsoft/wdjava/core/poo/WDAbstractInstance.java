/*
 * WL variable that designates a member holder, either a class instance or an advanced type. Reads,
 * type checks and assignments are passed to that object through getRefProxy, which reports an
 * error when nothing is designated. Subclasses decide where the reference is stored
 * (get/setReference) and whether the instance is dynamic. A dynamic instance takes the reference
 * of what is assigned to it. A simple instance copies the value into the object it already
 * designates. The object is built through ClassNameResolver's no-argument constructor, either when
 * asked (allocate, initialiser) or never.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.champs.Champ;

import java.lang.reflect.Constructor;

/**
 * Variable WL qui désigne une instance de classe (ou d'un type avancé) : lectures, affectations, propriétés et
 * membres sont passés à l'objet désigné. Une instance dynamique peut ne rien désigner (Null) et partage l'objet
 * qu'on lui affecte ; une instance simple en recopie les membres.
 */
public abstract class WDAbstractInstance extends WDAbstractObjet
{
	private static final String MESSAGE_NON_ALLOUE = "L'objet n'est pas alloué";

	/**
	 * Classe des objets que la variable désigne.
	 */
	protected Class classeContenue;

	/**
	 * Champ qui présente l'objet (liaison classe/champ).
	 */
	private Champ presentation = null;

	protected WDAbstractInstance(final WDMemberHolder reference, final Class classeContenue)
	{
		this.classeContenue = classeContenue;
		// setReference is abstract and is called here inside the constructor, so a subclass
		// implementation runs before the subclass's own fields are initialised.
		setReference(reference);
	}

	protected abstract WDMemberHolder getReference();

	protected abstract void setReference(WDMemberHolder reference);

	/**
	 * @return une variable du même genre, pour la même classe, qui ne désigne rien
	 */
	public abstract WDAbstractInstance creerInstanceNonAllouee();

	protected boolean isInstanceDynamique()
	{
		return false;
	}

	@Override
	public WDObjet getRefProxy()
	{
		final WDMemberHolder reference = getReference();
		if (reference == null)
		{
			// Reports that the object is not allocated, then returns null.
			WDErreurManager.raiseError(MESSAGE_NON_ALLOUE);
			return null;
		}
		return (WDObjet) reference;
	}

	@Override
	public boolean isAllloue()
	{
		return getReference() != null;
	}

	@Override
	public boolean isNull()
	{
		return getReference() == null;
	}

	@Override
	public boolean isValeurNull()
	{
		return getReference() == null;
	}

	@Override
	public <T> T checkType(final Class<T> classe)
	{
		// The variable itself is tested first, and only then the designated object. Without an
		// object the result is null.
		if (classe.isInstance(this))
		{
			return classe.cast(this);
		}
		final WDMemberHolder reference = getReference();
		return reference == null ? null : ((WDObjet) reference).checkType(classe);
	}

	@Override
	public int getTypeVar()
	{
		final WDMemberHolder reference = getReference();
		// Without a designated object, the type code is the constant 37.
		return reference != null ? reference.getTypeVar() : 37;
	}

	@Override
	public String getNomType()
	{
		final WDMemberHolder reference = getReference();
		// Without a designated object, the type name comes from the contained class.
		return reference != null ? reference.getNomType() : ClassNameResolver.getClassName(classeContenue);
	}

	/**
	 * Crée l'objet de la classe contenue s'il n'existe pas encore.
	 */
	public void allocate()
	{
		// Leaves an existing object in place. initialiser, by contrast, always replaces it with a
		// new one.
		if (getReference() == null)
		{
			setReference(creerObjet());
		}
	}

	/**
	 * Crée un nouvel objet de la classe contenue (instance dynamique allouée par l'allocateur de son type).
	 */
	public void initialiser()
	{
		setReference(creerObjet());
	}

	private WDMemberHolder creerObjet()
	{
		try
		{
			final Constructor c = ClassNameResolver.getConstructeur(classeContenue);
			// The class needs the constructor that ClassNameResolver returns for it. On any
			// failure the error is logged and null is returned, which leaves the variable
			// unallocated.
			return (WDMemberHolder) c.newInstance();
		}
		catch (final Exception e)
		{
			DebugAsserts.logError(ClassNameResolver.getClassName(classeContenue), e);
			return null;
		}
	}

	/**
	 * Libère l'objet désigné : la variable ne désigne plus rien.
	 */
	@Override
	public void liberer()
	{
		final WDMemberHolder reference = getReference();
		if (reference != null)
		{
			// The reference is cleared before the object is released, so the variable never
			// designates a released object.
			setReference(null);
			((WDObjet) reference).release();
		}
	}

	@Override
	public void release()
	{
		// Only drops the reference and the presentation. The designated object is not released,
		// unlike liberer.
		setReference(null);
		presentation = null;
	}

	/**
	 * Une instance dynamique prend la référence de l'objet affecté (Null la vide) ; une instance simple en recopie
	 * les membres.
	 */
	@Override
	public void setValeur(final WDObjet valeur)
	{
		if (isInstanceDynamique())
		{
			opPriseReference(valeur);
		}
		else
		{
			getRefProxy().setValeur(valeur);
		}
	}

	@Override
	public void opPriseReference(final WDObjet valeur)
	{
		// Assigning null, or a value that is Null, empties the variable.
		if (valeur == null || valeur.isNull())
		{
			setReference(null);
			return;
		}
		final WDMemberHolder reference = valeur.checkType(WDMemberHolder.class);
		if (reference == null)
		{
			// A value that is not a member holder is copied into the object this variable already
			// designates.
			getRefProxy().setValeur(valeur);
			return;
		}
		setReference(reference);
	}

	@Override
	public WDObjet getClone()
	{
		// The copy gets its own clone of the designated object, but it shares the same
		// presentation field.
		final WDAbstractInstance copie = creerInstanceNonAllouee();
		final WDMemberHolder reference = getReference();
		if (reference != null)
		{
			copie.setReference((WDMemberHolder) ((WDObjet) reference).getClone());
		}
		copie.presentation = presentation;
		return copie;
	}

	@Override
	public WDObjet inferCopie()
	{
		return getClone();
	}

	@Override
	public WDObjet inferRef()
	{
		// Inferring a reference returns this variable itself, while inferring a copy clones it.
		return this;
	}

	/**
	 * @param recursif vrai si la présentation est aussi propagée aux dépendances de l'objet (par l'objet)
	 */
	public final void setPresentation(final Champ champ, final boolean recursif)
	{
		// recursif is not used here: only the field is set.
		presentation = champ;
	}

	public final Champ getPresentation()
	{
		return presentation;
	}
}
