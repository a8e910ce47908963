/*
 * A request exposes its SQL text; the nested WithParameters variant also accepts the values bound
 * to that text before execution.
 */
package fr.pcsoft.wdjava.database.hf.connection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Requête SQL créée par une connexion, avant son exécution.
 */
public interface Request
{
	/**
	 * @return le code SQL de la requête.
	 */
	public String getQueryText();

	/**
	 * Requête dont le code SQL reçoit des valeurs en paramètres.
	 */
	public interface WithParameters extends Request
	{
		public void setParameters(WDObjet[] parameters);
	}
}
