/*
 * Holds the result of one SQL request on a local connection: the connection fills it through
 * setParameters, addColumn and addRow, then moves navigate a current row index. Each move except
 * advance republishes the position into the SQL structure and copies the current row into the
 * objects bound by associate. infoGene also publishes the column titles and then asks the owning
 * connection for its own details; release empties everything and drops the connection.
 */
package fr.pcsoft.wdjava.database.hf.connection;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.sql.SQLConnection;
import fr.pcsoft.wdjava.database.hf.sql.SQLQuery;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Résultat d'une requête SQL exécutée sur une base locale (SQLite, JDBC) : les colonnes et les lignes lues, la
 * ligne en cours ; les déplacements mettent à jour les variables de la structure SQL.
 */
public class SqlResult implements SQLQuery, Request.WithParameters
{
	private final String nom;
	private final String sql;
	private SQLConnection connexion;
	private WDObjet[] parametres = null;
	private int idRequete = 0;

	/**
	 * Names and types are parallel lists, kept aligned by addColumn, so getColumns can pair them
	 * by index.
	 */
	private final ArrayList<String> colonnes = new ArrayList<String>();
	private final ArrayList<String> types = new ArrayList<String>();
	private final ArrayList<WDObjet[]> lignes = new ArrayList<WDObjet[]>();
	/**
	 * -1 before the first move; it keeps its last valid value when a move falls outside the rows.
	 */
	private int ligneEnCours = -1;
	private boolean enDehors = true;
	/**
	 * Soft references so bound objects can still be collected; at most one per column.
	 */
	private SoftReference<WDObjet>[] objetsLies = null;

	public SqlResult(String nom, SQLConnection connexion, String sql)
	{
		this.nom = nom;
		this.connexion = connexion;
		this.sql = sql;
	}

	// ------------------------------------------------------------------ remplissage par la connexion

	@Override
	public void setParameters(WDObjet[] parametres)
	{
		this.parametres = parametres;
	}

	/**
	 * @return les valeurs des paramètres du code SQL (<code>null</code> s'il n'en a pas).
	 */
	public final WDObjet[] getParameters()
	{
		return parametres;
	}

	public final void addColumn(String nomColonne, String type)
	{
		colonnes.add(nomColonne);
		types.add(type);
	}

	public final void addRow(WDObjet[] valeurs)
	{
		lignes.add(valeurs);
	}

	// ------------------------------------------------------------------ SQLQuery

	@Override
	public String getQueryText()
	{
		return sql;
	}

	@Override
	public int getRequestId()
	{
		return idRequete;
	}

	@Override
	public void setRequestId(int id)
	{
		idRequete = id;
	}

	@Override
	public String getSourceName()
	{
		return nom;
	}

	@Override
	public SQLConnection getOwner()
	{
		return connexion;
	}

	private boolean aller(int ligne)
	{
		// Example: with three rows at index 2, next asks for 3, so enDehors becomes true while the
		// index stays 2, and previous then goes to 1. An empty result is always outside. The move
		// always returns true; success is read from SQL.EnDehors.
		enDehors = ligne < 0 || ligne >= lignes.size();
		if (!enDehors)
		{
			ligneEnCours = ligne;
		}
		mettreAJourSQL();
		refreshBoundObjects();
		return true;
	}

	@Override
	public boolean first()
	{
		return aller(0);
	}

	@Override
	public boolean last()
	{
		return aller(lignes.size() - 1);
	}

	@Override
	public boolean next()
	{
		return aller(ligneEnCours + 1);
	}

	@Override
	public boolean previous()
	{
		return aller(ligneEnCours - 1);
	}

	@Override
	public boolean moveTo(int ligne)
	{
		return aller(ligne);
	}

	@Override
	public boolean advance()
	{
		// Steps forward without touching the SQL variables, the bound objects or enDehors; from -1
		// with two rows it returns true twice, then false.
		if (ligneEnCours < lignes.size() - 1)
		{
			ligneEnCours++;
			return true;
		}
		return false;
	}

	/**
	 * @return la description des colonnes (nom, type, une colonne par ligne) si <code>complet</code>, sinon leurs noms
	 *         (un par ligne).
	 */
	@Override
	public String getColumns(boolean complet)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colonnes.size(); i++)
		{
			sb.append(i > 0 ? "\r\n" : "").append(colonnes.get(i));
			if (complet)
			{
				sb.append('\t').append(types.get(i));
			}
		}
		return sb.toString();
	}

	@Override
	public WDObjet getColumnValue(int colonne)
	{
		if (colonne >= 0 && colonne < colonnes.size() && ligneEnCours >= 0 && ligneEnCours < lignes.size())
		{
			return lignes.get(ligneEnCours)[colonne];
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void associate(WDObjet... objets)
	{
		if (objets == null)
		{
			objetsLies = null;
			return;
		}
		// Only as many objects as known columns are kept, so associating before any addColumn
		// keeps none.
		int n = Math.min(objets.length, colonnes.size());
		objetsLies = new SoftReference[n];
		for (int i = 0; i < n; i++)
		{
			objetsLies[i] = new SoftReference<WDObjet>(objets[i]);
		}
	}

	@Override
	public void refreshBoundObjects()
	{
		// Nothing is copied while outside the rows; an object already collected is skipped, and a
		// missing value is written as an empty string.
		if (objetsLies != null && !enDehors)
		{
			for (int i = 0; i < objetsLies.length; i++)
			{
				WDObjet o = objetsLies[i].get();
				WDObjet valeur = getColumnValue(i);
				if (o != null)
				{
					o.setValeur(valeur != null ? valeur : new WDChaine());
				}
			}
		}
	}

	private void mettreAJourSQL()
	{
		WDAPISQL.EnDehors.setValeur(enDehors);
		// 0 while no row has been reached yet.
		WDAPISQL.EnCours.setValeur(ligneEnCours >= 0 ? WDConversions.toOneBased(ligneEnCours) : 0);
		WDAPISQL.NbCol.setValeur(colonnes.size());
		WDAPISQL.NbLig.setValeur(lignes.size());
		WDAPISQL.Requete.setValeur(getRequestId());
	}

	@Override
	public void infoGene()
	{
		mettreAJourSQL();
		WDAPISQL.TitreCol.reset();
		for (int i = 0; i < colonnes.size(); i++)
		{
			WDAPISQL.TitreCol.get(WDConversions.toOneBased(i)).setValeur(colonnes.get(i));
		}
		// Needs the owning connection, so it is only usable before release.
		connexion.infoGene();
	}

	/**
	 * Remplace les valeurs de la ligne <code>ligne</code> par celles de <code>donnees</code> (séparées par des
	 * tabulations).
	 */
	@Override
	public void modify(int ligne, String donnees)
	{
		if (ligne < 0 || ligne >= lignes.size())
		{
			WDErreurManager.signalError("La ligne " + WDConversions.toOneBased(ligne) + " n'existe pas dans le résultat <" + nom + "> (" + lignes.size() + " lignes).");
			return;
		}
		String[] valeurs = StringUtils.splitFields(donnees);
		WDObjet[] cellules = lignes.get(ligne);
		// Only the cells present in both the row and the data change, each becoming a string;
		// extra values are ignored and missing ones keep their old cells. Bound objects are not
		// refreshed here.
		for (int i = 0; i < Math.min(cellules.length, valeurs.length); i++)
		{
			cellules[i] = new WDChaine(valeurs[i]);
		}
	}

	@Override
	public void release()
	{
		lignes.clear();
		colonnes.clear();
		types.clear();
		objetsLies = null;
		connexion = null;
	}
}
