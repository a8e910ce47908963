/*
 * Refers to a procedure in one of three ways: a callback already resolved, an internal procedure,
 * or a name looked up at call time. getCallback uses the first of these that is set, and execute
 * runs it with the given arguments. Assigning a name clears the other two references, so the name
 * lookup takes over.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.application.WDCallbackProvider;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;

/**
 * Type Procédure WL : référence vers une procédure, désignée par son nom, par une procédure interne ou par la méthode
 * déjà trouvée (WDCallback).
 */
public class WDProcedure extends WDObjetBase implements WDCallbackProvider
{
	public static final ObjetSupplier<WDProcedure> CREATOR = new ProcedureFactory();

	private String nom = "";
	private WDCallback callback = null;
	private WDProcedureInterne procedureInterne = null;

	public WDProcedure()
	{
	}

	public WDProcedure(String nom)
	{
		this.nom = nom;
	}

	public WDProcedure(WDCallback callback)
	{
		this.callback = callback;
		// The name is kept for getString and name comparison even though calls go through the
		// callback.
		this.nom = callback.getDisplayName();
	}

	public WDProcedure(WDProcedureInterne procedureInterne)
	{
		this.procedureInterne = procedureInterne;
		this.nom = procedureInterne.getName();
	}

	public WDProcedure(WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	public int getTypeVar()
	{
		return 61;
	}

	@Override
	public String getString()
	{
		return nom;
	}

	@Override
	public WDProcedure getProcedure()
	{
		return this;
	}

	/**
	 * @param nbArguments nombre d'arguments de l'appel (pour choisir parmi les procédures du même nom)
	 * @return la méthode à appeler, null si la procédure n'existe pas
	 */
	@Override
	public WDCallback getCallback(int nbArguments)
	{
		if (callback != null)
		{
			return callback;
		}
		if (procedureInterne != null)
		{
			return procedureInterne.getCallback(false, nbArguments);
		}
		// An empty name resolves to null without a search; otherwise the lookup uses the argument
		// count to choose among procedures with the same name.
		return nom.length() == 0 ? null : WDCallback.findCallback(nom, nbArguments, true);
	}

	/**
	 * Appelle la procédure
	 *
	 * @return la valeur qu'elle renvoie
	 */
	public WDObjet execute(WDObjet... arguments)
	{
		WDCallback methode = getCallback(arguments.length);
		// A procedure that cannot be resolved makes execute return null rather than throw.
		return methode == null ? null : methode.execute(arguments);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDProcedure procedure = valeur.checkType(WDProcedure.class);
		if (procedure != null)
		{
			// All three fields are copied, so both objects then share the same callback and
			// internal procedure references.
			nom = procedure.nom;
			callback = procedure.callback;
			procedureInterne = procedure.procedureInterne;
		}
		else
		{
			setValeur(valeur.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		nom = valeur;
		callback = null;
		procedureInterne = null;
	}

	@Override
	public void setValeur(WDProcedureInterne valeur)
	{
		nom = valeur.getName();
		callback = null;
		procedureInterne = valeur;
	}

	@Override
	public void razVariable()
	{
		setValeur("");
	}

	@Override
	public boolean isNull()
	{
		return callback == null && procedureInterne == null && nom.length() == 0;
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDProcedure procedure = valeur.checkType(WDProcedure.class);
		if (procedure != null && (callback != null || procedureInterne != null))
		{
			// When this procedure has a resolved target, equality compares both references by
			// identity and the result is only 0 or 1, so opInf never holds between two such
			// procedures; otherwise names compare ignoring case.
			return callback == procedure.callback && procedureInterne == procedure.procedureInterne ? 0 : 1;
		}
		return getString().compareToIgnoreCase(valeur.getString());
	}
}
