/*
 * Maps between WL names and generated Java classes, fields and methods through reflection. Display
 * names drop the generated prefix and the letter after it. Classes are looked up in the current
 * project's package first, then by full Java name. Fields and methods are matched ignoring case.
 * invokeMethod picks a method by name and parameter count, converts WL values to primitives or
 * strings, and unwraps reflection failures.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passage entre les noms WLangage et les classes, méthodes et membres java générés (réflexion).
 * <p>
 * Une classe générée se nomme GWD + une lettre de genre + le nom WL (GWDFFEN_... pour une fenêtre, GWDP... pour le
 * projet) et se trouve dans le package du projet ; les noms WL ne tiennent pas compte de la casse.
 */
public final class ClassNameResolver
{
	private static final String PREFIXE_GENERE = "GWD";
	private static final String PREFIXE_MEMBRE = "mWD_";

	private ClassNameResolver()
	{
	}

	/**
	 * @return le nom WL d'un nom simple de classe générée (sans son préfixe)
	 */
	public static String toDisplayName(final String nomSimple)
	{
		// The prefix and the next letter are stripped only when that letter is uppercase and
		// something is left: "GWDFFEN_X" gives "FEN_X", while "GWDP" (length 4, not over 4) and
		// "GWDfoo" stay unchanged.
		if (nomSimple.length() > PREFIXE_GENERE.length() + 1 && nomSimple.startsWith(PREFIXE_GENERE)
			&& Character.isUpperCase(nomSimple.charAt(PREFIXE_GENERE.length())))
		{
			return nomSimple.substring(PREFIXE_GENERE.length() + 1);
		}
		return nomSimple;
	}

	public static String getClassName(final Class<?> classe)
	{
		return toDisplayName(classe.getSimpleName());
	}

	public static String getClassName(final Object objet)
	{
		// A Class argument is named after itself rather than after java.lang.Class, so a class and
		// its instances get the same name.
		return objet instanceof Class ? getClassName((Class<?>) objet) : getClassName(objet.getClass());
	}

	/**
	 * @return la clé d'une classe dans les contextes d'appel (son nom WL)
	 */
	public static String getClassKey(final Class<?> classe)
	{
		return getClassName(classe);
	}

	/**
	 * @return le nom java complet de la classe
	 */
	public static String getName(final Class<?> classe)
	{
		return classe.getName();
	}

	/**
	 * @return le nom simple java de la classe
	 */
	public static String getNom(final Class<?> classe)
	{
		return classe.getSimpleName();
	}

	/**
	 * @return le nom WL de la classe, pour les messages
	 */
	public static String getNomClasse(final Class<?> classe)
	{
		return getClassName(classe);
	}

	/**
	 * @return un nom WL sous la forme d'un identifiant java (sans accents ni caractères spéciaux)
	 */
	public static String normalizeName(final String nom)
	{
		return WDConversions.toIdentifier(nom, "");
	}

	public static String formatMethodName(final String nomMethode)
	{
		return normalizeName(nomMethode);
	}

	/**
	 * @return la classe WL mère, null si la classe ne dérive d'aucune autre classe WL
	 */
	public static Class<?> getParentClass(final Class<?> classe)
	{
		final Class<?> mere = classe.getSuperclass();
		// The walk stops at WDClasse and WDStructure themselves and at any parent not derived from
		// WDClasse, so only WL ancestors are returned.
		if (mere == null || mere == WDClasse.class || mere == WDStructure.class
			|| !WDClasse.class.isAssignableFrom(mere))
		{
			return null;
		}
		return mere;
	}

	public static Constructor<?> getConstructeur(final Class<?> classe) throws NoSuchMethodException
	{
		final Constructor<?> c = classe.getDeclaredConstructor();
		// getDeclaredConstructor throws NoSuchMethodException when there is no constructor without
		// arguments; setAccessible lets a non-public one be called.
		c.setAccessible(true);
		return c;
	}

	/**
	 * Cherche une classe générée par son nom, dans le package du projet, sinon par son nom java complet.
	 */
	public static Class<?> findClass(final String nom) throws ClassNotFoundException
	{
		return loadClass(nom, WDAppelContexte.getContexte().getCurrentProject());
	}

	public static Class<?> loadClass(final String nom) throws ClassNotFoundException
	{
		return findClass(nom);
	}

	public static Class<?> loadClass(final String nom, final WDProjet projet) throws ClassNotFoundException
	{
		// A dotted name is taken as a full Java name and skips the project package; an undotted
		// name is first tried in the project's package, and on failure it is looked up as given.
		if (projet != null && nom.indexOf('.') < 0)
		{
			try
			{
				return Class.forName(projet.getClass().getPackage().getName() + "." + nom);
			}
			catch (final ClassNotFoundException e)
			{
				// nom java complet
			}
		}
		return Class.forName(nom);
	}

	/**
	 * Cherche un membre (champ java) par nom, sans tenir compte de la casse, dans la classe et ses classes mères.
	 * @param profondeur nombre maximal de classes parcourues
	 */
	public static Field findField(final Class<?> classe, final String nom, final int profondeur)
	{
		int n = 0;
		// The depth counts the classes searched, including the start: depth 1 searches only the
		// given class, and Object is never searched. The first match wins, and Java does not
		// specify the order of getDeclaredFields.
		for (Class<?> c = classe; c != null && c != Object.class && n < profondeur; c = c.getSuperclass(), n++)
		{
			for (final Field f : c.getDeclaredFields())
			{
				if (f.getName().equalsIgnoreCase(nom))
				{
					f.setAccessible(true);
					return f;
				}
			}
		}
		return null;
	}

	public static Field getChamp(final Class<?> classe, final String nom)
	{
		return findField(classe, nom, Integer.MAX_VALUE);
	}

	/**
	 * @return le nom WL d'un membre d'après le nom de son champ java (sans le préfixe mWD_ des membres générés)
	 */
	public static String toSerialisationName(final String nomChamp)
	{
		// "mWD_Nom" gives "Nom"; any other name is returned unchanged.
		return nomChamp.startsWith(PREFIXE_MEMBRE) ? nomChamp.substring(PREFIXE_MEMBRE.length()) : nomChamp;
	}

	/**
	 * Cherche une méthode publique par nom, sans tenir compte de la casse.
	 * @param nbArguments nombre de paramètres, négatif pour tous
	 */
	public static Method findMethod(final Class<?> classe, final String nom, final int nbArguments)
	{
		// getMethods includes inherited public methods in no specified order, so methods that
		// share a name ignoring case and a parameter count cannot be told apart.
		for (final Method m : classe.getMethods())
		{
			if (m.getName().equalsIgnoreCase(nom) && (nbArguments < 0 || m.getParameterTypes().length == nbArguments))
			{
				return m;
			}
		}
		return null;
	}

	/**
	 * Appelle une méthode WL d'un objet avec des paramètres WL.
	 * @throws NoSuchMethodException si l'objet n'a pas de méthode de ce nom pour ce nombre de paramètres
	 */
	public static WDObjet invokeMethod(final Object objet, final String nomMethode, final WDObjet[] parametres) throws NoSuchMethodException
	{
		Method m = findMethod(objet.getClass(), nomMethode, parametres.length);
		if (m == null)
		{
			// The second attempt uses the identifier form of the WL name, as produced by
			// normalizeName.
			m = findMethod(objet.getClass(), normalizeName(nomMethode), parametres.length);
		}
		if (m == null)
		{
			throw new NoSuchMethodException(nomMethode);
		}
		final Class<?>[] types = m.getParameterTypes();
		final Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++)
		{
			// The parameter count was matched to the array length, so each index exists in
			// parametres.
			args[i] = convertir(parametres[i], types[i]);
		}
		try
		{
			final Object res = m.invoke(objet, args);
			// Any result that is not a WDObjet, including void and boxed primitives, is returned
			// as null.
			return res instanceof WDObjet ? (WDObjet) res : null;
		}
		catch (final IllegalAccessException e)
		{
			// An access failure is reported the same way as a missing method, so callers handle
			// both cases alike.
			throw new NoSuchMethodException(nomMethode);
		}
		catch (final InvocationTargetException e)
		{
			// The target's own runtime exception or error is rethrown unwrapped, so a WDException
			// thrown inside the method reaches the caller; checked causes are wrapped in
			// IllegalStateException.
			final Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	private static Object convertir(final WDObjet valeur, final Class<?> type)
	{
		// Only int, long, double, boolean and String are converted; any other parameter type
		// receives the WDObjet itself.
		if (type == int.class)
		{
			return valeur.getInt();
		}
		if (type == long.class)
		{
			return valeur.getLong();
		}
		if (type == double.class)
		{
			return valeur.getDouble();
		}
		if (type == boolean.class)
		{
			return valeur.getBoolean();
		}
		if (type == String.class)
		{
			return valeur.getString();
		}
		return valeur;
	}
}
