/*
 * Turns a parsed query description (WDDescRequeteWDR requests, clauses and elements) into SQL text
 * for the configured SqlDialect. generateSql chooses a statement builder from the query type. Each
 * builder fetches its clauses from the query and passes this generator to their getCodeSQL. The
 * public build methods each handle one kind of node. Those nodes share four pieces of state: the
 * current query, the current clause (set by each clause builder and read by buildRubrique,
 * buildFichier and buildOrderBy), the dialect and the parameter map. formatElement uses that state
 * to type or escape parameter and literal values against a neighbouring column or expression. All
 * fixed SQL text and error messages come from the sqlFragments table, built once when the class
 * loads.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.DefaultSqlDialect;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.SqlDialect;
import fr.pcsoft.wdjava.database.hyperfile.TypeCodes;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Générateur de code SQL à partir de la description d'une requête.
 */
public class RequeteSqlGenerator implements SqlTokenCodes
{
	/**
	 * Préfixe des valeurs binaires de paramètres déjà formatées.
	 */
	private static final String paramPrefix;

	/**
	 * Holds 95 fixed text pieces, used both as SQL text and as exception and debug-assert
	 * messages, addressed only by position; every index used in this class must stay below 95.
	 */
	private static final String[] sqlFragments;

	/**
	 * Runs once at class load: each entry goes through decodeChars and then prepareChars. The
	 * array is published to sqlFragments only after all 95 slots are filled.
	 */
	static
	{
		String[] fragments = new String[95];
		// formatElement compares values against this prefix with startsWith to recognise binary
		// parameter values that buildParametre has already rendered in hexadecimal.
		paramPrefix = prepareChars(decodeChars(""));
		fragments[0] = prepareChars(decodeChars(""));
		fragments[1] = prepareChars(decodeChars(""));
		fragments[2] = prepareChars(decodeChars(""));
		fragments[3] = prepareChars(decodeChars(""));
		fragments[4] = prepareChars(decodeChars(""));
		fragments[5] = prepareChars(decodeChars(""));
		fragments[6] = prepareChars(decodeChars(""));
		fragments[7] = prepareChars(decodeChars(""));
		fragments[8] = prepareChars(decodeChars(""));
		fragments[9] = prepareChars(decodeChars(""));
		fragments[10] = prepareChars(decodeChars(""));
		fragments[11] = prepareChars(decodeChars(""));
		fragments[12] = prepareChars(decodeChars(""));
		fragments[13] = prepareChars(decodeChars(""));
		fragments[14] = prepareChars(decodeChars(""));
		fragments[15] = prepareChars(decodeChars(""));
		fragments[16] = prepareChars(decodeChars(""));
		fragments[17] = prepareChars(decodeChars(""));
		fragments[18] = prepareChars(decodeChars(""));
		fragments[19] = prepareChars(decodeChars(""));
		fragments[20] = prepareChars(decodeChars(""));
		fragments[21] = prepareChars(decodeChars(""));
		fragments[22] = prepareChars(decodeChars(""));
		fragments[23] = prepareChars(decodeChars(""));
		fragments[24] = prepareChars(decodeChars(""));
		fragments[25] = prepareChars(decodeChars(""));
		fragments[26] = prepareChars(decodeChars(""));
		fragments[27] = prepareChars(decodeChars(""));
		fragments[28] = prepareChars(decodeChars(""));
		fragments[29] = prepareChars(decodeChars(""));
		fragments[30] = prepareChars(decodeChars(""));
		fragments[31] = prepareChars(decodeChars(""));
		fragments[32] = prepareChars(decodeChars(""));
		fragments[33] = prepareChars(decodeChars(""));
		fragments[34] = prepareChars(decodeChars(""));
		fragments[35] = prepareChars(decodeChars(""));
		fragments[36] = prepareChars(decodeChars(""));
		fragments[37] = prepareChars(decodeChars(""));
		fragments[38] = prepareChars(decodeChars(""));
		fragments[39] = prepareChars(decodeChars(""));
		fragments[40] = prepareChars(decodeChars(""));
		fragments[41] = prepareChars(decodeChars(""));
		fragments[42] = prepareChars(decodeChars(""));
		fragments[43] = prepareChars(decodeChars(""));
		fragments[44] = prepareChars(decodeChars(""));
		fragments[45] = prepareChars(decodeChars(""));
		fragments[46] = prepareChars(decodeChars(""));
		fragments[47] = prepareChars(decodeChars(""));
		fragments[48] = prepareChars(decodeChars(""));
		fragments[49] = prepareChars(decodeChars(""));
		fragments[50] = prepareChars(decodeChars(""));
		fragments[51] = prepareChars(decodeChars(""));
		fragments[52] = prepareChars(decodeChars(""));
		fragments[53] = prepareChars(decodeChars(""));
		fragments[54] = prepareChars(decodeChars(""));
		fragments[55] = prepareChars(decodeChars(""));
		fragments[56] = prepareChars(decodeChars(""));
		fragments[57] = prepareChars(decodeChars(""));
		fragments[58] = prepareChars(decodeChars(""));
		fragments[59] = prepareChars(decodeChars(""));
		fragments[60] = prepareChars(decodeChars(""));
		fragments[61] = prepareChars(decodeChars(""));
		fragments[62] = prepareChars(decodeChars(""));
		fragments[63] = prepareChars(decodeChars(""));
		fragments[64] = prepareChars(decodeChars(""));
		fragments[65] = prepareChars(decodeChars(""));
		fragments[66] = prepareChars(decodeChars(""));
		fragments[67] = prepareChars(decodeChars(""));
		fragments[68] = prepareChars(decodeChars(""));
		fragments[69] = prepareChars(decodeChars(""));
		fragments[70] = prepareChars(decodeChars(""));
		fragments[71] = prepareChars(decodeChars(""));
		fragments[72] = prepareChars(decodeChars(""));
		fragments[73] = prepareChars(decodeChars(""));
		fragments[74] = prepareChars(decodeChars(""));
		fragments[75] = prepareChars(decodeChars(""));
		fragments[76] = prepareChars(decodeChars(""));
		fragments[77] = prepareChars(decodeChars(""));
		fragments[78] = prepareChars(decodeChars(""));
		fragments[79] = prepareChars(decodeChars(""));
		fragments[80] = prepareChars(decodeChars(""));
		fragments[81] = prepareChars(decodeChars(""));
		fragments[82] = prepareChars(decodeChars(""));
		fragments[83] = prepareChars(decodeChars(""));
		fragments[84] = prepareChars(decodeChars(""));
		fragments[85] = prepareChars(decodeChars(""));
		fragments[86] = prepareChars(decodeChars(""));
		fragments[87] = prepareChars(decodeChars(""));
		fragments[88] = prepareChars(decodeChars(""));
		fragments[89] = prepareChars(decodeChars(""));
		fragments[90] = prepareChars(decodeChars(""));
		fragments[91] = prepareChars(decodeChars(""));
		fragments[92] = prepareChars(decodeChars(""));
		fragments[93] = prepareChars(decodeChars(""));
		fragments[94] = prepareChars(decodeChars(""));
		sqlFragments = fragments;
	}

	/**
	 * Requête actuellement traitée par ce générateur.
	 */
	private WDDescRequeteWDR.Requete 						currentRequete = null;
	
	/**
	 * Buffer contenant le SQL généré via cette instance
	 */
	private StringBuilder									sqlBuilder = null;

	/**
	 * Dernière clause analysée par l'instance
	 */
	private WDDescRequeteWDR.Clause 						currentClause = null;

	/**
	 * Formatter SQL utilisé pour la construction de la requête
	 */
	private SqlDialect										formatter = null;

	/**
	 * Valeur des paramètres utilisés dans la requête
	 */
	private Map<String, WDObjet>							paramValues = null;


	/**
	 * Crée une nouvelle instance du générateur.
	 * @param formatter formatter SQL à utiliser 
	 */
	public RequeteSqlGenerator( SqlDialect formatter )
	{
		// The dialect supplies every keyword, identifier quoting (wrapWith), value formatting and
		// string escaping, so it must be set before any build method runs.
		this.formatter = formatter;
	}

	/**
	 * Remet à zéro toutes les variables utilisées par la classe.
	 */
	public final void reset()
	{
		// Clears the query, the clause, the dialect and the parameter map; the sqlBuilder
		// reference is left as it was.
		setCurrentRequete( null );
		setCurrentClause( null );
		currentClause = null;
		formatter	= null;
		paramValues = null;
	}
	
	/**
	 * Construire le code SQL correspondant à la requête passée en paramètre.
	 * @param requeteWDR description de la requête
	 * @param paramValues valeur des paramètres utilisés dans la requête
	 * @return le code SQL généré 
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String generateSql( WDDescRequeteWDR.Requete requeteWDR, Map<String, WDObjet> paramValues )
		throws WDInvalidSQLException
	{
		// A null map does not clear the stored parameters, so values from an earlier call to
		// generateSql stay in effect.
		if( paramValues != null )
		{
			this.paramValues = paramValues;
		}

		// The outer query is saved so that a nested call to generateSql, made while an outer query
		// is being built, gives the current query back to the outer build when it returns.
		WDDescRequeteWDR.Requete previousRequete = getCurrentRequete();
		
		try
		{
			setCurrentRequete( requeteWDR );

			int nType = requeteWDR.getType();
			// Types 1 and 2 both go to the select builder, 3 to update, 4 to insert and 5 to
			// delete; any other value raises the message at index 83.
			switch( nType )
			{
				case 1:
				case 2:
				{
					return buildSelectRequete( requeteWDR );
				}
				case 3:
				{
					return buildUpdateRequete( requeteWDR );
				}
				case 4:
				{
					return buildInsertRequete( requeteWDR );
				}
				case 5:
				{
					return buildDeleteRequete( requeteWDR );
				}
				default:
				{
					throw new WDInvalidSQLException( sqlFragments[83] );
				}
			}
		}
		finally
		{
			// Runs on success and on exception, so a failed nested build never leaves the inner
			// query as current.
			setCurrentRequete( previousRequete );
		}
	}

	/**
	 * Générer le code SQL qui correspond à une expression (opérateur ou fonction).
	 * @param elt l'expression
	 * @return le code SQL généré
	 * @throws WDInvalidSQLException en cas d'erreur d'analyse du SQL.
	 */
	public final String buildExpression( WDDescRequeteWDR.Expression elt )
		throws WDInvalidSQLException
	{
		// Several branches build their output piece by piece into this buffer; the others return
		// directly.
		StringBuilder sb = new StringBuilder( "" );
		int nNbElts = elt.getNbElement();
		
		int nTypeFct = elt.getTypeOperateurOuFonction();
		// Dispatches on the operator or function code. Many branches return null when an operand
		// produces no SQL, for example an absent parameter. Enclosing builders such as buildWhere,
		// buildSet and the list loops here then leave that term out.
		switch( nTypeFct )
		{
			// Codes 1 and 3 need exactly one operand. Under code 3 a numeric operand is returned
			// as generated. Otherwise formatElement with no partner escapes a non-numeric
			// parameter or literal as a string.
			case 1:
			case 3:
			{
				if( nNbElts == 1 )
				{
					WDDescRequeteWDR.Element ope = elt.getElementAt( 0 );
					String sOpe = ope.getCodeSQL( this );
					if( sOpe != null )
					{
						if( (nTypeFct == 3) && ope.isNumerique() )
						{
							return "" + sOpe;
						}
						return formatElement( ope, sOpe, null );
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// Codes 7 and 8 take one or two operands. With one operand they behave as a function
			// call that needs at least one argument. With two they produce keyword(op1, op2),
			// joined by fragment 6, and the second operand is formatted against the first so that
			// a literal takes the first operand's column type.
			case 7:
			case 8:
			{
				if( nNbElts < 1 || nNbElts > 2 )
				{
					throw new WDInvalidSQLException( sqlFragments[32] );
				}
				if( nNbElts == 1 )
				{
					return buildFunctionCall( elt, 1 );
				}

				elt.getExpression();
				WDDescRequeteWDR.Element oper1 = elt.getElementAt( 0 );
				String sOpe1 = oper1.getCodeSQL( this );
				WDDescRequeteWDR.Element oper2 = elt.getElementAt( 1 );
				String sOpe2 = oper2.getCodeSQL( this );
				if( sOpe1 == null )
				{
					return null;
				}
				sOpe2 = formatElement( oper2, sOpe2, oper1 );
				return sb.append( formatter.getKeyword( elt.getTypeOperateurOuFonction() ) )
					.append( '(' )
					.append( sOpe1 )
					.append( sqlFragments[6] )
					.append( sOpe2 )
					.append( ')' )
					.toString();
			}
			// Code 22 is a membership test. The first element is the tested value, an optional
			// NOT_IN option inserts keyword 26, and the values follow keyword 22 and fragment 59.
			// With exactly two elements, the second element's SQL is split into several values.
			// With more, each element from index 1 is one value.
			case 22:
			{
				WDDescRequeteWDR.Element oper1 = elt.getElementAt( 0 );
				if( oper1 == null )
				{
					throw new WDInvalidSQLException( sqlFragments[40] );
				}
				sb.append( oper1.getCodeSQL( this ) );
				sb.append( ' ' );
				String sOption = elt.getOption( EWDOptionRequete.NOT_IN );
				boolean bNotIn = (sOption != null) && WDConversions.isTrue( sOption );
				if( bNotIn )
				{
					sb.append( formatter.getKeyword( 26 ) );
					sb.append( ' ' );
				}
				sb.append( formatter.getKeyword( 22 ) );
				sb.append( sqlFragments[59] );
				int nNbValeurs = elt.getNbElement();
				int nNbBonnes = 0;
				if( nNbValeurs == 2 )
				{
					String sListe = elt.getElementAt( 1 ).getCodeSQL( this );
					if( sListe == null )
					{
						return null;
					}
					// Découpage de la liste sur ';', tabulation et fin de ligne (les apostrophes sont ignorées)
					LinkedList<String> listeValeurs = new LinkedList<>();
					// Splits on ';', tab, '\n', '\r\n' and '\0', and drops apostrophes. A lone
					// '\r' stays part of the value. Example: "a;b\r\nc" gives a, b, c. "a;;b"
					// gives a, an empty value, b. A trailing ";" adds no empty value, because only
					// a non-empty remainder is added after the loop.
					int nLongueur = sListe.length();
					StringBuilder sbValeur = new StringBuilder();
					for( int i=0; i<nLongueur; i++ )
					{
						char c = sListe.charAt( i );
						if( c != '\0' )
						{
							if( c == '\r' )
							{
								if( i >= nLongueur-1 )
								{
									sbValeur.append( c );
									continue;
								}
								if( sListe.charAt( i+1 ) != '\n' )
								{
									sbValeur.append( c );
									continue;
								}
								// Skips the '\n' of a "\r\n" pair, so the pair closes one value
								// instead of two.
								i++;
							}
							else
							{
								if( c == '\'' )
								{
									continue;
								}
								if( c != ';' && c != '\t' && c != '\n' )
								{
									sbValeur.append( c );
									continue;
								}
							}
						}
						listeValeurs.add( sbValeur.toString() );
						sbValeur.setLength( 0 );
					}
					// An empty list string still yields one empty value, so the list never ends up
					// with no values at all.
					if( sbValeur.length() > 0 || listeValeurs.isEmpty() )
					{
						listeValeurs.add( sbValeur.toString() );
					}
					listeValeurs.size();
					Iterator<String> it = listeValeurs.iterator();
					while( it.hasNext() )
					{
						if( nNbBonnes > 0 )
						{
							sb.append( sqlFragments[6] );
						}
						// Each split value is formatted against the tested operand, so it is typed
						// or quoted like that column rather than left as raw text.
						sb.append( formatElement( elt.getElementAt( 1 ), it.next(), oper1 ) );
						nNbBonnes++;
					}
					return sb.append( "" ).toString();
				}
				// Elements whose SQL is null are skipped without a separator. If none remains, the
				// whole test returns null and disappears from the enclosing condition.
				for( int i=1; i<nNbValeurs; i++ )
				{
					WDDescRequeteWDR.Element ope = elt.getElementAt( i );
					String sOpe = ope.getCodeSQL( this );
					if( sOpe != null )
					{
						if( nNbBonnes > 0 )
						{
							sb.append( sqlFragments[6] );
						}
						sb.append( formatElement( ope, sOpe, oper1 ) );
						nNbBonnes++;
					}
				}
				if( nNbBonnes > 0 )
				{
					return sb.append( "" ).toString();
				}
				return null;
			}
			// Code 23 is a range test on three elements: the tested value and two bounds, each
			// bound formatted against the tested value. Both bounds present give keyword 23, the
			// low bound, keyword 24 and the high bound. A single present bound uses fragment 44
			// (low only) or fragment 54 (high only). With neither bound the result is null.
			case 23:
			{
				WDDescRequeteWDR.Element oper1 = elt.getElementAt( 0 );
				if( oper1 == null )
				{
					throw new WDInvalidSQLException( sqlFragments[42] );
				}
				// The tested value is appended before the bounds are checked, but it is discarded
				// when both bounds are null, because that case returns null.
				sb.append( oper1.getCodeSQL( this ) );
				
				WDDescRequeteWDR.Element oper2 = elt.getElementAt( 1 );
				if( oper2 == null )
				{
					throw new WDInvalidSQLException( sqlFragments[62] );
				}
				String sOpe1 =  oper2.getCodeSQL( this );
				if( sOpe1 != null )
				{
					sOpe1 = formatElement( oper2, sOpe1, oper1 );
				}
				
				WDDescRequeteWDR.Element oper3 = elt.getElementAt( 2 );
				if( oper3 == null )
				{
					throw new WDInvalidSQLException( sqlFragments[62] );
				}
				String sOpe2 =  oper3.getCodeSQL( this );
				if( sOpe2 != null )
				{
					sOpe2 = formatElement( oper3, sOpe2, oper1 );
				}
				if( (sOpe1 != null)
					&& (sOpe2 != null) )
				{
					sb.append( ' ' )
						.append( formatter.getKeyword( nTypeFct ) )
						.append( ' ' )
						.append( sOpe1 )
						.append( ' ' )
						.append( formatter.getKeyword( 24 ) )
						.append( ' ' )
						.append( sOpe2 );
				}
				else if( sOpe1 != null )
				{
					sb.append( sqlFragments[44] )
						.append( sOpe1 );
				}
				else if( sOpe2 != null )
				{
					sb.append( sqlFragments[54] )
						.append( sOpe2 );
				}
				else
				{
					return null;
				}
				// When NOT_BETWEEN is true, keyword 26 and fragment 59 are inserted at the very
				// start of the buffer, ahead of the tested value.
				String sOption = elt.getOption( EWDOptionRequete.NOT_BETWEEN );
				if( sOption != null )
				{
					if( WDConversions.isTrue( sOption ) )
					{
						sb.insert( 0, formatter.getKeyword( 26 ) + sqlFragments[59] )
							.append( "" );
					}
				}
				return sb.toString();
			}
			// Function calls that differ only in their minimum argument count: codes 103, 131 and
			// 132 need one, codes 84 and 94 need three, and code 88 needs two (see
			// buildFunctionCall).
			case 103:
			case 131:
			case 132:
			{
				return buildFunctionCall( elt, 1 );
			}
			case 84:
			case 94:
			{
				return buildFunctionCall( elt, 3 );
			}
			case 88:
			{
				return buildFunctionCall( elt, 2 );
			}
			// Code 97 is emitted as its keyword alone, and any operands are ignored.
			case 97:
			{
				return formatter.getKeyword( nTypeFct );
			}
			// Code 114 appends keyword 67 and fragment 45 after its single operand.
			case 114:
			{
				if( nNbElts == 1 )
				{
					String sOpe = elt.getElementAt( 0 ).getCodeSQL( this );
					if( sOpe != null )
					{
						return "" + sOpe + "" + formatter.getKeyword( 67 ) + sqlFragments[45];
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// Code 135 uses fragment 36 as a format pattern with two arguments: the operand's SQL
			// and the type name that TypeCodes gives for the TYPE_CAST option, which is parsed as
			// an int.
			case 135:
			{
				if( nNbElts == 1 )
				{
					String sRubrique = elt.getElementAt( 0 ).getCodeSQL( this );
					if( sRubrique != null )
					{
						int nTypeCast = WDConversions.parseInt( elt.getOption( EWDOptionRequete.TYPE_CAST ) );
						return StringUtils.format( sqlFragments[36],
							new String[]{ sRubrique, TypeCodes.stringForType( nTypeCast ) } );
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// One-operand functions. Code 31 alone also accepts any other operand count, returning
			// keyword 31 followed by fragment 31 instead of throwing. For string functions the
			// operand is formatted against the expression.
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 45:
			case 46:
			case 52:
			case 53:
			case 54:
			case 55:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 69:
			case 71:
			case 72:
			case 110:
			{
				if( nNbElts != 1 )
				{
					if( nTypeFct != 31 )
					{
						throw new WDInvalidSQLException( sqlFragments[32] );
					}
					return formatter.getKeyword( 31 ) + sqlFragments[31];
				}
				WDDescRequeteWDR.Element ope = elt.getElementAt( 0 );
				String sRub = ope.getCodeSQL( this );
				if( sRub == null )
				{
					return null;
				}
				if( elt.isFonctionChaine() )
				{
					sRub = formatElement( ope, sRub, elt );
				}
				String kwOperateur = formatter.getKeyword( nTypeFct );
				// The capacity is a hint only, sized for the keyword, the operand and two extra
				// characters.
				StringBuilder sbFct = new StringBuilder( kwOperateur.length() + sRub.length() + 2 );
				sbFct.append( kwOperateur );
				sbFct.append( "" );
				String sOption = elt.getOption( EWDOptionRequete.SELECT );
				// Only a SELECT option equal to 0 inserts fragment 56 between the keyword and the
				// operand, the same fragment buildSelect adds for select type 0 and buildRubrique
				// adds for option 0.
				if( !StringUtils.isNullOrEmpty( sOption ) && WDConversions.parseInt( sOption ) == 0 )
				{
					sbFct.append( sqlFragments[56] );
				}
				return sbFct.append( sRub ).append( "" ).toString();
			}
			// Code 32 is a pattern match on exactly two operands; any other count raises the
			// message at index 38. The pattern kind nTypeLike is 1 for a plain pattern, 2 for
			// starts-with, 128 for ends-with and 64 for contains.
			case 32:
			{
				if( nNbElts == 2 )
				{
					WDDescRequeteWDR.Element oper1 = elt.getElementAt( 0 );
					String sOpe1 = oper1.getCodeSQL( this );
					WDDescRequeteWDR.Element oper2 = elt.getElementAt( 1 );
					String sOpe2 = oper2.getCodeSQL( this );
					if( sOpe1 != null && sOpe2 != null )
					{
						String sMotif;
						int nTypeLike;
						// A pattern taken from a column or an expression cannot be rewritten, so
						// it is only formatted against the first operand and treated as plain.
						if( !(oper2 instanceof WDDescRequeteWDR.Parametre)
							&& !(oper2 instanceof WDDescRequeteWDR.Literal) )
						{
							sMotif = formatElement( oper2, sOpe2, oper1 );
							nTypeLike = 1;
						}
						else
						{
							String sOption = elt.getOption( EWDOptionRequete.LIKE_COMMENCE_PAR );
							boolean bCommencePar = ((sOption != null) && WDConversions.isTrue( sOption ))
								|| sOpe2.endsWith( "" );
							sOption = elt.getOption( EWDOptionRequete.LIKE_FINI_PAR );
							boolean bFiniPar = ((sOption != null) && WDConversions.isTrue( sOption ))
								|| sOpe2.startsWith( "" );
							sOption = elt.getOption( EWDOptionRequete.LIKE_CONTIENT );
							// Contains wins when the CONTAINS option is set or when both the
							// starts-with and the ends-with tests hold. Otherwise starts-with is
							// checked before ends-with.
							boolean bContient = ((sOption != null) && WDConversions.isTrue( sOption ))
								|| (bCommencePar && bFiniPar);
							if( bContient )
							{
								nTypeLike = 64;
							}
							else if( bCommencePar )
							{
								nTypeLike = 2;
							}
							else if( bFiniPar )
							{
								nTypeLike = 128;
							}
							else
							{
								nTypeLike = 1;
							}
							// For a non-plain kind, the boundary characters tested by startsWith
							// and endsWith are removed. The remaining value is handed to
							// escapeString with nTypeLike, so the dialect builds the final pattern
							// for that kind.
							if( nTypeLike != 1 )
							{
								if( sOpe2.startsWith( "" ) )
								{
									sOpe2 = sOpe2.substring( 1 );
								}
								String sValeur = sOpe2.endsWith( "" )
									? sOpe2.substring( 0, sOpe2.length() - 1 ) : sOpe2;
								sMotif = formatter.escapeString( sValeur, nTypeLike );
							}
							else
							{
								sMotif = formatElement( oper2, sOpe2, oper1 );
							}
						}
						String sOption = elt.getOption( EWDOptionRequete.NOT_LIKE );
						boolean bNotLike = (sOption != null) && WDConversions.isTrue( sOption );
						sOption = elt.getOption( EWDOptionRequete.LIKE_CASE_SENSITIVE );
						boolean bCaseSensitive = (sOption != null) && WDConversions.isTrue( sOption );
						// A plain, case-insensitive match is written as operand, fragment 51
						// (negated) or fragment 30, then the pattern. Any other case uses keyword
						// 32, preceded by keyword 26 when NOT_LIKE is set.
						if( nTypeLike == 1 && !bCaseSensitive )
						{
							if( bNotLike )
							{
								sb.append( sOpe1 )
									.append( sqlFragments[51] )
									.append( sMotif );
							}
							else
							{
								sb.append( sOpe1 )
									.append( sqlFragments[30] )
									.append( sMotif );
							}
						}
						else
						{
							sb.append( sOpe1 )
								.append( ' ' );
							if( bNotLike )
							{
								sb.append( formatter.getKeyword( 26 ) )
									.append( ' ' );
							}
							sb.append( formatter.getKeyword( 32 ) )
								.append( ' ' )
								.append( sMotif );
						}
						return sb.toString();
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[38] );
			}
			// Code 33 writes the operand, fragment 46, keyword 26 when NOT_NULL is true, and then
			// keyword 33.
			case 33:
			{
				if( nNbElts == 1 )
				{
					String sOpe = elt.getElementAt( 0 ).getCodeSQL( this );
					if( sOpe != null )
					{
						sb.append( sOpe );
						sb.append( sqlFragments[46] );
						String sOption = elt.getOption( EWDOptionRequete.NOT_NULL );
						boolean bNotNull = (sOption != null) && WDConversions.isTrue( sOption );
						if( bNotNull )
						{
							sb.append( formatter.getKeyword( 26 ) );
							sb.append( ' ' );
						}
						return sb.append( formatter.getKeyword( 33 ) ).toString();
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// Code 58 is never translated, and the message at index 58 is unrelated: the exception
			// carries fragment 57.
			case 58:
			{
				throw new WDInvalidSQLException( sqlFragments[57] );
			}
			case 67:
			{
				// Returns the keyword, with fragment 55 appended only when the keyword fails the
				// endsWith test.
				String kwOperateur = formatter.getKeyword( nTypeFct );
				return !kwOperateur.endsWith( "" ) ? kwOperateur + sqlFragments[55] : kwOperateur;
			}
			case 73:
			{
				// The message is looked up through Messages with fragment 49 as its key, unlike
				// the other branches, which pass the fragment itself.
				throw new WDInvalidSQLException( Messages.getMessage( sqlFragments[49] ), true );
			}
			case 74:
			{
				// Code 74 returns the expression's own text verbatim, with no formatting or
				// escaping.
				return elt.getExpression();
			}
			// Code 105 needs at least two elements. All but the last are columns, listed after
			// fragment 37 and separated by fragment 6. Then come fragment 61, fragment 33 when
			// MATCH_AGAINST_ALL is true, and the last element formatted against the expression.
			// The result is null when no column or the last element produces SQL.
			case 105:
			{
				if( nNbElts >= 2 )
				{
					StringBuilder sbRequetes = new StringBuilder( sqlFragments[37] );
					int nCurrentNbRub = 0;
					for( int i=0; i<nNbElts-1; i++ )
					{
						if( nCurrentNbRub > 0 )
						{
							sbRequetes.append( sqlFragments[6] );
						}
						String sSqlRubrique = elt.getElementAt( i ).getCodeSQL( this );
						if( sSqlRubrique != null )
						{
							sbRequetes.append( sSqlRubrique );
							nCurrentNbRub++;
						}
					}
					if( nCurrentNbRub > 0 )
					{
						sbRequetes.append( sqlFragments[61] );
					
						String sOption = elt.getOption( EWDOptionRequete.MATCH_AGAINST_ALL );
						if( sOption != null && WDConversions.isTrue( sOption ) )
						{
							sbRequetes.append( sqlFragments[33] );
						}
						
						WDDescRequeteWDR.Element eltExpressionIndexLinOu = elt.getElementAt( nNbElts-1 );
						String sSqlExpressionIndexLinOu = eltExpressionIndexLinOu.getCodeSQL( this );
						if( sSqlExpressionIndexLinOu != null )
						{
							return sbRequetes.append( "" )
									.append( formatElement( eltExpressionIndexLinOu, sSqlExpressionIndexLinOu, elt ) )
									.append( "" )
									.toString();
						}
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// Code 106 is a simple case form: element 0 is the compared value, followed by
			// when/then pairs and an optional final default. Example with four elements (value,
			// w1, t1, d): nDernier is 3, the pair w1/t1 moves i to 3, and since i equals nDernier,
			// d is written after fragment 53. With three elements, i ends at 3, past nDernier 2,
			// so there is no default.
			case 106:
			{
				if( nNbElts >= 3 )
				{
					StringBuilder sbCase = new StringBuilder( sqlFragments[39] );
					WDDescRequeteWDR.Element eltCritere = elt.getElementAt( 0 );
					String sCritere = eltCritere.getCodeSQL( this );
					if( sCritere != null )
					{
						sbCase.append( ' ' );
						sbCase.append( sCritere );
						int nDernier = nNbElts - 1;
						int i = 1;
						while( i < nDernier )
						{
							sbCase.append( sqlFragments[41] );
							WDDescRequeteWDR.Element elt1 = elt.getElementAt( i );
							String sTemp1 = elt1.getCodeSQL( this );
							// When a when-element yields null, i advances only once, so the
							// following element is read as the next when rather than as a then.
							if( sTemp1 != null )
							{
								sbCase.append( formatElement( elt1, sTemp1, eltCritere ) );
								i++;
								WDDescRequeteWDR.Element elt2 = elt.getElementAt( i );
								String sTemp2 = elt2.getCodeSQL( this );
								if( sTemp2 != null )
								{
									String sValeur = formatElement( elt2, sTemp2, eltCritere );
									sbCase.append( sqlFragments[35] );
									sbCase.append( sValeur );
								}
							}
							i++;
						}
						if( i == nDernier )
						{
							WDDescRequeteWDR.Element elt2 = elt.getElementAt( i );
							String sTemp2 = elt2.getCodeSQL( this );
							if( sTemp2 != null )
							{
								String sValeur = formatElement( elt2, sTemp2, eltCritere );
								sbCase.append( sqlFragments[53] );
								sbCase.append( sValeur );
							}
						}
						return sbCase.append( sqlFragments[47] ).toString();
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// Code 107 is a searched case form: pairs start at index 0, and with an odd count the
			// last element is the default. Example: five elements give two pairs (0-1, 2-3),
			// nIndice ends at 4, which equals nNbElts-1, so element 4 follows fragment 53. Four
			// elements end at 4, which does not equal 3, so there is no default.
			case 107:
			{
				if( nNbElts >= 2 )
				{
					StringBuilder sbCase = new StringBuilder( sqlFragments[39] );
					int nNbPaires = nNbElts / 2;
					int nIndice = 0;
					for( int i=0; i<nNbPaires; i++ )
					{
						int nSuivant = nIndice + 1;
						WDDescRequeteWDR.Element elt1 = elt.getElementAt( nIndice );
						String sTemp1 = elt1.getCodeSQL( this );
						if( sTemp1 != null )
						{
							sbCase.append( sqlFragments[41] );
							sbCase.append( formatElement( elt1, sTemp1, null ) );
							nIndice = nSuivant + 1;
							WDDescRequeteWDR.Element elt2 = elt.getElementAt( nSuivant );
							String sTemp2 = elt2.getCodeSQL( this );
							if( sTemp2 != null )
							{
								String sValeur = formatElement( elt2, sTemp2, null );
								sbCase.append( sqlFragments[35] );
								sbCase.append( sValeur );
							}
						}
						else
						{
							// A null condition advances by one, which shifts the pairing of every
							// later element.
							nIndice = nSuivant;
						}
					}
					if( nIndice == nNbElts - 1 )
					{
						WDDescRequeteWDR.Element elt2 = elt.getElementAt( nIndice );
						String sTemp2 = elt2.getCodeSQL( this );
						if( sTemp2 != null )
						{
							String sValeur = formatElement( elt2, sTemp2, null );
							sbCase.append( sqlFragments[53] );
							sbCase.append( sValeur );
						}
					}
					return sbCase.append( sqlFragments[47] ).toString();
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			// Code 111 wraps its operand between keyword 68 and fragment 48. Code 112 places the
			// operand before fragment 52, keyword 67 and fragment 34.
			case 111:
			{
				if( nNbElts == 1 )
				{
					String sOpe = elt.getElementAt( 0 ).getCodeSQL( this );
					if( sOpe != null )
					{
						return formatter.getKeyword( 68 ) + "" + sOpe + sqlFragments[48];
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			case 112:
			{
				if( nNbElts == 1 )
				{
					String sOpe = elt.getElementAt( 0 ).getCodeSQL( this );
					if( sOpe != null )
					{
						return "" + sOpe + sqlFragments[52] + formatter.getKeyword( 67 ) + sqlFragments[34];
					}
					return null;
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			case 44:
			case 50:
			case 51:
			{
				// With three non-empty operands, only the first is formatted against the
				// expression; the second and third are used as generated. Any other count falls
				// into the two-operand branch below.
				if( nNbElts == 3 )
				{
					WDDescRequeteWDR.Element ope1 = elt.getElementAt( 0 );
					WDDescRequeteWDR.Element ope2 = elt.getElementAt( 1 );
					WDDescRequeteWDR.Element ope3 = elt.getElementAt( 2 );
					String sOpe1 = ope1.getCodeSQL( this );
					String sOpe2 = ope2.getCodeSQL( this );
					String sOpe3 = ope3.getCodeSQL( this );
					if( StringUtils.isNullOrEmpty( sOpe1 )
						|| StringUtils.isNullOrEmpty( sOpe2 )
						|| StringUtils.isNullOrEmpty( sOpe3 ) )
					{
						return null;
					}
					sOpe1 = formatElement( ope1, sOpe1, elt );
					int nMemoLength = sOpe1.length()+sOpe2.length()+sOpe3.length()+6;
					StringBuilder sbOp = new StringBuilder(nMemoLength);
					sbOp.append(formatter.getKeyword(nTypeFct))
						.append( "" )
						.append( sOpe1 )
						.append( "" )
						.append( sOpe2 )
						.append( "" )
						.append( sOpe3 )
						.append( "" );
					return sbOp.toString();
				}
				// Sans 3 opérandes : traitement comme une fonction à 2 opérandes
			}
			case 42:
			case 43:
			case 56:
			case 57:
			case 59:
			case 66:
			case 68:
			case 100:
			case 144:
			{
				// Exactly two non-empty operands are required. For string functions the first
				// operand is formatted. Under code 42 the second operand gets fragment 43 as a
				// prefix when the keyword starts with fragment 58; under every other code the
				// second operand is formatted as well.
				if( nNbElts == 2 )
				{
					WDDescRequeteWDR.Element ope1 = elt.getElementAt( 0 );
					WDDescRequeteWDR.Element ope2 = elt.getElementAt( 1 );
					String sOpe1 = ope1.getCodeSQL( this );
					String sOpe2 = ope2.getCodeSQL( this );
					if( StringUtils.isNullOrEmpty( sOpe1 )
						|| StringUtils.isNullOrEmpty( sOpe2 ) )
					{
						return null;
					}
					String kwOperateur = formatter.getKeyword( nTypeFct );
					if( elt.isFonctionChaine() )
					{
						sOpe1 = formatElement( ope1, sOpe1, elt );
						if( nTypeFct == 42 )
						{
							if( kwOperateur.startsWith( sqlFragments[58] ) )
							{
								sOpe2 = sqlFragments[43] + sOpe2;
							}
						}
						else
						{
							sOpe2 = formatElement( ope2, sOpe2, elt );
						}
					}
					int nMemoLength = kwOperateur.length()+sOpe1.length()+sOpe2.length()+3;
					StringBuilder sbOp = new StringBuilder(nMemoLength);
					sbOp.append(kwOperateur).append("").append(sOpe1).append("").append(sOpe2).append("");
					return sbOp.toString();
				}
				throw new WDInvalidSQLException( sqlFragments[32] );
			}
			default:
			{
				// Codes 9 to 21 with two operands are infix operators, taking the operator text
				// from the expression itself. The text is rejected when its trimmed form ends with
				// fragment 50. Each side is formatted against the other, so in a comparison of a
				// column with a literal the literal takes the column's type.
				if( (nNbElts == 2)
					&& (elt.getTypeOperateurOuFonction() >= 9)
					&& (elt.getTypeOperateurOuFonction() <= 21) )
				{
					String sExpression = elt.getExpression();
					if( !StringUtils.isNullOrEmpty( sExpression )
						&& sExpression.trim().endsWith( sqlFragments[50] ) )
					{
						throw new WDInvalidSQLException( sqlFragments[60] );
					}
					WDDescRequeteWDR.Element oper1 = elt.getElementAt( 0 );
					String sOpe1 = oper1.getCodeSQL( this );
					WDDescRequeteWDR.Element oper2 = elt.getElementAt( 1 );
					String sOpe2 = oper2.getCodeSQL( this );
					if( sOpe1 == null
						|| sOpe2 == null )
					{
						return null;
					}
					sOpe1 = formatElement( oper1, sOpe1, oper2 );
					sOpe2 = formatElement( oper2, sOpe2, oper1 );
					return sb.append( sOpe1 )
						.append( " " )
						.append( elt.getOperateurOuFonction() )
						.append( " " )
						.append( sOpe2 )
						.toString();
				}
				// Code 0 with two operands that are not both numeric becomes keyword 88(a,b), the
				// same keyword code 88 uses as a function. Two numeric operands fall through to
				// the generic join below.
				if( (nTypeFct == 0)
					&& (nNbElts == 2) )
				{
					WDDescRequeteWDR.Element ope1 = elt.getElementAt( 0 );
					WDDescRequeteWDR.Element ope2 = elt.getElementAt( 1 );
					if( !(ope1.isNumerique() && ope2.isNumerique()) )
					{
						String sOpe1 = ope1.getCodeSQL( this );
						String sOpe2 = ope2.getCodeSQL( this );
						if( sOpe1 == null
							|| sOpe2 == null )
						{
							return null;
						}
						sOpe1 = formatElement( ope1, sOpe1, elt );
						sOpe2 = formatElement( ope2, sOpe2, elt );
						return new StringBuilder(formatter.getKeyword(88))
							.append( '(' )
							.append( sOpe1 )
							.append( ',' )
							.append( sOpe2 )
							.append( ')' ).toString();
					}
				}
				// Generic case: the operands are joined by the expression's operator text. A null
				// first operand is skipped. The result is null only when element 1 is null and
				// nothing has been written yet. A single null operand therefore yields an empty
				// string, not null.
				int nCurrentNbRub = 0;
				for( int i=0; i<nNbElts; i++ )
				{
					String sOperande =  elt.getElementAt( i ).getCodeSQL( this );
					if ( sOperande == null )
					{
						if( (i==1) && (nCurrentNbRub==0) )
						{
							return null;
						}
						continue;
					}
					if( nCurrentNbRub > 0 )
					{
						sb.append( ' ' )
							.append( elt.getOperateurOuFonction() )
							.append( sqlFragments[59] )
							.append( sOperande )
							.append( "" );
					}
					else
					{
						sb.append( "" )
							.append( sOperande )
							.append( "" );
					}
					nCurrentNbRub++;
				}
				return sb.toString();
			}
		}
	}

	/**
	 * Générer le code SQL qui correspond à une rubrique décrite dans la structure.
	 * @param elt
	 * @return le code SQL généré pour la rubrique
	 */
	public final String buildRubrique( WDDescRequeteWDR.Rubrique elt )
	{
		// Resolves a column reference to SQL. The shape depends on the current clause (ORDER BY,
		// INSERT or SET, or any other), on whether the table is known to the HF context, and on
		// any table alias.
		StringBuilder sbResult = new StringBuilder("");
		WDDescRequeteWDR.Clause currentClause = getCurrentClause();
		if( (currentClause!=null) 
			&& (currentClause instanceof WDDescRequeteWDR.OrderBy) )
		{
			// In ORDER BY, an INDEX_RUB option is a zero-based select position and is written
			// one-based: option 2 becomes 3. Without it, the column alias is quoted instead.
			String sOption = elt.getOption(EWDOptionRequete.INDEX_RUB);
			if( !StringUtils.isNullOrEmpty(sOption) )
			{
				int nIndexRubrique = WDConversions.parseInt(sOption);
				sbResult.append(nIndexRubrique+1);
			}
			else
			{
				sbResult.append( formatter.wrapWith( elt.getAlias() )  );
			}
			return sbResult.toString();
		}

		String sRubrique = elt.getNom();
		// A name given as table.column keeps only the column part; the debug assert expects
		// exactly two parts.
		int nDotIndex = sRubrique.indexOf('.');
		if( nDotIndex>=0 )
		{
			// La rubrique est fournie directement avec la table ...
			String[] sSplit = StringUtils.split(sRubrique, "");
			DebugAsserts.assertEquals(sSplit.length, 2L, sqlFragments[87]);
			sRubrique = sSplit[1];
		}

		// INSERT column lists and SET targets get the bare quoted column name, with no table or
		// alias prefix.
		if( currentClause != null && (currentClause instanceof WDDescRequeteWDR.Insert
			|| currentClause instanceof WDDescRequeteWDR.Set) )
		{
			sbResult.append( formatter.wrapWith( sRubrique ) );
		}
		else
		{
			String sNomTable = elt.getNomFichier();
			// findTable with false may return null for an unknown table. When the table is known,
			// the column's declared name from ColumnInfo replaces the requested one.
			FetchStatus queryColumnsMapping = WDHF_Contexte.getInstance().findTable( sNomTable, false );
			ColumnInfo ri = null;
			if( queryColumnsMapping != null )
			{
				ri = (ColumnInfo) queryColumnsMapping.getRubrique( sRubrique );
				if( ri != null )
				{
					sRubrique = ri.getNom();
				}
			}
			
			String sAliasTable = elt.getAliasFichier();
			// Without an alias, a known table prefixes its SQL name, formatted by the dialect when
			// the dialect is read-only. An unknown table gives the bare column. With an alias, the
			// alias prefix is used only when the column was found.
			if( StringUtils.isNullOrEmpty( sAliasTable ) )
			{
				if( queryColumnsMapping != null )
				{
					if (formatter.isReadOnly())
					{
						sbResult.append(queryColumnsMapping.getNomSQLFormate(true, formatter));
					}
					else
					{
						sbResult.append(queryColumnsMapping.getNomSQL());
					}
					sbResult.append( '.' ).append( formatter.wrapWith( sRubrique ) );
				}
				else
				{
					sbResult.append( formatter.wrapWith( sRubrique ) );
				}
			}
			else if( ri != null )
			{
				sbResult.append( formatter.wrapWith( sAliasTable ) )
					.append( '.' )
					.append( formatter.wrapWith( sRubrique ) );
			}
			else
			{
				sbResult.append( formatter.wrapWith( sRubrique ) );
			}
			// Array columns with a non-negative index get a subscript: index 3 gives name[3]. This
			// applies only when the column info was found.
			if( (ri != null)
				&& ri.isTableau()
				&& (elt.getIndice() >= 0) )
			{					
				sbResult.append( '[' )
					.append( elt.getIndice() )
					.append( ']' );
			}
		}
		String sOption = elt.getOption( EWDOptionRequete.SELECT );
		if( !StringUtils.isNullOrEmpty( sOption ) )
		{
			int nOptionSelect = WDConversions.parseInt( sOption );
			// SELECT option 1 prefixes fragment 18 and option 0 prefixes fragment 56. Any other
			// value fails a debug assertion and leaves the text unchanged.
			switch( nOptionSelect )
			{
				case 1:
				{
					sbResult.insert( 0, sqlFragments[18] );
					break;
				}
				case 0:
				{
					sbResult.insert( 0, sqlFragments[56] );
					break;
				}
				default:
				{
					DebugAsserts.fail(sqlFragments[86]);
					break;
				}
			}
		}
		return sbResult.toString();
	}

	/**
	 * Générer le code SQL qui correspond à une jointure décrite dans la structure.
	 * @param nodeJointure
	 * @return le code SQL généré pour la jointure
	 * @throws WDInvalidSQLException 
	 */
	public final String buildJointure( WDDescRequeteWDR.Jointure nodeJointure )
		throws WDInvalidSQLException
	{
		StringBuilder sbResult = new StringBuilder();
		// The right side is generated before the left one. When a side is not a table, its text
		// goes through an extra concatenation before use.
		String sPartieDroite = nodeJointure.getPartieDroite().getCodeSQL( this );
		String sPartieGauche = nodeJointure.getPartieGauche().getCodeSQL( this );
		
		if( !nodeJointure.isTableDroite() )
		{
			sPartieDroite = "" + sPartieDroite + "";
		}
		if( !nodeJointure.isTableGauche() )
		{
			sPartieGauche = "" + sPartieGauche + "";
		}
		
		sbResult.append( sPartieGauche )
			.append( ' ' );
		// Join types 1, 2 and 3 use fragments 78, 81 and 79. Type 0 uses fragment 80, and so does
		// an unknown type after failing its debug assertion, because the default falls through
		// into case 0.
		switch( nodeJointure.getType() )
		{
			case 1:
			{
				sbResult.append( sqlFragments[78] );
				break;
			}
			case 2:
			{
				sbResult.append( sqlFragments[81] );
				break;
			}
			case 3:
			{
				sbResult.append( sqlFragments[79] );
				break;
			}
			default:
			{
				DebugAsserts.fail(sqlFragments[77]);
			}
			// Type inconnu : jointure par défaut
			case 0:
			{
				sbResult.append( sqlFragments[80] );
				break;
			}
		}
		sbResult.append( sPartieDroite );
		// The ON text, after fragment 82, is added only when a condition exists and yields SQL;
		// otherwise the join has no ON part.
		if( nodeJointure.getConditionON() != null )
		{
			String sOnCondition = nodeJointure.getConditionON().getCodeSQL(this);
			if( sOnCondition != null )
			{
				sbResult.append(sqlFragments[82]).append(sOnCondition);
			}
		}
		return sbResult.toString();
	}

	/**
	 * Générer le code SQL qui correspond à la clause DELETE.
	 * @param elt
	 * @return le code SQL généré pour le clause de type DELETE
	 * @throws WDInvalidSQLException 
	 */
	public final String buildDelete( WDDescRequeteWDR.Delete elt )
		throws WDInvalidSQLException
	{
		// Setting the clause first lets buildFichier drop an alias equal to the file name. The
		// clause must hold exactly one element, the target file.
		setCurrentClause(elt);
		StringBuilder sbResult = new StringBuilder(sqlFragments[64]);
		if( elt.getNbElement() != 1 )
		{
			throw new WDInvalidSQLException(sqlFragments[63]);
		}
		sbResult.append(elt.getElementAt(0).getCodeSQL(this));
		return sbResult.toString();
	}

	/**
	 * Générer le code SQL qui correspond à la clause ORDER BY.
	 * @param orderByClause
	 * @return le code SQL généré pour le clause de type ORDER BY
	 * @throws WDInvalidSQLException 
	 */
	public final String buildOrderBy( WDDescRequeteWDR.OrderBy orderByClause )
		throws WDInvalidSQLException
	{
		setCurrentClause(orderByClause);
				
		// Reads LIMIT from currentRequete, so this needs a current query, as set by generateSql;
		// with no current query the call fails.
		WDDescRequeteWDR.Limit limitClause = this.currentRequete.getClause(WDDescRequeteWDR.Limit.class);
		
		StringBuilder sbResult = new StringBuilder("");
		int nNbElts = orderByClause.getNbElement();
				
		if( nNbElts != 0 )
		{
			String sRubrique;
			int nNbBonnes = 0;
			WDDescRequeteWDR.Element ri;
			for( int i=0; i<nNbElts; i++ )
			{
				ri = orderByClause.getElementAt( i );
				sRubrique = ri.getCodeSQL( this );			
				DebugAsserts.assertNotNull(sRubrique, sqlFragments[7]);
				if( sRubrique != null )
				{
					if( nNbBonnes > 0 )
					{
						sbResult.append( sqlFragments[6] );
					}
					sbResult.append( sRubrique );
					String sRubriqueTrimmed = sRubrique.trim();
					// An element whose trimmed text already ends with one of the four direction
					// fragments gets no direction added.
					if( !sRubriqueTrimmed.endsWith(sqlFragments[70])
						&& !sRubriqueTrimmed.endsWith(sqlFragments[68])
						&& !sRubriqueTrimmed.endsWith(sqlFragments[67])
						&& !sRubriqueTrimmed.endsWith(sqlFragments[66]) )
					{
						String sOption = ri.getOption(EWDOptionRequete.TRI);
						if( !StringUtils.isNullOrEmpty(sOption) )
						{
							switch( WDConversions.parseInt( sOption ) )
							{
								case 0:
								{
									// TRI 0 and 1 choose between fragments 67 and 70. The choice
									// is swapped when the query's LIMIT is of type 2. Any other
									// TRI value fails a debug assertion and adds nothing.
									sbResult.append( (limitClause != null) && (limitClause.getType() == 2) ? sqlFragments[67] : sqlFragments[70] );
									break;
								}
								case 1:
								{
									sbResult.append( (limitClause != null) && (limitClause.getType() == 2) ? sqlFragments[70] : sqlFragments[67] );
									break;
								}
								default:
								{
									DebugAsserts.fail(sqlFragments[71]);
								}
							}
						}
					}
					nNbBonnes++;
				}
			}
			if( nNbBonnes > 0 )
			{
				sbResult.insert( 0, sqlFragments[65] );
			}
		}
		else
		{
			// An ORDER BY clause with no elements is an error, while one whose elements all yield
			// null returns null and is omitted.
			throw new WDInvalidSQLException( sqlFragments[69] );
		}
		return (sbResult.length() > 0) ? sbResult.toString() : null;
	}

	/**
	 * Générer le code SQL qui correspond à la clause WHERE.
	 * @param elt
	 * @return le code SQL généré pour le clause de type WHERE
	 * @throws WDInvalidSQLException 
	 */
	public final String buildWhere( WDDescRequeteWDR.Where elt )
		throws WDInvalidSQLException
	{
		setCurrentClause(elt);
		String sResult = null;
		// The clause must hold one element, the whole condition. A null or empty condition returns
		// null, so the statement builders leave WHERE out.
		if( elt.getNbElement() != 1 )
		{
			throw new WDInvalidSQLException(sqlFragments[26]);
		}

		String sOperande =  elt.getElementAt(0).getCodeSQL(this);
		if( !StringUtils.isNullOrEmpty( sOperande ) )
		{
			sResult = sqlFragments[27]+sOperande;
		}
		return sResult;
	}

	/**
	 * Générer le code SQL qui correspond à la clause UPDATE.
	 * @param elt
	 * @return le code SQL généré pour la clause de type UPDATE
	 * @throws WDInvalidSQLException 
	 */
	public final String buildUpdate( WDDescRequeteWDR.Update elt )
		throws WDInvalidSQLException
	{
		setCurrentClause(elt);
		StringBuilder sbResult = new StringBuilder(sqlFragments[28]);
		int nNbElements =  elt.getNbElement();
		// Exactly one element, the target table, is required after fragment 28.
		if( nNbElements != 1)
		{
			throw new WDInvalidSQLException(sqlFragments[29]);
		}

		WDDescRequeteWDR.Element source = elt.getElementAt(0);
		sbResult.append(source.getCodeSQL(this));
		return sbResult.toString();
	}

	/**
	 * Générer le code SQL qui correspond à une requête de type INSERT.
	 * @param requete
	 * @return le code SQL généré pour la requête de type INSERT
	 * @throws WDInvalidSQLException 
	 */
	private final String buildInsertRequete( WDDescRequeteWDR.Requete requete )
		throws WDInvalidSQLException
	{
		StringBuilder sbResult = new StringBuilder();
		setSqlBuilder(sbResult);
		
		// INSERT needs both an Insert clause (message 24 if missing) and a Set clause (message 22
		// if missing). The Set clause supplies column/value pairs, e.g. c1, v1, c2, v2, written as
		// (c1, c2), fragment 23, then (v1, v2).
		WDDescRequeteWDR.Insert insertClause = requete.getClause(WDDescRequeteWDR.Insert.class);
		if( insertClause != null )
		{
			sbResult.append( insertClause.getCodeSQL(this) );

			WDDescRequeteWDR.Set setClause = requete.getClause(WDDescRequeteWDR.Set.class);
			if( setClause != null )
			{

				StringBuilder sbColonnes = new StringBuilder();
				StringBuilder sbValeurs = new StringBuilder();
				
				int nNbElements =  setClause.getNbElement(); 
				if( nNbElements%2 !=0 )
				{
					// la liste doit contenir un nombre pair d'éléments
					throw new WDInvalidSQLException( sqlFragments[25] );
				}
				int nNbRubs = 0;
				for( int nInd=0; nInd<nNbElements; nInd++ )
				{
					// Première rubrique
					WDDescRequeteWDR.Element rub = setClause.getElementAt( nInd );
					nInd++;
					// Formule associée
					WDDescRequeteWDR.Element formule = setClause.getElementAt( nInd );
					// Switching the clause per element makes buildRubrique write the column as a
					// bare name while it is under Insert. The value is then generated under Set.
					setCurrentClause(insertClause);
					String sCodeSQLRub = rub.getCodeSQL(this);
					setCurrentClause(setClause);
					String sCodeSQLFact = formule.getCodeSQL(this);
					if( sCodeSQLRub == null 
						|| sCodeSQLFact == null )
					{
						// A pair whose column or value is null is dropped entirely, so the column
						// and value lists stay aligned.
						continue;
					}
					if( nNbRubs > 0 )
					{
						sbColonnes.append( sqlFragments[6] );
						sbValeurs.append( sqlFragments[6] );
					}
					else
					{
						sbColonnes.append( '(' );
						sbValeurs.append( '(' );
					}
					
					sbColonnes.append( sCodeSQLRub );
					// Each value is formatted against its column, so a literal takes the column's
					// type.
					sbValeurs.append( formatElement( formule, sCodeSQLFact, rub ) );
					nNbRubs++;
				}
				// When every pair was dropped, only the INSERT target text is returned, with no
				// column or value lists.
				if( nNbRubs > 0 )
				{
					sbResult.append( ' ' )
						.append( sbColonnes )
						.append( ')' )
						.append( sqlFragments[23] )
						.append( sbValeurs )
						.append( ')' );
				}
				return (sbResult.length() > 0) ? sbResult.toString() : null;
			}
			throw new WDInvalidSQLException(sqlFragments[22]);
		}
		throw new WDInvalidSQLException(sqlFragments[24]);
	}

	public final WDDescRequeteWDR.Requete getCurrentRequete()
	{
		return currentRequete;
	}

	public final void setCurrentRequete(WDDescRequeteWDR.Requete currentRequete)
	{
		this.currentRequete = currentRequete;
	}

	public final StringBuilder getSqlBuilder()
	{
		return sqlBuilder;
	}

	/**
	 * Each statement builder installs its own fresh buffer here before it starts appending.
	 */
	public final void setSqlBuilder(StringBuilder sqlBuilder)
	{
		this.sqlBuilder = sqlBuilder;
	}

	private final String buildUpdateRequete( WDDescRequeteWDR.Requete requete )
		throws WDInvalidSQLException
    {
    	StringBuilder sbResult = new StringBuilder();
    	setSqlBuilder(sbResult);
    	
    	// UPDATE needs an Update clause (message 76) and a Set clause (message 22); WHERE is
    	// optional and left out when it yields null.
    	WDDescRequeteWDR.Update updateClause = requete.getClause(WDDescRequeteWDR.Update.class);
    	if(updateClause!=null)
	    {
			sbResult.append( updateClause.getCodeSQL( this ) );
    		WDDescRequeteWDR.Set setClause = requete.getClause(WDDescRequeteWDR.Set.class);
	    	if(setClause!=null)
	    	{    			
				sbResult.append( ' ' )
					.append( setClause.getCodeSQL( this ) );
	    		WDDescRequeteWDR.Where whereClause = requete.getClause(WDDescRequeteWDR.Where.class);
	    		if( whereClause != null )
	    		{
		    		String sWhere = whereClause.getCodeSQL(this);
		    		if( sWhere != null )
		    		{
		    			sbResult.append( ' ' )
		    				.append( sWhere );
		    		}
	    		}
	    		return sbResult.toString();
	    	}
	    	else
	    	{
	    		throw new WDInvalidSQLException(sqlFragments[22]);
	    	}
	    }
	    else
	    {
	    	throw new WDInvalidSQLException(sqlFragments[76]);
	    }
    }
    
	/**
	 * paramNB is the minimum argument count: fewer elements raise message 85, and fewer non-null
	 * arguments return null. Example: paramNB 2 with operands a, null, b gives two good arguments,
	 * so the keyword is followed by a,b and a closing parenthesis.
	 */
	private final String buildFunctionCall( WDDescRequeteWDR.Expression expression, int paramNB )
		throws WDInvalidSQLException
    {
        int nNbParams = expression.getNbElement();
    	if(nNbParams >= paramNB)
    	{
    		String[] tsParams = new String[nNbParams];
    		String sParam;
    		int nNbBonnes = 0;
			for( int i=0; i<nNbParams; i++ )
			{
				sParam =  expression.getElementAt( i ).getCodeSQL( this ); 
				if( sParam==null ) 
				{
					continue;
				}
				nNbBonnes++;
				// The arguments are stored at their original index, so a null one leaves a gap
				// that the second loop skips, and formatElement still gets the matching element.
				tsParams[i] = sParam;
			}
			if( nNbBonnes >= paramNB )
    		{
				// On peut construire l'expression de fonction
				int nTypeFct = expression.getTypeOperateurOuFonction();
				StringBuilder sbParams = new StringBuilder(formatter.getKeyword(nTypeFct));
				sbParams.append("");
				nNbBonnes = 0;
				for( int i=0; i<nNbParams; i++ )
				{
					sParam = tsParams[i];
					if( sParam == null )
					{
						continue;
					}
					if( nNbBonnes > 0 )
					{
						sbParams.append(',');
					}
					if(expression.isFonctionChaine())
					{
						// For string functions each argument is formatted against the whole
						// expression; otherwise arguments are used as generated.
						sbParams.append(formatElement( expression.getElementAt( i ), tsParams[i], expression ));
					}
					else
					{
						sbParams.append( sParam );
					}
					nNbBonnes++;
				}
				return sbParams.append(')').toString();
    		}
    		return null;
    	}
    	else
    	{
    		throw new WDInvalidSQLException(sqlFragments[85]);
    	}
    }
    
	private final String buildDeleteRequete( WDDescRequeteWDR.Requete requete )
		throws WDInvalidSQLException
    {
		StringBuilder sbResult = new StringBuilder();
		setSqlBuilder(sbResult);
		// DELETE needs a Delete clause (message 72); WHERE is optional and omitted when it yields
		// null.
		WDDescRequeteWDR.Delete deleteClause = requete.getClause(WDDescRequeteWDR.Delete.class);
    	if(deleteClause!=null)
    	{
    		sbResult.append( deleteClause.getCodeSQL(this) );

    		WDDescRequeteWDR.Where whereClause = requete.getClause( WDDescRequeteWDR.Where.class );
    		if( whereClause != null )
    		{
	    		String sWhere = whereClause.getCodeSQL(this);
	    		if( sWhere != null )
	    		{
	    			sbResult.append( ' ')
	    				.append( sWhere );
	    		}
    		}
    		return (sbResult.length() > 0) ? sbResult.toString() : null;
    	}
    	else
    	{
    		throw new WDInvalidSQLException(sqlFragments[72]);
    	}
    }
    
	private final String buildSelectRequete( WDDescRequeteWDR.Requete requete )
		throws WDInvalidSQLException
    {
		StringBuilder sbResult = new StringBuilder();
		setSqlBuilder(sbResult);
	
		String sCodeSQL;
	    // Clauses are appended in fixed SQL order: SELECT, FROM (required, message 15), WHERE,
	    // GROUP BY, HAVING, ORDER BY and LIMIT. Optional clauses are skipped when they are absent
	    // or yield null.
	    WDDescRequeteWDR.Select selectClause = requete.getClause(WDDescRequeteWDR.Select.class);
		if(selectClause!=null)
	    {
	    	sbResult.append( selectClause.getCodeSQL(this) );
	    
	    	WDDescRequeteWDR.From fromClause = requete.getClause(WDDescRequeteWDR.From.class);
	    	if(fromClause!=null)
	    	{
	    		sbResult.append( ' ' ).append( fromClause.getCodeSQL( this ) );
	    	
	    		WDDescRequeteWDR.Where whereClause = requete.getClause(WDDescRequeteWDR.Where.class);
	    		if(whereClause!=null)
	    		{
		    		sCodeSQL = whereClause.getCodeSQL(this);
		    		if(sCodeSQL!=null)
			    	{
			    		sbResult.append( ' ' ).append( sCodeSQL );
			    	}
	    		}
	    		
	    		WDDescRequeteWDR.GroupBy groupByClause = requete.getClause(WDDescRequeteWDR.GroupBy.class);
	    		if(groupByClause!=null)
	    		{
		    		sCodeSQL = groupByClause.getCodeSQL(this);
		    		if(sCodeSQL!=null)
			    	{
			    		sbResult.append( ' ' ).append( sCodeSQL );
			    	}
	    		}
	    		
	    		WDDescRequeteWDR.Having havingClause = requete.getClause(WDDescRequeteWDR.Having.class);
	    		if(havingClause!=null)
	    		{
		    		sCodeSQL = havingClause.getCodeSQL(this);
		    		if(sCodeSQL!=null)
			    	{
			    		sbResult.append( ' ' ).append( sCodeSQL );
			    	}
	    		}
	    		
	    		WDDescRequeteWDR.OrderBy orderByClause = requete.getClause(WDDescRequeteWDR.OrderBy.class);
	    		if( orderByClause != null )
	    		{
	    			// Avec des UNION, le tri est ajouté après les requêtes d'union
	    			if( requete.getNbRequetesUnion() == 0 )
	    			{
			    		sCodeSQL = orderByClause.getCodeSQL(this);
			    		if(sCodeSQL != null)
				    	{
				    		sbResult.append( ' ' );
				    		orderByClause.setPositionDebut( sbResult.length() );
				    		sbResult.append( sCodeSQL );
				    		orderByClause.setPositionFin( orderByClause.getPositionDebut() + sCodeSQL.length() );
				    	}
	    			}
	    		}
		    		
		    	WDDescRequeteWDR.Limit limitClause = requete.getClause(WDDescRequeteWDR.Limit.class);
	    		if(limitClause!=null)
	    		{
		    		sCodeSQL = limitClause.getCodeSQL(this);
		    		if(sCodeSQL!=null)
			    	{
			    		String sTrimmed = sCodeSQL.trim();
			    		// A LIMIT whose text starts with fragment 12 is left out here, because
			    		// buildSelect places it right after the SELECT keyword; each limit is
			    		// therefore written exactly once.
			    		if(!sTrimmed.startsWith(sqlFragments[12]))
			    		{
				    		sbResult.append( ' ' ).append( sCodeSQL );
			    		}
			    	}
	    		}
	    		
				boolean bDansJointure = !StringUtils.isNullOrEmpty(requete.getAlias());
		    	String sOperande = null;
		    	if( bDansJointure )
			    {
		    		// A query with an alias is wrapped as an opening parenthesis, the query,
		    		// fragment 21 and the alias.
		    		sbResult.insert(0,'(').append( sqlFragments[21] ).append( requete.getAlias() );
		    	}
			    String sComplementSousReq = requete.getOption(EWDOptionRequete.TYPE_SOUS_REQUETE);
			    if (!StringUtils.isNullOrEmpty(sComplementSousReq))
			    {
			    	int nTypeSousRequete = WDConversions.parseInt(sComplementSousReq);
			    	String kwExtSousReq;
			    	// The TYPE_SOUS_REQUETE option maps 0 to nothing, 1, 2 and 3 to fragments 19,
			    	// 16 and 17, and 4 to the text at that case. Other values raise message 11.
			    	switch (nTypeSousRequete )
			    	{
				    	case 0:
				    		kwExtSousReq = null;
				    		break;
				    	case 1:
				    		kwExtSousReq = sqlFragments[19];
				    		break;
				    	case 2:
				    		kwExtSousReq = sqlFragments[16];
				    		break;
				    	case 3:
				    		kwExtSousReq = sqlFragments[17];
				    		break;
				    	case 4:
				    		kwExtSousReq = "";
			    			break;
				    	default:
				    		throw new WDInvalidSQLException(sqlFragments[11]);
				    }
			    	if (nTypeSousRequete != 0 )
			    	{
				    	if( requete.getOperande()!= null )
			    		{
			    			sOperande = requete.getOperande().getCodeSQL(this);
			    		}
		    			if(sOperande!=null)
		    			{
		    				String sOption = requete.getOption( EWDOptionRequete.OPERATEUR_SOUS_REQUETE );
		    				if (StringUtils.isNullOrEmpty(sOption))
		    				{
		    					sOption = "";
		    				}
		    				// The OPERATEUR_SOUS_REQUETE text can replace the keyword: under type
		    				// 3 with the first operator test matching, keyword 22 is used; under
		    				// type 2 with an operator equal to fragment 10, keyword 26 plus
		    				// keyword 22 is used. Otherwise the operator is appended to the
		    				// operand.
		    				if (nTypeSousRequete==3 && sOption.equals(""))
		    				{
		    					kwExtSousReq = formatter.getKeyword(22);
		    				}
		    				else if (nTypeSousRequete==2 && sOption.equals(sqlFragments[10]))
		    				{
		    					kwExtSousReq = formatter.getKeyword(26) + " " + formatter.getKeyword(22);
		    				}
		    				else
		    				{
		    					sOperande += " " + sOption;
		    				}
		    			}
			    		// The query built so far becomes the inner part: it is rebuilt as operand,
			    		// space, keyword and the parenthesised query.
			    		String sSQLinter = sbResult.toString(); 
					    sbResult = new StringBuilder(sbResult.length());
					    if (sOperande != null )
					    {
					        sbResult.append(sOperande);
					    }
					    sbResult.append( ' ' );
					    if (!StringUtils.isNullOrEmpty(kwExtSousReq))
					    {
					        sbResult.append(kwExtSousReq);
					    }
					    sbResult.append('(').append(sSQLinter).append(')');
			    	}
			    }
	    		else
	    		{
	    			// Without a sub-query type, each union query is appended after fragment 14,
	    			// with fragment 18 for unions that keep duplicates. ORDER BY is then applied
	    			// once after all unions, and intersect queries follow after fragment 20.
	    			int nNbUnions = requete.getNbRequetesUnion();
	    			for( int i=0; i<nNbUnions; i++ )
	    			{
	    				StringBuilder sbTemp = new StringBuilder();
	    				sbTemp.append(sbResult.toString()).append(sqlFragments[14]);
	    				WDDescRequeteWDR.Requete uReq = requete.getRequeteUnionAt(i);
	    				
	    				if(uReq.isUnionAvecDoublons())
	    				{
	    					sbTemp.append( sqlFragments[18] );
	    				}
    					sbTemp.append( uReq.getCodeSQL(this) );
    					sbResult = sbTemp;
	    			}
	    			if(nNbUnions > 0 )
	    			{
	    				if( orderByClause != null )
	    				{
				    		sCodeSQL = orderByClause.getCodeSQL(this);
				    		if(sCodeSQL != null)
					    	{
					    		sbResult.append( ' ' );
					    		orderByClause.setPositionDebut( sbResult.length() );
					    		sbResult.append( sCodeSQL );
					    		orderByClause.setPositionFin( orderByClause.getPositionDebut() + sCodeSQL.length() );
					    	}
	    				}
	    			}
	    			int nNbIntersect = requete.getNbRequetesIntersect();
	    			for( int i=0; i<nNbIntersect; i++ )
	    			{
	    				StringBuilder sbTemp = new StringBuilder();
	    				sbTemp.append(sbResult.toString()).append(sqlFragments[20]);
	    				WDDescRequeteWDR.Requete iReq = requete.getRequeteIntersectAt(i);
	    				sbTemp.append( iReq.getCodeSQL(this) );
	    				sbResult = sbTemp;
	    			}
	    		}
	    		// The outer parentheses are removed only when the text starts with '(', its first
	    		// ')' is the last character, and there are no unions. Example: "(SELECT a FROM t)"
	    		// loses its parentheses, but "(f(a))" keeps them, because its first ')' is not at
	    		// the end.
	    		String sResult = sbResult.toString().trim();
    			if( sResult.indexOf('(')==0 )
	    		{
    				if( sResult.indexOf(')')==(sResult.length()-1) )
    				{
    					if( requete.getNbRequetesUnion()==0 )
    					{
	    					sResult = sResult.substring(1, sResult.length()-1);
    					}
    				}
	    		}
	    		return sResult;
	    	}
	    	else
    		{
    			throw new WDInvalidSQLException(sqlFragments[15]);
    		}
	    }
		else
		{
			throw new WDInvalidSQLException(sqlFragments[13]);
		}
    }
    
	/**
	 * Générer le code SQL qui correspond à la clause SET.
	 * @param setClause
	 * @return le code SQL généré pour la clause SET
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildSet( WDDescRequeteWDR.Set setClause )
		throws WDInvalidSQLException
    {
		// Pairs are written as column, fragment 30, value, separated by fragment 6, with fragment
		// 84 in front. An odd element count raises message 25. A pair with a null side is skipped,
		// and null is returned when none remains.
		setCurrentClause(setClause);
		StringBuilder sbResult = new StringBuilder("");
		int nNbElements =  setClause.getNbElement(); 
		if( nNbElements%2 !=0 )
		{
			// la liste doit contenir un nombre pair d'éléments
			throw new WDInvalidSQLException( sqlFragments[25] );
		}
		int nNbPairesOk = 0;
		WDDescRequeteWDR.Element rub;
		WDDescRequeteWDR.Element formule;
		for( int nInd=0; nInd<nNbElements; nInd++ )
		{
			// Première rubrique
			rub = setClause.getElementAt( nInd );
			nInd++;
			// Formule associée
			formule = setClause.getElementAt( nInd );
		    String sCodeSQLRub = rub.getCodeSQL(this);
		    String sCodeSQLFact = formule.getCodeSQL( this );
			if( sCodeSQLRub == null 
				|| sCodeSQLFact == null )
			{
				continue;
			}
			if( nNbPairesOk > 0 )
			{
				sbResult.append( sqlFragments[6] );
			}
			// The value is formatted against its column, so a literal assigned to a column is
			// typed for it.
			sCodeSQLFact = formatElement(formule, sCodeSQLFact, rub);
			sbResult.append( sCodeSQLRub )
				.append( sqlFragments[30] )
				.append( sCodeSQLFact );
			nNbPairesOk++;
		}
		if( nNbPairesOk > 0 )
		{          
			sbResult.insert(0, sqlFragments[84]);
		}
		
		return (sbResult.length() > 0) ? sbResult.toString() : null;
    }
    
	/**
	 * Construire le code SQL de la clause LIMIT.
	 * @param source la clause
	 * @return le code SQL, ou null s'il n'y a pas de limite
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public String buildLimit( WDDescRequeteWDR.Limit source )
		throws WDInvalidSQLException
    {
    	setCurrentClause(source);
    	
		// Type 0 means no limit and returns null. Types 1, 3 and 4 read a count; types 3 and 4
		// also read an offset. Any other type raises message 8.
		int nType = source.getType();
		String sOffset = null;
		switch( nType )
		{
			case 0:
			{
				return null;
			}
			case 1:
			case 3:
			case 4:
			{
				WDDescRequeteWDR.Parametre paramNbEnregistrements = source.getParamNbEnregs();
				String sNbEnregistrements;
				if( paramNbEnregistrements != null )
				{
					// A count taken from a parameter that yields null or empty text drops the
					// whole limit.
					sNbEnregistrements = paramNbEnregistrements.getCodeSQL(this);
					if( StringUtils.isNullOrEmpty(sNbEnregistrements) )
					{
						return null;
					}
				}
				else
				{
					sNbEnregistrements = String.valueOf(source.getNbEnregs());
				}
				if( nType == 3 || nType == 4 )
				{
					WDDescRequeteWDR.Parametre paramOffset = source.getParamOffset();
					if( paramOffset != null )
					{
						sOffset = paramOffset.getCodeSQL( this );
					}
					else
					{
						sOffset = String.valueOf(source.getOffset());
					}
				}
				// Both numbers are parsed again with parseLong, so the output holds plain digits.
				// Example: offset 20 and count 10 give fragment 9, then 20, then 10.
				if(!StringUtils.isNullOrEmpty(sOffset))
				{
					return sqlFragments[9] + WDConversions.parseLong(sOffset) + "" + WDConversions.parseLong(sNbEnregistrements);
				}
				return sqlFragments[9] + WDConversions.parseLong(sNbEnregistrements);
			}
			default:
			{
				throw new WDInvalidSQLException(sqlFragments[8]);
			}
		}
    }
    
	/**
	 * Construire le code SQL de la clause FROM.
	 * @param source la clause
	 * @return le code SQL de la clause
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildFrom( WDDescRequeteWDR.From source )
		throws WDInvalidSQLException
    {
		setCurrentClause(source);
		StringBuilder sbResult = new StringBuilder( sqlFragments[94] );
		int nNbElements = source.getNbElement();
		// An empty FROM clause raises message 93. Elements that yield null fail a debug assertion
		// and are skipped without a separator.
		if( nNbElements != 0 )
		{
			int nNbBonnes = 0;
			String sPhrase;
			WDDescRequeteWDR.Element ri;
			for( int i=0; i<nNbElements; i++ )
			{
				ri = source.getElementAt(i);
				sPhrase = ri.getCodeSQL( this );
				DebugAsserts.assertNotNull(sPhrase, sqlFragments[7]);
				if( sPhrase != null )
				{
					if( nNbBonnes > 0 )
					{
						sbResult.append( sqlFragments[6] );
					}
					sbResult.append( sPhrase );
					nNbBonnes++;
				}
			}
		}
		else
		{
			throw new WDInvalidSQLException( sqlFragments[93] );
		}
		return sbResult.toString();
    }

	/**
	 * Construire le code SQL de la clause INSERT.
	 * @param source la clause
	 * @return le code SQL de la clause
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildInsert( WDDescRequeteWDR.Insert source )
		throws WDInvalidSQLException
    {
		setCurrentClause(source);
		StringBuilder sbResult = new StringBuilder( sqlFragments[74] );
		
		// Exactly one element, the target table, is required after fragment 74.
		if( source.getNbElement() != 1 )
		{
			throw new WDInvalidSQLException(sqlFragments[75]);
		}
		WDDescRequeteWDR.Element ri = source.getElementAt(0);
		sbResult.append(ri.getCodeSQL(this));
		return sbResult.toString();    
    }
    
	/**
	 * Construire le code SQL correspondant à la valeur d'un paramètre.
	 * @param source le paramètre
	 * @return la valeur du paramètre, ou null si elle est absente ou NULL
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildParametre( WDDescRequeteWDR.Parametre source )
		throws WDInvalidSQLException
    {
		DebugAsserts.assertNotNull(paramValues, sqlFragments[0]);
		// A name that is missing from the map, or a NULL value, yields null; callers then drop the
		// condition or pair that uses the parameter.
		if( paramValues != null )
		{
			String sNomParametre = source.getNom();
			
			WDObjet wdObjet = paramValues.get(sNomParametre);
			DebugAsserts.assertNotNull(wdObjet, sqlFragments[2]);
			if( wdObjet != null 
				&& !wdObjet.isValeurNull() )
			{
				// Under DefaultSqlDialect, binary memo values are written as paramPrefix, fragment
				// 1, the hex form of the bytes and fragment 3. formatElement recognises that
				// prefix and leaves the text unchanged.
				if( wdObjet.isMemoBinaire() && (formatter instanceof DefaultSqlDialect) )
				{
					// Valeur binaire transmise en hexadécimal
					byte[] data = wdObjet.getDonneeBinaire();
					return new StringBuilder(paramPrefix).append(sqlFragments[1])
								.append(WDConversions.bytesToHex(data))
								.append(sqlFragments[3])
								.toString();
				}
				return wdObjet.getString();
			}
			return null;
		}
		return null;
    }

	/**
	 * Construire le code SQL de la clause GROUP BY.
	 * @param source la clause
	 * @return le code SQL de la clause
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildGroupBy( WDDescRequeteWDR.GroupBy source )
		throws WDInvalidSQLException
    {
		setCurrentClause(source);
		StringBuilder sbResult = new StringBuilder();
		int nNbElements =  source.getNbElement();
		// An empty GROUP BY raises message 5. Elements that yield null are skipped, fragment 4 is
		// added in front only when at least one element remains, and otherwise the result is null.
		if( nNbElements != 0 )
		{
			int nCurrentNbEls = 0;
			String sPhrase;
			for( int nIndEl=0; nIndEl<nNbElements; nIndEl++ )
			{
				WDDescRequeteWDR.Element nodeRubOuFmle = source.getElementAt(nIndEl);
				sPhrase = nodeRubOuFmle.getCodeSQL(this);
				DebugAsserts.assertNotNull(sPhrase, sqlFragments[7]);
				if( sPhrase != null )
				{
					if( nCurrentNbEls > 0 )
					{
						sbResult.append( sqlFragments[6] );
					}
					sbResult.append( sPhrase );
					nCurrentNbEls++;
				}
			}
			if ( nCurrentNbEls > 0 )
			{
				sbResult.insert( 0, sqlFragments[4] );
			}
		}
		else
		{
			throw new WDInvalidSQLException(sqlFragments[5]);
		}
		
		return (sbResult.length() > 0) ? sbResult.toString() : null;
    }
    
	/**
	 * Construire le code SQL de la clause HAVING.
	 * @param source la clause
	 * @return le code SQL de la clause
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildHaving( WDDescRequeteWDR.Having source )
		throws WDInvalidSQLException
    {
		setCurrentClause(source);
		String sResult = null;
		// HAVING must hold one condition; an empty condition returns null so the clause is
		// omitted. Fragment 92 prefixes the condition.
		if( source.getNbElement() != 1 )
		{
			throw new WDInvalidSQLException(sqlFragments[91]);
		}

		String sOperande =  source.getElementAt(0).getCodeSQL(this);
		if( !StringUtils.isNullOrEmpty( sOperande ) )
		{
			sResult = sqlFragments[92] + sOperande;
		}
		return sResult;
    }
    
	/**
	 * Construire le code SQL de la clause SELECT.
	 * @param source la clause
	 * @return le code SQL de la clause
	 * @throws WDInvalidSQLException en cas d'erreur
	 */
	public final String buildSelect( WDDescRequeteWDR.Select source )
		throws WDInvalidSQLException
    {
		setCurrentClause(source);
		StringBuilder sbResult = new StringBuilder(sqlFragments[88]);
	
		// Select type 0 adds fragment 56 right after fragment 88.
		if( source.getType() == 0 )
		{
			sbResult.append( sqlFragments[56] );
		}
	    WDDescRequeteWDR.Limit limitClause = null;
    	// When called without a current query, no LIMIT is considered. Only limit text starting
    	// with fragment 12 is placed here, which is the case that buildSelectRequete leaves out.
    	if (currentRequete != null)
    	{
    		limitClause = currentRequete.getClause(WDDescRequeteWDR.Limit.class);
    	}
    	if(limitClause!=null)
    	{
    		String sCodeSQL = limitClause.getCodeSQL(this);
    		if(sCodeSQL!=null)
	    	{
				if(sCodeSQL.trim().startsWith(sqlFragments[12]))
				{
		    		sbResult.append( sCodeSQL ).append(' ');
				}
	    	}
    	}
	    int nNbEls = source.getNbElement();
	    if( nNbEls != 0 )
		{
			int nNbPhrasesGeneres = 0;
			WDDescRequeteWDR.Element ri;
			String sPhrase;
			for( int nIndEl=0; nIndEl<nNbEls; nIndEl++ )
			{
				ri = source.getElementAt( nIndEl );
				sPhrase = ri.getCodeSQL( this );
				DebugAsserts.assertNotNull(sPhrase, sqlFragments[7]);
				if( sPhrase != null )
				{
					if( nNbPhrasesGeneres > 0 )
					{
						sbResult.append( sqlFragments[6] );
					}
					// Literal select items that are not numeric are escaped as strings; columns
					// and expressions are used as generated.
					if( ri instanceof WDDescRequeteWDR.Literal )
					{
						WDDescRequeteWDR.Literal value = (WDDescRequeteWDR.Literal)ri;
						if( !value.isNumerique() )
						{
							// Donc chaine ...
							sPhrase = formatter.escapeString(sPhrase, 0);
						}
					}
					sbResult.append( sPhrase );
					
					String sAliasRubrique = ri.getAlias();
					if( !StringUtils.isNullOrEmpty( sAliasRubrique ) )
					{
						// Column aliases follow fragment 73 and are quoted by the dialect, the
						// same way buildFichier writes table aliases.
						sbResult.append( sqlFragments[73] ).append(formatter.wrapWith(sAliasRubrique));
					}					
					nNbPhrasesGeneres++;
				}
			}
			return sbResult.toString();
		}
		else
		{
			throw new WDInvalidSQLException(sqlFragments[89]);
		}
    }
    
	/**
	 * Construire le code SQL correspondant à un fichier de la requête.
	 * @param source le fichier
	 * @return le nom SQL du fichier, suivi de son alias éventuel
	 */
	public final String buildFichier( WDDescRequeteWDR.Fichier source )
    {
		String sFileName = source.getNom();
    	// Uses getTable, unlike the findTable lookup in buildRubrique. A known table gives its SQL
    	// name, formatted when the dialect is read-only; an unknown table gives the quoted raw
    	// name.
    	FetchStatus queryMapping = WDHF_Contexte.getInstance().getTable(sFileName);
       	String rep;
		if (queryMapping != null)
    	{
	    	if (formatter.isReadOnly())
			{
				rep = queryMapping.getNomSQLFormate(true, formatter);
			}
	    	else
	    	{
	    		rep = queryMapping.getNomSQL();
	    	}
    	}
    	else
    	{
    		rep = formatter.wrapWith( sFileName );
    	}
    	String sNomAlias = source.getAlias();
    	if(!StringUtils.isNullOrEmpty(sNomAlias))
    	{
    		WDDescRequeteWDR.Clause currentClause = getCurrentClause();
    		// In DELETE, INSERT and UPDATE an alias equal to the file name is dropped, so only the
    		// table name is written.
    		if (sNomAlias.equals(source.getNom()) 
    			&& (currentClause != null) 
    			&& ((currentClause instanceof WDDescRequeteWDR.Delete) 
    				|| (currentClause instanceof WDDescRequeteWDR.Insert) 
    				|| (currentClause instanceof WDDescRequeteWDR.Update)) )
    		{
    			// Pas d'alias identique au nom du fichier dans un INSERT/UPDATE/DELETE
    			return rep;
    		}
    		return rep + sqlFragments[73] + formatter.wrapWith(sNomAlias);
    	}
    	return rep;
    }

	public final WDDescRequeteWDR.Clause getCurrentClause()
	{
		return currentClause;
	}

	public final void setCurrentClause(WDDescRequeteWDR.Clause currentClause)
	{
		this.currentClause = currentClause;
	}

	/**
	 * Formate la valeur d'un paramètre ou d'un littéral selon l'élément auquel il est associé.
	 */
    private final String formatElement( WDDescRequeteWDR.Element elt, String sCodeSQL, WDDescRequeteWDR.Element autreElt )
		   throws WDInvalidSQLException
    {
		// The rules are checked in order: a binary parameter already in hex form is kept. Anything
		// other than a parameter or literal is kept. A value paired with a column is formatted by
		// the dialect from the column info. A numeric literal is kept. A value beside a numeric
		// expression is kept. Everything else is escaped as a string.
		boolean bParametre = elt instanceof WDDescRequeteWDR.Parametre;
		// Valeur binaire déjà formatée
		if( bParametre
			&& (formatter instanceof DefaultSqlDialect) 
			&& (sCodeSQL.startsWith(paramPrefix))
			&& paramValues.get(((WDDescRequeteWDR.Parametre) elt).getNom()).isMemoBinaire() )
		{
			return sCodeSQL;
		}
		if( !bParametre 
			&& !(elt instanceof WDDescRequeteWDR.Literal) )
		{
			return sCodeSQL;
		}
		// The column rule comes before the numeric rule, so a numeric literal compared with a
		// column still goes through formatValue. Non-default dialects first convert the value when
		// the column requires conversion.
		if( autreElt instanceof WDDescRequeteWDR.Rubrique)
		{
			// Formatage selon le type de la rubrique associée
			ColumnInfo ri = ((WDDescRequeteWDR.Rubrique) autreElt).getRubriqueAnalyse(); 
			DebugAsserts.assertNotNull(ri, sqlFragments[90]);
			if( ri != null )
			{
				if( !(formatter instanceof DefaultSqlDialect) && ri.isConversionNecessaire() )
				{
					return formatter.formatValue(ri, ri.convertirValeur(new WDChaine(sCodeSQL)), 0);
				}
				return formatter.formatValue(ri, sCodeSQL, 0);
			}
			// Without column info (which also fails a debug assertion), the value is returned as
			// generated.
			return sCodeSQL;
		}
		if( (elt instanceof WDDescRequeteWDR.Literal) && elt.isNumerique() )
		{
			return sCodeSQL;
		}
		if( (autreElt instanceof WDDescRequeteWDR.Expression) && autreElt.isNumerique() )
		{
			return sCodeSQL;
		}
		// Si c'est une chaine on l'échappe
		return formatter.escapeString(sCodeSQL, 0);
    }
	
    private static String prepareChars(char[] xarr)
	{
		// Each character is XORed in place with a key chosen by its position modulo 5; positions
		// where i%5 is 4 keep the default key 21. The array passed in is modified.
		final int nbChars = xarr.length;
		for (int i = 0; nbChars > i; ++i)
		{
			// 21 = 0x15
			int key = 21;
			switch (i % 5)
			{
				case 0:
				{
					key = 53;
					break;
				}
				case 1:
				{
					key = 28;
					break;
				}
				case 2:
				{
					key = 54;
					break;
				}
				case 3:
				{
					key = 7;
					break;
				}
			}
			xarr[i] ^= key;
		}
		// Interning makes equal results share one String instance.
		return new String(xarr).intern();
	}

	private static char[] decodeChars(String data)
	{
		// A one-character input is XORed with 21 here, before prepareChars applies its own key.
		char[] result = data.toCharArray();
		if (result.length == 1)
			result[0] ^= 21;
		return result;
	}
}
