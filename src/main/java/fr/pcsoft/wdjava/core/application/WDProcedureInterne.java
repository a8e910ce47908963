/*
 * Internal procedure whose code is a method of the generated subclass named like the procedure;
 * getCallback finds that method by reflection and wraps it in a WDCallback bound to this instance.
 */
package fr.pcsoft.wdjava.core.application;

import java.lang.reflect.Method;

import fr.pcsoft.wdjava.core.WDCallback;

/**
 * Procédure interne (déclarée dans une autre procédure) : le code généré en dérive une classe dont une méthode, du
 * nom de la procédure, est son code.
 */
public abstract class WDProcedureInterne implements Procedure
{
	private final String nom;

	protected WDProcedureInterne(String nom)
	{
		this.nom = nom;
	}

	@Override
	public String getName()
	{
		return nom;
	}

	/**
	 * @param bVisible appel de la procédure par son nom visible (sans effet ici : la méthode est la même).
	 * @param nbArgs nombre de paramètres de l'appel (-1 : quelconque).
	 * @return le callback qui exécute la procédure, null si la classe n'a pas la méthode.
	 */
	public WDCallback getCallback(boolean bVisible, int nbArgs)
	{
		// getDeclaredMethods lists only the methods declared by the concrete class, in no set
		// order, so with overloads the first match found is used; nbArgs -1 accepts any arity,
		// while nbArgs 2 accepts only a two-parameter method.
		for (Method methode : getClass().getDeclaredMethods()) {
			if (methode.getName().equalsIgnoreCase(nom) && (nbArgs < 0 || methode.getParameterTypes().length == nbArgs)) {
				// Makes the method callable through the callback even when it is private.
				methode.setAccessible(true);
				return new WDCallback(nom, methode, this);
			}
		}
		return null;
	}
}
