/*
 * Holds one column's description and, through its owning FetchStatus, its value in the current
 * record. Reads and writes go to the owner's current-values array at this column's index when that
 * slot exists, and to a private field otherwise, so a detached column still keeps a value.
 * Conversions between database objects and WL objects are chosen by type code. The SQL-name
 * helpers quote through a SqlDialect and can prefix the owner's table name. Owner and index are
 * set by FetchStatus.ajouterElement.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Rubrique (colonne) d'une source de données HyperFile : sa description (type, taille, clé, liaison) et sa valeur dans
 * l'enregistrement en cours de sa source.
 * <p>
 * Les codes de type sont ceux des rubriques HF : 2 texte, 3 à 5 et 24 à 27 entiers, 6 et 7 réels, 11 heure, 14 date,
 * 17 et 41 monétaire/numérique, 28 et 30 mémos binaires, 34 date-heure, 35 durée, 100 identifiant automatique.
 * </p>
 */
public class ColumnInfo extends WDAbstractObjet implements FileAttributes, RubriqueBase
{
	/** Source de données de la rubrique. */
	public FetchStatus table = null;

	private String nom;
	private String nomOrigine;
	private String nomFichier = "";
	private String expressionSql = null;
	/**
	 * Type code that drives value conversion, isNumeric, the minimum and maximum values and the
	 * SQLite affinity in BaseSqlDialect.
	 */
	private int type;
	private long taille = 0L;
	/**
	 * Position in the owner's values array; -1 until the column is added to a source.
	 */
	private int index = -1;
	private long id = 0L;
	/**
	 * Value used only while no owner array covers index.
	 */
	private Object valeur = null;
	private Object valeurDefaut = null;
	private boolean defautIgnore = false;
	private boolean virtuelle = false;
	private boolean lectureSeule = false;
	private boolean nullAutorise = true;
	private boolean triCroissant = true;
	private boolean tableau = false;
	private int typeCle = 0;
	private final ArrayList<String> composantes = new ArrayList<String>();
	private int typeLiaison = 0;
	private final LinkedHashMap<String, String> clesLiaison = new LinkedHashMap<String, String>();
	private RequestResult plan = null;
	private final LinkedHashMap<String, Boolean> valeursRubriques = new LinkedHashMap<String, Boolean>();
	private int reglageA = 0;
	private int reglageB = 0;
	private boolean sql = false;
	private int indexRequete = 0;
	private boolean limiteRequete = false;
	private String nomRequete = "";
	private boolean optionRequete = false;
	private int modeGroupe = 0;

	public ColumnInfo(String nom)
	{
		this(nom, 2);
	}

	public ColumnInfo(String nom, int type)
	{
		this.nom = nom;
		this.nomOrigine = nom;
		this.type = type;
	}

	// ------------------------------------------------------------------ valeur

	@Override
	public WDObjet getRefProxy()
	{
		// Reads the current value on each call and wraps it, so the WL side sees the live record
		// rather than a snapshot.
		return toWDObjet(getValue());
	}

	@Override
	public void setValeur(WDObjet v)
	{
		// Unwraps the WL value, converts it for the column's type, then stores it by the same rule
		// as setValue.
		setValue(toNativeValue(v.getValeur()));
	}

	/**
	 * @return la valeur de la rubrique dans l'enregistrement en cours de sa source.
	 */
	public Object getValue()
	{
		// Example: index 2 with an owner array of length 5 reads slot 2; index -1, no owner, or an
		// array of length 2 reads the private field.
		Object[] valeurs = table != null ? table.getCurrentValues() : null;
		return valeurs != null && index >= 0 && index < valeurs.length ? valeurs[index] : valeur;
	}

	public void setValue(Object v)
	{
		Object[] valeurs = table != null ? table.getCurrentValues() : null;
		// Writes exactly where getValue reads; a value stored in the private field before the
		// column joins a source is not copied into the array afterwards.
		if (valeurs != null && index >= 0 && index < valeurs.length)
		{
			valeurs[index] = v;
		}
		else
		{
			valeur = v;
		}
	}

	/**
	 * Convertit une valeur lue dans la base en valeur WL.
	 */
	public WDObjet toWDObjet(Object v)
	{
		// Long is tested before the general Number case so it keeps 64 bits. Other numbers that
		// are not Float, Double or BigDecimal go through intValue into WDEntier4; those three
		// become WDReel, and any other object becomes its toString text.
		if (v == null)
		{
			return WDNull.getInstance();
		}
		if (v instanceof WDObjet)
		{
			return (WDObjet) v;
		}
		if (v instanceof byte[])
		{
			return new WDBuffer((byte[]) v);
		}
		if (v instanceof Long)
		{
			return new WDEntier8((Long) v);
		}
		if (v instanceof Number && !(v instanceof Float || v instanceof Double || v instanceof java.math.BigDecimal))
		{
			return new WDEntier4(((Number) v).intValue());
		}
		if (v instanceof Number)
		{
			return new WDReel(((Number) v).doubleValue());
		}
		return new WDChaine(v.toString());
	}

	/**
	 * Convertit une valeur WL en valeur à écrire dans la base selon le type de la rubrique.
	 */
	public Object toNativeValue(WDObjet v)
	{
		// Null or a null-valued WL object gives null whatever the type. Integer codes give a long,
		// 6 and 7 a double, 17 and 41 a BigDecimal, 28 and 30 binary data, and every other code
		// the string form.
		if (v == null || v.isValeurNull())
		{
			return null;
		}
		switch (type)
		{
			case 3:
			case 4:
			case 5:
			case 9:
			case 24:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
			case 38:
			case 100:
				return v.getLong();
			case 6:
			case 7:
				return v.getDouble();
			case 17:
			case 41:
				return v.getBigDecimal();
			case 28:
			case 30:
				return v.getDonneeBinaire();
			default:
				return v.getString();
		}
	}

	/**
	 * @return la valeur à formater dans le code SQL d'une requête.
	 */
	public Object convertirValeur(WDObjet v)
	{
		return toNativeValue(v);
	}

	public Object getDefaultValue()
	{
		return valeurDefaut;
	}


	public boolean isDefaultIgnored()
	{
		return defautIgnore;
	}

	// ------------------------------------------------------------------ description

	@Override
	public String getName()
	{
		return nom;
	}

	public String getNom()
	{
		return nom;
	}

	@Override
	public boolean isRubrique()
	{
		return true;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	@Override
	public String getItemName()
	{
		return nom;
	}

	public String getNomOrigine()
	{
		return nomOrigine;
	}

	public void setNomOrigine(String nomOrigine)
	{
		this.nomOrigine = nomOrigine;
	}

	public String getNomFichier()
	{
		return nomFichier;
	}

	public void setNomFichier(String nomFichier)
	{
		this.nomFichier = nomFichier;
	}

	public void setFichier(FetchStatus fichier)
	{
		table = fichier;
	}

	public FetchStatus getOwner()
	{
		return table;
	}

	public int getType()
	{
		return type;
	}

	public int getFieldType()
	{
		return type;
	}

	@Override
	public int getSize()
	{
		// The stored long is narrowed to int, so a size above Integer.MAX_VALUE wraps around.
		return (int) taille;
	}

	public void setTaille(long taille)
	{
		this.taille = taille;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * @return l'identifiant de la rubrique dans le moteur HF.
	 */
	public long getId()
	{
		return id;
	}

	public long getHandle()
	{
		return id;
	}

	public long getRecordId()
	{
		return id;
	}


	/**
	 * The integer codes of toNativeValue plus 6, 7, 17 and 41; BaseSqlDialect uses this to choose
	 * between INTEGER/NUMERIC and TEXT.
	 */
	public boolean isNumeric()
	{
		switch (type)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 17:
			case 24:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
			case 38:
			case 41:
			case 100:
				return true;
			default:
				return false;
		}
	}

	public boolean isText()
	{
		return type == 2;
	}

	public boolean isUnicodeText()
	{
		return type == 29;
	}

	public boolean isTableau()
	{
		return tableau;
	}

	public boolean isList()
	{
		return tableau;
	}

	public boolean isVirtual()
	{
		return virtuelle;
	}

	@Override
	public boolean isReadOnly()
	{
		return lectureSeule;
	}

	@Override
	public boolean isEncrypted()
	{
		return false;
	}

	public boolean isNullable()
	{
		return nullAutorise;
	}

	public boolean isNotNull()
	{
		return !nullAutorise;
	}

	public boolean isAutoIdentifier()
	{
		return type == 100;
	}

	public boolean isAutoIncrement()
	{
		return type == 100;
	}

	/**
	 * @return le type de clé : 0 aucune, 1 clé unique, 2 clé avec doublons.
	 */
	public int getKeyType()
	{
		return typeCle;
	}

	public void setKeyType(int typeCle)
	{
		this.typeCle = typeCle;
	}

	public boolean isKey()
	{
		return typeCle != 0;
	}

	public boolean isUniqueKey()
	{
		return typeCle == 1;
	}

	/**
	 * @return <code>true</code> pour une clé composée de plusieurs rubriques.
	 */
	public boolean isCompositeKey()
	{
		// A key counts as composite as soon as one component name is listed.
		return !composantes.isEmpty();
	}

	/**
	 * @return le nom des rubriques qui composent la clé composée.
	 */
	public Iterator<String> getComponents()
	{
		return composantes.iterator();
	}


	/**
	 * @return la valeur de chaque composante de la clé composée dans la ligne <code>ligne</code>.
	 */
	public Object[] getComponentValues(Object[] ligne)
	{
		// Each component is looked up by name in the owner and read from ligne at its index. A
		// missing owner, an unknown name, a null row or an index outside the row gives null in
		// that slot, so the result always has one entry per component.
		Object[] valeurs = new Object[composantes.size()];
		for (int i = 0; i < valeurs.length; i++)
		{
			ColumnInfo composante = table != null ? table.getColumn(composantes.get(i)) : null;
			valeurs[i] = composante != null && ligne != null && composante.index >= 0 && composante.index < ligne.length ? ligne[composante.index] : null;
		}
		return valeurs;
	}

	/**
	 * @return le type de liaison : 0 aucune, 1 liaison un à un, 2 liaison un à plusieurs.
	 */
	public int getLinkType()
	{
		return typeLiaison;
	}

	public boolean isLinked()
	{
		return typeLiaison != 0;
	}

	public boolean isUniqueLink()
	{
		return typeLiaison == 1;
	}

	public boolean isCompositeLink()
	{
		// Needs a link and more than one mapped key pair; a single pair is a simple link.
		return typeLiaison != 0 && clesLiaison.size() > 1;
	}

	/**
	 * @return les rubriques liées : rubrique de cette source vers rubrique de la source liée.
	 */
	public LinkedHashMap<String, String> getLinkKeys()
	{
		return clesLiaison;
	}


	/**
	 * @return la plus grande valeur du type de la rubrique.
	 */
	public Object getMaxValue()
	{
		// Chosen by code: 6 and 7 give Double.MAX_VALUE, 3 and 36 Short.MAX_VALUE, 4, 5, 26, 37
		// and 38 Integer.MAX_VALUE, and every other code, text included, Long.MAX_VALUE.
		return type == 6 || type == 7 ? Double.MAX_VALUE : type == 3 || type == 36 ? Short.MAX_VALUE : type == 4 || type == 5 || type == 26 || type == 37 || type == 38 ? Integer.MAX_VALUE : Long.MAX_VALUE;
	}

	/**
	 * @return la plus petite valeur du type de la rubrique.
	 */
	public Object getMinValue()
	{
		// Uses -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double, not the
		// most negative one.
		return type == 6 || type == 7 ? -Double.MAX_VALUE : type == 3 || type == 36 ? Short.MIN_VALUE : type == 4 || type == 5 || type == 26 || type == 37 || type == 38 ? Integer.MIN_VALUE : Long.MIN_VALUE;
	}

	public RequestResult getPlanHandler()
	{
		return plan;
	}

	// ------------------------------------------------------------------ rubrique de requête

	public boolean estRubriqueCalculee()
	{
		// A column with SQL code is computed: the expression replaces the name in getExpressionSql
		// and getSelectExpression.
		return expressionSql != null;
	}

	public void definirCodeSql(String expression)
	{
		expressionSql = expression;
	}

	/**
	 * @return <code>true</code> si une valeur de cette rubrique se formate dans le code SQL.
	 */
	public boolean estFormatable()
	{
		return !virtuelle;
	}

	public boolean isConversionNecessaire()
	{
		return type == 14 || type == 11 || type == 34;
	}

	public void setTriCroissant(boolean triCroissant)
	{
		this.triCroissant = triCroissant;
	}

	public boolean isTriCroissant()
	{
		return triCroissant;
	}

	/**
	 * @return le taux de remplissage de la rubrique (clé la plus discriminante).
	 */
	public int getTauxRemplissage()
	{
		// Unique key 100, key with duplicates 50, no key 0; FetchStatus.getElementPrincipal keeps
		// the column with the highest rate.
		return typeCle == 1 ? 100 : typeCle == 2 ? 50 : 0;
	}

	public String getExpressionSql(boolean toutesRubriques)
	{
		return expressionSql != null ? expressionSql : nom;
	}

	public String getSelectExpression()
	{
		// Example: expression a+b on column total gives "a+b AS total"; a plain column gives just
		// its name.
		return expressionSql != null ? expressionSql + " AS " + nom : nom;
	}

	public String getNomLogique(boolean dansWhere, SqlDialect dialect)
	{
		return dialect != null ? dialect.wrapWith(nom) : nom;
	}

	public String getSqlName(boolean qualifie, SqlDialect dialect)
	{
		// Quotes the original name, so a column renamed through setNom still maps to its database
		// column. The qualified form prefixes the owner's formatted table name and a dot, and is
		// skipped when there is no owner.
		String nomSql = dialect != null ? dialect.quoteName(nomOrigine) : nomOrigine;
		return qualifie && table != null ? table.getName(true, dialect) + "." + nomSql : nomSql;
	}

	public String getName(boolean qualifie, SqlDialect dialect)
	{
		return getSqlName(qualifie, dialect);
	}

	public String getQualifiedName(boolean qualifie, SqlDialect dialect)
	{
		return getSqlName(qualifie, dialect);
	}

	public String toSql(boolean qualifie, SqlDialect dialect)
	{
		return getSqlName(qualifie, dialect);
	}

	public ColumnInfo copier()
	{
		// FetchStatus.cloner hands the copy to ajouterElement, which points it at the new source
		// and gives it a fresh index.
		ColumnInfo copie = (ColumnInfo) clone();
		return copie;
	}

	@Override
	protected Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Turned into an unchecked exception so that copier and its callers need not declare
			// it.
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ réglages d'une description de connexion

	public void setItemValue(String rubrique, boolean valeur)
	{
		valeursRubriques.put(rubrique, valeur);
	}

	public void setIntSettingA(int valeur)
	{
		reglageA = valeur;
	}

	public void setIntSettingB(int valeur)
	{
		reglageB = valeur;
	}

	public void setSqlFlag(boolean sql)
	{
		this.sql = sql;
	}

	public void setQueryIndex(int indexRequete)
	{
		this.indexRequete = indexRequete;
	}

	public void setQueryLimit(boolean limiteRequete)
	{
		this.limiteRequete = limiteRequete;
	}

	public void setQueryName(String nomRequete)
	{
		this.nomRequete = nomRequete;
	}

	public void setQueryFlag(boolean optionRequete)
	{
		this.optionRequete = optionRequete;
	}

	public void setGroupMode(int modeGroupe)
	{
		this.modeGroupe = modeGroupe;
	}
}
