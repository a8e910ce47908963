/*
 * Represents a named query: it holds SQL text, its named parameters, a map from file aliases to
 * file names and a list of result columns, and it runs that SQL either through the native handle
 * returned by getAccesHF() or through the local access of its connection. A caller first sets the
 * text with definirCodeSql or the WDRSource constructor, then calls execute or
 * executerSansCallbacks. That call resets state, strips quoted text, picks the connection, parses
 * files, columns and the sort clause for SELECT statements, substitutes or passes parameter
 * values, runs the statement and then replaces every parameter with a fresh, unvalued one. After a
 * run, the column map is rebuilt from the engine's column descriptions and analyserSelection
 * derives the principal column and the displayed columns. Regex patterns, keywords and message
 * keys all come from the static CHAINES_REQUETE table, and each pattern is compiled lazily into a
 * static field that every instance shares.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.ExtendedHandle;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.DefaultSqlDialect;
import fr.pcsoft.wdjava.database.hyperfile.SqlDialect;
import fr.pcsoft.wdjava.database.hyperfile.TypeCodes;
import fr.pcsoft.wdjava.database.hyperfile.WDHF;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ClassAnnotation(classes=WDAPIHF.class)
public class HFRequete extends FetchStatus {
	/**
	 * Set only from the result of a run, in executerSansCallbacks and executerJniSansCallback, and
	 * cleared by reinitialiser and setToReexecute; verifierExecutee, getElementPrincipal and
	 * marquerEnCours depend on it.
	 */
	private boolean estExecutee=false;

	/**
	 * Statement-kind codes produced by detecterTypeRequete; trouverSourceDonnees uses them to
	 * choose the keyword after which it reads the table name.
	 */
	private static final int TYPE_JOINTURE = 6;
	private static final int TYPE_RECHERCHE = 8;
	private static final int TYPE_CALCUL = 5;
	private static final int TYPE_INSERTION = 3;
	/**
	 * Static matcher shared by all instances, reassigned at the end of every remplirParametres
	 * call to look for variables left unreplaced.
	 */
	private static Matcher matcherVariables;
	private static final int TYPE_SUPPRESSION = 4;
	private static final int TYPE_MISE_A_JOUR = 2;
	private static final int TYPE_SELECTION = 1;
	private static final int TYPE_DEFINITION = 7;
	/**
	 * Placeholder that preparerSql writes in place of each file name it finds; analyserTables
	 * skips any table entry equal to it.
	 */
	private static final String FICHIER_SUBSTITUE = decoderChaine( convertirEnTableau( "" ) );
	/**
	 * Sentinel marking a column that is not tied to a file field in analyserRubriques; nettoyerSql
	 * also writes it in place of each quoted text.
	 */
	private static final String VALEUR_NON_RESOLUE = decoderChaine( convertirEnTableau( "" ) );

	/**
	 * Keys are normalized lower-case aliases (or the file name when there is no alias), values are
	 * normalized lower-case file names, in insertion order; preparerSql fills it, reinitialiser
	 * clears it and release sets it to null.
	 */
	private LinkedHashMap<String, String> mapFichiers = new LinkedHashMap<String, String>();
	
	/**
	 * True once analyserSelection has matched its clause pattern; while set, getSqlAvecParametres
	 * and getElementsAffiches use this class's rules instead of the base class.
	 */
	private boolean aRequeteParsee=false;
	/**
	 * Set by preparerSql from estSqlSansVariable; when true, getValeurSql sends sqlCourant without
	 * removing or expanding the clause marker.
	 */
	private boolean sqlSimple=false;
	
	/**
	 * codeSqlOriginal is the text kept by definirCodeSql; sqlCourant is reset from it before each
	 * run and then rewritten by WDR generation or parameter substitution.
	 */
	private String codeSqlOriginal;
	/**
	 * Copy of sqlCourant with quoted text replaced, built by nettoyerSql; remplirParametres
	 * searches it to find the column a parameter is compared with.
	 */
	private String sqlNettoye;
	private String sqlCourant;
	/**
	 * Text of the parsed clause, prefixed with entry 27, built by analyserSelection;
	 * remplacerMarqueurColonnes finds it in the SQL to remove it or to append extra columns after
	 * it.
	 */
	private String marqueurClause="";
	/**
	 * RequeteParametre values keyed by normalized lower-case name, or null when the SQL has no
	 * indexed names; executerSansCallbacks pairs positional arguments with entries by iteration
	 * order, so insertion order matters.
	 */
	private LinkedHashMap parametres;
	
	/**
	 * When set, file names, aliases, the ORDER BY clause and the generated SQL come from this
	 * descriptor rather than from regex parsing; definirCodeSql drops it if it is given different
	 * SQL.
	 */
	private WDRSource descripteurWdr;
	
	/**
	 * Set by getValeurSql and reset by the next getSqlAvecParametres; while it is set,
	 * getElementsAffiches returns the parsed column list only for elementPrincipal.
	 */
	private boolean estGenere;
	
	/**
	 * Normalized names of columns that the principal column displays but that the parsed clause
	 * does not list; remplacerMarqueurColonnes appends their SQL expressions after the clause
	 * marker.
	 */
	private ArrayList colonnesSupplementaires = new ArrayList();
	
	/**
	 * Shared table of keywords, regexes and message keys, built once at class initialization
	 * through decoderChaine; code elsewhere refers to entries by the index shown beside each one.
	 */
	private static final String[] CHAINES_REQUETE = {
				decoderChaine( convertirEnTableau( "" ) ) ,						//  0
				decoderChaine( convertirEnTableau( "" ) ) ,																//  1
				decoderChaine( convertirEnTableau( "" ) ) ,							//  2
				decoderChaine( convertirEnTableau( "" ) ) ,		//  3
				decoderChaine( convertirEnTableau( "" ) ) ,												//  4
				decoderChaine( convertirEnTableau( "" ) ) ,														//  5
				decoderChaine( convertirEnTableau( "" ) ) ,						//  6
				decoderChaine( convertirEnTableau( "" ) ) ,								//  7
				decoderChaine( convertirEnTableau( "" ) ) ,										//  8
				decoderChaine( convertirEnTableau( "" ) ) ,							//  9
				decoderChaine( convertirEnTableau( "" ) ) ,												// 10
				decoderChaine( convertirEnTableau( "" ) ) ,								// 11
				decoderChaine( convertirEnTableau( "" ) ) ,																// 12
				decoderChaine( convertirEnTableau( "" ) ) ,				// 13
				decoderChaine( convertirEnTableau( "" ) ) ,							// 14
				decoderChaine( convertirEnTableau( "" ) ) ,												// 15
				decoderChaine( convertirEnTableau( "" ) ) , 															// 16
				decoderChaine( convertirEnTableau( "" ) ) ,	// 17
				decoderChaine( convertirEnTableau( "" ) ) ,			// 18
				decoderChaine( convertirEnTableau( "" ) ) ,																			// 19
				decoderChaine( convertirEnTableau( "" ) ) ,																			// 20
				decoderChaine( convertirEnTableau( "" ) ) ,																			// 21
				decoderChaine( convertirEnTableau( "" ) ) ,								// 22
				decoderChaine( convertirEnTableau( "" ) ) ,											// 23
				decoderChaine( convertirEnTableau( "" ) ) ,																		// 24
				decoderChaine( convertirEnTableau( "" ) ) ,																		// 25
				decoderChaine( convertirEnTableau( "" ) ) ,																		// 26
				decoderChaine( convertirEnTableau( "" ) ) ,																// 27
				decoderChaine( convertirEnTableau( "" ) ) ,													// 28
				decoderChaine( convertirEnTableau( "" ) ) ,						// 29
				decoderChaine( convertirEnTableau( "" ) ) ,													// 30
				decoderChaine( convertirEnTableau( "" ) ) ,														// 31
				decoderChaine( convertirEnTableau( "" ) ) ,														// 32
				decoderChaine( convertirEnTableau( "" ) ) ,												// 33
				decoderChaine( convertirEnTableau( "" ) ) ,												// 34
				decoderChaine( convertirEnTableau( "" ) ) ,												// 35
				decoderChaine( convertirEnTableau( "" ) ) ,														// 36
				decoderChaine( convertirEnTableau( "" ) ) ,												// 37
				decoderChaine( convertirEnTableau( "" ) ) ,													// 38
				decoderChaine( convertirEnTableau( "" ) ) ,														// 39
				decoderChaine( convertirEnTableau( "" ) ) ,																	// 40
				decoderChaine( convertirEnTableau( "" ) ) ,																		// 41
				decoderChaine( convertirEnTableau( "" ) ) ,											// 42
				decoderChaine( convertirEnTableau( "" ) ) ,												// 43
				decoderChaine( convertirEnTableau( "" ) ) ,																// 44
				decoderChaine( convertirEnTableau( "" ) ) ,																	// 45
				decoderChaine( convertirEnTableau( "" ) ) 	,											// 46
				decoderChaine( convertirEnTableau( "" ) )  														// 47
		     };

	/**
	 * Lazily compiled patterns shared by every instance; each getter compiles its CHAINES_REQUETE
	 * entry with DOTALL and CASE_INSENSITIVE on first use and reuses the result afterwards.
	 */
	private static Pattern patternVariable = null;
	private static Pattern patternSelect = null;
	private static Pattern patternFrom = null;
	private static Pattern patternWhere = null;
	private static Pattern patternSqlStatement = null;
	private static Pattern patternSeparateur = null;
	private static Pattern patternChamp = null;
	private static Pattern patternParametre = null;
	private static Pattern patternAlias = null;
	private static Pattern patternIdentifiant = null;
	private static Pattern patternNomFichier = null;

	/**
	 * Read once when the class loads, from the DEBUG configuration scope with a default of false;
	 * genererCodeSqlWdr logs the generated SQL only when it is true.
	 */
	private static boolean debugActif=AppConfig.getBoolean( ConfigScope.DEBUG, decoderChaine( convertirEnTableau( "" ) ), false );

	/**
	 * First column that analyserSelection resolved from the clause; getElementPrincipal may
	 * replace it with the first ORDER BY column of the descriptor.
	 */
	private ColumnInfo elementPrincipal=null;
	
	/**
	 * Raised only by marquerEnCours on an executed query, and cleared at the start of every
	 * executerSansCallbacks and by reinitialiser.
	 */
	private boolean estEnCours=false;

	/**
	 * Number of clause entries that resolved to a column; in client/server mode a value above 1
	 * makes getElementPrincipal return a synthetic column. colonnesAffichees lists normalized
	 * names in the order getElementsAffiches returns them.
	 */
	private int nbTablesAssociees=0;
	private ArrayList colonnesAffichees = new ArrayList();
	
	/**
	 * Détermine le type d'une colonne de la requête à partir de son expression.
	 */
	private int getTypeRubrique( String champ )
	{
		// The alias pattern splits an expression so that group 2 holds the referenced field,
		// optionally qualified as file.field; for "CLIENT.Nom" the file part is "CLIENT" and the
		// field part is "Nom".
		if( patternAlias == null )
		{
			patternAlias = Pattern.compile( CHAINES_REQUETE[ 15 ], Pattern.DOTALL | Pattern.CASE_INSENSITIVE );
		}
		Matcher matcher = patternAlias.matcher( champ.trim() );

		if( matcher.find() && matcher.groupCount() > 1 )
		{
			String fichier = null;
			String rubrique = matcher.group( 2 );
			int index = rubrique.indexOf( '.' );
			if( index >= 0 )
			{
				fichier = rubrique.substring( 0, index );
				rubrique = rubrique.substring( index + 1 );
			}
			// Returns the type of the first mapped file that has the field and, if a file part was
			// given, whose name matches it regardless of case; the file part is compared with the
			// file name, not with the alias key.
			for( Object element : mapFichiers.values() )
			{
				FetchStatus table = WDHF_Contexte.getInstance().getFichier( element.toString() );
				FileAttributes info = table.getRubrique( rubrique );
				if( info == null )
				{
					continue;
				}
				if( fichier != null && ! table.getNom().equalsIgnoreCase( fichier ) )
				{
					continue;
				}		
				return ( (ColumnInfo)table.getRubrique( rubrique ) ).getType();
			}
		}

		// With no field type found, an expression that matches the identifier pattern gets the
		// fixed code 100 and any other expression gets 2.
		if( patternIdentifiant == null )
		{
			patternIdentifiant = Pattern.compile( CHAINES_REQUETE[ 16 ], Pattern.DOTALL | Pattern.CASE_INSENSITIVE );
		}
		Matcher matcherIdentifiant = patternIdentifiant.matcher( champ.trim() );
		if( matcherIdentifiant.find() )
		{
			return 100;
		}
		return 2;
	}

	/**
	 * Constructeur
	 * 
	 * @param nom
	 *            Le nom de la requête
	 */
	public HFRequete( String nom )
	{
		super( nom );
		// A query built from a name starts with no descriptor; its SQL comes later through
		// definirCodeSql or execute.
		descripteurWdr=null;
		estExecutee=false;
	}

	@Override
	public String genererSql()
	{
		// An error is raised unless exactly one file is mapped; the result is that file's logical
		// name from getNomLogique(true, null), not a full statement, and getSqlRequete returns the
		// same value.
		if( mapFichiers.size() == 0 || mapFichiers.size() > 1 )
		{
			WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 41 ] ) );
		}
		String nomTable = mapFichiers.values().iterator().next().toString();
		return WDHF_Contexte.getInstance().getFichier( nomTable ).getNomLogique( true, null );
	}

	/**
	 * Extrait les colonnes de la requête à partir du code SQL.
	 * 
	 * @param sql La requête SQL
	 * @throws WDException
	 */
	@SuppressWarnings("boxing")
	private void analyserRubriques( String sql ) throws WDException
	{
		sql = sql.trim();

		// Group 4 of the FROM pattern holds the column list, which decouperArguments splits at
		// top-level commas, so "a, f(b,c)" yields two arguments.
		Matcher m1 = getPatternFrom().matcher( sql );
		if( m1.find() && m1.groupCount() > 4 )
		{
			String strChps = m1.group( 4 ).trim();
			Object arguments[] = decouperArguments( strChps );
			String champ;
			String alias;
			Object record;
			// Counter that names columns tied to no field and have no alias; it grows only for
			// those, so the first such column gets entry 19 followed by 1.
			int iRubError = 1;
			for( int i = 0; i < arguments.length; i++ )
			{
				champ = arguments[ i ].toString().trim();
				
				Matcher m2 = getPatternChamp().matcher( champ );
				// When group 4 is present, the argument has the form expression-then-alias; the
				// expression goes to champ and the alias is kept as the column name.
				if( m2.find() && m2.groupCount() >= 5 && m2.group( 4 ) != null )
				{
					champ = m2.group( 1 ).trim();
					alias = m2.group( 4 ).trim();
				}
				else
				{
					// le champ (rubrique ou fonction) n'a pas de nom (alias)
					alias = "";
				}
				
				m2 = getPatternParametre().matcher( champ );
				// Numeric literals never map to a field. A qualified "alias.field" looks its alias
				// up in mapFichiers: an unknown alias gives the sentinel, and a known file without
				// that field leaves record null so that no column is added.
				if( isNumerique( champ ) )
				{
					record = VALEUR_NON_RESOLUE;
				}
				else if( ( m2.find() & m2.groupCount() >= 4 ) && m2.group( 3 ) != null )
				{
					String fichier = m2.group( 1 ).trim();
					fichier = mapFichiers.get( StringUtils.normaliser( fichier.toLowerCase() ) );
					if( fichier != null )
					{
						m2.group( 3 ).trim();
						FetchStatus table = WDHF_Contexte.getInstance().getFichier( fichier );
						champ = m2.group( 3 ).trim();
						FileAttributes info = table.getRubrique( champ );
						if( info != null )
						{
							// The field is copied before it is renamed below, so the file's own
							// field definition keeps its name.
							info = ( (ColumnInfo)info ).copier();
							( (ColumnInfo)info ).setNomFichier( table.getNom() );
						}
						record = info;
					}
					else
					{
						record = VALEUR_NON_RESOLUE;
					}
				}
				else
				{
					record = null;
					int nombreFichiers = mapFichiers.size();
					int iFichierError = 0;
					// Files are tried in map order, and the first one holding the field wins. The
					// counter reaches the map size only when no break happened, which is how "not
					// found" is detected; with no mapped files that count is 0, so the column is
					// unresolved.
					for( Iterator iterator = mapFichiers.values().iterator(); iterator.hasNext(); iFichierError++ )
					{
						String fichier = iterator.next().toString();
						FetchStatus info = WDHF_Contexte.getInstance().getFichier( fichier );
						// An empty field expression adds every field of every mapped file, and
						// once the loop ends the argument is skipped rather than marked
						// unresolved.
						if( champ.equals( "" ) ) 
						{
							// toutes les rubriques du fichier sont ajoutées
							for( ColumnInfo rubrique : info.getMapRubriques().values() )
							{
								ColumnInfo copie = rubrique.copier();
								copie.setNomFichier( info.getNom() );
								ajouterElement( copie );
							}
						}
						else if( info.getRubrique( champ ) != null )
						{
							record = ( (ColumnInfo)info.getRubrique( champ ) ).copier();
							( (ColumnInfo)record ).setNomFichier( info.getNom() );
							break;
						}
					}
					if( iFichierError == nombreFichiers )
					{
						if( champ.equals( "" ) )
						{
							continue;
						}
						record = VALEUR_NON_RESOLUE;
					}
				}
				// Unresolved columns are named by their alias, or by entry 19 plus the counter,
				// and typed through getTypeRubrique; ajouterElement ignores any name already
				// present, so a repeated name keeps its first column.
				if( record != null && record.equals( VALEUR_NON_RESOLUE ) )
				{
					if( !alias.equals( "" ) )
					{
						ajouterElement( new ColumnInfo( alias, getTypeRubrique( champ ) ) );
					}
					else
					{
						String nomExpression = CHAINES_REQUETE[ 19 ] + iRubError;
						ajouterElement( new ColumnInfo( nomExpression, getTypeRubrique( champ ) ) );
					}
					iRubError++;
					continue;
				}

				// A resolved field is named by its alias when there is one, and its original name
				// records the field expression so that the source stays known.
				if( record instanceof ColumnInfo )
				{
					if( !alias.equals( "" ) )
					{
						( (ColumnInfo)record ).setNom( alias );
						( (ColumnInfo)record ).setNomOrigine( champ );
						ajouterElement( (ColumnInfo)record );
						continue;
					}
					( (ColumnInfo)record ).setNom( champ );
					( (ColumnInfo)record ).setNomOrigine( champ );
					ajouterElement( (ColumnInfo)record );
				}
			}
		}
		else
		{
			// When the FROM pattern does not match, the error carries the query name followed by a
			// detail message.
			WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 18 ], getNom() ) + "\n" + Messages.getMessage( CHAINES_REQUETE[ 17 ] ) );
		}
	}

	/**
	 * Initialise les tables utilisées par la requête SQL.
	 * 
	 * @param sql
	 *            La requête SQL
	 * @throws WDException
	 */
	private void analyserTables( String sql ) throws WDException
	{
		sql = sql.trim();
		// Group 1 of the SELECT pattern is the table list; if the whole list is the file
		// placeholder, preparerSql has already replaced the name and nothing is mapped.
		Matcher m = getPatternSelect().matcher( sql );
		if( m.find() && m.groupCount() > 1 )
		{
			String tablesInfo = m.group( 1 ).trim();
			
			if( tablesInfo.equals( FICHIER_SUBSTITUE ) )
			{
				return;
			}
			String[] details = tablesInfo.split( "" );
			for( int i = 0; i < details.length; i++ )
			{
				String[] elements = getPatternSeparateur().split( details[ i ] );
				for( int j = 0; j < elements.length; j++ )
				{
					String element = elements[ j ];
					// In every element after the first, the text from keyword entry 30 onward
					// (searched in upper case) is cut off before the table name is read.
					if( j > 0 )
					{
						int nIndex = element.toUpperCase().indexOf( CHAINES_REQUETE[ 30 ] );
						if( nIndex >= 0 ) 
						{
							element = element.substring( 0, nIndex );
						}
					}
					element = element.trim();

					Matcher m2 = getPatternChamp().matcher( element );
					// Form with an alias group: group 1 gives the file and group 4 gives the alias
					// key. The file is looked up by name first and then by
					// chercherFichierAlternatif, and an unknown file raises an error with the
					// query name.
					if( m2.find() && m2.groupCount() >= 5 && m2.group( 4 ) != null )
					{
						tablesInfo = StringUtils.normaliser( m2.group( 1 ).trim().toLowerCase() );
						if( tablesInfo.equals( FICHIER_SUBSTITUE ) )
						{
							continue;
						}
						FetchStatus table = WDHF_Contexte.getInstance().chercherFichierParNom( tablesInfo );
						if( table == null )
						{
							table = WDHF_Contexte.getInstance().chercherFichierAlternatif( tablesInfo );
						}
						if( table != null )
						{
							mapFichiers.put( StringUtils.normaliser( m2.group( 4 ).trim().toLowerCase() ), tablesInfo );
						}
						else
						{
							WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 18 ], getNom() ) + "\n" + Messages.getMessage( CHAINES_REQUETE[ 13 ], element ) );
						}
					}
					else
					{
						// Form without an alias group: the text before the first space is the file
						// and the rest is the alias, so "Client c" maps key "c" to the normalized
						// "client", while a bare "Client" maps to itself.
						String alias = null;
						int index = element.indexOf( ' ' );
						if( index > 0 )
						{
							if( element.length() > index + 1 )
							{
								alias = element.substring( index + 1 ).trim();
							}
							element = element.substring( 0, index );
						}
						String nomFichier = StringUtils.normaliser( element.toLowerCase() );
						FetchStatus table = WDHF_Contexte.getInstance().chercherFichierParNom( nomFichier );
						if( table == null )
						{
							table = WDHF_Contexte.getInstance().chercherFichierAlternatif( nomFichier );
						}
						if( table != null )
						{
							mapFichiers.put( alias != null ? StringUtils.normaliser( alias.toLowerCase() ) : nomFichier, nomFichier );
						}
						else
						{
							// An unknown file raises an error unless its name equals entry 10,
							// ignoring case.
							if( ! nomFichier.equalsIgnoreCase( CHAINES_REQUETE[ 10 ] ) )
							{
								WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 18 ], getNom() ) + "\n" +  Messages.getMessage( CHAINES_REQUETE[ 13 ], element ) );
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void release()
	{
		// Parameters are released before the map is cleared. release leaves the collections null,
		// which is why reinitialiser and cloner test them for null.
		super.release();
		codeSqlOriginal = null;
		sqlCourant = null;
		if( parametres != null )
		{
			for (Object element : parametres.values()) {
				RequeteParametre donnee = (RequeteParametre) element;
				if (donnee != null) {
					donnee.release();
				}
			}
			
			parametres.clear();
			parametres = null;
		}
		mapFichiers = null;
		
		colonnesSupplementaires = null;
		colonnesAffichees = null;
		descripteurWdr = null;
	}

	/**
	 * Exécute la requête par le moteur HF puis, si demandé, charge les colonnes du résultat.
	 */
	private boolean executerJni( long requeteHF, int mode, boolean isSQL, WDObjet[] parametres, WDCallback callBackDebut, WDCallback callBackFin)
	{
		try
		{
			// The native handle is looked up by query name each time; -1 means the engine does not
			// know this query, and the method then returns false without raising an error.
			handleRequete = getAccesHF().getHandleRequete( getNom() );
			if( handleRequete == -1L )
			{
				return false;
			}

			boolean result;
			try
			{
				// On Android with a descriptor that names a WDR file, the engine receives the
				// parameter values as operands; in every other case it receives the text of
				// sqlCourant.
				if (DeviceUtils.getPlatform() == Platform.ANDROID
						&& descripteurWdr != null
						&& ! StringUtils.estVide(descripteurWdr.getNomFichierWDR())) {
					// An end callback is passed only along with a start callback. Whenever
					// callbacks are used, isSQL is set to false, so this method loads no result
					// columns.
					if (callBackDebut != null) {
						if (callBackFin != null) {
							result = getAccesHF().executerRequete(getHandleContexte(), requeteHF, mode, parametres, callBackDebut, callBackFin);
						} else {
							result = getAccesHF().executerRequete(getHandleContexte(), requeteHF, mode, parametres, callBackDebut, null);
						}
						// les colonnes ne sont pas chargées lors d'une exécution avec callbacks
						isSQL = false;
					} else {
						result = getAccesHF().executerRequete(getHandleContexte(), requeteHF, mode, parametres);
					}
				} else {
					if (callBackDebut == null) {
						result = getAccesHF().executerRequete(getHandleContexte(), requeteHF, mode, sqlCourant);
					} else {
						if (callBackFin != null) {
							result = getAccesHF().executerRequete(getHandleContexte(), requeteHF, mode, sqlCourant, callBackDebut, callBackFin);
						} else {
							result = getAccesHF().executerRequete(getHandleContexte(), requeteHF, mode, sqlCourant, callBackDebut, null);
						}
						isSQL = false;
					}
				}
			}
			catch( WDJNIException e )
			{
				WDHF_Manager.handleJniError( e, getAccesHF() );
				result = false;
			}
		
			if( result == false )
			{
				// A failed run raises the engine's last error; a successful SELECT rebuilds the
				// columns from the engine's descriptions.
				WDHF_Manager.raiseLastError( getAccesHF() );
			}
			else if( isSQL == true )
			{
				// pas d'erreur : récupération de la liste des colonnes du résultat
				if( WDHF_Contexte.getInstance().chercherRequete(getNom()) != null )
				{
					// Columns are cleared only when the context has this query registered by name,
					// so a query that is not registered adds to its existing columns.
					mapRubriques.clear();
				}
				
				ExtendedHandle[] infoChamp = getAccesHF().getDescriptionColonnes(handleRequete);
				String table;
				String champ;
				String nom;
				for( int i = 0; i < infoChamp.length; i++ )
				{
					table = infoChamp[ i ].getLabel();
					champ = infoChamp[ i ].getName();
					nom = infoChamp[ i ].getTag();
					
					ColumnInfo element = null;
					FetchStatus fichier = WDHF_Contexte.getInstance().chercherFichier(table);
					if( fichier != null )
					{
						// The tag, when present, selects the file field and otherwise the column
						// name does. A calculated field is never copied and gets a new ColumnInfo
						// typed by the engine, and the size always comes from the engine.
						String nomColonne = StringUtils.estVide(nom) ? champ : nom ;
						ColumnInfo rubrique = (ColumnInfo)fichier.getRubrique(nomColonne);
						if( rubrique != null && ! rubrique.estRubriqueCalculee() ) 
						{
							element = rubrique.copier();
							element.setNom( champ );
							element.setNomFichier( fichier.getNom() );
						}
					}
					if( element == null )
					{
						element = new ColumnInfo(champ, infoChamp[ i ].getType());
					}

					if( ! StringUtils.estVide(nom) && ! champ.equalsIgnoreCase(nom) )
					{
						element.setNomOrigine(nom);
					}
					element.setTaille( infoChamp[ i ].getTaille() );
					ajouterElement( element );
				}
				
				analyserSelection( sqlCourant );
			}
		
			return result;
		}
		catch( WDJNIException e )
		{
			WDHF_Manager.handleJniError( e, getAccesHF() );
			return false;
		}
	}

	@SuppressWarnings("boxing")
	private ColumnInfo analyserSelection( String sql ) throws WDException
	{
		// State from any earlier analysis is cleared first, so a clause that does not match leaves
		// no principal column and no displayed columns.
		elementPrincipal=null;
		nbTablesAssociees=0;
		aRequeteParsee=false;
		colonnesAffichees.clear();
		colonnesSupplementaires.clear();
		ArrayList<String> tablesPresentes = new ArrayList<String>();

		Matcher m1 = getPatternWhere().matcher( sql );
		if( m1.find() && m1.groupCount() > 1 )
		{
			aRequeteParsee=true;
			String strChps = m1.group( 1 );
			// The marker is entry 27 followed by the captured clause text, so
			// remplacerMarqueurColonnes can later find that exact text in the SQL and remove or
			// extend it.
			marqueurClause=CHAINES_REQUETE[ 27 ] + strChps;

			String[] details = strChps.trim().split( "" );

			for( int i = 0; i < details.length; i++ )
			{
				String element = details[ i ];
				Matcher m3 = getPatternParametre().matcher( element );
				if( m3.find() && m3.groupCount() >= 4 )
				{
					String rubrique = m3.group( 1 ).trim();
					// Group 3, when present, gives the bare field of a qualified name; any text
					// after the first space is a property, and a property equal to entry 26 marks
					// the column as sorted descending.
					if( m3.group( 3 ) != null )
					{
						rubrique = m3.group( 3 ).trim();
					}
					int nIndex = rubrique.indexOf( ' ' );
					String propriete;
					if( nIndex > 0 )
					{
						propriete = rubrique.substring( nIndex ).trim();
						rubrique = rubrique.substring( 0, nIndex );
					}
					else
					{
						propriete = "";
					}
					ColumnInfo entree = (ColumnInfo)getRubrique(rubrique);
					if( entree == null )
					{
						// Si l'élément n'est pas une rubrique mais un paramètre, on le résout avec le nom de rubrique contenu dans sa valeur.
						if( parametres != null && rubrique.startsWith( "" ) && rubrique.endsWith( "" ) )
						{
							// A parameter reference is resolved by taking the name between the
							// first character and '#', looking it up, and using its value up to
							// the first space as the column name.
							if( rubrique.contains( "" ) )
							{
								
								RequeteParametre donnee = chercherParametre( rubrique.substring(1, rubrique.indexOf( '#' ) ) );
								if( donnee != null )
								{
									String valeur = donnee.getValeur().getString();
									if( valeur.indexOf( ' ' )>0 )
									{
										valeur = valeur.substring( 0, valeur.indexOf( ' ' ) );
									}
									entree = (ColumnInfo)getRubrique(valeur);
								}
							}
						}
						// The last fallback compares each column's logical name with the entry
						// through StringUtils.comparer with option 20, and takes the first that
						// compares equal.
						if( entree == null )
						{
							for (ColumnInfo element2 : mapRubriques.values()) {
								if (StringUtils.comparer(element2.getNomLogique(false, null), rubrique, 20) == 0) {
									entree = element2;
									break;
								}
							}
						}
					}
					if( entree != null )
					{
						if( propriete.equalsIgnoreCase( CHAINES_REQUETE[ 26 ] ) )
						{
							entree.setTriCroissant(false);
						}
						// The first resolved entry becomes the principal column; every resolved
						// entry is counted and listed as displayed.
						if( elementPrincipal == null )
						{
							elementPrincipal = entree;
						}
						nbTablesAssociees++;
						tablesPresentes.add( entree.getNom() );
						colonnesAffichees.add( StringUtils.normaliser( entree.getNom().toLowerCase() ) );
					}
				}
			}

			if( elementPrincipal != null )
			{
				// Columns that the base class displays for the principal column and that the
				// clause does not list are added after the clause columns, in both lists.
				Object[] detailsTables = super.getElementsAffiches(elementPrincipal);
				for( int i = 0; i < detailsTables.length; i++ )
				{
					ColumnInfo entree = (ColumnInfo)detailsTables[ i ];
					if( ! tablesPresentes.contains( entree.getNom() ) )
					{
						String nomColonne = StringUtils.normaliser( entree.getNom().toLowerCase() );
						colonnesSupplementaires.add( nomColonne );
						colonnesAffichees.add( nomColonne );
					}
				}
			}
		}
		// Always returns null; callers use the fields set above.
		return null;
	}

	@Override
	public void reinitialiser( boolean force )
	{
		super.reinitialiser( force );

		// sqlCourant goes back to the original text, which discards any earlier parameter
		// substitution or generated WDR code.
		sqlCourant = codeSqlOriginal;
		sqlNettoye = null;
		estExecutee=false;
		aRequeteParsee=false;
		sqlSimple=false;
		marqueurClause="";
		estEnCours=false;
		elementPrincipal=null;
		nbTablesAssociees=0;
		estGenere=false;
		
		if( mapFichiers != null )
		{
			mapFichiers.clear();
		}

		if( colonnesSupplementaires != null )
		{
			colonnesSupplementaires.clear();
		}

		if( colonnesAffichees != null )
		{
			colonnesAffichees.clear();
		}
	}

	final void marquerEnCours()
	{
		// Only an executed query can be marked in progress; otherwise the call does nothing.
		if( isExecutee() )
		{
			estEnCours = true;
		}
	}

	/*
	 * Retourne la définition SQL complète de la requête suivie de son nom logique.
	 */
	@Override
	public String getValeurSql( ColumnInfo entree, boolean avecSqlComment )
	{
		// On sait qu'on va évaluer cette requête, on clot la construction de la requête
		estGenere=true;
		String sql = sqlCourant;
		if( ! sqlSimple )
		{
			sql = remplacerMarqueurColonnes(sqlCourant,true,true);
		}
		sql = "" + sql + (CHAINES_REQUETE[ 5 ]+getNomLogique(false,null));
		
		return sql;
	}

	/**
	 * Déclenche l'exécution de la requête SQL contenue dans la requête.
	 * @param nomConnexion Le nom de la connexion à utiliser. Chaîne vide pour utiliser celle de la source de données.
	 * @param modeExec Le mode d'exécution de la requête
	 * @param params La liste des paramètres. null si aucun paramètre.
	 * @param extraction si true et que la requête est déjà exécutée, elle n'est pas réanalysée
	 * @param callBackDebut
	 * @param callBackFin
	 * @return true si la requête a été exécutée.
	 * @throws WDException
	 */
	public boolean executerSansCallbacks( String nomConnexion,int modeExec,WDObjet[] params,boolean extraction,WDCallback callBackDebut, WDCallback callBackFin ) throws WDException
	{
		// Each run starts again from the original text, so markers replaced in an earlier run are
		// present again.
		sqlCourant=codeSqlOriginal;
		
		int typeReq=detecterTypeRequete();

		estEnCours=false;
		
		boolean connexionParDefaut=nomConnexion.equals( "" );
		boolean resultat=false;
		// Clearing the cached principal column makes getElementPrincipal compute it again after
		// this run.
		rubriquePrincipale=null;

		// Analysis is skipped only when extraction is requested and the query has already run; a
		// re-analysis of an executed query first resets it with reinitialiser(false).
		if( !extraction || !estExecutee )
		{
			if( estExecutee )
			{
				reinitialiser( false );
			}
		
			sqlNettoye = nettoyerSql();
			
			// With no connection name, the connection of the data source found by
			// trouverSourceDonnees is used, and only if no connection is already set; a name given
			// explicitly in an earlier run is kept.
			if( connexionParDefaut )
			{
				FetchStatus table = trouverSourceDonnees( typeReq, null );
				definirConnexionParDefaut( table != null?table.getConnexion().getString():"" );
			}
			else
			{
				definirConnexion( nomConnexion );
			}
			
			// Only SELECT statements are prepared, that is, their files, columns and clause
			// parsed; other kinds go straight to parameter handling.
			if( typeReq == TYPE_SELECTION )
			{
				preparerSql(sqlCourant,modeExec,params);
			}
		}
		
		// Traitement des paramètres
		SqlDialect moteurSql = getDialecteSql();
		LinkedHashMap vecParams=null;
		if( parametres != null && parametres.size()>0 )
		{
			vecParams = new LinkedHashMap( parametres.size() );
			int i=0;
			RequeteParametre donnee;
			String nom;
			WDObjet valeur;
			// The i-th argument overrides the i-th parameter when it is present and non-null, and
			// otherwise the parameter's own value is used if it is initialized. For {p1, p2} with
			// arguments [X], p1 gets X and p2 gets its stored value or null; a value that holds
			// null also becomes null.
			for (Object element : parametres.values()) {
				donnee = (RequeteParametre) element;
				
				if (params != null && params.length > i && params[ i ] != null) {
					valeur = params[ i ];
				} else {
					valeur = donnee.estInitialise() ? donnee.getValeur() : null;
				}
				if (valeur != null && valeur.isValeurNull()) {
					valeur = null;
				}
				nom = donnee.getNom();
				vecParams.put(nom, valeur);
				i++;
			}
		}
		
		boolean estServeurSQL=estClientServeur();
		String fichierWDR = descripteurWdr!=null?descripteurWdr.getNomFichierWDR():null;
		
		// Except for client/server on Android with a WDR file, values go into the SQL text:
		// generated WDR SQL replaces sqlCourant when it is not empty, and otherwise the markers
		// are substituted.
		if( !estServeurSQL || StringUtils.estVide(fichierWDR) || DeviceUtils.getPlatform() != Platform.ANDROID )
		{
			String codeSQLWDR = null;
			if( descripteurWdr != null )
			{
				codeSQLWDR = genererCodeSqlWdr( moteurSql, descripteurWdr, vecParams );
			}

			if( !StringUtils.estVide(codeSQLWDR) )
			{
				sqlCourant = codeSQLWDR;
			}
			else if( vecParams!=null )
			{
				remplirParametres(moteurSql,vecParams);
			}
		}

		WDHF_Connexion accesConnexion=getConnexionAcces("",true,false);

		if( estServeurSQL )
		{
			// A handle of 0 goes to the engine when the default connection is used; otherwise the
			// handle of the connection found by name is passed.
			long requeteHF = 0;
			if( ! connexionParDefaut )
			{
				requeteHF = accesConnexion.getHandle();
			}
			boolean isSQL = typeReq == TYPE_SELECTION;
			WDObjet[] operandes=null;
			if( vecParams!=null )
			{
				operandes = (WDObjet[])vecParams.values().toArray(new WDObjet[0]);
			}
			resultat = executerJni( requeteHF, modeExec, isSQL, operandes, callBackDebut, callBackFin );
		}
		else
		{
			// This branch runs only when estClientServeur found a connection with local access.
			// Failure raises the dialect's last error, and registered queries rebuild their
			// columns from the file fields.
			resultat = accesConnexion.getAccesLocal().enableFlag( sqlCourant, false );
			if( !resultat )
			{
				traiterErreurConnexion(accesConnexion,getNom());
			}
			setModifie( false );
			setActif( true );
			if( WDHF_Contexte.getInstance().chercherRequete(getNom()) != null )
			{
				rechargerRubriques();
			}
		}

		// Parameters are replaced by unvalued ones after every run, so values do not carry over to
		// the next execution.
		recreerParametres();
		
		estExecutee=resultat;
		return resultat;
	}
	
	@Override
	public WDObjet chercherSousElement( String nom )
	{
		WDObjet resultat = null;
		// Sub-elements of the base class come first; only when none matches is the name looked up
		// as a parameter.
		resultat = super.chercherSousElement(nom);
		if( resultat != null )
		{
			return resultat;
		}
		RequeteParametre element = chercherParametre(nom);
		if( element != null )
		{
			resultat = element;
		}
		return resultat;
	}
	
	/**
	 * Remplace les marqueurs des paramètres dans le code SQL courant par leurs valeurs.
	 */
	private void remplirParametres( SqlDialect moteurSql, Map<String, WDObjet> lstParam ) {
		// The index counts every parameter, including those skipped for a null value, so the
		// second parameter's marker always uses index 1.
		int nIndex=0;
		for( String nomParam : lstParam.keySet() ) {
			WDObjet valeur = lstParam.get(nomParam);
			if( valeur != null )
			{
				String valeurParam = valeur.getString();
				String marqueur = "" + nomParam + "" + nIndex + "";
				String marqueurTrouve = CHAINES_REQUETE[ 21 ] + nomParam + "" + nIndex + CHAINES_REQUETE[ 24 ];
				// Three marker forms are tried in order, with the prefix entry 21 and suffix entry
				// 24, prefix only, or suffix only, and the value is wrapped with entries 25 and 20
				// to match the form found.
				if( sqlCourant.contains( marqueurTrouve ) )
				{
					valeurParam = CHAINES_REQUETE[ 25 ] + valeurParam + CHAINES_REQUETE[ 20 ];
					marqueur = marqueurTrouve;
				}
				else
				{
					marqueurTrouve = CHAINES_REQUETE[ 21 ] + nomParam + "" + nIndex + "";
					if( sqlCourant.contains( marqueurTrouve ) )
					{
						valeurParam = CHAINES_REQUETE[ 25 ] + valeurParam + "";
						marqueur = marqueurTrouve;
					}
					else
					{
						marqueurTrouve = "" + nomParam + "" + nIndex + CHAINES_REQUETE[ 24 ];
						if( sqlCourant.contains( marqueurTrouve ) )
						{
							valeurParam = "" + valeurParam + CHAINES_REQUETE[ 20 ];
							marqueur = marqueurTrouve;
						}
						else if( !valeur.isNumerique() )
						{
							// une valeur numérique est insérée telle quelle
							if( !estClientServeur() )
							{
								boolean valeurFormatee = false;
								String regexp = CHAINES_REQUETE[22];
								String pattern = StringUtils.formater( regexp, new String[]{StringUtils.echapper(marqueur,false)} );
								Pattern pSelect = Pattern.compile(pattern,Pattern.DOTALL|Pattern.CASE_INSENSITIVE );
								Matcher m = pSelect.matcher(sqlNettoye);
								if( m.find() && m.groupCount() > 1 )
								{
									String nomRubrique = m.group(1);
									if( nomRubrique != null )
									{
										ColumnInfo rubrique = (ColumnInfo)WDIndirection.get2(nomRubrique, 6);
										if( rubrique != null && rubrique.estFormatable() )
										{
											valeurParam=moteurSql.formatValue(rubrique, rubrique.convertirValeur(valeur), 0);
											valeurFormatee = true;
										}
									}
								}
								if( !valeurFormatee )
								{
									valeurParam = "" + valeurParam + "";
								}
							}
							else
							{
								valeurParam = "" + valeurParam + "";
							}
						}
					}
				}
				// Every occurrence of the chosen marker is replaced, and a null value leaves its
				// marker untouched.
				sqlCourant = StringUtils.remplacer(sqlCourant, marqueur, valeurParam);
			}
			nIndex++;
		}

		// Vérifie s'il reste des variables (paramètres non remplacés etc...)
		matcherVariables = getPatternVariable().matcher(sqlCourant);
		if( matcherVariables.find() )
		{
			// Au moins une variable trouvée, on retourne une erreur
			WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 23 ] ) );
		}	
	}

	@Override
	public ColumnInfo getElementPrincipal()
	{
		// Requires an executed query; the result is cached in rubriquePrincipale until the next
		// run resets it.
		verifierExecutee();
		if( rubriquePrincipale != null )
		{
			return rubriquePrincipale;
		}
		
		if( mapRubriques.size() == 0 )
		{
			WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 2 ], getNom() ) );
		}
		ColumnInfo pFirst = null;
		
		WDDescRequeteWDR.OrderBy clauseOrderBy=null;
		String nomTable=null;
		// With a descriptor, a column named after the first file or alias of the ORDER BY clause
		// becomes the principal column; otherwise the column found by analyserSelection is kept.
		if( descripteurWdr != null )
		{
			WDDescRequeteWDR.Requete arbre = ( (WDDescRequeteWDR) descripteurWdr ).getRacineArbreSQL();
			if( arbre != null )
			{
				clauseOrderBy = arbre.getClause( WDDescRequeteWDR.OrderBy.class );
				if( clauseOrderBy != null )
				{
					nomTable = clauseOrderBy.getNomOuAliasPremierFichier();
					if( ! StringUtils.estVide(nomTable) )
					{
						pFirst = (ColumnInfo)getRubrique(nomTable);
					}
				}
			}
			if( pFirst != null )
			{
				this.elementPrincipal = pFirst;
			}
			else 
			{
				pFirst = this.elementPrincipal;
			}
		}
		else
		{
			pFirst = this.elementPrincipal;
		}

		if( estClientServeur() )
		{
			// In client/server mode, an ORDER BY with several elements or more than one resolved
			// clause column gives a synthetic column named by entry 1, with size 0, owned by this
			// query.
			if( (clauseOrderBy != null && clauseOrderBy.getNbElement() > 1) || (colonnesSupplementaires != null && nbTablesAssociees > 1) )
			{
				pFirst = new ColumnInfo(CHAINES_REQUETE[1]);
				pFirst.setTaille(0L);
				pFirst.setFichier(this);
			}
		}

		if( pFirst == null )
		{
			// on prend la rubrique dont le taux de remplissage est le plus élevé
			for (ColumnInfo cur : mapRubriques.values()) {
				// The last fallback takes the column with the highest fill rate, keeping the
				// earlier column on ties.
				if (pFirst == null || cur.getTauxRemplissage() > pFirst.getTauxRemplissage()) {
					pFirst = cur;
				}
			}
		}
		
		rubriquePrincipale = pFirst;
		return rubriquePrincipale;
	}
	
	/**
	 * Indique si la requête est exécutée.
	 * @return True si la requête est exécutée.
	 */
	public final boolean isExecutee()
	{
		return estExecutee;
	}

	@Override
	public boolean libererRequete()
	{
		boolean resultat = true;
		
		// The server handle is closed only in client/server mode, and then parameters and all
		// parse state are reset; the result is the close result or true.
		if( estClientServeur() ) 
		{
			resultat = fermerRequeteServeur();
		}

		recreerParametres();

		reinitialiser( true );

		return resultat;
	}

	/**
	 * Exécute la requête par le moteur HF sans callbacks.
	 * @param requeteHF
	 * @param modeExec
	 * @param parametres
	 * @return true si la requête a été exécutée.
	 */
	public boolean executerJniSansCallback(long requeteHF, int modeExec, WDObjet[] parametres) {
		try {
			handleRequete = getAccesHF().getHandleRequete(getNom());
			if (handleRequete != -1L) {
				boolean resultat;
				try {
					// Unlike executerJni, this always sends the SQL text, takes no callbacks,
					// loads columns through chargerElements and updates estExecutee itself; with
					// handle -1 it returns false and leaves estExecutee unchanged.
					resultat = getAccesHF().executerRequete(getHandleContexte(),requeteHF,modeExec,sqlCourant);
				} catch(WDJNIException e) {
					WDHF_Manager.handleJniError( e, getAccesHF() );
					resultat = false;
				}
				if( !resultat ) {
					WDHF_Manager.raiseLastError( getAccesHF() );
				} else {
					chargerElements();
				}

				estExecutee=resultat;
				recreerParametres();
				return resultat;
			}
		} catch(WDJNIException e) {
			WDHF_Manager.handleJniError( e, getAccesHF() );
		}

		return false;
	}

	private FetchStatus trouverSourceDonnees(int typeReq, String sql)
			throws WDException {
		if( sql == null )
		{
			sql = sqlNettoye;
		}
		// The first file of the descriptor is used when there is one; otherwise the name is read
		// from the SQL after the keyword that the statement kind selects.
		String tableTrouvee = descripteurWdr!=null?descripteurWdr.getNomFichier(0):"";

		if( StringUtils.estVide(tableTrouvee) )
		{
			String cle = CHAINES_REQUETE[ 12 ];
			switch( typeReq )
			{
				case TYPE_MISE_A_JOUR:
					cle = CHAINES_REQUETE[ 11 ];
					break;
				case TYPE_INSERTION:
					cle = CHAINES_REQUETE[ 9 ];
					break;
				case TYPE_SUPPRESSION:
					cle = CHAINES_REQUETE[ 12 ];
					break;
				case TYPE_CALCUL:
					cle = CHAINES_REQUETE[ 8 ];
					break;
				case TYPE_JOINTURE:
					cle = CHAINES_REQUETE[ 8 ];
					break;
				case TYPE_DEFINITION:
					cle = CHAINES_REQUETE[ 7 ];
					break;
				case TYPE_RECHERCHE:
					cle = CHAINES_REQUETE[ 8 ];
					break;
				default:
					break;
			}

			StringBuffer nomTable = new StringBuffer();
			char[] separateurs = new char[] {};
			// Characters after the keyword are collected until a separator follows a non-empty
			// name; separateurs must stay sorted because Arrays.binarySearch is used on it.
			int index = sql.toUpperCase().indexOf( cle ) + cle.length();
			char courant;
			for( int i = index; i < sql.length(); i++ )
			{
				courant = sql.charAt( i );
				if( Arrays.binarySearch( separateurs, courant ) >= 0 )
				{
					if( nomTable.length() != 0 )
					{
						break;
					}
				}
				else
				{
					nomTable.append( courant );
				}
			}
			tableTrouvee = nomTable.toString();
		}
		tableTrouvee = tableTrouvee.trim();
		FetchStatus table = WDHF_Contexte.getInstance().chercherSourceDonnees(tableTrouvee,false);
		if( table == null )
		{
			// If the name is not a data source, group 1 of each file-name match is tried as SELECT
			// text in turn, recursively, and the first source found is returned.
			Matcher m = getPatternNomFichier().matcher( sql );
			while( m.find() && m.groupCount() > 1 )
			{
				table = trouverSourceDonnees( TYPE_SELECTION, m.group( 1 ) );
				if( table != null )
				{
					return table;
				}
			}

			// A missing source raises an error except for search statements or a name equal to
			// entry 10, and in those cases null is returned.
			if( typeReq != TYPE_RECHERCHE && ! tableTrouvee.equalsIgnoreCase( CHAINES_REQUETE[ 10 ] ) )
			{
				WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 13 ], tableTrouvee ) );
			}
		}
		return table;
	}

	/**
	 * @return the patternVariable
	 */
	private static final Pattern getPatternVariable()
	{	
		if( patternVariable == null )
		{
			patternVariable = Pattern.compile( CHAINES_REQUETE[ 29 ], Pattern.DOTALL|Pattern.CASE_INSENSITIVE );
		}
		return patternVariable;
	}
	
	@Override
	public WDObjet cloner(boolean datas)
	{
		HFRequete copie = (HFRequete) super.cloner(datas);

		if( mapFichiers != null )
		{
			// The file map and the column lists are shallow copies; the copy's principal column is
			// the column of the same name as found by getRubrique on this query.
			copie.mapFichiers = (LinkedHashMap)mapFichiers.clone();
		}
		
		if( elementPrincipal != null )
		{
			copie.elementPrincipal = (ColumnInfo)getRubrique(elementPrincipal.getNom());
		}
		if( colonnesSupplementaires != null )
		{
			copie.colonnesSupplementaires = (ArrayList)colonnesSupplementaires.clone();
		}
		
		if( colonnesAffichees != null )
		{
			copie.colonnesAffichees = (ArrayList)colonnesAffichees.clone();
		}
		
		if( this.parametres != null )
		{
			// Each parameter is copied with the new query as its owner, so the copy's parameters
			// refer to the copy.
			copie.parametres = new LinkedHashMap((int)(parametres.size()/0.75),0.75f);
			for( Object element : parametres.keySet() )
			{
				String nom = element.toString();
				RequeteParametre donnee = (RequeteParametre)parametres.get(nom);
				copie.parametres.put(nom, donnee.copier(copie));
			}
		}
		
		return copie;
	}

	/**
	 * Remplace chaque paramètre par un nouveau paramètre non valué.
	 */
	private final void recreerParametres() {
		if( parametres != null )
		{
			// Replacing values of existing keys is not a structural change to a LinkedHashMap, so
			// iterating the key set here raises no ConcurrentModificationException; the old
			// parameter is released after its replacement is stored.
			for( Object element : parametres.keySet() )
			{
				String nom = element.toString();
				RequeteParametre donnee = (RequeteParametre)parametres.get(nom);
				parametres.put(nom,new RequeteParametre(donnee.getNom(),this));
				if (donnee != null) {
					donnee.release();
				}
			}
		}
	}
	
	/**
	 * Initialisation de la requête pour exécution
	 * @param codeSql
	 * @param modeExec
	 * @param params
	 */
	private void preparerSql(String codeSql,int modeExec,WDObjet[] params) {
		WDHF_Contexte manager = WDHF_Contexte.getInstance();
		String entreeSQL = codeSql;
		int nIndex = 0;
		
		if( descripteurWdr == null ) {
			// On parcourt le SQL à la recherche des tables utilisées 
			while( true ) {
				Matcher m = getPatternNomFichier().matcher( entreeSQL );
				if( !m.find() || m.groupCount() <= 1 ) {
					break;
				}
				String reste = entreeSQL.substring( m.end( 1 ) );
				if( ! reste.trim().toUpperCase().startsWith(CHAINES_REQUETE[42] ) ) {
					reste = CHAINES_REQUETE[44] + reste;
				}
				entreeSQL = entreeSQL.substring( 0, m.start( 1 ) ) + FICHIER_SUBSTITUE + reste;
			}
			analyserTables( entreeSQL );
		} else {
			// Descriptor files are read at index 0, 1, 2 and so on until an empty name, and each
			// alias-to-file pair is stored in lower case.
			for( String cle = descripteurWdr.getNomFichier( 0 ); ! StringUtils.estVide(cle); cle = descripteurWdr.getNomFichier( nIndex ) )
			{
				String alias = descripteurWdr.getAliasFichier( nIndex );
				DebugAsserts.assertNotEmpty( alias, CHAINES_REQUETE[ 43 ] );

				String nomFichier = StringUtils.normaliser( cle.toLowerCase() );
				alias =  StringUtils.normaliser( alias.toLowerCase() );
				mapFichiers.put( alias, nomFichier );
				nIndex++;
			}
		}
		
		// Columns and the clause are parsed only in local mode, on the rewritten text; in
		// client/server mode the engine describes the columns after the run.
		if( ! estClientServeur() )
		{				
			for( Iterator iterator = mapFichiers.values().iterator(); iterator.hasNext(); )
			{
				String nomTable = iterator.next().toString();
				FetchStatus table = manager.getFichier(nomTable);
				table.definirEtatValide( (String) null, 3 );
			}

			analyserRubriques( entreeSQL );
			analyserSelection( entreeSQL );
			
			// sqlSimple indique que le SQL ne nécessite pas de remplacement des colonnes
			sqlSimple=estSqlSansVariable(sqlCourant);
		}
	}
	
	public void definirCodeSql( String sql )
	{
		// A descriptor whose original SQL differs from the new text is dropped, so a later run
		// parses the text itself.
		if( descripteurWdr!=null && !descripteurWdr.getCodeSQLOriginal().equals( sql ) )
		{
			descripteurWdr=null;
		}
		// Lines whose trimmed start is entry 46 are removed, and the remaining lines are joined
		// with entry 47.
		if( sql.indexOf( CHAINES_REQUETE[ 46 ] )>=0 )
		{
			// Les lignes commençant par le marqueur sont retirées du code SQL
			StringBuilder temp = new StringBuilder(sql.length());
			String[] elements = StringUtils.decouperLignes(sql);
			for(int i=0,nb=elements.length;i<nb;i++)
			{
				if( !elements[i].trim().startsWith(CHAINES_REQUETE[ 46 ]) )
				{
					if( temp.length()>0 )
					{
						temp.append( CHAINES_REQUETE[ 47 ] );
					}
					temp.append( elements[i] );
				}
			}
			codeSqlOriginal = temp.toString();
		}
		else
		{
			codeSqlOriginal = sql;
		}
		// Parameter names are parsed from the unfiltered text; the map is replaced only when names
		// are found, so text without parameters keeps the previous map, and a duplicate name keeps
		// its first position.
		String[] identifiants = TypeCodes.parseIndexedNames(sql);
		if( identifiants!=null && identifiants.length>0 )
		{
			parametres = new LinkedHashMap();
			RequeteParametre donnee;
			for( int i=0,nb=identifiants.length;i<nb;i++ )
			{
				donnee = new RequeteParametre(identifiants[i],this);
				parametres.put(StringUtils.normaliser( identifiants[ i ].toLowerCase() ), donnee);
			}
		}
	}

	@Override
	public WDBooleen getNullSupporte()
	{
		// Nulls are supported when any mapped file supports them.
		for (Object element : mapFichiers.values()) {
			String nomTable = element.toString();
			FetchStatus table = WDHF_Contexte.getInstance().getFichier(nomTable);

			if (table.getNullSupporte().getBoolean()) {
				return new WDBooleen(true);
			}
		}
		return new WDBooleen(false);
	}
	
	public RequeteParametre chercherParametre( String nom )
	{
		RequeteParametre resultat = null;
		if( parametres != null && parametres.size() > 0 )
		{
			// Names are matched after lower-casing and normalizing, the same way definirCodeSql
			// builds the keys; the result is null when there are no parameters.
			nom = StringUtils.normaliser(nom.toLowerCase());
			resultat = (RequeteParametre)parametres.get(nom);
		}
		return resultat;
	}
	
	/**
	 * Retourne le SQL courant dans lequel chaque texte entre apostrophes est remplacé par un marqueur.
	 */
	private String nettoyerSql() 
	{
		StringBuffer buffer = new StringBuffer();
		boolean estAnterieurCaractereTexte = false;
		int longueur = sqlCourant.length();
		for (int i = 0; i < longueur; i++) {
			char caractere = sqlCourant.charAt(i);
			// A quote that is not escaped with a backslash and is not the first character toggles
			// text mode; quoted text is dropped, and a single sentinel is written at the closing
			// quote.
			if (caractere == '\'' && i > 0
					&& sqlCourant.charAt(i - 1) != '\\') {
				if (estAnterieurCaractereTexte) {
					buffer.append(VALEUR_NON_RESOLUE);
					estAnterieurCaractereTexte = false;
					continue;
				}
				estAnterieurCaractereTexte = true;
				continue;
			}

			// Characters are copied only outside text, so "a='x' b" becomes "a=", the sentinel,
			// then " b", and an unclosed quote drops everything after it.
			if (!estAnterieurCaractereTexte) {
				buffer.append(caractere);
			}
		}
		return buffer.toString();
	}

	private String remplacerMarqueurColonnes( String sql, boolean avecOrderBy, boolean forceAllFields )
	{
		// With avecOrderBy and a descriptor that has an ORDER BY clause, that clause's character
		// range is cut out using the descriptor's start and end positions.
		if( avecOrderBy==true && descripteurWdr!=null )
		{
			WDDescRequeteWDR.Requete arbre = ( (WDDescRequeteWDR) descripteurWdr ).getRacineArbreSQL();
			if( arbre != null )
			{
				WDDescRequeteWDR.OrderBy clauseOrderBy = arbre.getClause( WDDescRequeteWDR.OrderBy.class );
				if( clauseOrderBy != null )
				{
					return sql.substring(0,clauseOrderBy.getPositionDebut())+sql.substring(clauseOrderBy.getPositionFin());
				}
			}
		}
		
		int positionMarqueur=sql.indexOf( marqueurClause );
		if( positionMarqueur<0 )
		{
			return sql;
		}
		// Otherwise the clause marker is removed when avecOrderBy is set, or, when it is not, the
		// SQL expression of each extra column is appended after it with a comma.
		if( avecOrderBy==true )
		{
			return sql.substring( 0, positionMarqueur )+sql.substring( positionMarqueur + marqueurClause.length() );
		}
		
		if( colonnesSupplementaires.size()>0 )
		{
			StringBuffer champsSuppl = new StringBuffer(marqueurClause);
			ColumnInfo rubrique;
			for (Object element : colonnesSupplementaires) {
				rubrique = (ColumnInfo)chercherRubrique(element.toString());
				champsSuppl.append(',');
				champsSuppl.append( rubrique.getExpressionSql(forceAllFields) );
			}
			sql = sql.substring( 0, positionMarqueur ) + champsSuppl.toString() + sql.substring( positionMarqueur+marqueurClause.length() );
		}

		return sql;
	}

	/**
	 * Découpe une chaîne contenant des arguments séparés par des virgules (hors parenthèses)
	 * @param args
	 * @return les arguments
	 */
	private Object[] decouperArguments( String args )
	{
		ArrayList arguments = new ArrayList();
		StringBuffer entree = new StringBuffer();
		char cur;
		// Parenthesis depth decides whether a comma splits, so "a, f(b,c), d" gives "a", " f(b,c)"
		// and " d"; pieces keep their spaces, and an empty trailing piece is dropped.
		int nbOuvrant = 0;
		for( int i = 0; i < args.length(); i++ )
		{
			cur = args.charAt( i );
			switch( cur )
			{
				case '(':
					nbOuvrant++;
					entree.append( cur );
					break;
				case ')':
					nbOuvrant--;
					entree.append( cur );
					break;
				case ',':
					if( nbOuvrant == 0 )
					{
						arguments.add( entree.toString() );
						entree = new StringBuffer();
						break;
					}
					entree.append( cur );
					break;
				default:
					entree.append( cur );
			}
		}
		if( ! entree.toString().equals( "" ) )
		{
			arguments.add( entree.toString() );
		}
		return arguments.toArray();
	}

	private static final Pattern getPatternChamp()
	{	
		if( patternChamp == null )
		{
			patternChamp = Pattern.compile(CHAINES_REQUETE[39], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		return patternChamp;
	}

	/**
	 * @return the patternParametre
	 */
	private static final Pattern getPatternParametre()
	{
		if( patternParametre == null )
		{
			patternParametre = Pattern.compile(CHAINES_REQUETE[38], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		return patternParametre;
	}

	private int detecterTypeRequete()
	{
		// SELECT is the default. Prefixes 32, 31 and 11 are checked before regexes 36, 35, 34 and
		// 33, and the first test that matches decides the kind.
		int typeReq = TYPE_SELECTION;
		String requete = sqlCourant.trim().toUpperCase();
		if( ! requete.startsWith( CHAINES_REQUETE[ 37 ] ) ) 
		{
			if( requete.startsWith( CHAINES_REQUETE[ 32 ] ) ) 
			{
				typeReq = TYPE_INSERTION;
			}
			else if( requete.startsWith( CHAINES_REQUETE[ 31 ] ) ) 
			{
				typeReq = TYPE_SUPPRESSION;
			}
			else if( requete.startsWith( CHAINES_REQUETE[ 11 ] ) ) 
			{
				typeReq = TYPE_MISE_A_JOUR;
			}
			else if( requete.matches( CHAINES_REQUETE[ 36 ] ) )
	        {
				typeReq = TYPE_CALCUL;
	        }
			else if( requete.matches( CHAINES_REQUETE[ 35 ] ) )
			{
				typeReq = TYPE_DEFINITION;
			}
			else if( requete.matches( CHAINES_REQUETE[ 34 ] ) )
			{
				typeReq = TYPE_JOINTURE;
			}
			else if( requete.matches( CHAINES_REQUETE[ 33 ] ) )
			{
				typeReq = TYPE_RECHERCHE;
			}
		}
		
		return typeReq;
	}
	
	/**
	 * Charge les colonnes du résultat de la requête exécutée.
	 */
	public final void chargerElements() 
	{
		try
		{
            // Unlike executerJni, columns are matched by name only, calculated fields are still
            // copied, and engine sizes are not set; a JNI error is handled here rather than
            // propagated.
            if( WDHF_Contexte.getInstance().chercherRequete(getNom()) != null )
            {
                mapRubriques.clear();
            }
            ExtendedHandle[] infoChamp = getAccesHF().getDescriptionColonnes(handleRequete);
            for(int i=0;i<infoChamp.length;i++)
            {
            	ExtendedHandle poHandle = infoChamp[ i ];
                String nomTable = poHandle.getLabel();
                String champ = poHandle.getName();
                FetchStatus fichier = WDHF_Contexte.getInstance().chercherFichier(nomTable);
                ColumnInfo element = null;
				if( fichier != null )
				{				
        			element = (ColumnInfo)fichier.getRubrique(champ);
        			if( element != null )
        			{
        				element = element.copier();
        				element.setNomFichier( fichier.getNom() );
    				}
				}
				if( element == null )
				{
					element = new ColumnInfo(champ, poHandle.getType());
				}

                ajouterElement( element );
            }
			if( ! StringUtils.estVide(sqlCourant) )
			{
				analyserSelection( sqlCourant );
			}

		}
		catch(WDJNIException e)
		{
			WDHF_Manager.handleJniError( e, getAccesHF() );
		}
	}

	@Override
	public String getSqlAvecParametres(Object[] variables, boolean avecDecorations) {
		// Once the SQL is parsed, its text is returned only once after each getValeurSql: the
		// first call returns it, and later calls return an empty string until getValeurSql runs
		// again.
		if( ! aRequeteParsee )
		{
			return super.getSqlAvecParametres(variables,avecDecorations);
		}
		if( ! estGenere )
		{
			return "";
		}
		estGenere=false;
		return super.getSqlAvecParametres(variables,avecDecorations);
	}

	private static final Pattern getPatternNomFichier()
	{	
		if (patternNomFichier == null) {
			patternNomFichier = Pattern.compile(CHAINES_REQUETE[0], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		return patternNomFichier;
	}

	@Override
	public Object[] getElementsAffiches(ColumnInfo entry)
	{
		// When the SQL is parsed, the parsed list replaces the base list for every entry until the
		// text is generated, and after that only for the principal column.
		if( aRequeteParsee && (! estGenere || entry == elementPrincipal ) )
		{
			Object[] detailsRequete = new ColumnInfo[colonnesAffichees.size()];
			int i=0;
			for(Iterator iterator = colonnesAffichees.iterator();iterator.hasNext();i++)
			{					
				detailsRequete[i] = (ColumnInfo)chercherRubrique(iterator.next().toString());
			}
			return detailsRequete;
		}
		
		return super.getElementsAffiches(entry);
	}

	@Override
	public void ajouterElement( ColumnInfo info )
	{
		// A column whose name is already present is ignored, so the first column with a given name
		// wins.
		if( getRubrique(info.getNom())!=null )
		{
			return;
		}
		super.ajouterElement( info );
	}
	
	private String genererCodeSqlWdr( SqlDialect dialect, WDRSource structure, Map<String, WDObjet> params )
	{
		String codeSQL=null;
		if( structure!=null )
		{
			codeSQL = ( (WDDescRequeteWDR) structure ).genererCodeSQL( dialect, params );
			// Empty generated SQL gives null, so the caller falls back to substituting markers in
			// the text.
			if( StringUtils.estVide(codeSQL) )
			{
				return null;
			}
			if( debugActif )
			{
				DeviceUtils.logDebug(codeSQL);
			}
		}
		return codeSQL;
	}
	
	/**
	 * Retourne le nom logique de la requête
	 */
	@Override
	public String getNomLogique(boolean dansWhere,SqlDialect dialect) {
		// Both arguments are ignored; the name is always the query name converted to an
		// identifier.
		return WDConversions.toIdentifier(getNom(),null);
	}

	private static boolean estSqlSansVariable(String sql)
	{
		Matcher m3 = getPatternSqlStatement().matcher( sql );
		// True when the statement pattern matches, which tells preparerSql that no column marker
		// needs replacing.
		return m3.find() && m3.groupCount()>1;
	}
	
	/**
	 * @return the patternSelect
	 */
	private static final Pattern getPatternSelect()
	{
		if( patternSelect == null )
		{
			patternSelect = Pattern.compile(CHAINES_REQUETE[40], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		return patternSelect;
	}

	/**
	 * @return the estEnCours
	 */
	public final boolean isEnCours()
	{
		return estEnCours;
	}

	/**
	 * @return the patternSqlStatement
	 */
	private static final Pattern getPatternSqlStatement()
	{
		if( patternSqlStatement == null )
		{
			patternSqlStatement = Pattern.compile(CHAINES_REQUETE[14], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		return patternSqlStatement;
	}

	/*
	 * Crée une copie de la requête sous un autre nom.
	 */
	@Override
	protected FetchStatus creerCopie(String name)
	{
		// The copy shares the configuration, the access context and any descriptor; its SQL is set
		// again through definirCodeSql, so its parameters are new and unvalued.
		HFRequete copie = new HFRequete(name);
		copie.setConfiguration(configuration);
		copie.setContexteAcces(contexteAcces);
		if( descripteurWdr != null )
		{
			copie.descripteurWdr = descripteurWdr;
			copie.definirCodeSql(descripteurWdr.getCodeSQLOriginal());
			return copie;
		}
		copie.definirCodeSql(codeSqlOriginal);

		return copie;
	}

	@Override
	public RubriqueBase getRubriqueSansCasseNiAccent( String nomRubrique )
	{
    	// A column is looked up first and then a parameter; if neither exists, an error naming
    	// both the field and the query is raised.
    	RubriqueBase resultat = (ColumnInfo) chercherRubrique(nomRubrique);
        if( resultat == null )
        {
        	RequeteParametre parametre = chercherParametre(nomRubrique);
        	resultat = parametre;
        	if( parametre == null )
        	{
        		WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[  45 ], nomRubrique, getNom() ) );
        	}
        }
        return resultat;
	}

	@Override
	public void setNomPhysique(String nomDansFichierWDD)
	{
	}
	
	@Override
	public WDChaine getNomPhysique()
	{
		// Uses the base class logical name rather than this class's identifier form.
		return new WDChaine(super.getNomLogique( false, null ));
	}

	/**
	 * @return the codeSql
	 */
	public final String getCodeSqlOriginal()
	{
		return codeSqlOriginal;
	}

	@Override
	public boolean definirEtatValide(String nom, int extension)
	{
		// A query is marked valid whatever the arguments, and true is returned.
		etatValide=true;
		return etatValide;
	}

	private static final Pattern getPatternSeparateur()
	{
		if( patternSeparateur == null )
		{
			patternSeparateur = Pattern.compile(CHAINES_REQUETE[28], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		return patternSeparateur;
	}

	@Override
	public boolean isRequete()
	{
		return true;
	}

	/**
	 * Crée une nouvelle requête en initialisant les informations WDR
	 */
	public HFRequete(WDRSource nomRequete)
	{
		// Takes its name from the descriptor's logical name; because the descriptor is set before
		// definirCodeSql receives its own original SQL, it is kept.
		this(nomRequete.getNomLogique());
		descripteurWdr=nomRequete;
		definirCodeSql(descripteurWdr.getCodeSQLOriginal());
	}

	/**
	 * Retourne true si s est numerique
	 * @param s
	 * @return
	 */
	private boolean isNumerique( String s )
	{
		try
		{
			// Any text that Double.parseDouble accepts counts as numeric, for example "3.5" or
			// "1e3", while "a" does not.
			Double.parseDouble( s );
		}
		catch( NumberFormatException e )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * @return the patternFrom
	 */
	private static final Pattern getPatternFrom()
	{
		if( patternFrom == null )
		{
			patternFrom = Pattern.compile( CHAINES_REQUETE[ 3 ], Pattern.DOTALL | Pattern.CASE_INSENSITIVE );
		}
		return patternFrom;
	}

	/**
	 * Déclenche une erreur si la requête n'est pas exécutée.
	 */
	public void verifierExecutee() 
	{
		// Raises the error named by entry 6 with the query name when the query has not run.
		if( ! estExecutee )
		{
			WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[6], getNom() ) );
		}
	}
	
	/**
	 * Déclenche l'exécution de la requête SQL.
	 * @param nomConnexion Le nom de la connexion à utiliser. Chaîne vide pour utiliser celle de la source de données.
	 * @param modeExecution Le mode d'exécution de la requête
	 * @param operandes Les paramètres de la requête (variables)
	 * @param forcerExecution si true et que la requête est déjà exécutée, elle n'est pas réanalysée
	 * @return true si la requete s'est correctement exécutée.
	 * @throws WDException
	 */
	public boolean executerSansCallbacks( String nomConnexion, int modeExecution, WDObjet[] operandes, boolean forcerExecution ) throws WDException
	{
		// The same as the full overload with no callbacks.
		return executerSansCallbacks( nomConnexion, modeExecution, operandes, forcerExecution, null, null );
	}

	/**
	 * @return the vecParam
	 */
	public LinkedHashMap getParametres()
	{
		// Returns the live map, so changes by the caller affect the next run.
		return parametres;
	}

	/**
	 * @return the patternWhere
	 */
	private static final Pattern getPatternWhere()
	{
		if( patternWhere == null )
		{
			patternWhere = Pattern.compile(CHAINES_REQUETE[4], Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
		}
		
		return patternWhere;
	}

	/**
	 * Retourne le texte de la requête. 
	 * 
	 * @return La requête SQL
	 */
	@Override
	public String getSqlRequete()
	{
		return genererSql();
	}

	/**
	 * Code de décryptage d'une chaine
	 * @param chaine
	 * @return
	 */
	// --- exécution demandée par les fonctions HF

	private long handleRequete = 0L;
	/**
	 * idRequete is set only from outside; texteRequete keeps the last text given to execute;
	 * annulee is cleared by execute and setReused.
	 */
	private String idRequete = "";
	private String texteRequete = "";
	private boolean annulee = false;

	/**
	 * Exécute la requête avec le code SQL <code>codeSql</code> (s'il est donné) sur sa connexion.
	 */
	public boolean execute( String codeSql, int mode, WDObjet[] parametres, boolean extraction, WDCallback callBackDebut, WDCallback callBackFin )
	{
		// The text is recorded even when it is empty, but only non-empty text replaces the SQL;
		// the run always uses the default connection.
		annulee = false;
		texteRequete = codeSql;
		if( !StringUtils.isEmpty( codeSql ) )
		{
			definirCodeSql( codeSql );
		}
		return executerSansCallbacks( "", mode, parametres, extraction, callBackDebut, callBackFin );
	}

	public boolean execute( String codeSql, int mode, WDObjet[] parametres, boolean extraction )
	{
		return execute( codeSql, mode, parametres, extraction, null, null );
	}

	public final String getIdRequete()
	{
		return idRequete;
	}

	public final void setIdRequete( String idRequete )
	{
		this.idRequete = idRequete;
	}

	public final String getTexteRequete()
	{
		return texteRequete;
	}

	public final boolean isExecuted()
	{
		return estExecutee;
	}

	public final void setToReexecute( boolean reexecuter )
	{
		// Only clears the flag; false leaves the state unchanged.
		if( reexecuter )
		{
			estExecutee = false;
		}
	}

	public final void setCancelled( boolean annulee )
	{
		this.annulee = annulee;
	}

	/**
	 * @return <code>true</code> si la requête déjà connue peut être exécutée de nouveau telle quelle.
	 */
	public final boolean isReusable()
	{
		// Reusable means not cancelled and with SQL set.
		return !annulee && codeSqlOriginal != null;
	}

	/**
	 * Reprend la requête déjà connue : elle n'est plus annulée.
	 */
	public final void setReused( boolean reutilisee )
	{
		if( reutilisee )
		{
			annulee = false;
		}
	}

	private void definirConnexion( String nomConnexion )
	{
		setConnexionName( nomConnexion );
	}

	private void definirConnexionParDefaut( String nomConnexion )
	{
		// Sets a name only when none is set yet, so a name set earlier takes precedence.
		if( StringUtils.isEmpty( getConnexionName() ) )
		{
			setConnexionName( nomConnexion );
		}
	}

	/**
	 * @return la connexion de la requête décrite dans le contexte HF, ou <code>null</code> (connexion par défaut).
	 */
	private WDHF_Connexion getConnexionAcces( String nomConnexion, boolean parDefaut, boolean obligatoire )
	{
		// An empty name falls back to the query's connection name when parDefaut is set; an empty
		// final name gives null with no lookup, and it raises an error only when obligatoire is
		// set.
		String nom = StringUtils.isEmpty( nomConnexion ) && parDefaut ? getConnexionName() : nomConnexion;
		WDHF_Connexion connexion = StringUtils.isEmpty( nom ) ? null : WDHF_Contexte.getInstance().findConnexion( nom );
		if( connexion == null && obligatoire )
		{
			WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 18 ], getNom() ) + "\n" + Messages.getMessage( CHAINES_REQUETE[ 13 ], nom ) );
		}
		return connexion;
	}

	/**
	 * @return <code>true</code> si la requête est exécutée par le moteur HF (sa connexion n'a pas d'accès local).
	 */
	private boolean estClientServeur()
	{
		WDHF_Connexion connexion = getConnexionAcces( "", true, false );
		// Client/server means there is no connection or the connection has no local access, so a
		// query with no connection name always uses the engine.
		return connexion == null || connexion.getAccesLocal() == null;
	}

	private SqlDialect getDialecteSql()
	{
		WDHF_Connexion connexion = getConnexionAcces( "", true, false );
		// The connection's local access also serves as the SQL dialect; otherwise a new
		// DefaultSqlDialect is created on each call.
		return connexion != null && connexion.getAccesLocal() != null ? connexion.getAccesLocal() : new DefaultSqlDialect();
	}

	private WDHF getAccesHF()
	{
		return WDHF_Contexte.getInstance().getHandle();
	}

	private long getHandleContexte()
	{
		return WDHF_Contexte.getInstance().getIdNatif();
	}

	private boolean fermerRequeteServeur()
	{
		WDHF hf = getAccesHF();
		try
		{
			// The handle is reset to 0 in the finally block, even when closing fails or throws.
			return hf.fermerRequete( handleRequete );
		}
		catch( WDJNIException e )
		{
			WDHF_Manager.handleJniError( e, hf );
			return false;
		}
		finally
		{
			handleRequete = 0L;
		}
	}

	/**
	 * Relit les rubriques d'une requête exécutée par l'accès local : celles des fichiers de sa sélection.
	 */
	private void rechargerRubriques()
	{
		// Rebuilds columns from the file fields using sqlCourant after substitution and the files
		// mapped by preparerSql.
		mapRubriques.clear();
		analyserRubriques( sqlCourant );
	}

	/**
	 * Signale l'échec de l'exécution sur l'accès local de la connexion, avec l'erreur du dialecte SQL.
	 */
	private void traiterErreurConnexion( WDHF_Connexion connexion, String nomRequete )
	{
		SqlDialect dialect = connexion.getAccesLocal();
		// The message joins the query-name error to the dialect's last error on a new line.
		WDErreurManager.declencherErreur( Messages.getMessage( CHAINES_REQUETE[ 18 ], nomRequete ) + "\n" + dialect.getLastError() );
	}

	private static String decoderChaine(char[] chaine)
	{
		char c;
		int i = 0;
		int len = chaine.length;
		// Each character is XOR-ed in place with one of five constants chosen by its index modulo
		// 5, so index 7 uses case 2; the result is interned.
		while (len > i) {
			c = chaine[i];
			switch (i % 5) {
			case 0:
				c ^= 0x55;
				break;
			case 1:
				c ^= 0x7f;
				break;
			case 2:
				c ^= 0x25;
				break;
			case 3:
				c ^= 0x5e;
				break;
			default:
				c ^= 0x22;
			}
			chaine[i++] = c;
		}
		return new String(chaine).intern();
	}

	/**
	 * Code de conversion d'une chaine en tableau
	 * @param chaine
	 * @return
	 */
	private static char[] convertirEnTableau(String chaine)
	{
		char[] tabResultat = chaine.toCharArray();
		// A one-character array first has its character XOR-ed with the same constant as the
		// default case, before decoderChaine processes it.
		if (tabResultat.length == 1) {
			tabResultat[0] ^= 0x22;
		}
		return tabResultat;
	}
}
