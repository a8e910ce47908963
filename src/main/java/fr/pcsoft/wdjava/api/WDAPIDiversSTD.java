/*
 * Exposes a set of standard functions as static methods, most of which forward their arguments to
 * WDJNIHelper and wrap the result in a WDObjet type such as a string, real, boolean, buffer,
 * array, country or continent. Each method opens a WDContexte named from the STRINGS table before
 * doing its work and releases it in a finally block, so the context is closed on success, on a
 * caught error and on any uncaught exception. Caught FrameworkExceptions go to
 * WDErreurManager.handleException, and a fallback value of the same return type is returned
 * instead of propagating. Shorter overloads fill in defaults and delegate to the fullest version.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.MethodKind;
import fr.pcsoft.wdjava.core.annotation.MethodKindAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.poo.ExceptionInstance;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.geo.ContinentFactory;
import fr.pcsoft.wdjava.geo.PaysFactory;
import fr.pcsoft.wdjava.geo.WDContinent;
import fr.pcsoft.wdjava.geo.WDPays;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.LinkedList;

public class WDAPIDiversSTD
	extends WDAPIDiversSTD_Commun
{
/**
 * Built once at class load by passing each literal through toChars and then decode. Each of the
 * twenty entries is used by exactly one method, always as the context name except index 16, which
 * lanceAppli passes to Messages.getMessage.
 */
private final static String []STRINGS={decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),
decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))};
/**
 * Retourne la forme phonétique d'une chaîne
 * @return WDChaine
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet phonetique(final String sp1){
	WDContexte contexte = ContextManager.create(STRINGS[1],16);
	try{
		return new WDChaine(WDJNIHelper.a(8,77,sp1));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		// On failure the exception text is returned as a WDChaine, so the caller still receives a
		// string of the declared type.
		return new WDChaine(e.getText());
	}finally{
		contexte.release();
	}
}
/**
 * Retourne le dernier jour de l'année
 * @return WDChaine
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet dernierJourDeLAnnee(final WDObjet op1){
	WDContexte contexte = ContextManager.create(STRINGS[12],16);
	try{
		// A null argument comes from the no-argument overload and selects a different WDJNIHelper
		// call that takes no value.
		if(op1 == null){
			return new WDChaine(WDJNIHelper.d(8,536));
		}
		else{
			
			// checkType yields non-null only for a flags value; its int is passed in that case,
			// and any other object is passed in its string form.
			WDFlags op = op1.checkType(WDFlags.class);
			if(op!=null){
				return new WDChaine(WDJNIHelper.a(8,536,op.getInt()));
			}
			else
				return new WDChaine(WDJNIHelper.a(8,536,op1.getString()));
		}
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDChaine(e.getText());
	}finally{
		contexte.release();
	}
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet dernierJourDeLAnnee(){
	return dernierJourDeLAnnee(null);
}
/**
 * Numérique vers chiffres chinois
 * @return WDChaineU
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet numeriqueVersEcritureFinanciereChinoise(final WDObjet sp1){
	WDContexte contexte = ContextManager.create(STRINGS[7],16);
	try{
		// sp1 must not be null: a NullPointerException here is not a FrameworkException, so it
		// escapes after the finally has released the context.
		return new WDChaineU(WDJNIHelper.b(8,491,sp1.getDouble()));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDChaineU(e.getText());
	}finally{
		contexte.release();
	}
}
/**
 * Numérique vers date/heure
 * @return WDChaine
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet reelVersDateHeure(final double sp1, final boolean sp2){
	WDContexte contexte = ContextManager.create(STRINGS[3],16);
	try{
		return new WDChaine(WDJNIHelper.a(8,494,sp1,sp2));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDChaine(e.getText());
	}finally{
		contexte.release();
	}
}
/**
 * Numérique vers date/heure
 * @return WDChaine
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet reelVersDateHeure(final double valeur){
	// Delegates with the second flag set to false.
	return reelVersDateHeure(valeur,false);
}
/**
 * Date/heure vers numérique
 * @return WDReel
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet dateHeureVersReel(final String sp1, final boolean sp2){
	WDContexte contexte = ContextManager.create(STRINGS[11],16);
	try{
		return new WDReel(WDJNIHelper.a(8,495,sp1,sp2));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		// The fallback real is the exception's own double value rather than a fixed number.
		return new WDReel(e.getDoubleValue());
	}finally{
		contexte.release();
	}
}
/**
 * Date/heure vers numérique
 * @return WDReel
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet dateHeureVersReel(final String date){
	return dateHeureVersReel(date,false);
}
/**
 * Calcule la clef de Luhn pour une chaîne de chiffres
 * @return WDChaine
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet luhnCalcule(final String sp1){
	WDContexte contexte = ContextManager.create(STRINGS[2],16);
	try{
		return new WDChaine(WDJNIHelper.a(8,544,sp1));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDChaine(e.getText());
	}finally{
		contexte.release();
	}
}
/**
 * Vérifie la clef de Luhn pour une chaîne de chiffres
 * @return WDBooleen
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet luhnVerifie(final String sp1){
	WDContexte contexte = ContextManager.create(STRINGS[14],16);
	try{
		return new WDBooleen(WDJNIHelper.a(8,545,sp1));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDBooleen(e.isBlocking());
	}finally{
		contexte.release();
	}
}
/// Crée le diff de 2 buffers
/// <returns>Un WDbuffer avec le résultat du diff</returns>
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet diffCree(final WDObjet sp1, final WDObjet sp2, final int nTypeDeDiffIn, final int nBlocSize){
	WDContexte contexte = ContextManager.create(STRINGS[4],16);
	try{
		// Both operands are converted to raw binary data first; the diff type and block size are
		// passed through unchanged.
		return new WDBuffer(WDJNIHelper.a(8,394,sp1.getDonneeBinaire(),sp2.getDonneeBinaire(),nTypeDeDiffIn,nBlocSize));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		// On failure an empty WDBuffer is returned rather than null.
		return new WDBuffer();
	}finally{
		contexte.release();
	}

}
/// Crée le diff de 2 buffers
/// <returns>Un WDbuffer avec le résultat du diff</returns>
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet diffCree(final WDObjet sp1, final WDObjet sp2, final int nTypeDeDiffIn){
	// Block size defaults to 50.
	return diffCree(sp1, sp2, nTypeDeDiffIn, 50);
}
/// Crée le diff de 2 buffers
/// <returns>Un WDbuffer avec le résultat du diff</returns>
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet diffCree(final WDObjet paramObjetOrigin, final WDObjet paramObjetCompare){
	// Uses diff type 0 and block size 50, the same size as the three-argument overload.
	return diffCree(paramObjetOrigin, paramObjetCompare, 0, 50);
}
/// Applique un diff à un buffer
/// <returns>Un WDbuffer avec le résultat</returns>
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet diffApplique(final WDObjet paramFile, final WDObjet paramDiff){
	WDContexte contexte = ContextManager.create(STRINGS[19],16);
	try{
		// The diff in paramDiff is applied to the data of paramFile, both converted to binary
		// first.
		return new WDBuffer(WDJNIHelper.a(8,395,paramFile.getDonneeBinaire(),paramDiff.getDonneeBinaire()));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDBuffer();
	}finally{
		contexte.release();
	}
}
/**
 * Lance l'application dont le nom est passé en paramètre
 * @return WDBooleen
 */
public final static WDObjet lanceAppli(final String nomApp, final int rubrique, final int shortie, final String extension){
	// Unlike the JNI-backed methods, this context is created with 32 instead of 16.
	WDContexte contexte = ContextManager.create(STRINGS[15],32);
	try{
		// Only a shortie value of exactly 1 reports an error built from the message at
		// STRINGS[16].
		if(shortie==1) WDErreurManager.reportError(Messages.getMessage(STRINGS[16]));
		WDAppUtils.launchApplication(nomApp);
		// True is returned only after launchApplication returns without throwing.
		return new WDBooleen(true);
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDBooleen(e.isBlocking());
	}finally{
		contexte.release();
	}
}
public final static WDObjet lanceAppli(final String nomApp, final int rubrique, final int shortie){
	return lanceAppli(nomApp, rubrique, shortie, null);
}
public final static WDObjet lanceAppli(final String nomApp, final int rubrique){
	return lanceAppli(nomApp, rubrique, 0, null);
}
public final static WDObjet lanceAppli(final String nomApp){
	// Defaults are rubrique 1, shortie 0 and no extension, so the error report above is not
	// triggered.
	return lanceAppli(nomApp, 1, 0, null);
}
/**
 * Lance l'application de partage installée sur la machine
 * @return WDBooleen
 */
public static WDBooleen lancePartage(final WDObjet... arg){
	WDContexte contexte = ContextManager.create(STRINGS[6],32);
	try{
		// The varargs array is handed as a whole to WDAppUtils.share.
		WDAppUtils.share(arg);
		return new WDBooleen(true);
	}catch(final TypedFileName e){
		WDErreurManager.reportError(contexte,e.getMessage(),e.getErrorCode());
		return new WDBooleen(false);
	}finally{
		contexte.release();
	}
}
/**
 * Retourne le thème actuel
 * @return WDObjet
 */
public static WDObjet recupereTheme(){
	WDContexte contexte = ContextManager.createDefault(STRINGS[9]);
	try{
		// Night mode maps to 1 and any other state to 2.
		return new WDEntier4(ApplicationManager.getInstance().isNightMode() ?1:2);
	}finally{
		contexte.release();
	}
}
/**
 * Change le thème actuel
 */
public static void changeTheme(final int p1,final int t){
	WDContexte contexte = ContextManager.createDefault(STRINGS[13]);
	try{
		int themeMode = 0;
		// 1 et 2 donnent les modes 3 et 4, toute autre valeur le mode 2
		switch(p1){
			case 1:
				themeMode = 3;
				break;
			case 2:
				themeMode = 4;
				break;
			default:
				themeMode = 2;
				break;
		}
		// A t of 0 adds bit 8 to the mode chosen above. For example p1 = 2 and t = 0 give 4 | 8 =
		// 12, while p1 = 7 and t = 1 give 2.
		if (t == 0) {
			themeMode = themeMode | 8;
		}
		// The combined value is applied through the application manager; nothing is returned to
		// the caller.
		ApplicationManager.getInstance().setDisplayMode(themeMode);
	}finally{
		contexte.release();
	}
}
public static void changeTheme(final int p1){
	// Defaults t to 1, so bit 8 is never added by this overload.
	changeTheme(p1,1);
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet paysListe(){
	return paysListe(null);
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet paysListe(final WDObjet p1){
	WDContexte contexte = ContextManager.create(STRINGS[0],16);
	try{
		long[] retour = null;
		// With no argument, the list is requested without a filter. A continent object is passed
		// by its JNI identifier, and any other value by its string form.
		if(p1 == null){
			retour = WDJNIHelper.i(8,529);
		}
		else{
			WDContinent continent = p1.checkType(WDContinent.class);
			if(continent!=null)
				retour = WDJNIHelper.d(8,529,continent.getIdentifiantJNI());
			else
				retour = WDJNIHelper.d(8,529,p1.getString());
		}
		// The identifier array is wrapped with a PaysFactory, which builds the country elements
		// for the returned array.
		return new WDTableauSimple(retour, new PaysFactory());
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		// On failure an empty array with the same factory is returned, so callers always get a
		// WDTableauSimple.
		return new WDTableauSimple(new LinkedList<Long>(), new PaysFactory());
	}finally{
		contexte.release();
	}
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet paysRecupere(final String refCode){
	WDContexte contexte = ContextManager.create(STRINGS[5],16);
	try{
		// A null code selects the WDJNIHelper.c call instead of g, both with the same second
		// argument 530.
		return new WDPays(refCode != null ? WDJNIHelper.g(8,530,refCode) : WDJNIHelper.c(8,530));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		// The error is returned as an ExceptionInstance wrapping an empty WDPays together with the
		// exception, rather than a plain country.
		return new ExceptionInstance(new WDPays(),e);
	}finally{
		contexte.release();
	}
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet paysRecupere(){
	return paysRecupere(null);
}

/**
 * Retourne la liste des continents
 * @return WDTableauSimple
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet continentListe(){
	WDContexte contexte = ContextManager.create(STRINGS[10],16);
	try{
		// Continent identifiers are wrapped with a ContinentFactory in the same way that paysListe
		// uses PaysFactory.
		return new WDTableauSimple(WDJNIHelper.i(8,531), new ContinentFactory());
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDTableauSimple(new LinkedList<Long>(), new ContinentFactory());
	}finally{
		contexte.release();
	}
}
/**
 * Retourne le continent correspondant au code passé en paramètre
 * @return WDContinent
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet continentRecupere(final String refCode){
	WDContexte contexte = ContextManager.create(STRINGS[17],16);
	try{
		// Same null handling as paysRecupere, with 532 in place of 530.
		return new WDContinent(refCode != null ? WDJNIHelper.g(8,532,refCode) : WDJNIHelper.c(8,532));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		// The fallback wraps an empty WDContinent with the exception.
		return new ExceptionInstance(new WDContinent(),e);
	}finally{
		contexte.release();
	}
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet continentRecupere(){
	return continentRecupere(null);
}
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet versionWindows(){
	WDContexte contexte = ContextManager.create(STRINGS[8],16);
	try{
		// The string result comes from WDJNIHelper.d with no value argument.
		return new WDChaine(WDJNIHelper.d(8,235));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDChaine(e.getText());
	}finally{
		contexte.release();
	}
}
/**
 * Retourne le type MIME d'un fichier
 * @return WDChaine
 */
@MethodKindAnnotation(type = MethodKind.STD)
public static WDObjet fContentType(final String nomFichier){
	WDContexte contexte = ContextManager.create(STRINGS[18],16);
	try{
		// The file name is passed as given; on failure the exception text takes the place of the
		// type string.
		return new WDChaine(WDJNIHelper.a(8,533,nomFichier));
	}catch(FrameworkException e){
		WDErreurManager.handleException(e);
		return new WDChaine(e.getText());
	}finally{
		contexte.release();
	}
}
// Applique une clé XOR cyclique de 5 caractères
private static String decode(final char[] s){
	int len=s.length,k=0;
	while(len > k){
		char c = s[k];
		// k is incremented inside the switch expression, so k-1 is the position being rewritten
		// and k % 5 picks its key. For example, position 7 uses the third constant, since 7 % 5 =
		// 2. The array is modified in place.
		switch(k++ % 5){
			case 0:
				s[k-1] = (char)(c ^ 0x4b);
				break;
			case 1:
				s[k-1] = (char)(c ^ 0x14);
				break;
			case 2:
				s[k-1] = (char)(c ^ 0x1a);
				break;
			case 3:
				s[k-1] = (char)(c ^ 0x6c);
				break;
			default: // 4
				s[k-1] = (char)(c ^ 0x2d);
			break;
		}
	}
	// Interning makes equal decoded strings share one instance.
	return new String(s).intern();
}
private static char[] toChars(final String a){
	// toCharArray returns a new array, so the in-place rewrite in decode never touches the
	// literal.
	char []c = a.toCharArray();
	// Because + binds tighter than ^, this is c[0] ^ 45. Only one-character strings are altered;
	// all other lengths are returned unchanged.
	if(c.length == 1) c[0] = (char)(c[0] ^ 21 + 24);
	return c;
}
}
