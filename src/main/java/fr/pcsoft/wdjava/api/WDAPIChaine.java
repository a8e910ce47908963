/*
 * Exposes the language's string functions as static methods, each converting its arguments and
 * delegating to TextFunctions, StringUtils or FileUtils, then wrapping the result in a WDChaine,
 * WDEntier4, WDBooleen or other WD type. Many methods first open a WDContexte named by an entry of
 * contextNames and release it in a finally block, so the context is closed whether the call
 * returns or throws. Shorter overloads fill in defaults (case flag 0, sens 255, a tab separator,
 * start position 1) and call the fuller overload. Where a WDError is caught, it is passed to
 * WDErreurManager and the method returns a fallback such as an empty string, null, an empty array
 * or the error text. contextNames is built once at class load through toMaskedChars and then
 * decryptChars, so both helpers must stay above any use of the array.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.text.TextFunctions;
import fr.pcsoft.wdjava.error.WDError;
import fr.pcsoft.wdjava.file.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class WDAPIChaine {
	/**
	 * Les chaines de caractères du contexte programme.
	 */
	private static final String[] contextNames = {decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars("")),
      decryptChars(toMaskedChars(""))};

	/**
	 * Déchiffre un tableau de caractères par un XOR avec une clé cyclique de cinq valeurs.
	 */
	private static String decryptChars(final char[] chars)
	  {
	    // Rewrites the array in place, so the caller's array ends up holding the same characters
	    // as the returned string; toMaskedChars always hands in a fresh array, so no string
	    // literal is touched.
	    int index = 0;
	    for (final int charLength = chars.length; charLength > index; index++) {
	      final char c = chars[index];
	      // The constant depends only on the position modulo 5, so the five values repeat: index 7
	      // gives 7 % 5 = 2 and uses the third constant, the same one used at index 2.
	      switch (index % 5)
	      {
	      case 0: 
	        chars[index] = ((char)(c ^ 0x18));
	        break;
	      case 1: 
	        chars[index] = ((char)(c ^ 0x13));
	        break;
	      case 2: 
	        chars[index] = ((char)(c ^ 0x61));
	        break;
	      case 3: 
	        chars[index] = ((char)(c ^ 0x45));
	        break;
	      // Covers remainder 4, the only value not handled by the earlier cases.
	      default: 
	        chars[index] = ((char)(c ^ 0x4E));
	      }
	    }
	    // intern returns the pooled instance, so equal results share a single String object.
	    return new String(chars).intern();
	  }

	  /**
	   * Convertit la chaîne en tableau de caractères ; le premier caractère d'une chaîne de un seul caractère est masqué.
	   */
	  private static char[] toMaskedChars(final String string)
	  {
	    // String.toCharArray returns a new array, so the in-place edits in decryptChars cannot
	    // reach the source string.
	    final char[] chars = string.toCharArray();
	    // Only a one-character array is altered here; empty and longer arrays are returned
	    // unchanged.
	    if (chars.length == 1) {
	      chars[0] ^= 0x4E;
	    }
	    return chars;
	  }
	
	/**
	 * Retourne une copie tronquée d'une chaîne de caractères, avec ou sans ajout d'un suffixe.
	 *
	 * @param msg0 Chaîne de caractères à tronquer.
	 * @param maxlen Nombre de caractères maximum.
	 * @param ajouterSuffixe Indique si un suffixe doit être ajouté à la chaîne tronquée.
	 *
	 * @return Copie tronquée de la chaîne d'origine.
	 */
	public static final WDObjet tronque(final WDObjet msg0, final int maxlen, final boolean ajouterSuffixe) {
	    // No catch block, so any exception from truncate propagates to the caller after the
	    // finally has released the context.
	    final WDContexte contexte = ContextManager.createFor(contextNames[8], false);
	    try
	    {
	      return (TextFunctions.truncate(msg0, maxlen, ajouterSuffixe));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	/**
	 * Convertit un texte codé en UTF-8 en chaîne de caractères.
	 *
	 * @param utf Texte au format UTF-8.
	 * @param sens Sens de conversion.
	 *
	 * @return Chaîne de caractères convertie.
	 */
	public static WDChaine UTF8VersChaine(final WDObjet utf, final int sens) {
	    final WDContexte contexte = ContextManager.createFor(contextNames[32], false);
	    try
	    {
	      // The encoding test reads the caller's context through WDAppelContexte, not the context
	      // just created; in the Unicode branch sens is ignored.
	      if (!WDAppelContexte.getContexte().isAnsi()) {
	        return TextFunctions.utf8ToUnicode(utf);
	      }
	      return TextFunctions.utf8ToAnsi(utf, sens);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDEntier4 positionVersLigne(final String actual, final int index)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[26], false);
	    try
	    {
	      // Positions are 1-based, so zero or a negative index returns 0 straight away without
	      // scanning the text.
	      if (index <= 0) {
	        return new WDEntier4(0);
	      }
	      // The caller's index goes through toZeroBased before the lookup and the found line
	      // through toOneBased after, so both ends use the caller's numbering; a negative line
	      // from positionToLine is reported as 0.
	      final int ligne = TextFunctions.positionToLine(actual, WDConversions.toZeroBased(index));
	      return new WDEntier4(ligne < 0 ? 0 : WDConversions.toOneBased(ligne));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }

	public static WDBooleen contient(final WDObjet str1, final WDObjet str2, final int casse)
	  {
	    boolean idx = false;
	    final WDContexte contexte = ContextManager.createFor(contextNames[11], false);
	    try
	    {
	      // The search starts at position 1 and a result of 0 or less means no match, so only a
	      // positive position sets the flag.
	      if (TextFunctions.position(str1, str2, 1, casse) > 0) {
	        idx = true;
	      }
	      return new WDBooleen(idx);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }

	public static WDChaine tailleVersChaine(final long taille, final int uniteFichier)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[27], false);
	    WDChaine resultat;
	    try
	    {
	      // The result is assigned inside try and returned after finally, so the context is
	      // released before the caller sees the string.
	      resultat = new WDChaine(StringUtils.formatSize(taille, uniteFichier));
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return resultat;
	  }
	
	public static final WDObjet chaineSupprime(final WDObjet source, final WDObjet cible, final int iOptions)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[30], false);
	    try
	    {
	      // Two modes: when cible is not a WDFlags value, or iOptions is zero or negative, cible
	      // is treated as text and every match is replaced by an empty string; otherwise cible is
	      // read as a 1-based position and iOptions is forwarded to removeAt.
	      if ((cible.checkType(WDFlags.class) == null) || (iOptions <= 0)) {
	    	  return (TextFunctions.replace(source, cible, new WDChaine(""), iOptions));
	      }
	      final String string2 = TextFunctions.removeAt(source.getString(), WDConversions.toZeroBased(cible.getInt()), iOptions);
	      // The result is created through creerChaineSelonObjet, so its string type follows the
	      // type of source.
	      return WDAllocationFactory.creerChaineSelonObjet(string2, source);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }

	public static final WDEntier4 caractOccurrenceType(final String strExpr, final int position)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[16], false);
	    try
	    {
	      return new WDEntier4(TextFunctions.charOccurrenceType(strExpr, position));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }

	  public static WDEntier4 asc(final WDObjet source)
	  {
	    // Opens no context, unlike most methods here.
	    return new WDEntier4(TextFunctions.charCode(source));
	  }

public static WDChaine sansCaractere(final String str, final String carac)
  {
    final WDContexte contexte = ContextManager.createFor(contextNames[23], false);
    WDChaine resultat;
    try
    {
      // Differs from sansCaractereDroite and sansCaractereGauche only in the two booleans: both
      // are true here, (true, false) there for Droite and (false, true) for Gauche.
      resultat = new WDChaine(TextFunctions.trimChars(str, carac, true, true));
    }
    finally
    {
      contexte.release();
    }
    return resultat;
  }
  public static WDObjet val(final WDObjet str, final String base)
  {
    if (base.equals("")) {
      return val(str, 16);
    }
    if (base.equals("")) {
      return val(str, 8);
    }
    return val(str, 10);
  }

	public static WDBooleen contient(final WDObjet str1, final WDObjet str2)
	  {
	    // Passes 0 as the case flag.
	    return contient(str1, str2, 0);
	  }
	public static WDChaine UnicodeVersAnsi(final WDObjet msg0, final int sens)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[3], false);
	    try
	    {
	      return TextFunctions.unicodeToAnsi(msg0, sens);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDChaine ansiVersUnicode(final WDObjet msg0, final int sens)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[1], false);
	    try
	    {
	      return TextFunctions.ansiToUnicode(msg0, sens);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDChaine ansiVersUnicode(final WDObjet msg0)
	  {
	    // 255 is the default sens shared by the one-argument overloads of UTF8VersChaine,
	    // UTF8VersAnsi, UnicodeVersAnsi and chaineVersUTF8.
	    return ansiVersUnicode(msg0, 255);
	  }
	public static WDChaine droite(final WDObjet str, final int numChars)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[25], false);
	    try
	    {
	      return TextFunctions.right(str, numChars);
	    }
	    catch (final WDError err)
	    {
	      // The error is reported against this method's context, then the finally releases it, and
	      // execution falls through to return an empty string.
	      WDErreurManager.signalError(contexte, err.getMessage(), err.getDetail());
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return new WDChaine(StringComparator.EMPTY_STRING);
	  }
	public static WDObjet extraitChaine(final WDObjet msg0, final int index, final WDObjet counter)
	  {
	    // Forwards flags 0.
	    return extraitChaine(msg0, index, counter, 0);
	  }
	public static WDEntier4 positionOccurrence(final WDObjet str, final WDObjet pattern, final int beginIndex, final int options)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[28], false);
	    try
	    {
	      // The 1 added turns TextFunctions' result into the caller's numbering; for example a
	      // result of 3 is returned as 4.
	      return new WDEntier4(1 + TextFunctions.occurrencePosition(str, pattern, beginIndex, options));
	    }
	    catch (final WDError err)
	    {
	      // After handleError the method returns null, so callers must expect a null WDEntier4.
	      WDErreurManager.handleError(err);
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return null;
	  }
	public static WDEntier4 positionOccurrence(final WDObjet str, final WDObjet pattern, final int beginIndex)
	  {
	    return positionOccurrence(str, pattern, beginIndex, 0);
	  }
	public static WDChaine remplace(final WDObjet string, final WDObjet toReplace, final WDObjet replacement, final int options)
	  {
		// Opens no context and catches nothing, so a WDError from replace reaches the caller.
		WDChaine resultat =
			    TextFunctions.replace(string, toReplace, replacement, options);
		return resultat;
	  }
	public static WDChaine remplace(final WDObjet string, final WDObjet toReplace, final WDObjet replacement)
	  {
	    return remplace(string, toReplace, replacement, 0);
	  }
	public static final WDEntier4 ligneVersPosition(final String actual, final int line)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[10], false);
	    try
	    {
	      // Mirror of positionVersLigne: zero or a negative line gives 0 at once, and a negative
	      // position from lineToPosition is also reported as 0.
	      if (line <= 0) {
	        return new WDEntier4(0);
	      }
	      final int position = TextFunctions.lineToPosition(actual, WDConversions.toZeroBased(line), false);
	      return new WDEntier4(position < 0 ? 0 : WDConversions.toOneBased(position));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDChaine gauche(final WDObjet str, final int numChars)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[29], false);
	    try
	    {
	      // Same error handling as droite: the error is signalled, the context released, and an
	      // empty string returned.
	      return TextFunctions.left(str, numChars);
	    }
	    catch (final WDError err)
	    {
	      WDErreurManager.signalError(contexte, err.getMessage(), err.getDetail());
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return new WDChaine(StringComparator.EMPTY_STRING);
	  }
	public static WDChaine complete(final WDObjet chaine, final int taille)
	  {
	    // Pads with a single space.
	    return complete(chaine, taille, " ");
	  }
	public static WDEntier4 chaineCommencePar(final WDObjet chaine, final WDObjet prefixe)
	  {
	    return chaineCommencePar(chaine, prefixe, 0);
	  }
	public static WDEntier4 chaineCommencePar(final WDObjet chaine, final WDObjet prefixe, final int casse)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[19], false);
	    try
	    {
	      // startsWith returns an int, which is wrapped as is rather than converted to a boolean.
	      return new WDEntier4(TextFunctions.startsWith(chaine, prefixe, casse));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDObjet UTF8VersAnsi(final WDObjet msg0, final int sens)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[24], false);
	    try
	    {
	      return TextFunctions.utf8ToAnsi(msg0, sens);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	
	public static final WDObjet chaineDecoupe(WDObjet source, WDObjet separateur, int format) {
	    WDContexte contexte = 
	      ContextManager.createFor(contextNames[14], false);
	    try
	    {
	      // Fields are requested by rank 1, 2, 3 and so on until extractString returns an empty
	      // string, so any field it returns as empty ends the array and later fields are never
	      // read.
	      ArrayList valeurs = new ArrayList();
	      for (int i = 1;; i++) {
	        WDObjet valeur = 
	          TextFunctions.extractString(source, i, separateur, 0);
	        if (valeur.getString().equals(StringComparator.EMPTY_STRING)) {
	          break;
	        }
	        // A non-zero format runs each field through StringUtils.format before it is stored; 0
	        // keeps the field object as extracted.
	        if (format != 0) {
	          valeur = new WDChaine(StringUtils.format(valeur.getString(), format, 0));
	        }
	        valeurs.add(valeur);
	      }
	      WDObjet retour = new WDTableauSimple(valeurs, WDChaine.getTypeInfo());
	      return retour;
	    }
	    catch (WDError error)
	    {
	      WDErreurManager.reportError(error);
	      // On error the caller gets an empty WDChaine array instead of null, and the finally
	      // still releases the context.
	      return new WDTableauSimple(new ArrayList(0), WDChaine.getTypeInfo()); } finally {
	      contexte.release();
	    }
	  }
	public static final WDObjet chaineInverse(final WDObjet source)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[4], false);
	    try
	    {
	      return TextFunctions.reverse(source);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDChaine sansCaractereDroite(final String str, final String carac)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[9], false);
	    WDChaine resultat;
	    try
	    {
	      resultat = new WDChaine(TextFunctions.trimChars(str, carac, true, false));
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return resultat;
	  }
	public static WDChaine milieu(final WDObjet str, final int beginIndex, final int nbChar)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[15], false);
	    try
	    {
	      return TextFunctions.middle(str, beginIndex, nbChar);
	    }
	    catch (final WDError err)
	    {
	      WDErreurManager.signalError(contexte, err.getMessage(), err.getDetail());
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return new WDChaine(StringComparator.EMPTY_STRING);
	  }
	public static WDChaine chaineConstruit(final WDObjet chaine, final WDObjet data)
	  {
	    // A collection is flattened to strings in index order 0 to n-1, with the total element
	    // count cast to int; any other value becomes a one-element array holding its string.
	    final IWDCollection collection = data.checkType(IWDCollection.class);
	    String[] tData;
	    if (collection != null) {
	      final int nbElements = (int) collection.getNbElementTotal();
	      tData = new String[nbElements];
	      for (int i = 0; i < nbElements; i++) {
	        tData[i] = collection.getElementByIndice(i).getString();
	      }
	    } else {
	      tData = new String[] { data.getString() };
	    }
	    return chaineConstruit(chaine, tData);
	  }
	public static final WDObjet chaineDecoupe(final WDObjet source, final WDObjet... separateurs)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[14], false);
	    try
	    {
	      // With a single separator the work goes to the three-argument overload with format 0,
	      // which opens a second context under the same name while this one is still open.
	      if (separateurs.length < 2) {
	        return chaineDecoupe(source, separateurs[0], 0);
	      }
	      // Le dernier paramètre peut être un flag d'options
	      final WDObjet format = separateurs[separateurs.length - 1];
	      // A trailing WDFlags argument is taken as the options and removed from the separator
	      // list: chaineDecoupe(s, ";", ",", flags) splits on ";" and "," using flags.getInt();
	      // with one separator plus flags the length is 2, so this branch runs with a one-element
	      // list.
	      if (format.checkType(WDFlags.class) != null) {
	        return TextFunctions.split(source, Arrays.copyOfRange(separateurs, 0, separateurs.length - 1), format.getInt());
	      }
	      return TextFunctions.split(source, separateurs, 0);
	    }
	    catch (final WDError error)
	    {
	      WDErreurManager.reportError(error);
	      // The fallback array is typed after source, while the three-argument overload's fallback
	      // is typed as WDChaine.
	      return new WDTableauSimple(1, new int[] { 0 }, 0, source.getTypeVar());
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	
	public static WDChaine sansCaractereGauche(final String str, final String carac)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[35], false);
	    WDChaine resultat;
	    try
	    {
	      resultat = new WDChaine(TextFunctions.trimChars(str, carac, false, true));
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return resultat;
	  }
	public static WDChaine complete(final WDObjet chaine, final int taille, final String rempl)
	  {
	    // Binary memo content is padded byte-wise, the fill string first converted to bytes with
	    // the charset named by contextNames[20]; text is padded as a string and the result type
	    // follows chaine.
	    if (chaine.isMemoBinaire()) {
	      return new WDChaine(TextFunctions.padBinary(chaine.getDonneeBinaire(), taille, WDConversions.toBytesCharset(rempl,contextNames[20])));
	    }
	    return WDAllocationFactory.creerChaineSelonObjet(StringUtils.pad(chaine.getString(), taille, rempl), chaine);
	  }
public static WDBooleen verifieExpressionReguliere(final WDObjet sValueToCheck, final String sMask, final WDObjet... sResults) {
    final WDContexte contexte = ContextManager.createFor(contextNames[31], false);
try
    {
      // sResults is passed through unchanged, including the null array that the two-argument
      // overload sends.
      return new WDBooleen(TextFunctions.matchesRegex(sValueToCheck.getString(), sMask, sResults));
    }
    catch (final WDError err)
    {
      WDErreurManager.handleError(err);
    }
    finally
    {
      contexte.release();
    }
    // Reached only after a WDError has been handled, so the caller then receives null.
    return null;
  }
	public static WDChaine droite(final WDObjet str)
	  {
	    // Calls rightOfString directly with no character count, no context and no error handling.
	    return new WDChaine(TextFunctions.rightOfString(str.getString()));
	  }
	public static WDEntier4 tailleCommune(final WDObjet msg1, final WDObjet msg2, final int customField)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[33], false);
	    try
	    {
	      return new WDEntier4(TextFunctions.commonLength(msg1, msg2, customField));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDObjet chaineSupprimeDoublon(final WDObjet msg1, final WDObjet msg2)
	  {
	    return chaineSupprimeDoublon(msg1, msg2, 0);
	  }
	public static final WDChaine extraitLigne(final String actual, final int line)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[21], false);
	    try
	    {
	      // Zero or a negative line returns an empty string without calling extractLine.
	      if (line <= 0) {
	        return new WDChaine(StringComparator.EMPTY_STRING);
	      }
	      return new WDChaine(TextFunctions.extractLine(actual, WDConversions.toZeroBased(line)));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDChaine chaineIncremente(final String str, final int step)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[12], false);
	    try
	    {
	      return new WDChaine(TextFunctions.increment(str, step));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDEntier4 caractType(final String strExpr)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[0], false);
	    try
	    {
	      return new WDEntier4(TextFunctions.charType(strExpr));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDChaine minuscule(final WDObjet str)
	  {
	    // Opens no context; the same holds for majuscule, asc, taille and the other one-line
	    // wrappers.
	    return new WDChaine(TextFunctions.toLowerCase(str.getString()));
	  }
public static WDEntier4 position(final WDObjet findWhere, final WDObjet findWhat, final int beginIndex)
	  {
	    return position(findWhere, findWhat, beginIndex, 0);
	  }
public static WDChaine completeRep(final String wdPathName)
	  {
	    return new WDChaine(FileUtils.completePath(wdPathName));
	  }
public static WDChaine decompleteRep(final String wdPathName)
	  {
	    return new WDChaine(FileUtils.decompletePath(wdPathName));
	  }
public static WDEntier4 position(final WDObjet findWhere, final WDObjet findWhat)
	  {
	    // Searches from position 1 with case flag 0.
	    return position(findWhere, findWhat, 1, 0);
	  }
public static final WDObjet tronque(final WDObjet msg0, final int maxlen)
	  {
	    // Adds the suffix by default.
	    return (tronque(msg0, maxlen, true));
	  }
public static WDObjet chaineSupprimeDoublon(final WDObjet chaine, final WDObjet sep,final int iOptions)
	  {
	    // Uses createDefault, unlike every other method here, which uses createFor with false.
	    final WDContexte contexte = ContextManager.createDefault(contextNames[22]);
	    WDObjet resultat;
	    try
	    {
	      return TextFunctions.removeDuplicates(chaine, sep, iOptions);
	    }
	    catch (final WDError err)
	    {
	      WDErreurManager.reportError(err);
	      // resultat is assigned only here, since the try returns directly; after an error the
	      // caller receives the error text as a string.
	      resultat = new WDChaine(err.getText());
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return resultat;
	  }
	public static WDChaine caractUnicode(final int unicodeNumber)
	  {
	    return new WDChaine(TextFunctions.unicodeCharacter(unicodeNumber));
	  }
	public static WDEntier4 chaineFinitPar(final WDObjet whereFinish, final WDObjet pattern)
	  {
	    return chaineFinitPar(whereFinish, pattern, 0);
	  }
	public static WDObjet chaineSupprimeDoublon(final WDObjet source)
	  {
	    // Defaults to a tab separator and options 0.
	    return chaineSupprimeDoublon(source, new WDChaine("\t"), 0);
	  }
	public static WDChaine chaineVersUTF8(final WDObjet str, final int options)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[17], false);
	    try
	    {
	      return TextFunctions.toUtf8(str, options);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDChaine chaineIncremente(final String str)
	  {
	    // Passes -1 as the step.
	    return chaineIncremente(str, -1);
	  }
	public static WDBooleen verifieExpressionReguliere(final WDObjet sValueToCheck, final String sMask) {
	    // The explicit cast makes the varargs parameter null instead of an empty array.
	    return verifieExpressionReguliere(sValueToCheck, sMask, (WDObjet[]) null);
	  }
	public static WDChaine majuscule(final WDObjet source)
	  {
	    return new WDChaine(TextFunctions.toUpperCase(source.getString()));
	  }
	
	public static WDObjet extraitChaine(final WDObjet src, final int nOffset, final WDObjet format, final int iflags)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[13], false);
	    WDObjet resultat;
	    try
	    {
	      // getValeur unwraps the separator object before it is handed on; a WDError leaves
	      // resultat null, and that null is returned after handleError.
	      resultat = TextFunctions.extractString(src, nOffset, format.getValeur(), iflags);
	    }
	    catch (final WDError e)
	    {
	      resultat = null;
	      WDErreurManager.handleError(e);
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return resultat;
	  }
	public static final WDChaine chaineInsere(final String target, final String msg1, final int offset)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[7], false);
	    try
	    {
	      // The offset is converted with toZeroBased before it reaches insert.
	      return new WDChaine(TextFunctions.insert(target, msg1, WDConversions.toZeroBased(offset)));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDObjet chaineSupprime(final WDObjet source, final WDObjet cible)
  {
    return chaineSupprime(source, cible, 0);
  }
	public static WDEntier4 taille(final WDObjet str)
	  {
	    return new WDEntier4(TextFunctions.length(str));
	  }
	public static WDObjet val(final WDObjet str)
	  {
	    return val(str, 10);
	  }
	public static WDEntier4 tailleCommune(final WDObjet msg1, final WDObjet msg2)
	  {
	    return tailleCommune(msg1, msg2, 0);
	  }
	public static WDObjet val(final WDObjet str, final int iBase)
	  {
	    // Base 10 parses through parseDecimal into a WDReel, so fractions are kept; any other base
	    // parses through parseWithRadix into a WDEntier8, so val("2.5") yields a WDReel and
	    // val("1A", 16) a WDEntier8.
	    if (iBase == 10) {
      return new WDReel(WDConversions.parseDecimal(str.getString()));
    }
    return new WDEntier8(WDConversions.parseWithRadix(str.getString(), iBase));
  }
	public static WDEntier4 chaineOccurrence(final WDObjet msg0, final WDObjet msg1, final int options)
	  {
	    // Bit 1 selects whole words only, bit 2 reverse search and bit 4 case matching; options 5
	    // gives 5 & 1 = 1 and 5 & 4 = 4, so wordsOnly and matchCase are set while 5 & 2 = 0 leaves
	    // findOnReverse off.
	    final boolean wordsOnly = (options & 0x1) == 1;
	    final boolean matchCase = (options & 0x4) == 4;
	    final boolean findOnReverse = (options & 0x2) == 2;
	    return new WDEntier4(TextFunctions.countOccurrences(msg0.getValeur(), msg1.getValeur(), wordsOnly, matchCase, findOnReverse));
	  }
	public static WDEntier4 chaineOccurrence(final WDObjet msg0, final WDObjet msg1)
	  {
	    return chaineOccurrence(msg0, msg1, 0);
	  }
	public static WDChaine chaineFormate(final WDObjet str, final int iSize)
	  {
	    // Formats with size iSize and a third argument of 0, the same call chaineDecoupe applies
	    // to each field.
	    return new WDChaine(StringUtils.format(str.getString(), iSize, 0));
	  }
	public static WDChaine chaineFormate(final WDObjet str)
	  {
	    // Without a size, the text is copied unformatted into a new WDChaine.
	    return new WDChaine(str.getString());
	  }
	public static WDChaine inverse(final WDObjet msg1)
	  {
	    // Calls TextFunctions.invert, a different function from the reverse used by chaineInverse.
	    return (TextFunctions.invert(msg1));
	  }
	public static final WDObjet chaineDecoupe(final WDObjet source)
	  {
	    // Defaults to a tab separator with format 0, so the result comes from the loop-based
	    // three-argument overload.
	    return chaineDecoupe(source, new WDChaine("\t"), 0);
	  }
	public static WDChaine chaineVersUTF8(final WDObjet str)
	  {
	    return chaineVersUTF8(str, 255);
	  }
	public static WDChaine milieu(final WDObjet str, final int beginIndex)
	  {
	    // Passes the whole string length as the count, so the result runs from beginIndex to the
	    // end whatever the start.
	    return milieu(str, beginIndex, str.getString().length());
	  }
	public static WDChaine UTF8VersChaine(final WDObjet msg0)
	  {
	    return UTF8VersChaine(msg0, 255);
	  }
	public static final WDObjet UTF8VersUnicode(final WDObjet msg0)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[34], false);
	    try
	    {
	      return TextFunctions.utf8ToUnicode(msg0);
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDEntier4 chaineFinitPar(final WDObjet whereFinish, final WDObjet pattern, final int casse)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[18], false);
	    try
	    {
	      return new WDEntier4(TextFunctions.endsWith(whereFinish, pattern, casse));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static final WDObjet UTF8VersAnsi(final WDObjet msg0)
	  {
	    return UTF8VersAnsi(msg0, 255);
	  }
	public static WDChaine UnicodeVersAnsi(final WDObjet msg0)
  {
    return UnicodeVersAnsi(msg0, 255);
  }
	public static WDEntier4 chaineCompare(final WDObjet chaine, final WDObjet chaine2, final int iOptions)
	  {
	    // Compares the plain strings with no context, so the string type of either argument plays
	    // no part.
	    return new WDEntier4(StringUtils.compare(chaine.getString(), chaine2.getString(),
	        iOptions));
	  }
	public static WDEntier4 chaineCompare(final WDObjet chaine, final WDObjet chaine2)
	  {
	    return chaineCompare(chaine, chaine2, 0);
	  }
	public static WDObjet extraitChaine(final WDObjet msg0, final int index)
	  {
	    // Defaults to a tab separator and flags 0.
	    return extraitChaine(msg0, index, new WDChaine("\t"), 0);
	  }
	
public static WDEntier4 position(final WDObjet findWhere, final WDObjet findWhat, final int beginIndex, final int casse)
	  {
	    return new WDEntier4(TextFunctions.position(findWhere, findWhat,
	        beginIndex, casse));
	  }
public static WDChaine gauche(final WDObjet str)
	  {
	    return new WDChaine(TextFunctions.leftOfString(str.getString()));
	  }
public static WDChaine caract(final int unicode)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[6], false);
	    try
	    {
	      // On WDError the handler runs and the method returns null rather than an empty string.
	      return (TextFunctions.character(unicode));
	    }
	    catch (final WDError e)
	    {
	      WDErreurManager.handleError(e);
	    }
	    finally
	    {
	      contexte.release();
	    }
	    return  null;
	  }
	
	public static final WDEntier4 motOccurrence(final String strExpr)
	  {
	    final WDContexte contexte = ContextManager.createFor(contextNames[2], false);
	    try
	    {
	      return new WDEntier4(TextFunctions.wordCount(strExpr));
	    }
	    finally
	    {
	      contexte.release();
	    }
	  }
	public static WDChaine repete(final WDObjet source, final int repeatCount)
	  {
	    return new WDChaine(TextFunctions.repeat(source.getString(), repeatCount));
	  }
	public static WDChaine tailleVersChaine(final long taille)
	  {
	    // Passes 0x143E as the file unit.
	    return tailleVersChaine(taille, 0x143E);
	  }
public static WDChaine chaineConstruit(final WDObjet msg0, final String[] arrParams)
  {
    return new WDChaine(StringUtils.build(msg0.getString(), arrParams));
  }
public static WDChaine chaineConstruit(final WDObjet msg0)
  {
    // An empty parameter array builds the pattern with nothing to substitute.
    return chaineConstruit(msg0, new String[0]);
  }
public static WDChaine sansEspace(final WDObjet msg0)
  {
    return new WDChaine(TextFunctions.trimSpaces(msg0.getString()));
  }
public static WDChaine sansAccent(final WDObjet msg0) {
    // The Unicode-aware removal is used only when msg0 is a WDChaine whose encoding equals
    // contextNames[5]; any other value goes through removeAccents on its string form.
    final WDChaine strToClean = msg0.checkType(WDChaine.class);
    if ((strToClean != null) && (strToClean.getEncoding().equals(contextNames[5]))) {
      return new WDChaine(StringUtils.removeAccentsUnicode(strToClean.getString()));
    }
    return new WDChaine(StringUtils.removeAccents(msg0.getString()));
  }
public static WDObjet val(final WDObjet str, final WDObjet radix)
  {
    // A numeric radix goes to the int overload; any other value is read as text and goes to the
    // String overload.
    if (radix.isNumerique()) {
      return val(str, radix.getInt());
    }
    return val(str, radix.getString());
  }
}
