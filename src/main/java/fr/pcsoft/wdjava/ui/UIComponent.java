/*
 * Base of named UI objects. It holds the name, QUID, checksum and parent link, answers child
 * lookups as an empty container, and runs numbered treatments inside a call context. Properties
 * read or written through getProp and setProp go by reflection to a public accessor named after
 * the property; that accessor is found once per class and kept in a shared cache, with a sentinel
 * for properties that have none. The default accessors all fall back to WDObjet's handling, so a
 * subclass gains a property just by overriding the matching getX or setX. After release,
 * treatments return null and the parent chain is cut.
 */
package fr.pcsoft.wdjava.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ChampContainer2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

/**
 * Classe de base de tous les objets graphiques nommés (champs, fenêtres, colonnes, options de menu...).
 * Un objet graphique a un nom, un identifiant (QUID), un père et des traitements (PCode) identifiés par un code.
 */
public abstract class UIComponent extends WDObjet implements ChampContainer2, UiElement
{
	protected String nom = "";
	protected long quid = 0L;
	protected String checksum = "";
	protected ChampContainer2 pere = null;
	/**
	 * Set by release and never reset; appelPCode checks it before opening any call context.
	 */
	private boolean released = false;

	public String getName()
	{
		return nom;
	}

	/**
	 * Type WL d'un objet graphique (champ, fenêtre...).
	 */
	@Override
	public int getTypeVar()
	{
		return 138;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public long getQUID()
	{
		return quid;
	}

	public void setQuid(long quid)
	{
		this.quid = quid;
	}

	public String getChecksum()
	{
		return checksum;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public ChampContainer2 getPere()
	{
		return pere;
	}

	public void setPere(ChampContainer2 pere)
	{
		this.pere = pere;
	}

	public boolean isChamp()
	{
		return false;
	}

	public boolean isFenetre()
	{
		return false;
	}

	public boolean isColonne()
	{
		return false;
	}

	public boolean isSuperChamp()
	{
		return false;
	}

	public boolean isChampFenetreInterne()
	{
		return false;
	}

	public boolean isNightMode()
	{
		return false;
	}

	/**
	 * Premier objet de la hiérarchie des pères (en partant du père) qui est du type demandé.
	 */
	public <T> T getParentOfType(Class<T> type)
	{
		// The search starts at the parent, not at this object; getObjOrParentOfType includes the
		// object itself.
		ChampContainer2 p = pere;
		while (p != null) {
			if (type.isInstance(p)) {
				return type.cast(p);
			}
			// Only a UIComponent exposes its parent, so the climb stops at the first container of
			// another kind, and the method then returns null.
			p = (p instanceof UIComponent) ? ((UIComponent) p).getPere() : null;
		}
		return null;
	}

	/**
	 * L'objet lui-même s'il est du type demandé, sinon le premier de ses pères qui l'est.
	 */
	public <T> T getObjOrParentOfType(Class<T> type)
	{
		return type.isInstance(this) ? type.cast(this) : getParentOfType(type);
	}

	/**
	 * Elément désigné par son nom (indirection fenetre.champ) : l'objet contenu de ce nom.
	 */
	@Override
	public WDObjet getElement(String nom, boolean creer)
	{
		// Children take precedence over WDObjet's own element lookup; getFils here always returns
		// null, so only containers that override it change the result.
		final UIComponent fils = getFils(nom);
		return fils != null ? fils : super.getElement(nom, creer);
	}

	public boolean isOrContains(UIComponent element)
	{
		return (element == this) || contains(element);
	}

	// ChampContainer2 : un objet simple ne contient rien
	@Override
	public void removeObjAPCode(UIComponent objet)
	{
	}

	@Override
	public UIComponent getFils(long identifiant)
	{
		return null;
	}

	@Override
	public UIComponent getFils(String nomObjet)
	{
		return null;
	}

	@Override
	public UIComponent getFilsDirect(String nomObjet)
	{
		return null;
	}

	@Override
	public Iterator getLstFils()
	{
		return Collections.emptyIterator();
	}

	@Override
	public boolean contains(UIComponent element)
	{
		return false;
	}

	public void parcourirChamp(ChampListener visiteur, boolean recursif)
	{
	}

	public void parcourirObjetAPCode(ChampListener visiteur, boolean recursif)
	{
	}

	/**
	 * Exécute le traitement (PCode) de code donné dans un contexte d'appel dont cet objet est l'objet en cours.
	 */
	public WDObjet appelPCode(int code, WDObjet... parametres)
	{
		// A released object runs nothing and opens no context, so callers must accept a null
		// result.
		if (released) {
			return null;
		}
		final WDContexte contexte = WDAppelContexte.getContexte();
		// The context records the code, this object and the parameters while the treatment runs;
		// finAppel in the finally block closes the call even when executerTraitement throws, so
		// debutAppel and finAppel always stay paired.
		contexte.debutAppel(code, this, parametres);
		try {
			return executerTraitement(code);
		}
		finally {
			contexte.finAppel();
		}
	}

	/**
	 * Exécute le traitement de code donné, déclenché par l'utilisateur (type d'événement pour la télémétrie).
	 */
	public WDObjet appelPCode_TLM(int code, int typeEvenement)
	{
		// Delegates to appelPCode with no parameters.
		return appelPCode(code);
	}

	/**
	 * Aiguille un code de traitement vers la méthode qui l'implémente : les sous classes (et le code généré) redéfinissent
	 * cette méthode pour les traitements qu'elles ont.
	 */
	protected WDObjet executerTraitement(int code)
	{
		// Without an override, every code yields null.
		return null;
	}

	/**
	 * Elément de projet (fenêtre, page, composant...) auquel appartient l'objet : celui de son père.
	 */
	public WDComponent getElementProjet()
	{
		// Climbs parent by parent until an override answers; the result is null when the parent is
		// missing or is not a UIComponent, and that includes every released object.
		return (pere instanceof UIComponent) ? ((UIComponent) pere).getElementProjet() : null;
	}

	/**
	 * Restaure la valeur persistante de l'objet.
	 *
	 * @return vrai si la valeur a été restaurée
	 */
	public boolean restaurerValeur()
	{
		return false;
	}

	/**
	 * Sauve la valeur persistante de l'objet.
	 */
	public void sauverValeur()
	{
	}

	public void prendreFocus()
	{
	}

	public void destroy()
	{
		// Destroying here means releasing: the flag is set and the parent cleared.
		release();
	}

	/**
	 * Vrai si l'objet peut faire partie d'un groupe de champs.
	 */
	protected boolean isGroupable()
	{
		return true;
	}

	public void setGPWState(int etat)
	{
	}

	@Override
	public boolean isReleased()
	{
		return released;
	}

	@Override
	public void release()
	{
		released = true;
		// Dropping the parent detaches the object from its hierarchy, so getParentOfType and
		// getElementProjet return null afterwards.
		pere = null;
	}
	// ---------------------------------------------------------------- initialisation (code généré)

	/**
	 * Initialisation de l'objet par le code généré (ses propriétés de départ), suivie de terminerInitialisation().
	 */
	public void initialiserObjet()
	{
	}

	/**
	 * Branche les traitements (PCode) que le code généré a pour cet objet.
	 */
	public void activerEcoute()
	{
	}

	public void terminerInitialisation()
	{
	}

	// ---------------------------------------------------------------- propriétés
	// ..Propriete lue ou modifiée par getProp/setProp est confiée à l'accesseur du même nom (getLibelle pour PROP_LIBELLE,
	// setHauteur pour PROP_HAUTEUR...) : les objets qui ont la propriété redéfinissent l'accesseur ; par défaut
	// l'accesseur signale que la propriété n'est pas disponible pour l'objet.

	private static final ConcurrentHashMap<String, Method> accesseurs = new ConcurrentHashMap<String, Method>();
	/**
	 * The cache is keyed by class name, prefix and property constant, and is shared by all
	 * threads. AUCUN marks a lookup that found no accessor, because a ConcurrentHashMap cannot
	 * hold null values.
	 */
	private static final Method AUCUN;

	static {
		try {
			// Looked up once when the class loads; if that method were renamed, class
			// initialisation would fail with IllegalStateException.
			AUCUN = UIComponent.class.getDeclaredMethod("proprieteNonDisponible", EWDPropriete.class);
		}
		catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Method getAccesseur(Class<?> classe, String prefixe, EWDPropriete propriete)
	{
		// The key combines the class, the get or set prefix and the property, so a getter and a
		// setter of the same property never share an entry.
		final String cle = classe.getName() + '.' + prefixe + propriete.name();
		Method m = accesseurs.get(cle);
		if (m == null) {
			final String nom = prefixe + propriete.getNom();
			Method trouve = AUCUN;
			int rang = Integer.MAX_VALUE;
			// Only public methods, inherited ones included, are candidates. Names are compared
			// ignoring case, and methods declared by Object are excluded.
			for (Method candidat : classe.getMethods()) {
				if (!candidat.getName().equalsIgnoreCase(nom) || candidat.getDeclaringClass() == Object.class) {
					continue;
				}
				final Class<?>[] types = candidat.getParameterTypes();
				// A getter must take no argument and ranks 0. A setter must take exactly one
				// argument of a type rangType accepts, so setHauteur(WDObjet) at rank 0 beats
				// setHauteur(int) at rank 2. Rank -1 rejects a candidate, and the strict
				// comparison keeps the first candidate found among equal ranks.
				final int r = prefixe.equals("get") ? (types.length == 0 ? 0 : -1) : (types.length == 1 ? rangType(types[0]) : -1);
				if ((r >= 0) && (r < rang)) {
					trouve = candidat;
					rang = r;
				}
			}
			if (trouve != AUCUN) {
				// Lets reflection call the method even when its declaring class is not public.
				trouve.setAccessible(true);
			}
			m = trouve;
			// Misses are cached too, so each class and property is searched only once. Two threads
			// racing on the same key compute the same result, and the second put just overwrites
			// it.
			accesseurs.put(cle, m);
		}
		// The sentinel is turned back into null for callers.
		return m == AUCUN ? null : m;
	}

	private static int rangType(Class<?> type)
	{
		// Lower ranks are preferred: a WDObjet subclass is 0, String 1, int 2, boolean 3 and
		// double 4. Any other parameter type, such as long, makes the setter unusable.
		if (WDObjet.class.isAssignableFrom(type)) {
			return 0;
		}
		if (type == String.class) {
			return 1;
		}
		if (type == int.class) {
			return 2;
		}
		if (type == boolean.class) {
			return 3;
		}
		if (type == double.class) {
			return 4;
		}
		return -1;
	}

	private static Object invoquer(Method m, Object cible, Object... args)
	{
		try {
			return m.invoke(cible, args);
		}
		catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the accessor, so callers see it unchanged; a
			// checked cause is wrapped in IllegalStateException because this method declares none.
			final Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		final Method m = getAccesseur(getClass(), "get", propriete);
		if (m == null) {
			// With no accessor, WDObjet decides; the default accessors reach the same outcome
			// through proprieteNonDisponible.
			return super.getProp(propriete);
		}
		final Object valeur = invoquer(m, this);
		// Results are wrapped by their runtime type: true becomes a WDBooleen, 42 a WDEntier4, and
		// anything else, for instance a Double 2.5, becomes the WDChaine "2.5". Null and WDObjet
		// values pass through unchanged.
		if (valeur == null || valeur instanceof WDObjet) {
			return (WDObjet) valeur;
		}
		if (valeur instanceof Boolean) {
			return new WDBooleen((Boolean) valeur);
		}
		if (valeur instanceof Integer) {
			return new WDEntier4((Integer) valeur);
		}
		return new WDChaine(valeur.toString());
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		final Method m = getAccesseur(getClass(), "set", propriete);
		if (m == null) {
			super.setProp(propriete, valeur);
			return;
		}
		// The value is converted to the parameter type the lookup selected. rangType accepts only
		// five types, so the last branch is always the double case.
		final Class<?> type = m.getParameterTypes()[0];
		final Object arg = WDObjet.class.isAssignableFrom(type) ? valeur : type == String.class ? valeur.getString()
				: type == int.class ? (Object) valeur.getInt() : type == boolean.class ? (Object) valeur.getBoolean()
				: (Object) valeur.getDouble();
		invoquer(m, this, arg);
	}

	/**
	 * Signale que la propriété n'est pas disponible pour cet objet (erreur WL).
	 */
	protected final WDObjet proprieteNonDisponible(EWDPropriete propriete)
	{
		// Calls WDObjet.getProp directly, bypassing this class's reflective lookup, so it cannot
		// loop back into an accessor.
		return super.getProp(propriete);
	}

	/**
	 * ..Nom : le nom de l'objet.
	 */
	public WDChaine getNom()
	{
		return new WDChaine(nom);
	}

	/**
	 * Default accessors like this one report the property as unavailable. getProp(PROP_LIBELLE) on
	 * an object that does not override getLibelle still reaches it by reflection, which calls
	 * proprieteNonDisponible, so the outcome is the same as having no accessor.
	 */
	public WDChaine getLibelle()
	{
		return (WDChaine) proprieteNonDisponible(EWDPropriete.PROP_LIBELLE);
	}

	public void setLibelle(String libelle)
	{
		proprieteNonDisponible(EWDPropriete.PROP_LIBELLE);
	}

	public WDChaine getImage()
	{
		return (WDChaine) proprieteNonDisponible(EWDPropriete.PROP_IMAGE);
	}

	public void setImage(String image)
	{
		proprieteNonDisponible(EWDPropriete.PROP_IMAGE);
	}

	public WDBooleen getVisible()
	{
		return (WDBooleen) proprieteNonDisponible(EWDPropriete.PROP_VISIBLE);
	}

	public void setVisible(boolean visible)
	{
		proprieteNonDisponible(EWDPropriete.PROP_VISIBLE);
	}

	public WDBooleen getVisibleInitial()
	{
		return (WDBooleen) proprieteNonDisponible(EWDPropriete.PROP_VISIBLEINITIAL);
	}

	public void setVisibleInitial(boolean visible)
	{
		proprieteNonDisponible(EWDPropriete.PROP_VISIBLEINITIAL);
	}

	public WDEntier4 getLargeur()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_LARGEUR);
	}

	public void setLargeur(int largeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_LARGEUR);
	}

	public WDEntier4 getHauteur()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_HAUTEUR);
	}

	public void setHauteur(int hauteur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_HAUTEUR);
	}

	public WDEntier4 getLargeurInitiale()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_LARGEURINITIALE);
	}

	public void setLargeurInitiale(int largeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_LARGEURINITIALE);
	}

	public WDEntier4 getHauteurInitiale()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_HAUTEURINITIALE);
	}

	public void setHauteurInitiale(int hauteur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_HAUTEURINITIALE);
	}

	public WDEntier4 getLargeurMin()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_LARGEURMIN);
	}

	public void setLargeurMin(int largeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_LARGEURMIN);
	}

	public WDEntier4 getHauteurMin()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_HAUTEURMIN);
	}

	public void setHauteurMin(int hauteur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_HAUTEURMIN);
	}

	public WDEntier4 getLargeurMax()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_LARGEURMAX);
	}

	public void setLargeurMax(int largeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_LARGEURMAX);
	}

	public WDEntier4 getHauteurMax()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_HAUTEURMAX);
	}

	public void setHauteurMax(int hauteur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_HAUTEURMAX);
	}

	public WDEntier4 getCouleurFond()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_COULEURFOND);
	}

	public void setCouleurFond(int couleur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_COULEURFOND);
	}

	public WDChaine getNomComplet()
	{
		// Returns the bare name at this level.
		return new WDChaine(getName());
	}

	public WDObjet getValeurRenvoyee()
	{
		return proprieteNonDisponible(EWDPropriete.PROP_VALEURRENVOYEE);
	}

	public void setValeurRenvoyee(WDObjet valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_VALEURRENVOYEE);
	}

	public WDObjet getSource()
	{
		return proprieteNonDisponible(EWDPropriete.PROP_SOURCE);
	}

	public void setSource(String source)
	{
		proprieteNonDisponible(EWDPropriete.PROP_SOURCE);
	}
}
