/*
 * Keeps, in static state shared by every caller, the open SQL connections and the named results of
 * their requests. Every method synchronizes on the class, so the maps and counters change one call
 * at a time. exec and execWDR release any result stored under the same name, create and run the
 * request, and keep it only if it succeeded and is an SQLQuery, then call infoGene. disconnect
 * drops the current connection together with the results it owns.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.database.hf.connection.IConnection;
import fr.pcsoft.wdjava.database.hf.connection.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Gestionnaire des connexions et des résultats des fonctions SQL : les connexions sont numérotées à partir de 1,
 * la dernière enregistrée (ou choisie par SQLChangeConnexion) est la connexion courante ; les résultats sont
 * nommés.
 */
public final class SQLManager
{
	private static final LinkedHashMap<Integer, SQLConnection> connexions = new LinkedHashMap<Integer, SQLConnection>();
	private static final HashMap<String, SQLQuery> requetes = new HashMap<String, SQLQuery>();
	private static SQLConnection courante = null;
	/**
	 * Ids start at 1 and only grow, so an id freed by disconnect is never reused.
	 */
	private static int dernierId = 0;
	/**
	 * Numbers each stored result; incremented only when a result is kept.
	 */
	private static int dernierIdRequete = 0;

	private SQLManager()
	{
	}

	public static synchronized void register(IConnection connexion)
	{
		connexion.setConnectionId(++dernierId);
		connexions.put(connexion.getConnectionId(), connexion);
		// A newly registered connection always becomes the current one.
		courante = connexion;
	}

	public static synchronized SQLConnection getConnection(int id)
	{
		return connexions.get(id);
	}

	public static synchronized SQLConnection getCurrentConnection(boolean obligatoire)
	{
		if (courante == null && obligatoire)
		{
			WDErreurManager.raiseError("Aucune connexion SQL n'est ouverte.");
		}
		return courante;
	}

	public static synchronized boolean changeConnection(int id)
	{
		SQLConnection connexion = connexions.get(id);
		if (connexion == null)
		{
			return false;
		}
		courante = connexion;
		connexion.infoGene();
		return true;
	}

	public static synchronized SQLQuery getQuery(String nom, boolean obligatoire)
	{
		// Names are lowercased on every lookup and store, so "Clients" and "CLIENTS" share one
		// slot.
		SQLQuery resultat = requetes.get(nom.toLowerCase());
		if (resultat == null && obligatoire)
		{
			WDErreurManager.raiseError("La requête SQL <" + nom + "> n'existe pas.");
		}
		return resultat;
	}

	public static synchronized void closeQuery(String nom)
	{
		SQLQuery resultat = requetes.remove(nom.toLowerCase());
		if (resultat != null)
		{
			resultat.release();
		}
	}

	/**
	 * Exécute le code SQL <code>sql</code> sur la connexion ; le résultat est conservé sous le nom <code>nom</code>.
	 */
	public static synchronized boolean exec(SQLConnection connexion, String nom, String sql)
	{
		// The previous result under this name is released before running, so it is gone even when
		// the new request fails.
		closeQuery(nom);
		Request requete = connexion.createRequest(nom, sql);
		boolean ok = connexion.executeRequest(requete);
		if (ok && requete instanceof SQLQuery)
		{
			SQLQuery resultat = (SQLQuery) requete;
			resultat.setRequestId(++dernierIdRequete);
			requetes.put(nom.toLowerCase(), resultat);
		}
		connexion.infoGene();
		return ok;
	}

	/**
	 * Exécute le code SQL <code>sql</code> avec ses paramètres ; le résultat est conservé sans nom.
	 */
	public static synchronized boolean execWDR(SQLConnection connexion, String sql, WDObjet[] parametres)
	{
		// Every execWDR result is stored under the empty name, so each call replaces the previous
		// one.
		closeQuery("");
		Request requete = connexion.createRequest("", sql);
		if (parametres != null && requete instanceof Request.WithParameters)
		{
			((Request.WithParameters) requete).setParameters(parametres);
		}
		boolean ok = connexion.executeRequest(requete);
		if (ok && requete instanceof SQLQuery)
		{
			SQLQuery resultat = (SQLQuery) requete;
			resultat.setRequestId(++dernierIdRequete);
			requetes.put("", resultat);
		}
		connexion.infoGene();
		return ok;
	}

	/**
	 * Ferme la connexion courante et les résultats de ses requêtes.
	 */
	public static synchronized void disconnect()
	{
		SQLConnection connexion = getCurrentConnection(true);
		// Removing through the iterator keeps the loop valid while results owned by this
		// connection are dropped; results of other connections stay.
		for (Iterator<SQLQuery> it = requetes.values().iterator(); it.hasNext();)
		{
			SQLQuery resultat = it.next();
			if (resultat.getOwner() == connexion)
			{
				resultat.release();
				it.remove();
			}
		}
		connexions.remove(connexion.getConnectionId());
		connexion.close();
		// No other connection becomes current; changeConnection or register must choose one before
		// calls that require a current connection.
		courante = null;
	}
}
