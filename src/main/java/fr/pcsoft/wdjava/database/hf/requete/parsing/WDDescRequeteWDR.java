/*
 * Describes a query built in the query editor as a tree of Element nodes and turns it into SQL for
 * a given dialect. genererCodeSQL takes the root Requete and hands it to the dialect's parser.
 * Each node then renders itself by calling the build method matching its kind on the
 * RequeteSqlGenerator, so a new node type needs both a subclass and a generator method. Every node
 * keeps an ordered list of child elements, an optional alias and an option map keyed by
 * EWDOptionRequete. A Requete also keeps its clauses and the queries joined to it by UNION and
 * INTERSECT.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.SqlDialect;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Description d'une requête de l'éditeur de requêtes (fichier WDR) : l'arbre SQL de la requête, dont le code SQL
 * est généré pour le dialecte de la connexion qui l'exécute.
 */
public abstract class WDDescRequeteWDR implements WDRSource
{
	/**
	 * @return la racine de l'arbre SQL de la requête.
	 */
	public abstract Requete getRacineArbreSQL();

	/**
	 * Génère le code SQL de la requête pour le dialecte <code>dialect</code>, avec la valeur des paramètres.
	 * 
	 * @return le code SQL, ou <code>null</code> si la requête ne peut pas être exprimée dans ce dialecte.
	 */
	public String genererCodeSQL(SqlDialect dialect, Map<String, WDObjet> params)
	{
		// A new parser is requested on every call; a WDInvalidSQLException from the tree turns
		// into a null result instead of propagating, while other exceptions pass through.
		try
		{
			return dialect.newParser().generateSql(getRacineArbreSQL(), params);
		}
		catch (WDInvalidSQLException e)
		{
			return null;
		}
	}

	/**
	 * Elément de l'arbre SQL : ses sous-éléments, son alias et ses options ; son code SQL est construit par le
	 * générateur.
	 */
	public static abstract class Element
	{
		/**
		 * Child elements in insertion order, read back by index through getNbElement and
		 * getElementAt; getElementAt throws IndexOutOfBoundsException outside 0 to size minus 1.
		 */
		private final ArrayList<Element> elements = new ArrayList<Element>();
		/**
		 * At most one string per option: setting an option again replaces its value, and an option
		 * never set reads as null.
		 */
		private final EnumMap<EWDOptionRequete, String> options = new EnumMap<EWDOptionRequete, String>(EWDOptionRequete.class);
		/**
		 * Null when the element has no alias.
		 */
		private String alias = null;

		/**
		 * Each subclass picks the generator method for its kind; a WDInvalidSQLException thrown
		 * here becomes the null result of genererCodeSQL when it reaches that method.
		 */
		public abstract String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException;

		public final int getNbElement()
		{
			return elements.size();
		}

		public final Element getElementAt(int i)
		{
			return elements.get(i);
		}

		public final Element ajouterElement(Element element)
		{
			// Returns this so children can be chained, e.g. e.ajouterElement(a).ajouterElement(b)
			// leaves two children, a at index 0 and b at index 1.
			elements.add(element);
			return this;
		}

		public final String getAlias()
		{
			return alias;
		}

		public final Element setAlias(String alias)
		{
			this.alias = alias;
			return this;
		}

		public final String getOption(EWDOptionRequete option)
		{
			return options.get(option);
		}

		public final Element setOption(EWDOptionRequete option, String valeur)
		{
			options.put(option, valeur);
			return this;
		}

		/**
		 * @return <code>true</code> si l'élément a une valeur numérique.
		 */
		public boolean isNumerique()
		{
			// Default for elements with no numeric notion; Expression, Rubrique and Literal
			// override it.
			return false;
		}
	}

	/**
	 * Clause d'une requête (SELECT, FROM, WHERE...) : ses éléments et son type.
	 */
	public static abstract class Clause extends Element
	{
		/**
		 * Kind of clause, kept as a plain int; clause classes built without a kind argument pass
		 * 0.
		 */
		private final int type;

		protected Clause(int type)
		{
			this.type = type;
		}

		public final int getType()
		{
			return type;
		}
	}

	/**
	 * Requête (ou sous-requête) : ses clauses, les requêtes de ses UNION et INTERSECT.
	 */
	public static class Requete extends Element
	{
		/**
		 * Kind of query, kept as a plain int and only returned by getType here.
		 */
		private final int type;
		private final ArrayList<Clause> clauses = new ArrayList<Clause>();
		private final ArrayList<Requete> unions = new ArrayList<Requete>();
		private final ArrayList<Requete> intersects = new ArrayList<Requete>();
		/**
		 * Read on a union member: true when that member was added with duplicates kept.
		 */
		private boolean unionAvecDoublons = false;
		/**
		 * Value compared with the result when this query is a subquery; null otherwise.
		 */
		private Element operande = null;

		public Requete(int type)
		{
			this.type = type;
		}

		public final int getType()
		{
			return type;
		}

		public final Requete ajouterClause(Clause clause)
		{
			clauses.add(clause);
			return this;
		}

		/**
		 * Returns the first clause that is an instance of classe, subclasses included, or null
		 * when the query has none; a second clause of the same class is never returned.
		 */
		public final <T extends Clause> T getClause(Class<T> classe)
		{
			for (Clause clause : clauses)
			{
				if (classe.isInstance(clause))
				{
					return classe.cast(clause);
				}
			}
			return null;
		}

		public final Requete ajouterUnion(Requete requete, boolean avecDoublons)
		{
			// The flag is written on the member, not on this query, so a query added to two
			// parents keeps the flag from the latest call.
			requete.unionAvecDoublons = avecDoublons;
			unions.add(requete);
			return this;
		}

		public final int getNbRequetesUnion()
		{
			return unions.size();
		}

		public final Requete getRequeteUnionAt(int i)
		{
			return unions.get(i);
		}

		public final boolean isUnionAvecDoublons()
		{
			return unionAvecDoublons;
		}

		public final Requete ajouterIntersect(Requete requete)
		{
			intersects.add(requete);
			return this;
		}

		public final int getNbRequetesIntersect()
		{
			return intersects.size();
		}

		public final Requete getRequeteIntersectAt(int i)
		{
			return intersects.get(i);
		}

		/**
		 * @return l'opérande d'une sous-requête (la valeur comparée à son résultat).
		 */
		public final Element getOperande()
		{
			return operande;
		}

		public final Requete setOperande(Element operande)
		{
			this.operande = operande;
			return this;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			// A nested query is generated with a null parameter map through the same generator as
			// its parent.
			return generateur.generateSql(this, null);
		}
	}

	/**
	 * Opérateur ou fonction appliqué à ses opérandes (les sous-éléments).
	 */
	public static class Expression extends Element
	{
		/**
		 * Int code for the kind of operator or function and its text; both are only stored and
		 * returned here.
		 */
		private final int typeOperateurOuFonction;
		private final String operateurOuFonction;
		private final String expression;
		private final boolean fonctionChaine;
		private final boolean numerique;

		public Expression(int typeOperateurOuFonction, String operateurOuFonction, String expression, boolean fonctionChaine, boolean numerique)
		{
			this.typeOperateurOuFonction = typeOperateurOuFonction;
			this.operateurOuFonction = operateurOuFonction;
			this.expression = expression;
			this.fonctionChaine = fonctionChaine;
			this.numerique = numerique;
		}

		public final int getTypeOperateurOuFonction()
		{
			return typeOperateurOuFonction;
		}

		public final String getOperateurOuFonction()
		{
			return operateurOuFonction;
		}

		public final String getExpression()
		{
			return expression;
		}

		public final boolean isFonctionChaine()
		{
			return fonctionChaine;
		}

		@Override
		public boolean isNumerique()
		{
			return numerique;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildExpression(this);
		}
	}

	/**
	 * Rubrique d'un fichier de la requête.
	 */
	public static class Rubrique extends Element
	{
		private final String nom;
		private final String nomFichier;
		private final String aliasFichier;
		private final int indice;
		private final ColumnInfo rubriqueAnalyse;

		public Rubrique(String nom, String nomFichier, String aliasFichier, int indice, ColumnInfo rubriqueAnalyse)
		{
			this.nom = nom;
			this.nomFichier = nomFichier;
			this.aliasFichier = aliasFichier;
			this.indice = indice;
			this.rubriqueAnalyse = rubriqueAnalyse;
		}

		public final String getNom()
		{
			return nom;
		}

		public final String getNomFichier()
		{
			return nomFichier;
		}

		public final String getAliasFichier()
		{
			return aliasFichier;
		}

		/**
		 * @return l'indice d'une rubrique tableau, ou -1.
		 */
		public final int getIndice()
		{
			return indice;
		}

		/**
		 * @return la description de la rubrique dans l'analyse, ou <code>null</code>.
		 */
		public final ColumnInfo getRubriqueAnalyse()
		{
			return rubriqueAnalyse;
		}

		@Override
		public boolean isNumerique()
		{
			// Without analysis information the item is treated as non-numeric.
			return rubriqueAnalyse != null && rubriqueAnalyse.isNumeric();
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildRubrique(this);
		}
	}

	/**
	 * Fichier (table) de la requête.
	 */
	public static class Fichier extends Element
	{
		private final String nom;

		public Fichier(String nom, String alias)
		{
			this.nom = nom;
			// The table alias is kept in the inherited Element alias, so getAlias on a Fichier
			// returns it.
			setAlias(alias);
		}

		public final String getNom()
		{
			return nom;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildFichier(this);
		}
	}

	/**
	 * Valeur littérale (nombre ou chaîne).
	 */
	public static class Literal extends Element
	{
		private final String valeur;
		private final boolean numerique;

		public Literal(String valeur, boolean numerique)
		{
			this.valeur = valeur;
			this.numerique = numerique;
		}

		@Override
		public boolean isNumerique()
		{
			return numerique;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur)
		{
			// The stored text is returned as it is, with no quoting or escaping and without
			// calling the generator, so a string literal must already be written as valid SQL.
			return valeur;
		}
	}

	/**
	 * Paramètre de la requête, remplacé par sa valeur.
	 */
	public static class Parametre extends Element
	{
		private final String nom;

		public Parametre(String nom)
		{
			this.nom = nom;
		}

		public final String getNom()
		{
			return nom;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildParametre(this);
		}
	}

	/**
	 * Jointure entre deux parties (fichiers ou jointures), avec sa condition ON.
	 */
	public static class Jointure extends Element
	{
		private final int type;
		private final Element partieGauche;
		private final Element partieDroite;
		/**
		 * Either side may be a Fichier or another Jointure, which lets joins nest; conditionON
		 * holds the ON expression.
		 */
		private final Element conditionON;

		public Jointure(int type, Element partieGauche, Element partieDroite, Element conditionON)
		{
			this.type = type;
			this.partieGauche = partieGauche;
			this.partieDroite = partieDroite;
			this.conditionON = conditionON;
		}

		public final int getType()
		{
			return type;
		}

		public final Element getPartieGauche()
		{
			return partieGauche;
		}

		public final Element getPartieDroite()
		{
			return partieDroite;
		}

		public final Element getConditionON()
		{
			return conditionON;
		}

		public final boolean isTableGauche()
		{
			// True only when the left side is a Fichier; a nested join or any other element gives
			// false.
			return partieGauche instanceof Fichier;
		}

		public final boolean isTableDroite()
		{
			return partieDroite instanceof Fichier;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildJointure(this);
		}
	}

	public static class Select extends Clause
	{
		/**
		 * Select takes its clause type from the caller, unlike From, Where and the other fixed
		 * clauses.
		 */
		public Select(int type)
		{
			super(type);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildSelect(this);
		}
	}

	public static class From extends Clause
	{
		public From()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildFrom(this);
		}
	}

	public static class Where extends Clause
	{
		public Where()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildWhere(this);
		}
	}

	public static class GroupBy extends Clause
	{
		public GroupBy()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildGroupBy(this);
		}
	}

	public static class Having extends Clause
	{
		public Having()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildHaving(this);
		}
	}

	/**
	 * Clause ORDER BY : sa position dans le code SQL généré (pour la retirer d'un code SQL).
	 */
	public static class OrderBy extends Clause
	{
		private final String nomOuAliasPremierFichier;
		/**
		 * Start and end of the clause in the generated SQL text; both stay -1, meaning unknown,
		 * until set.
		 */
		private int positionDebut = -1;
		private int positionFin = -1;

		public OrderBy(String nomOuAliasPremierFichier)
		{
			super(0);
			this.nomOuAliasPremierFichier = nomOuAliasPremierFichier;
		}

		public final String getNomOuAliasPremierFichier()
		{
			return nomOuAliasPremierFichier;
		}

		public final int getPositionDebut()
		{
			return positionDebut;
		}

		public final void setPositionDebut(int position)
		{
			positionDebut = position;
		}

		public final int getPositionFin()
		{
			return positionFin;
		}

		public final void setPositionFin(int position)
		{
			positionFin = position;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildOrderBy(this);
		}
	}

	/**
	 * Clause de limite (nombre d'enregistrements, décalage), en valeurs ou en paramètres.
	 */
	public static class Limit extends Clause
	{
		/**
		 * Both numbers and both parameters are stored as given; this class does not choose between
		 * them.
		 */
		private final long nbEnregs;
		private final long offset;
		private final Parametre paramNbEnregs;
		private final Parametre paramOffset;

		public Limit(int type, long nbEnregs, long offset, Parametre paramNbEnregs, Parametre paramOffset)
		{
			super(type);
			this.nbEnregs = nbEnregs;
			this.offset = offset;
			this.paramNbEnregs = paramNbEnregs;
			this.paramOffset = paramOffset;
		}

		public final long getNbEnregs()
		{
			return nbEnregs;
		}

		public final long getOffset()
		{
			return offset;
		}

		public final Parametre getParamNbEnregs()
		{
			return paramNbEnregs;
		}

		public final Parametre getParamOffset()
		{
			return paramOffset;
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildLimit(this);
		}
	}

	public static class Insert extends Clause
	{
		public Insert()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildInsert(this);
		}
	}

	public static class Update extends Clause
	{
		public Update()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildUpdate(this);
		}
	}

	public static class Delete extends Clause
	{
		public Delete()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildDelete(this);
		}
	}

	/**
	 * Clause SET (ou liste des valeurs d'un INSERT) : couples rubrique, formule.
	 */
	public static class Set extends Clause
	{
		public Set()
		{
			super(0);
		}

		@Override
		public String getCodeSQL(RequeteSqlGenerator generateur) throws WDInvalidSQLException
		{
			return generateur.buildSet(this);
		}
	}
}
