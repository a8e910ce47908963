/*
 * Represents one HyperFile data source: ColumnInfo objects keyed by lower-case name, the current
 * record as an Object array indexed by column position, SQL naming, open/active/found flags and
 * the engine id. Most record operations go to the WDHF handle of the shared WDHF_Contexte; a
 * WDJNIException from it is reported through WDHF_Manager.handleJniError and turned into a neutral
 * result (false, -1, 0 or empty text), so callers test return values instead of catching. The
 * record array is built lazily from column defaults and rebuilt whenever the column count changes.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;
import fr.pcsoft.wdjava.core.types.database.DatabaseSource;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;
import fr.pcsoft.wdjava.core.types.database.SourceDonneesProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Source de données HyperFile (fichier de données, requête, vue) : sa description (rubriques), l'enregistrement en
 * cours, sa connexion et son identifiant dans le moteur HF, à qui elle passe les lectures et écritures.
 */
public class FetchStatus extends WDObjet implements SourceDonneesProvider, DatabaseSource
{
	/** Source d'origine d'une source spécifique (alias ou copie). */
	public FetchStatus source = null;

	/**
	 * Keys are lower-cased names in insertion order; a column's index equals the map size when it
	 * was added, which getDefaultValues relies on to place each default.
	 */
	protected final LinkedHashMap<String, ColumnInfo> mapRubriques = new LinkedHashMap<String, ColumnInfo>();
	/**
	 * Plans keyed by request code, removed one by one by resetPlan or all at once by release.
	 */
	private final HashMap<Integer, RequestResult> plans = new HashMap<Integer, RequestResult>();
	private final LinkedHashMap<String, ColumnInfo> requetesConfig = new LinkedHashMap<String, ColumnInfo>();
	private String nom;
	private String alias = "";
	private String nomTable = "";
	private String donneesTable = "";
	private boolean optionTable = false;
	private String nomConnexion = "";
	/**
	 * 0 means the source has no engine id: loadRubrique then skips the engine, and isValidHandle
	 * never matches 0.
	 */
	private long idNatif = 0L;
	/**
	 * Live current record shared with the columns' getValue and setValue; null until first needed.
	 */
	private Object[] valeurs = null;
	private boolean ouvert = false;
	private boolean actif = false;
	private boolean modifie = false;
	private boolean trouve = false;
	/**
	 * Starts true: no record is current until a move clears it.
	 */
	private boolean horsFichier = true;
	protected boolean etatValide = true;
	/** Rubrique de parcours par défaut (la clé la plus discriminante). */
	protected ColumnInfo rubriquePrincipale = null;
	/** Réglages de la source lus dans la description de la connexion. */
	protected ColumnInfo configuration = null;
	/** Contexte HF par lequel la source est accédée. */
	protected WDHF_Contexte contexteAcces = null;

	public FetchStatus(String nom)
	{
		this.nom = nom;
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

	@Override
	public SourceDonneesProvider getSourceDonnees(boolean obligatoire)
	{
		return this;
	}

	// ------------------------------------------------------------------ identité

	public String getName()
	{
		return nom;
	}

	public String getNom()
	{
		return nom;
	}

	public String getNomSourceDonnees()
	{
		return nom;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		// Null is stored as empty text, so getTableExpression only has to test for emptiness.
		this.alias = alias != null ? alias : "";
	}

	public void setTableName(String nomTable)
	{
		this.nomTable = nomTable;
	}

	public void setTableData(String donneesTable)
	{
		this.donneesTable = donneesTable;
	}

	public void setTableFlag(boolean optionTable)
	{
		this.optionTable = optionTable;
	}

	public void addQueryConfig(ColumnInfo config)
	{
		requetesConfig.put(config.getName().toLowerCase(), config);
	}

	/**
	 * @return le nom SQL de la source (son nom de table dans la base s'il est donné).
	 */
	public String getNomSQL()
	{
		// Example: source Client with table name CLI gives CLI; with an empty table name it gives
		// Client.
		return StringUtils.isEmpty(nomTable) ? nom : nomTable;
	}

	public String getNomSQLFormate(boolean formate, SqlDialect dialect)
	{
		return formate && dialect != null ? dialect.quoteName(getNomSQL()) : getNomSQL();
	}

	public String getName(boolean formate, SqlDialect dialect)
	{
		return getNomSQLFormate(formate, dialect);
	}

	public String getQualifiedTableName(boolean formate, SqlDialect dialect)
	{
		return getNomSQLFormate(formate, dialect);
	}

	public String toSql(boolean formate, SqlDialect dialect)
	{
		return getNomSQLFormate(formate, dialect);
	}

	/**
	 * @return l'expression de la source dans une clause FROM : son nom SQL suivi de son alias.
	 */
	public String getTableExpression(boolean formate, SqlDialect dialect)
	{
		String expression = getNomSQLFormate(formate, dialect);
		// Example: name Client with alias C gives "Client C"; an empty alias gives just the name.
		return StringUtils.isEmpty(alias) ? expression : expression + " " + alias;
	}

	public boolean isRequete()
	{
		return false;
	}

	public void setConfiguration(ColumnInfo configuration)
	{
		this.configuration = configuration;
	}

	public void setContexteAcces(WDHF_Contexte contexteAcces)
	{
		this.contexteAcces = contexteAcces;
	}

	/**
	 * @return le code SQL qui lit la source : ses rubriques (hors rubriques virtuelles) de sa table.
	 */
	public String genererSql()
	{
		// Non-virtual columns are listed in order with unquoted original names; when none is left
		// the list is *, e.g. "SELECT * FROM Client" rather than "SELECT id, nom FROM Client".
		StringBuilder sql = new StringBuilder("SELECT ");
		int n = 0;
		for (ColumnInfo rubrique : mapRubriques.values())
		{
			if (!rubrique.isVirtual())
			{
				sql.append(n++ > 0 ? ", " : "").append(rubrique.getSqlName(false, null));
			}
		}
		return sql.append(n == 0 ? "*" : "").append(" FROM ").append(getNomSQL()).toString();
	}

	public String getSqlRequete()
	{
		return genererSql();
	}

	public String getSqlAvecParametres(Object[] variables, boolean avecDecorations)
	{
		return genererSql();
	}

	public String getValeurSql(ColumnInfo rubrique, boolean avecSqlComment)
	{
		return rubrique.getSqlName(false, null);
	}

	public String getNomLogique(boolean dansWhere, SqlDialect dialect)
	{
		return getNomSQLFormate(dialect != null, dialect);
	}

	public void setNomPhysique(String nomDansFichierWDD)
	{
		setTableName(nomDansFichierWDD);
	}

	public WDChaine getNomPhysique()
	{
		return new WDChaine(getNomSQL());
	}

	/**
	 * @return la rubrique principale de la source : sa clé unique, sinon sa première clé.
	 */
	public ColumnInfo getElementPrincipal()
	{
		// Computed once and cached. The scan keeps the key with the highest fill rate, and ties
		// stay with the earlier column because the test is strictly greater: a duplicate key (50)
		// then a unique key (100) gives the unique key. With no key the result stays null and the
		// scan runs again next time.
		if (rubriquePrincipale == null)
		{
			for (ColumnInfo rubrique : mapRubriques.values())
			{
				if (rubrique.isKey() && (rubriquePrincipale == null || rubrique.getTauxRemplissage() > rubriquePrincipale.getTauxRemplissage()))
				{
					rubriquePrincipale = rubrique;
				}
			}
		}
		return rubriquePrincipale;
	}

	/**
	 * @return la rubrique <code>nom</code>, sans tenir compte de la casse ni des accents.
	 */
	public ColumnInfo chercherRubrique(String nomRubrique)
	{
		// Both sides are lower-cased then passed through StringUtils.normalize, and the scan is
		// linear, so the first matching column in order wins; a null name throws here.
		String cherche = StringUtils.normalize(nomRubrique.toLowerCase());
		for (ColumnInfo rubrique : mapRubriques.values())
		{
			if (StringUtils.normalize(rubrique.getName().toLowerCase()).equals(cherche))
			{
				return rubrique;
			}
		}
		return null;
	}

	public RubriqueBase getRubriqueSansCasseNiAccent(String nomRubrique)
	{
		return chercherRubrique(nomRubrique);
	}

	/**
	 * Libère le résultat de la source.
	 */
	public boolean libererRequete()
	{
		// Only the record and the found and out-of-range flags are cleared; the source stays open
		// and keeps its plans.
		reinitialiser(true);
		return true;
	}

	public boolean isFile()
	{
		return !isRequete();
	}

	// ------------------------------------------------------------------ rubriques

	public LinkedHashMap<String, ColumnInfo> getColumns()
	{
		return mapRubriques;
	}

	public LinkedHashMap<String, ColumnInfo> getRubriques()
	{
		return mapRubriques;
	}

	public LinkedHashMap<String, ColumnInfo> getMapRubriques()
	{
		return mapRubriques;
	}

	public ColumnInfo getColumn(String nomRubrique)
	{
		// Keys are stored lower-cased, so lookups lower-case too; a null name gives null instead
		// of throwing.
		return nomRubrique == null ? null : mapRubriques.get(nomRubrique.toLowerCase());
	}

	public ColumnInfo getRubrique(String nomRubrique)
	{
		return getColumn(nomRubrique);
	}

	public ColumnInfo findColumn(String nomRubrique)
	{
		return getColumn(nomRubrique);
	}

	/**
	 * Ajoute une rubrique à la description de la source.
	 */
	public void ajouterElement(ColumnInfo rubrique)
	{
		// Owner and index are set before insertion, with index equal to the current count, so
		// columns get 0, 1, 2 in order. Dropping valeurs makes getCurrentValues rebuild an array
		// with room for the new column, and values held so far are lost.
		rubrique.table = this;
		rubrique.setIndex(mapRubriques.size());
		mapRubriques.put(rubrique.getName().toLowerCase(), rubrique);
		valeurs = null;
	}

	/**
	 * @return la rubrique <code>nom</code> de la source, ou <code>null</code>.
	 */
	public WDObjet chercherSousElement(String nomRubrique)
	{
		return getColumn(nomRubrique);
	}

	/**
	 * @return les éléments affichés de la source à partir de la rubrique <code>rubrique</code>.
	 */
	public Object[] getElementsAffiches(ColumnInfo rubrique)
	{
		return mapRubriques.values().toArray();
	}

	public boolean hasPrimaryKey()
	{
		// A unique key is taken as the primary key; keys with duplicates do not count.
		for (ColumnInfo rubrique : mapRubriques.values())
		{
			if (rubrique.isUniqueKey())
			{
				return true;
			}
		}
		return false;
	}

	public WDBooleen getNullSupporte()
	{
		return new WDBooleen(true);
	}

	// ------------------------------------------------------------------ enregistrement en cours

	/**
	 * @return les valeurs de l'enregistrement en cours (une par rubrique).
	 */
	public Object[] getCurrentValues()
	{
		// Rebuilt from defaults when missing or when its length no longer matches the column
		// count, e.g. after ajouterElement. The array returned is the live record, so writing into
		// it, as ColumnInfo.setValue does, changes the record.
		if (valeurs == null || valeurs.length != mapRubriques.size())
		{
			valeurs = getDefaultValues();
		}
		return valeurs;
	}

	public Object[] getRecord()
	{
		return getCurrentValues();
	}

	public void setValues(Object[] nouvellesValeurs)
	{
		// Stores a copy sized to the columns rather than the caller's array, and marks the record
		// modified.
		valeurs = convertValues(nouvellesValeurs);
		modifie = true;
	}

	/**
	 * @return la valeur par défaut de chaque rubrique.
	 */
	public Object[] getDefaultValues()
	{
		Object[] defauts = new Object[mapRubriques.size()];
		for (ColumnInfo rubrique : mapRubriques.values())
		{
			// Each default goes to its column's index, so slots follow indexes rather than the
			// order of iteration.
			defauts[rubrique.getIndex()] = rubrique.getDefaultValue();
		}
		return defauts;
	}

	/**
	 * @return une copie des valeurs <code>donnees</code>, une par rubrique (les valeurs manquantes sont celles par
	 *         défaut).
	 */
	public Object[] convertValues(Object[] donnees)
	{
		// Copies up to the shorter length: with 3 columns, 5 data items keep the first 3, 2 items
		// fill slots 0 and 1 while slot 2 keeps its default, and null data gives all defaults.
		Object[] resultat = getDefaultValues();
		if (donnees != null)
		{
			System.arraycopy(donnees, 0, resultat, 0, Math.min(donnees.length, resultat.length));
		}
		return resultat;
	}

	/**
	 * @return les valeurs <code>donnees</code> mises bout à bout, séparées par <code>separateur</code>.
	 */
	public String join(Object[] donnees, String separateur)
	{
		StringBuilder sb = new StringBuilder();
		// Null entries become empty text, e.g. [1, null, x] with ";" gives "1;;x"; a null array
		// gives an empty string.
		for (int i = 0; donnees != null && i < donnees.length; i++)
		{
			if (i > 0)
			{
				sb.append(separateur);
			}
			sb.append(donnees[i] != null ? donnees[i].toString() : "");
		}
		return sb.toString();
	}

	public String getValue(Object[] donnees, String nomRubrique)
	{
		ColumnInfo rubrique = getColumn(nomRubrique);
		// A null row means the current record; an unknown column or a null value gives empty text.
		Object[] ligne = donnees != null ? donnees : getCurrentValues();
		return rubrique != null && ligne[rubrique.getIndex()] != null ? ligne[rubrique.getIndex()].toString() : "";
	}

	public boolean isFound()
	{
		return trouve;
	}

	public void setFound(boolean trouve)
	{
		this.trouve = trouve;
	}

	public void setOutOfRange(boolean horsFichier)
	{
		this.horsFichier = horsFichier;
	}

	public boolean isAtEnd()
	{
		return horsFichier;
	}

	// ------------------------------------------------------------------ état

	public boolean isOpen()
	{
		return ouvert;
	}

	public boolean isClosed()
	{
		return !ouvert;
	}

	public boolean canClose()
	{
		return ouvert;
	}

	public boolean onClose()
	{
		// Closing also deactivates and drops the current record; columns, names and the engine id
		// stay.
		ouvert = false;
		actif = false;
		valeurs = null;
		return true;
	}

	public boolean isActive()
	{
		return actif;
	}

	public void setActif(boolean actif)
	{
		// Activating implies open; deactivating leaves the open flag as it is.
		this.actif = actif;
		if (actif)
		{
			ouvert = true;
		}
	}

	public boolean isModified()
	{
		return modifie;
	}

	public void setModifie(boolean modifie)
	{
		this.modifie = modifie;
	}

	public boolean hasChanges()
	{
		return modifie;
	}

	public boolean definirEtatValide(String nomRubrique, int extension)
	{
		etatValide = true;
		return true;
	}

	// ------------------------------------------------------------------ connexion

	public String getConnexionName()
	{
		return nomConnexion;
	}

	public void setConnexionName(String nomConnexion)
	{
		this.nomConnexion = nomConnexion != null ? nomConnexion : "";
	}

	public void setConnection(String nomConnexion)
	{
		setConnexionName(nomConnexion);
	}

	/**
	 * Closes the source after the switch, so the record read over the previous connection is
	 * dropped.
	 */
	public void changeConnection(String nomConnexion)
	{
		setConnexionName(nomConnexion);
		onClose();
	}

	/**
	 * @return <code>true</code> si la source peut changer de connexion (elle n'est pas une requête en cours).
	 */
	public boolean canChangeConnection()
	{
		return !isRequete();
	}

	/**
	 * @return la connexion de la source, ou son nom si elle n'est pas décrite dans le contexte.
	 */
	public WDObjet getConnexion()
	{
		// An empty name skips the context lookup. When no connection of that name is found the
		// name itself comes back as a WDChaine, so callers get either a WDHF_Connexion or a
		// string.
		WDHF_Connexion connexion = StringUtils.isEmpty(nomConnexion) ? null : WDHF_Contexte.getInstance().getConnexion(nomConnexion);
		return connexion != null ? connexion : new WDChaine(nomConnexion);
	}

	// ------------------------------------------------------------------ moteur HF

	public WDHF getHF()
	{
		// Fetched from the singleton context on every call, so each engine call uses the context's
		// current handle.
		return WDHF_Contexte.getInstance().getHandle();
	}

	/**
	 * @return l'identifiant de la source dans le moteur HF.
	 */
	public long getId()
	{
		return idNatif;
	}

	public long getHandle()
	{
		return idNatif;
	}

	public long getNativeId()
	{
		return idNatif;
	}

	public long getNativeHandle()
	{
		return idNatif;
	}

	public long getFileId()
	{
		return idNatif;
	}

	public boolean isValidHandle(long handle)
	{
		// 0 never matches, even when idNatif is also 0.
		return handle != 0L && handle == idNatif;
	}

	/**
	 * Lit une description de source de données : nom, nom de table, puis chaque rubrique (nom, type, taille, type de
	 * clé).
	 * 
	 * @return la source décrite, ou <code>null</code> si la description est illisible.
	 */
	public static FetchStatus fromBuffer(byte[] description, boolean copie)
	{
		try
		{
			// Read in this exact order: UTF name, long engine id, UTF table name, int column
			// count, then for each column UTF name, int type, long size and int key type. readUTF
			// expects the two-byte length prefix that DataOutputStream.writeUTF writes. Short or
			// malformed input raises IOException and gives null.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(description));
			FetchStatus source = new FetchStatus(in.readUTF());
			source.idNatif = in.readLong();
			source.setTableName(in.readUTF());
			// The column count is read once, when the loop starts.
			for (int i = 0, n = in.readInt(); i < n; i++)
			{
				// Java evaluates arguments left to right, so the name is read before the type, as
				// the format requires.
				ColumnInfo rubrique = new ColumnInfo(in.readUTF(), in.readInt());
				rubrique.setTaille(in.readLong());
				rubrique.setKeyType(in.readInt());
				source.ajouterElement(rubrique);
			}
			return source;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static FetchStatus deserialize(byte[] description, boolean copie)
	{
		return fromBuffer(description, copie);
	}

	public FetchStatus copy(boolean sauvegarde)
	{
		// sauvegarde true copies without the record; false copies the record too.
		return (FetchStatus) cloner(!sauvegarde);
	}

	/**
	 * @return une copie de la source, de sa description et, si <code>donnees</code>, de son enregistrement en cours.
	 */
	public WDObjet cloner(boolean donnees)
	{
		// creerCopie lets a subclass return its own type. Names, connection, engine id and source
		// link are copied; open, active and found flags and plans are not, so the copy starts
		// closed.
		FetchStatus copie = creerCopie(nom);
		copie.alias = alias;
		copie.nomTable = nomTable;
		copie.nomConnexion = nomConnexion;
		copie.idNatif = idNatif;
		copie.source = source;
		for (ColumnInfo rubrique : mapRubriques.values())
		{
			// Each column is copied and re-added so it belongs to the copy and gets a fresh index
			// there.
			copie.ajouterElement(rubrique.copier());
		}
		if (donnees && valeurs != null)
		{
			copie.valeurs = valeurs.clone();
		}
		return copie;
	}

	protected FetchStatus creerCopie(String nomCopie)
	{
		return new FetchStatus(nomCopie);
	}

	/**
	 * Oublie l'enregistrement en cours, sans fermer la source.
	 */
	public void reinitialiser(boolean force)
	{
		// Keeps the columns, plans and open state; force does not change what is cleared.
		valeurs = null;
		trouve = false;
		horsFichier = true;
	}

	@Override
	public void release()
	{
		// Drops columns, plans, record and source link; later lookups find no column and a new
		// record would have no slots.
		mapRubriques.clear();
		plans.clear();
		valeurs = null;
		source = null;
	}

	/**
	 * @return une table mémoire de la source, par son nom (aucune n'est tenue en dehors du moteur HF).
	 */
	public DatabaseSource getMemoryTable(String nomTable)
	{
		return null;
	}

	public RequestResult findPlan(Integer code)
	{
		return plans.get(code);
	}

	public RequestResult findRequest(Integer code)
	{
		return plans.get(code);
	}

	public void resetPlan(Integer code, boolean ouverte, boolean reinitialiser)
	{
		// The plan for code is always removed; the record is cleared only when asked, with ouverte
		// passed on as the force flag.
		plans.remove(code);
		if (reinitialiser)
		{
			reinitialiser(ouverte);
		}
	}

	/**
	 * Shared error path: reports the exception with the handle that raised it, then gives false so
	 * boolean wrappers can return it directly.
	 */
	private boolean echec(WDJNIException e, WDHF hf)
	{
		WDHF_Manager.handleJniError(e, hf);
		return false;
	}

	public boolean runRequest(Integer code, RequestResult plan, int utiliserAnalyse)
	{
		WDHF hf = getHF();
		try
		{
			return hf.runRequest(this, code, plan, utiliserAnalyse);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public int getColumnType(long idRubrique)
	{
		// Linear search by engine id; 0 when no column carries that id.
		for (ColumnInfo rubrique : mapRubriques.values())
		{
			if (rubrique.getId() == idRubrique)
			{
				return rubrique.getType();
			}
		}
		return 0;
	}

	public int findColumn(ColumnInfo rubrique, int infoConnue)
	{
		// Gives the index only for a column owned by this source; a column of another source, even
		// with the same name, gives -1.
		return rubrique != null && rubrique.table == this ? rubrique.getIndex() : -1;
	}

	public boolean hasNamedField(String nomRubrique)
	{
		return getColumn(nomRubrique) != null;
	}

	public boolean containsItem(ColumnInfo rubrique)
	{
		return rubrique != null && mapRubriques.containsValue(rubrique);
	}

	public boolean isSet(String nomRubrique)
	{
		ColumnInfo rubrique = getColumn(nomRubrique);
		// True when the current record holds a non-null value for the column; building the record
		// with defaults may happen first.
		return rubrique != null && getCurrentValues()[rubrique.getIndex()] != null;
	}

	public String getFieldText(ColumnInfo rubrique)
	{
		// A null column gives the whole record joined by tabs, e.g. 1, Dupont and null give
		// "1\tDupont\t".
		if (rubrique == null)
		{
			return join(getCurrentValues(), "\t");
		}
		Object v = getCurrentValues()[rubrique.getIndex()];
		return v != null ? v.toString() : "";
	}

	public boolean moveTo(long position)
	{
		WDHF hf = getHF();
		try
		{
			return hf.moveTo(this, position);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public long getPosition()
	{
		WDHF hf = getHF();
		try
		{
			return hf.getPosition(this);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			// -1 signals a failed engine call; checkRange sees it as a position.
			return -1L;
		}
	}

	public boolean setPosition(long position)
	{
		return moveTo(position);
	}

	public int getCount()
	{
		WDHF hf = getHF();
		try
		{
			return hf.getRecordCount(this);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return -1;
		}
	}

	public int countRecords(ColumnInfo rubrique, WDJaugeJNI jauge)
	{
		WDHF hf = getHF();
		try
		{
			return hf.countRecords(this, rubrique, jauge);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return -1;
		}
	}

	public int allocateRecord(int nombre)
	{
		WDHF hf = getHF();
		try
		{
			return hf.allocateRecord(this, nombre);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return 0;
		}
	}

	public boolean addRecord(ColumnInfo rubrique, boolean verifier, boolean ecrire, long nombre, int mode)
	{
		WDHF hf = getHF();
		try
		{
			return hf.addRecord(this, rubrique, verifier, ecrire, nombre, mode);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean updateRecord(ColumnInfo rubrique, WDObjet contenu, boolean verifier, boolean libre, long decalage)
	{
		WDHF hf = getHF();
		try
		{
			return hf.updateRecord(this, rubrique, contenu, verifier, libre, decalage);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean updateRecords(ColumnInfo rubrique, WDObjet contenu, boolean verifier, boolean libre, long decalage)
	{
		return updateRecord(rubrique, contenu, verifier, libre, decalage);
	}

	public boolean updateWithLimit(ColumnInfo rubrique, boolean verifier, boolean ecrire, long nombre, int mode)
	{
		return addRecord(rubrique, verifier, ecrire, nombre, mode);
	}

	public boolean saveRecord(FetchStatus destination, WDEnregistrement enregistrement, String textesColonnes, String numGrille, int taille)
	{
		if (enregistrement != null)
		{
			enregistrement.saveTo(destination);
		}
		WDHF hf = getHF();
		try
		{
			return hf.saveRecord(this, destination, textesColonnes, numGrille, taille);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean selectRecord(long numero)
	{
		return moveTo(numero);
	}

	public boolean selectRecords(ColumnInfo rubrique, boolean depuisDebut, boolean avant, long nombre, long sens)
	{
		WDHF hf = getHF();
		try
		{
			return hf.selectRecords(this, rubrique, depuisDebut, avant, nombre, sens);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean findRecord(String rubrique, String cle, String valeur, int sens, boolean generique)
	{
		WDHF hf = getHF();
		try
		{
			return hf.findRecord(this, rubrique, cle, valeur, sens, generique);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public int findPosition(ColumnInfo rubrique, int debutFin)
	{
		WDHF hf = getHF();
		try
		{
			return hf.findPosition(this, rubrique, debutFin);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return -1;
		}
	}

	public String findText(ColumnInfo rubrique, WDObjet debut, WDObjet fin, String recherche)
	{
		WDHF hf = getHF();
		try
		{
			return hf.findText(this, rubrique, debut, fin, recherche);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return "";
		}
	}

	public boolean contains(WDObjet valeur)
	{
		String recherche = valeur.getString();
		for (Object v : getCurrentValues())
		{
			if (v != null && v.toString().equals(recherche))
			{
				return true;
			}
		}
		return false;
	}

	public boolean checkEmpty(String nomRubrique)
	{
		// Counts every record of the source, whatever the name; a failed count of -1 reads as not
		// empty.
		return getCount() == 0;
	}

	public boolean checkMode(String nomRequete, int modeAcces)
	{
		// True when the source is open, or for mode 0 even while it is closed.
		return isOpen() || modeAcces == 0;
	}

	public boolean checkRange(long minimum, long maximum)
	{
		// Bounds are inclusive: position 5 passes 5..10. A failed position of -1 fails every range
		// whose minimum is 0 or more.
		long position = getPosition();
		return position >= minimum && position <= maximum;
	}

	public boolean isInRange(long minimum, long maximum)
	{
		return checkRange(minimum, maximum);
	}

	public boolean applyBound(ColumnInfo rubrique, boolean borneMin, boolean sauver, long valeur)
	{
		WDHF hf = getHF();
		try
		{
			return hf.applyBound(this, rubrique, borneMin, sauver, valeur);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean setRange(long debut, long fin)
	{
		WDHF hf = getHF();
		try
		{
			return hf.setRange(this, debut, fin);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean setLimit(long position, int nombre)
	{
		// The end is position plus count, added as long: position 10 and count 5 give the range
		// 10..15.
		return setRange(position, position + nombre);
	}

	public boolean setRecordFlags(long position, int options)
	{
		WDHF hf = getHF();
		try
		{
			return hf.setRecordFlags(this, position, options);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean applySetting(String nomReglage, String valeur, String option, int mode, boolean tous)
	{
		WDHF hf = getHF();
		try
		{
			return hf.applySetting(this, nomReglage, valeur, option, mode);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean setFileParam(int composante, String disque, String repertoire)
	{
		WDHF hf = getHF();
		try
		{
			return hf.setFileParam(this, composante, disque, repertoire);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean setAutoCommit(boolean valeur)
	{
		WDHF hf = getHF();
		try
		{
			return hf.setAutoCommit(this, valeur);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean testFlag(int option)
	{
		WDHF hf = getHF();
		try
		{
			return hf.testFlag(this, option);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean isDeleting()
	{
		// Asks the engine for option 2 through testFlag; a failed engine call reads as false.
		return testFlag(2);
	}

	public boolean isReady()
	{
		// Needs the open flag and a valid state; definirEtatValide only ever sets the state to
		// true.
		return isOpen() && etatValide;
	}

	public void releaseLock()
	{
		WDHF hf = getHF();
		try
		{
			hf.releaseLock(this);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
		}
	}

	public boolean run(String nomTraitement)
	{
		WDHF hf = getHF();
		try
		{
			return hf.run(this, nomTraitement);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean process(long valeur, WDJaugeJNI jauge)
	{
		WDHF hf = getHF();
		try
		{
			return hf.process(this, valeur, jauge);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean updateGauge(int nombre, WDJaugeJNI jauge, int options)
	{
		return process(nombre, jauge);
	}

	public int getProgress(WDJaugeJNI jauge)
	{
		WDHF hf = getHF();
		try
		{
			return hf.getProgress(this, jauge);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return -1;
		}
	}

	public boolean executeCode(long code, int occurrence)
	{
		WDHF hf = getHF();
		try
		{
			return hf.executeCode(this, code, occurrence);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean setCallback(WDCallbackHF callback, long code)
	{
		// Subscribes with handler 0.
		return subscribeCallback(callback, code, 0);
	}

	public boolean subscribeCallback(WDCallbackHF callback, long code, int gestionnaire)
	{
		WDHF hf = getHF();
		try
		{
			return hf.subscribeCallback(this, callback, code, gestionnaire);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public String evaluate(ColumnInfo rubrique, int mode, String[] arguments)
	{
		WDHF hf = getHF();
		try
		{
			return hf.evaluate(this, rubrique, mode, arguments);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return "";
		}
	}

	public String formatValues(ColumnInfo rubrique, int mode, String[] format)
	{
		return evaluate(rubrique, mode, format);
	}

	public WDChaine getList(ColumnInfo rubrique, String[] liste)
	{
		// Evaluates with mode 0 and wraps the text, which is empty when the engine call fails.
		return new WDChaine(evaluate(rubrique, 0, liste));
	}

	public String getInfo(String alias, String motCle, int niveau)
	{
		WDHF hf = getHF();
		try
		{
			return hf.getInfo(this, alias, motCle, niveau);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return "";
		}
	}

	public String getRecordValue(long type)
	{
		// The type is passed as its decimal text in the keyword slot, with an empty alias and
		// level 0.
		return getInfo("", String.valueOf(type), 0);
	}

	public int getIntValue(int information, int option)
	{
		// The option goes as decimal text in the column-name slot; the long result is narrowed to
		// int, so a failure still reads -1.
		return (int) getLongValue(information, String.valueOf(option), null, false);
	}

	public long getLongValue(int information, String nomRubrique, String valeur, boolean tous)
	{
		WDHF hf = getHF();
		try
		{
			return hf.getLongValue(this, information, nomRubrique, valeur);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return -1L;
		}
	}

	public void setTableValue(ArrayElement tableau, ColumnInfo rubrique)
	{
		WDHF hf = getHF();
		try
		{
			hf.setTableValue(this, tableau, rubrique);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
		}
	}

	/**
	 * Remet la rubrique <code>rubrique</code> (toutes les rubriques si <code>null</code>) de l'enregistrement en cours
	 * à sa valeur par défaut.
	 */
	public boolean setCurrentColumn(ColumnInfo rubrique)
	{
		// Null resets the whole record to fresh defaults; otherwise only that column's slot is
		// reset, after getCurrentValues has sized the array.
		if (rubrique == null)
		{
			valeurs = getDefaultValues();
		}
		else
		{
			getCurrentValues()[rubrique.getIndex()] = rubrique.getDefaultValue();
		}
		return true;
	}

	/**
	 * Charge la valeur de la rubrique dans l'enregistrement en cours : une source tenue par le moteur HF la lui
	 * demande, les autres l'ont déjà.
	 */
	public void loadRubrique(ColumnInfo rubrique)
	{
		// With no engine id nothing is loaded and the value already in the record stays.
		if (idNatif != 0L)
		{
			WDHF hf = getHF();
			try
			{
				hf.loadRubrique(this, rubrique);
			}
			catch (WDJNIException e)
			{
				echec(e, hf);
			}
		}
	}

	public String readAsString(ColumnInfo rubrique, int mode, Object valeurs)
	{
		WDHF hf = getHF();
		try
		{
			return hf.readAsString(this, rubrique, mode, valeurs);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return "";
		}
	}

	public String buildValue(ColumnInfo rubrique, int mode, Object valeurs)
	{
		WDHF hf = getHF();
		try
		{
			return hf.buildValue(this, rubrique, mode, valeurs);
		}
		catch (WDJNIException e)
		{
			echec(e, hf);
			return "";
		}
	}

	public String buildBinaryValue(ColumnInfo rubrique, int mode, WDObjet valeur)
	{
		// Passes the value's binary data as the values to build from.
		return buildValue(rubrique, mode, valeur.getDonneeBinaire());
	}

	public boolean search(ColumnInfo rubrique, boolean depuisDebut, boolean suivant, long nombre, long maximum)
	{
		return selectRecords(rubrique, depuisDebut, suivant, nombre, maximum);
	}

	public boolean seek(ColumnInfo rubrique, WDObjet valeur, boolean generique, boolean suivant, long maximum)
	{
		WDHF hf = getHF();
		try
		{
			return hf.seek(this, rubrique, valeur, generique, suivant, maximum);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean applyColumnOption(ColumnInfo rubrique, int option)
	{
		WDHF hf = getHF();
		try
		{
			return hf.applyColumnOption(this, rubrique, option);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean applyColumnFilter(ColumnInfo rubrique, String borneMin, int mode, String borneMax)
	{
		WDHF hf = getHF();
		try
		{
			return hf.applyColumnFilter(this, rubrique, borneMin, mode, borneMax);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}

	public boolean setRange(ColumnInfo rubrique, long minimum, long maximum)
	{
		WDHF hf = getHF();
		try
		{
			return hf.setRange(this, rubrique, minimum, maximum);
		}
		catch (WDJNIException e)
		{
			return echec(e, hf);
		}
	}
}
