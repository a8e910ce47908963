/*
 * Describes a database connection through setters, then either tracks an engine-side identifier or
 * opens a local SQL access in Java. connect picks the access from the source string: a jdbc:
 * prefix gives a JDBC database (MySqlDialect for mysql: or mariadb:), and any other source gives
 * SQLite. State lives in id for the engine connection and in accesLocal for the Java one. The open
 * and available queries read these two fields, disconnect clears both, and copy duplicates the
 * description without the local access.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.database.DatabaseSource;
import fr.pcsoft.wdjava.database.hf.jdbc.AbstractDatabase;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase;
import fr.pcsoft.wdjava.database.hf.jdbc.MySqlDialect;
import fr.pcsoft.wdjava.database.hf.sqlite.SqliteDatabase;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Connexion HyperFile (variable de type Connexion) : source (serveur), base, utilisateur, mot de passe, type d'accès
 * et son identifiant dans le moteur HF.
 * <p>
 * Une connexion ouverte par le moteur HF est tenue par le moteur ; une connexion à accès local est ouverte en Java
 * sur son dialecte SQL : une base JDBC si sa source est une URL JDBC (MySQL/MariaDB ou autre pilote), sinon une
 * base SQLite (le fichier <code>source</code>, la base par défaut de l'application si la source est vide).
 * </p>
 */
public class WDHF_Connexion extends WDObjet implements DatabaseSource
{
	/**
	 * It is compared against the lower-cased source, so a source written as JDBC:... is recognised
	 * too.
	 */
	private static final String PREFIXE_JDBC = "jdbc:";

	private String nom;
	private String type = "";
	private String serveur = "";
	private String repertoire = "";
	private String utilisateur = "";
	private String motDePasse = "";
	private String encodage = "";
	private int port = 0;
	private String nomConnexion = "";
	private String detail = "";
	private String url = "";
	private String valeur = "";
	/**
	 * connect sets it from whether the local access opened, setActive also sets it, and disconnect
	 * clears it.
	 */
	private boolean active = false;
	/**
	 * 0 means there is no engine connection; all four identifier getters return this value.
	 */
	private long id = 0L;
	/**
	 * It is non-null only while a local access opened by connect is held, and when set it takes
	 * priority over id.
	 */
	private SqlDialect accesLocal = null;

	public WDHF_Connexion(String nom)
	{
		this(nom, "");
	}

	public WDHF_Connexion(String nom, String type)
	{
		this.nom = nom;
		this.type = type;
	}

	/**
	 * Unlike the other constructors, this one sets the port and leaves type at its empty default.
	 */
	public WDHF_Connexion(String nom, int port)
	{
		this.nom = nom;
		this.port = port;
	}

	@Override
	public int getTypeVar()
	{
		return 0;
	}

	@Override
	public String getString()
	{
		return nom;
	}

	public String getName()
	{
		return nom;
	}

	@Override
	public boolean isConnexion()
	{
		return true;
	}

	/**
	 * @return l'identifiant de la connexion dans le moteur HF.
	 */
	public long getId()
	{
		return id;
	}

	public long getHandle()
	{
		return id;
	}

	public long getConnexionId()
	{
		return id;
	}

	public long getNativeHandle()
	{
		return id;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setServer(String serveur)
	{
		this.serveur = serveur;
	}

	public String getSource()
	{
		return serveur;
	}

	public void setDirectory(String repertoire)
	{
		this.repertoire = repertoire;
	}

	public String getDatabase()
	{
		return repertoire;
	}

	public void setUser(String utilisateur)
	{
		this.utilisateur = utilisateur;
	}

	public String getUser()
	{
		return utilisateur;
	}

	public void setPassword(String motDePasse)
	{
		this.motDePasse = motDePasse;
	}

	public void setEncoding(String encodage)
	{
		this.encodage = encodage;
	}

	/**
	 * Active ou désactive la connexion (les fonctions HF la décrivent puis l'activent ; le moteur HF peut refuser).
	 */
	public void setActive(boolean active) throws WDJNIException
	{
		this.active = active;
	}

	public void setConnectionName(String nomConnexion)
	{
		this.nomConnexion = nomConnexion;
	}

	public void setConnectionDetail(String detail)
	{
		this.detail = detail;
	}

	public void setConnectionUrl(String url)
	{
		// The URL also replaces the server, so it becomes the source that connect inspects.
		this.url = url;
		this.serveur = url;
	}

	public void setConnectionValue(String valeur)
	{
		this.valeur = valeur;
	}

	// ------------------------------------------------------------------ état

	/**
	 * @return <code>true</code> si la connexion est tenue par le moteur HF (elle n'a pas d'accès local ouvert).
	 */
	public boolean isHandledByEngine()
	{
		// A connection holding a local access is never reported as engine-held, even if id is
		// non-zero.
		return accesLocal == null && id != 0L;
	}

	public boolean isOpen()
	{
		// With a local access, openness is whatever isIndexed reports; otherwise any non-zero id
		// counts as open.
		return accesLocal != null ? accesLocal.isIndexed() : id != 0L;
	}

	public boolean isOpened()
	{
		return isOpen();
	}

	public boolean isConnected()
	{
		return isOpen();
	}

	public boolean isAvailable()
	{
		// Requires both the active flag and an open access, whereas isValid checks only the flag.
		return active && isOpen();
	}

	public boolean isValid()
	{
		return active;
	}

	public boolean isValide()
	{
		return isValid();
	}

	/**
	 * @return <code>true</code> pour une connexion décrite par l'application (et non par le code).
	 */
	public boolean isInternal()
	{
		// Any non-empty connection name counts as internal.
		return !nomConnexion.isEmpty();
	}

	public WDHF_Connexion getState()
	{
		return this;
	}

	/**
	 * @return l'accès local (dialecte SQL) de la connexion ouverte en Java, ou <code>null</code>.
	 */
	public SqlDialect getAccesLocal()
	{
		return accesLocal;
	}

	// ------------------------------------------------------------------ ouverture

	/**
	 * Ouvre l'accès local de la connexion sur son dialecte SQL.
	 * 
	 * @param erreurSiEchec <code>true</code> pour lever l'erreur HF de la base si elle ne s'ouvre pas.
	 * @return <code>true</code> si la base est ouverte.
	 */
	public boolean connect(boolean erreurSiEchec, WDHF_Contexte contexte)
	{
		// An already open local access is reused as is. A held access that is no longer open is
		// dropped and rebuilt below.
		if (accesLocal != null && accesLocal.isIndexed())
		{
			return true;
		}
		accesLocal = null;
		// Declared outside the branches so that a dialect which failed to open can still report
		// its last error below.
		SqlDialect dialecte;
		if (serveur.toLowerCase().startsWith(PREFIXE_JDBC))
		{
			AbstractDatabase jdbc = serveur.toLowerCase().startsWith(PREFIXE_JDBC + "mysql:") || serveur.toLowerCase().startsWith(PREFIXE_JDBC + "mariadb:") ? new MySqlDialect() : new JdbcDatabase();
			dialecte = jdbc;
			// The database, user, password and encoding are passed along with the source, and
			// accesLocal is assigned only on success.
			if (jdbc.connectAndSetIsolation(serveur, repertoire, utilisateur, motDePasse, encodage))
			{
				accesLocal = jdbc;
			}
		}
		else
		{
			SqliteDatabase sqlite = new SqliteDatabase();
			dialecte = sqlite;
			if (sqlite.matchFields(serveur, repertoire, motDePasse, repertoire, nom))
			{
				accesLocal = sqlite;
			}
		}
		// active reflects only this attempt, so a failed reconnection makes a previously active
		// connection inactive.
		active = accesLocal != null;
		// Without erreurSiEchec, a failure just returns false.
		if (!active && erreurSiEchec)
		{
			// erreur de connexion : message et code de la base, serveur et base de la connexion
			WDHF_Manager.throwHfErrorWithInfo(dialecte.getLastError(), dialecte.getPosition(), "", serveur, repertoire, "", nom);
		}
		return active;
	}

	public boolean open(boolean erreurSiEchec, WDHF_Contexte contexte)
	{
		// open and lock both make the same local connection attempt as connect.
		return connect(erreurSiEchec, contexte);
	}

	public boolean lock(boolean erreurSiEchec, WDHF_Contexte contexte)
	{
		return connect(erreurSiEchec, contexte);
	}

	/**
	 * Ferme la connexion : son accès local, ou la connexion du moteur HF.
	 */
	public void disconnect(WDHF_Contexte contexte)
	{
		// A local access takes precedence; when one is present, the engine connection is not
		// closed here.
		if (accesLocal != null)
		{
			accesLocal.close();
			accesLocal = null;
		}
		else if (id != 0L)
		{
			// The engine handle comes from the given context, so contexte must be non-null when
			// only an engine id is held.
			WDHF hf = contexte.getHandle();
			try
			{
				hf.closeConnection(id);
			}
			catch (WDJNIException e)
			{
				// A JNI failure is handed to the manager, and the fields below are still reset.
				WDHF_Manager.handleJniError(e, hf);
			}
		}
		// Reached in every branch, so the connection always ends up closed and inactive.
		id = 0L;
		active = false;
	}

	/**
	 * @return une copie de la connexion pour un autre contexte HF (sans son accès local).
	 */
	public WDHF_Connexion copy(WDHF hf)
	{
		// The local access is not carried over. The copy keeps the same id and active flag but
		// needs connect to get its own Java access.
		WDHF_Connexion copie = new WDHF_Connexion(nom, type);
		copie.serveur = serveur;
		copie.repertoire = repertoire;
		copie.utilisateur = utilisateur;
		copie.motDePasse = motDePasse;
		copie.encodage = encodage;
		copie.port = port;
		copie.nomConnexion = nomConnexion;
		copie.detail = detail;
		copie.url = url;
		copie.valeur = valeur;
		copie.active = active;
		copie.id = id;
		return copie;
	}
}
