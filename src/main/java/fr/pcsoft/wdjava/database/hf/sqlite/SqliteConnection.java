/*
 * Opens an Android SQLite database and runs SQL text for the generic connection layer. connect
 * chooses between a file path and an app-private database name; execute binds parameters, sends
 * row-returning statements through a cursor whose column names and rows fill the SqlResult, and
 * sends everything else to execSQL. The listing methods read names through one cursor helper. The
 * handle lives in base from a successful connect until close, and execute and the listings need it
 * to be open.
 */
package fr.pcsoft.wdjava.database.hf.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.database.hf.connection.LocalConnection;
import fr.pcsoft.wdjava.database.hf.connection.SqlResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Connexion des fonctions SQL à une base SQLite de l'appareil : un chemin de fichier, ou un nom de base de
 * l'application (la base de l'application si la source est vide).
 */
public class SqliteConnection extends LocalConnection
{
	/**
	 * A file path when it contains the platform separator, otherwise a database name; empty
	 * selects the application's default name.
	 */
	private final String source;
	private SQLiteDatabase base = null;

	public SqliteConnection(String source, String nomBase)
	{
		super(nomBase);
		this.source = source;
	}

	@Override
	public boolean connect()
	{
		try
		{
			// Parent folders are created first so that opening a path in a folder that does not
			// exist yet can still create the file.
			if (source.indexOf(File.separatorChar) >= 0)
			{
				File fichier = new File(source);
				if (fichier.getParentFile() != null)
				{
					fichier.getParentFile().mkdirs();
				}
				base = SQLiteDatabase.openOrCreateDatabase(fichier, null);
			}
			else
			{
				ApplicationManager app = ApplicationManager.getInstance();
				// Example: with an empty source and an app named Notes, the private database
				// Notes.db is opened or created.
				String nom = source.isEmpty() ? app.getAppName() + ".db" : source;
				base = app.getContext().openOrCreateDatabase(nom, Context.MODE_PRIVATE, null);
			}
		}
		catch (RuntimeException e)
		{
			// A failure is recorded on the connection instead of thrown, and the result is then
			// whatever isConnected reports.
			setError(e);
		}
		return isConnected();
	}

	@Override
	public boolean isConnected()
	{
		return base != null && base.isOpen();
	}

	/**
	 * Exécute le code SQL : une requête qui renvoie des lignes les range dans le résultat, une autre instruction est
	 * exécutée. Les paramètres du code SQL sont liés à ses « ? ».
	 */
	@Override
	protected void execute(SqlResult resultat)
	{
		WDObjet[] parametres = resultat.getParameters();
		// Each parameter becomes null for a null WL value, its binary data for a binary memo, and
		// its string form otherwise.
		Object[] valeurs = new Object[parametres != null ? parametres.length : 0];
		for (int i = 0; i < valeurs.length; i++)
		{
			WDObjet p = parametres[i];
			valeurs[i] = p == null || p.isValeurNull() ? null : p.isMemoBinaire() ? p.getDonneeBinaire() : p.getString();
		}
		// rawQuery takes String arguments only, so this pass keeps the strings and notes whether
		// any parameter is binary.
		String[] texte = new String[valeurs.length];
		boolean binaire = false;
		for (int i = 0; i < valeurs.length; i++)
		{
			binaire |= valeurs[i] instanceof byte[];
			texte[i] = valeurs[i] instanceof String ? (String) valeurs[i] : null;
		}
		String debut = resultat.getQueryText().trim().toUpperCase();
		if (!binaire && (debut.startsWith("SELECT") || debut.startsWith("WITH") || debut.startsWith("PRAGMA")))
		{
			Cursor curseur = base.rawQuery(resultat.getQueryText(), texte);
			try
			{
				// Columns are declared before any row is added so each row lines up with them.
				for (String nom : curseur.getColumnNames())
				{
					resultat.addColumn(nom, "");
				}
				while (curseur.moveToNext())
				{
					WDObjet[] ligne = new WDObjet[curseur.getColumnCount()];
					for (int i = 0; i < ligne.length; i++)
					{
						ligne[i] = lireValeur(curseur, i);
					}
					resultat.addRow(ligne);
				}
			}
			finally
			{
				// Closed even when reading throws, so the cursor never outlives the call.
				curseur.close();
			}
		}
		else
		{
			base.execSQL(resultat.getQueryText(), valeurs);
		}
	}

	private static WDObjet lireValeur(Cursor curseur, int colonne)
	{
		// Maps the SQLite storage class of the cell: INTEGER to a 64-bit WDEntier8, FLOAT to
		// WDReel, BLOB to WDBuffer, NULL to a Java null, anything else read as a string.
		switch (curseur.getType(colonne))
		{
			case Cursor.FIELD_TYPE_NULL:
				return null;
			case Cursor.FIELD_TYPE_INTEGER:
				return new WDEntier8(curseur.getLong(colonne));
			case Cursor.FIELD_TYPE_FLOAT:
				return new WDReel(curseur.getDouble(colonne));
			case Cursor.FIELD_TYPE_BLOB:
				return new WDBuffer(curseur.getBlob(colonne));
			default:
				return new WDChaine(curseur.getString(colonne));
		}
	}

	/**
	 * Runs a query with bound arguments and collects one column of every row as strings.
	 */
	private String[] lireColonne(String sql, String[] arguments, int colonne)
	{
		ArrayList<String> noms = new ArrayList<String>();
		Cursor curseur = base.rawQuery(sql, arguments);
		try
		{
			while (curseur.moveToNext())
			{
				noms.add(curseur.getString(colonne));
			}
		}
		finally
		{
			curseur.close();
		}
		return noms.toArray(new String[0]);
	}

	/**
	 * The filter values are bound as arguments rather than written into the SQL text, and the
	 * names come back sorted.
	 */
	@Override
	protected String[] listTables()
	{
		// sans les tables internes de SQLite et d'Android
		return lireColonne("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ? ORDER BY name", new String[] { "table", "sqlite_%", "android_metadata" }, 0);
	}

	@Override
	protected String[] listColumns(String table)
	{
		return lireColonne("SELECT name FROM pragma_table_info(?)", new String[] { table }, 0);
	}

	/**
	 * @return les affinités de type de SQLite, que prend chaque colonne.
	 */
	@Override
	protected String[] listColumnTypes()
	{
		return new String[] { "INTEGER", "REAL", "TEXT", "BLOB", "NUMERIC" };
	}

	@Override
	public void close()
	{
		// Resetting base to null makes a second close do nothing and makes isConnected return
		// false.
		if (base != null)
		{
			base.close();
			base = null;
		}
	}
}
