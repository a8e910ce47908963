/*
 * Exposes ZIP and RAR archive operations as static entry points that take and return WD runtime
 * values. Each body creates a default context from a fixed slot of contextNames, forwards its
 * arguments to a matching ZipManager method, and wraps the primitive result in a WDEntier4,
 * WDEntier8, WDChaine, WDBooleen or WDBuffer. The context is released in a finally block. A
 * FrameworkException is reported to WDErreurManager and replaced by a fallback value read from the
 * exception, so it never escapes to the caller. Most shorter overloads only fill in default
 * trailing arguments and delegate to the longest form of the same operation.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDFlags;

/**
 * Holds only static members, so nothing here carries per-instance state; the context name table is
 * built once when the class is initialized, before any entry point can run.
 */
public class WDAPIZip implements fr.pcsoft.wdjava.core.StringComparator{

	
	/**
	 * Context names indexed by entry point: each body passes one fixed slot to
	 * ContextManager.createDefault, and all bodies of one operation share a slot (9 for
	 * zipAjouteFichier, 4 for zipExtraitTout, 8 for zipExtraitListeFichier, 25 for
	 * zipExtraitRepertoire). Entries are built by decodeChars then decodeString during static
	 * initialization, so reordering the array changes which name each method uses. The helpers are
	 * static methods, so they can run in this initializer although they are declared further down.
	 */
	private static final String[] contextNames = {
		decodeString( decodeChars("") ), // 0
		decodeString( decodeChars("") ), // 1
		decodeString( decodeChars("") ), // 2
		decodeString( decodeChars("") ), // 3
		decodeString( decodeChars("") ), // 4
		decodeString( decodeChars("") ), // 5
		decodeString( decodeChars("") ), // 6
		decodeString( decodeChars("") ), // 7
		decodeString( decodeChars("") ), // 8
		decodeString( decodeChars("") ), // 9
		decodeString( decodeChars("") ), // 10
		decodeString( decodeChars("") ), // 11
		decodeString( decodeChars("") ), // 12
		decodeString( decodeChars("") ), // 13
		decodeString( decodeChars("") ), // 14
		decodeString( decodeChars("") ), // 15
		decodeString( decodeChars("") ), // 16
		decodeString( decodeChars("") ), // 17
		decodeString( decodeChars("") ), // 18
		decodeString( decodeChars("") ), // 19
		decodeString( decodeChars("") ), // 20
		decodeString( decodeChars("") ), // 21
		decodeString( decodeChars("") ), // 22
		decodeString( decodeChars("") ), // 23
		decodeString( decodeChars("") ), // 24
		decodeString( decodeChars("") ), // 25
		decodeString( decodeChars("") ), // 26
		decodeString( decodeChars("") ), // 27
		decodeString( decodeChars("") ), // 28
		decodeString( decodeChars("") ), // 29
		decodeString( decodeChars("") ), // 30
		decodeString( decodeChars("") ), // 31
		decodeString( decodeChars("") ), // 32
		decodeString( decodeChars("") ), // 33
	};
	
	/**
	 * Returns the entry count from ZipManager.getFileCount as a WDEntier4; on failure handleError
	 * reports the exception and its status becomes the returned value instead.
	 */
	public static WDObjet zipNbFichier( WDObjet p1 ) {
		// Created before the try so the finally block can release it on every path that gets past
		// this line, including the error path.
		WDContexte contexte = ContextManager.createDefault( contextNames[0] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.getFileCount( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Uses 1 as the default third argument and no marker; both short overloads end in the
	 * four-argument form.
	 */
	public static WDEntier4 zipAjouteListeFichier( WDObjet p1, WDObjet p2 ) {
		return zipAjouteListeFichier( p1, p2, 1 , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDEntier4 zipAjouteListeFichier( WDObjet p1, WDObjet p2, int p3 ) {
		return zipAjouteListeFichier( p1, p2, p3 , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * Forwards all four arguments unchanged to ZipManager.addFileList; declared to return
	 * WDEntier4 rather than WDObjet, as zipFerme also is.
	 */
	public static WDEntier4 zipAjouteListeFichier( WDObjet p1, WDObjet p2, int p3, fr.pcsoft.wdjava.core.Marker2 p4 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[1] );
		WDEntier4 result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addFileList( p1, p2, p3, p4 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Supplies 1433600 as the default second argument, the same value zipDecoupe passes as its
	 * default long third argument.
	 */
	public static WDObjet zipNbPartieNecessaire( WDObjet p1 ) {
		return zipNbPartieNecessaire( p1, 1433600 );
	}
	
	/**
	 * Count comes from getRequiredPartCount for p1 and p2; the exception status replaces it when
	 * that call fails.
	 */
	public static WDObjet zipNbPartieNecessaire( WDObjet p1, int p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[14] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.getRequiredPartCount( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Removes one entry named by p2 through deleteFile and returns its int result, or the
	 * exception status after handleError.
	 */
	public static WDObjet zipSupprimeFichier( WDObjet p1, WDObjet p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[15] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.deleteFile( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Passes a null marker so the three-argument form is the only place the deleteFileList call is
	 * made.
	 */
	public static WDObjet zipSupprimeListeFichier( WDObjet p1, String p2 ) {
		return zipSupprimeListeFichier( p1, p2, (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * p2 is a plain String here, unlike zipSupprimeFichier, which takes the entry as a WDObjet.
	 */
	public static WDObjet zipSupprimeListeFichier( WDObjet p1, String p2, fr.pcsoft.wdjava.core.Marker2 p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[13] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.deleteFileList( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Single-argument operation on p1; the int from deleteAll, or the exception status, is
	 * returned as a WDEntier4.
	 */
	public static WDObjet zipSupprimeTout( WDObjet p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[2] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.deleteAll( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is 0.
	 */
	public static WDObjet zipCree( WDObjet p1, String p2 ) {
		return zipCree( p1, p2, 0 );
	}
	
	/**
	 * Forwards p1, p2 and p3 to ZipManager.create and wraps its int result.
	 */
	public static WDObjet zipCree( WDObjet p1, String p2, int p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[29] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.create( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is 3; zipOuvreRAR uses the same default.
	 */
	public static WDObjet zipOuvre( WDObjet p1, String p2 ) {
		return zipOuvre( p1, p2, 3 );
	}
	
	/**
	 * Opens through ZipManager.open; this body differs from most others only in its error branch.
	 */
	public static WDObjet zipOuvre( WDObjet p1, String p2, int p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[16] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.open( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			// Raises the error through raiseError with this call's own context plus the exception
			// message and detail, and takes the fallback from getCode rather than getStatus;
			// zipOuvreRAR does the same. The context is still live here because release happens
			// only in finally.
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.raiseError( contexte, e.getMessage(), e.getDetail() );
			result = new WDEntier4( e.getCode() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Passes null as the second argument, so the two-argument form receives no value there.
	 */
	public static WDEntier4 zipFerme( WDObjet p1 ) {
		return zipFerme( p1, null );
	}
	
	/**
	 * Forwards both arguments to ZipManager.close and wraps its int result in the declared
	 * WDEntier4 type.
	 */
	public static WDEntier4 zipFerme( WDObjet p1, WDObjet p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[31] );
		WDEntier4 result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.close( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Takes no archive argument; the text comes from ZipManager.getFilter and, on failure, from
	 * e.getText.
	 */
	public static WDObjet zipFiltre( ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[11] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.getFilter( ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Looks up message text for the int p1 through getErrorMessage; text-returning wrappers like
	 * this one fall back to e.getText.
	 */
	public static WDObjet zipMsgErreur( int p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[22] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.getErrorMessage( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * On success the boolean from isMultiPart is wrapped in a WDBooleen.
	 */
	public static WDObjet zipEstMulti( WDObjet p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[33] );
		WDObjet result;
		try{
			result = new WDBooleen( fr.pcsoft.wdjava.zip.ZipManager.isMultiPart( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.isBlocking() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Wraps exists in a WDBooleen; on failure the exception's isBlocking value becomes the answer
	 * after handleError.
	 */
	public static WDObjet zipExiste( WDObjet p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[27] );
		WDObjet result;
		try{
			result = new WDBooleen( fr.pcsoft.wdjava.zip.ZipManager.exists( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDBooleen( e.isBlocking() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is 3, matching zipOuvre.
	 */
	public static WDObjet zipOuvreRAR( WDObjet p1, String p2 ) {
		return zipOuvreRAR( p1, p2, 3 );
	}
	
	/**
	 * Same shape as zipOuvre but opens through openRar, with the same raiseError and getCode error
	 * branch.
	 */
	public static WDObjet zipOuvreRAR( WDObjet p1, String p2, int p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[21] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.openRar( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.raiseError( contexte, e.getMessage(), e.getDetail() );
			result = new WDEntier4( e.getCode() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * p2 is forwarded as a plain int; the int result of setCompressionLevel is wrapped as a
	 * WDEntier4.
	 */
	public static WDObjet zipNiveauCompression( WDObjet p1, int p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[20] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.setCompressionLevel( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Passes an empty string as the default second argument.
	 */
	public static WDObjet zipSelectionFichier( WDObjet p1 ) {
		return zipSelectionFichier( p1, "" );
	}
	
	/**
	 * Returns the String from selectFile wrapped in a WDChaine, or the exception text on failure.
	 */
	public static WDObjet zipSelectionFichier( WDObjet p1, String p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[19] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.selectFile( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Defaults for the trailing parameters are 1433600L, false, 0 and null; each shorter overload
	 * fixes only the parameters it lacks and passes the rest through.
	 */
	public static WDObjet zipDecoupe( WDObjet p1, String p2 ) {
		return zipDecoupe( p1, p2, 1433600L, false, 0, null );
	}
	
	public static WDObjet zipDecoupe( WDObjet p1, String p2, long p3 ) {
		return zipDecoupe( p1, p2, p3, false, 0, null );
	}
	
	public static WDObjet zipDecoupe( WDObjet p1, String p2, long p3, boolean p4 ) {
		return zipDecoupe( p1, p2, p3, p4, 0, null );
	}
	
	public static WDObjet zipDecoupe( WDObjet p1, String p2, long p3, boolean p4, int p5 ) {
		return zipDecoupe( p1, p2, p3, p4, p5, null );
	}
	
	/**
	 * All six values go to ZipManager.split unchanged; the int result becomes a WDEntier4.
	 */
	public static WDObjet zipDecoupe( WDObjet p1, String p2, long p3, boolean p4, int p5, WDObjet p6 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[18] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.split( p1, p2, p3, p4, p5, p6 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Passes an empty string as the default second argument.
	 */
	public static WDObjet zipMotDePasse( WDObjet p1 ) {
		return zipMotDePasse( p1, "" );
	}
	
	/**
	 * Forwards p1 and p2 to setPassword and wraps its int result.
	 */
	public static WDObjet zipMotDePasse( WDObjet p1, String p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[17] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.setPassword( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Defaults are true for p3 and 1 for p4; the three-argument overload keeps its own p3 and
	 * still uses 1.
	 */
	public static WDObjet zipChercheFichier( WDObjet p1, String p2 ) {
		return zipChercheFichier( p1, p2, true , 1 );
	}
	
	public static WDObjet zipChercheFichier( WDObjet p1, String p2, boolean p3 ) {
		return zipChercheFichier( p1, p2, p3 , 1 );
	}
	
	/**
	 * Returns the int from findFile as a WDEntier4, or the exception status after handleError.
	 */
	public static WDObjet zipChercheFichier( WDObjet p1, String p2, boolean p3, int p4 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[6] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.findFile( p1, p2, p3, p4 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * The listing comes back as one String from listFiles and is wrapped in a WDChaine.
	 */
	public static WDObjet zipListeFichier( WDObjet p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[7] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.listFiles( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Has its own body instead of delegating to the three-argument overload, but makes the same
	 * addFile call with a null marker and the same context slot.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p1, WDObjet p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[9] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addFile( p1, p2, (fr.pcsoft.wdjava.core.Marker2)null ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Forwards the caller's marker p3 to addFile unchanged.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p1, WDObjet p2, fr.pcsoft.wdjava.core.Marker2 p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[9] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addFile( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Chooses among three ZipManager calls by looking at p3: a flags value of 0x20, any other
	 * flags value, or a non-flags value.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p1, WDObjet p2, WDObjet p3, fr.pcsoft.wdjava.core.Marker2 p4 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[9] );
		WDObjet result;
		try{
			// A null result means p3 is not a WDFlags; the code relies on that null to tell a
			// flags argument from a text argument.
			WDFlags flags = p3.checkType(WDFlags.class);
			if( flags != null ) {
				// Flux
				if( flags.getInt() == 0x20 ) {
					// p2 is read as binary data through getDonneeBinaire and sent to addBuffer
					// with the flag value and the text of p4, with no marker passed on.
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addBuffer( p1, p2.getDonneeBinaire(), flags.getInt(), p4.toString(), (fr.pcsoft.wdjava.core.Marker2)null ) );
				} else {
					// Any other flags value keeps the file path: p2 is passed as text and the
					// flags as an int, with p4 as the marker.
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addFile( p1, p2.getString(), p3.getInt(), p4 ) );
				}
			} else {
				// A non-flags p3 is passed as text, so this addFile overload receives a second
				// String instead of a number.
				result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addFile( p1, p2.getString(), p3.getString(), p4 ) );
			}
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Explicit buffer form: p2 is read as binary data, and p3 and p4 are forwarded as given to
	 * addBuffer together with the marker p5.
	 */
	public static WDObjet zipAjouteFichier( WDObjet p1, WDObjet p2, int p3, String p4, fr.pcsoft.wdjava.core.Marker2 p5 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[9] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addBuffer( p1, p2.getDonneeBinaire(), p3, p4, p5 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Defaults are true, a WDEntier4 holding 2, and two null markers; each shorter overload keeps
	 * what it was given and defaults the rest.
	 */
	public static WDObjet zipAjouteRepertoire( WDObjet p1, String p2 ) {
		return zipAjouteRepertoire( p1, p2, true , new WDEntier4( 2 ), (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipAjouteRepertoire( WDObjet p1, String p2, boolean p3 ) {
		return zipAjouteRepertoire( p1, p2, p3 , new WDEntier4( 2 ), (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipAjouteRepertoire( WDObjet p1, String p2, boolean p3, WDObjet p4 ) {
		return zipAjouteRepertoire( p1, p2, p3, p4 , (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipAjouteRepertoire( WDObjet p1, String p2, boolean p3, WDObjet p4, fr.pcsoft.wdjava.core.Marker2 p5 ) {
		return zipAjouteRepertoire( p1, p2, p3, p4, p5 , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * Forwards all six values unchanged to addDirectory; p4 stays a WDObjet and is not converted
	 * here.
	 */
	public static WDObjet zipAjouteRepertoire( WDObjet p1, String p2, boolean p3, WDObjet p4, fr.pcsoft.wdjava.core.Marker2 p5, fr.pcsoft.wdjava.core.Marker2 p6 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[12] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.addDirectory( p1, p2, p3, p4, p5, p6 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default second argument is a WDEntier4 holding 2, plus two null markers.
	 */
	public static WDObjet zipExtraitTout( WDObjet p1 ) {
		return zipExtraitTout( p1, new WDEntier4( 2 ), (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitTout( WDObjet p1, WDObjet p2 ) {
		return zipExtraitTout( p1, p2, (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitTout( WDObjet p1, WDObjet p2, fr.pcsoft.wdjava.core.Marker2 p3 ) {
		return zipExtraitTout( p1, p2, p3 , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * Lets the optional flags arrive either as p2 or as p3: a flags p2 is sent as an int;
	 * otherwise p2 is read as text, and a flags p3 is taken as the int. For example (a, "d",
	 * flagsObj, m) becomes extractAll(a, "d", flagsObj.getInt(), m, null).
	 */
	public static WDObjet zipExtraitTout( WDObjet p1, WDObjet p2, fr.pcsoft.wdjava.core.Marker2 p3, fr.pcsoft.wdjava.core.Marker2 p4 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[4] );
		WDObjet result;
		try{
			// When p2 carries flags, p3 and p4 keep their places as the two markers after the int.
			if( p2.checkType(WDFlags.class) != null ) {
				result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractAll( p1, p2.getInt(), p3, p4 ) );
			} else {
				// p3 is declared as Marker2, so it is checked with instanceof before being treated
				// as a WDObjet that may hold flags.
				if( (p3 instanceof WDObjet) && ((WDObjet)p3).checkType(WDFlags.class) != null) {
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractAll( p1, p2.getString(), ((WDObjet)p3).getInt(), p4 ,  (fr.pcsoft.wdjava.core.Marker2)null ) );
				} else {
					// Without any flags, 0 is inserted as the int and p3 and p4 shift into the two
					// marker slots, so no caller argument is lost.
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractAll( p1, p2.getString(), 0, p3, p4 ) );
				}
			}
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Fully explicit form: p2 is read as text and the int p3 goes straight to extractAll with both
	 * markers.
	 */
	public static WDObjet zipExtraitTout( WDObjet p1, WDObjet p2, int p3, fr.pcsoft.wdjava.core.Marker2 p4, fr.pcsoft.wdjava.core.Marker2 p5 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[4] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractAll( p1, p2.getString(), p3, p4, p5 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is a WDEntier4 holding 2, with no marker.
	 */
	public static WDObjet zipExtraitFichier( WDObjet p1, WDObjet p2 ) {
		return zipExtraitFichier( p1, p2, new WDEntier4( 2 ),  (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitFichier( WDObjet p1, WDObjet p2, WDObjet p3 ) {
		return zipExtraitFichier( p1, p2, p3,  (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * Returns a WDBuffer when p3 is flags equal to 0x20, and otherwise a WDEntier4 result from
	 * extractFile.
	 */
	public static WDObjet zipExtraitFichier( WDObjet p1, WDObjet p2, WDObjet p3, fr.pcsoft.wdjava.core.Marker2 p4 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[5] );
		WDObjet result;
		try{
			WDFlags flags = p3.checkType(WDFlags.class);
			if( flags != null ) {
				// Flux
				if( flags.getInt() == 0x20 ) {
					// Returns from inside the try; the finally block still releases the context
					// before the WDBuffer reaches the caller.
					return new WDBuffer( fr.pcsoft.wdjava.zip.ZipManager.extractFileToBuffer( p1, p2, p4 ) );
				}
			}
			// Reached for a flags value other than 0x20 and for a non-flags p3; p3 is forwarded as
			// the WDObjet itself.
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractFile( p1, p2, p3, p4 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is a WDEntier4 holding 2, plus two null markers.
	 */
	public static WDObjet zipExtraitListeFichier( WDObjet p1, String p2 ) {
		return zipExtraitListeFichier( p1, p2, new WDEntier4( 2 ), (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitListeFichier( WDObjet p1, String p2, WDObjet p3 ) {
		return zipExtraitListeFichier( p1, p2, p3, (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitListeFichier( WDObjet p1, String p2, WDObjet p3, fr.pcsoft.wdjava.core.Marker2 p4 ) {
		return zipExtraitListeFichier( p1, p2, p3, p4 , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * Uses the same positional rule as zipExtraitTout: flags may come as p3 or, when p3 is text,
	 * as p4, and without flags 0 is inserted.
	 */
	public static WDObjet zipExtraitListeFichier( WDObjet p1, String p2, WDObjet p3, fr.pcsoft.wdjava.core.Marker2 p4, fr.pcsoft.wdjava.core.Marker2 p5 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[8] );
		WDObjet result;
		try{
			// A flags p3 is sent as an int, and p4 and p5 stay the two markers.
			if( p3.checkType(WDFlags.class) != null ) {
				result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractFileList( p1, p2, p3.getInt(), p4, p5 ) );
			} else {
				// p4 is declared as Marker2, so instanceof guards the cast before checking it for
				// flags.
				if( (p4 instanceof WDObjet) && ((WDObjet)p4).checkType(WDFlags.class) != null) {
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractFileList( p1, p2, p3.getString(), ((WDObjet)p4).getInt(), p5 ,  (fr.pcsoft.wdjava.core.Marker2)null ) );
				} else {
					// Without flags, 0 is inserted and p4 and p5 move into the marker slots.
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractFileList( p1, p2, p3.getString(), 0, p4, p5 ) );
				}
			}
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Fully explicit form: p3 is read as text, and p4 is passed as the int next to both markers.
	 */
	public static WDObjet zipExtraitListeFichier( WDObjet p1, String p2, WDObjet p3, int p4, fr.pcsoft.wdjava.core.Marker2 p5, fr.pcsoft.wdjava.core.Marker2 p6 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[8] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractFileList( p1, p2, p3.getString(), p4, p5, p6 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is a WDEntier4 holding 2, plus two null markers.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p1, String p2 ) {
		return zipExtraitRepertoire( p1, p2, new WDEntier4( 2 ),  (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitRepertoire( WDObjet p1, String p2, WDObjet p3 ) {
		return zipExtraitRepertoire( p1, p2, p3, (fr.pcsoft.wdjava.core.Marker2)null , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	public static WDObjet zipExtraitRepertoire( WDObjet p1, String p2, WDObjet p3, fr.pcsoft.wdjava.core.Marker2 p4 ) {
		return zipExtraitRepertoire( p1, p2, p3, p4 , (fr.pcsoft.wdjava.core.Marker2)null );
	}
	
	/**
	 * Same positional rule as zipExtraitListeFichier, applied to extractDirectory: flags as p3, or
	 * as p4 when p3 is text, or 0 when absent.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p1, String p2, WDObjet p3, fr.pcsoft.wdjava.core.Marker2 p4, fr.pcsoft.wdjava.core.Marker2 p5 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[25] );
		WDObjet result;
		try{
			if( p3.checkType(WDFlags.class) != null ) {
				// A flags p3 goes in as an int, and p4 and p5 follow as the two markers.
				result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractDirectory( p1, p2, p3.getInt(), p4, p5 ) );
			} else {
				if( (p4 instanceof WDObjet) && ((WDObjet)p4).checkType(WDFlags.class) != null) {
					// p4 must be a WDObjet holding flags for its int to be used; the second marker
					// slot then gets null.
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractDirectory( p1, p2, p3.getString(), ((WDObjet)p4).getInt(), p5 ,  (fr.pcsoft.wdjava.core.Marker2)null ) );
				} else {
					// Without flags, 0 is inserted and p4 and p5 fill the marker slots.
					result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractDirectory( p1, p2, p3.getString(), 0, p4, p5 ) );
				}
			}
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Fully explicit form: p3 is read as text, and p4 is passed straight through as the int.
	 */
	public static WDObjet zipExtraitRepertoire( WDObjet p1, String p2, WDObjet p3, int p4, fr.pcsoft.wdjava.core.Marker2 p5, fr.pcsoft.wdjava.core.Marker2 p6 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[25] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.extractDirectory( p1, p2, p3.getString(), p4, p5, p6 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default second argument is false.
	 */
	public static WDObjet zipTaille( WDObjet p1 ) {
		return zipTaille( p1, false );
	}
	
	/**
	 * getSize yields a long, so it is wrapped in a WDEntier8; on failure the fallback comes from
	 * e.getLongValue.
	 */
	public static WDObjet zipTaille( WDObjet p1, boolean p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[32] );
		WDObjet result;
		try{
			result = new WDEntier8( fr.pcsoft.wdjava.zip.ZipManager.getSize( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier8( e.getLongValue() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is false.
	 */
	public static WDObjet zipTailleFichier( WDObjet p1, WDObjet p2 ) {
		return zipTailleFichier( p1, p2, false );
	}
	
	/**
	 * The size of the entry p2 comes back as a long from getFileSize and is wrapped in a
	 * WDEntier8.
	 */
	public static WDObjet zipTailleFichier( WDObjet p1, WDObjet p2, boolean p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[30] );
		WDObjet result;
		try{
			result = new WDEntier8( fr.pcsoft.wdjava.zip.ZipManager.getFileSize( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier8( e.getLongValue() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * The information comes back as one String from getFileInfo for the entry p2; the exception
	 * text replaces it on failure.
	 */
	public static WDObjet zipInfoFichier( WDObjet p1, WDObjet p2 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[26] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.getFileInfo( p1, p2 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Returns the String from getCurrentFile wrapped in a WDChaine, or the exception text after
	 * handleError.
	 */
	public static WDObjet zipFichierEnCours( WDObjet p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[23] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.getCurrentFile( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Unlike zipNbPartieNecessaire, takes only the archive and returns the int from getPartCount.
	 */
	public static WDObjet zipNbPartie( WDObjet p1 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[28] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.getPartCount( p1 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Forwards the entry p2 and the String p3 to changePath and wraps its int result.
	 */
	public static WDObjet zipChangeChemin( WDObjet p1, WDObjet p2, String p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[3] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.changePath( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Default third argument is 0.
	 */
	public static WDObjet zipExtraitChemin( WDObjet p1, int p2 ) {
		return zipExtraitChemin( p1, p2, 0 );
	}
	
	/**
	 * Both ints are forwarded to extractPath, and the returned String is wrapped in a WDChaine.
	 */
	public static WDObjet zipExtraitChemin( WDObjet p1, int p2, int p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[10] );
		WDObjet result;
		try{
			result = new WDChaine( fr.pcsoft.wdjava.zip.ZipManager.extractPath( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDChaine( e.getText() );
		}finally{
			contexte.release();
		}
		return result;
	}
	
	/**
	 * Passes null as the default third argument.
	 */
	public static WDObjet zipRegroupe( WDObjet p1, String p2 ) {
		return zipRegroupe( p1, p2, null );
	}
	
	/**
	 * Forwards p1, p2 and p3 to merge and returns its int result, or the exception status on
	 * failure.
	 */
	public static WDObjet zipRegroupe( WDObjet p1, String p2, WDObjet p3 ) {
		WDContexte contexte = ContextManager.createDefault( contextNames[24] );
		WDObjet result;
		try{
			result = new WDEntier4( fr.pcsoft.wdjava.zip.ZipManager.merge( p1, p2, p3 ) );
		}catch( fr.pcsoft.wdjava.core.error.FrameworkException e ){
			fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleError( e );
			result = new WDEntier4( e.getStatus() );
		}finally{
			contexte.release();
		}
		return result;
	}

	// Flips the first character of a one-character string before decoding
    static private char[] decodeChars( String data ){
		// toCharArray gives a new array, so decodeString can overwrite it in place without
		// affecting the source string.
		char[] res = data.toCharArray();
		// Only length-one input is changed. Longer and empty input pass through untouched, so a
		// one-character input is XORed with 'n' here and then with '?' at index 0 in decodeString.
		if( res.length==1 ){
			res[0]^='n';
		}
		return res;
	}

	// XOR-decodes the characters with a five-character rotating key
	static private String decodeString( char[] data ){
		// The key position is i%5: i=7 gives 2 and uses 'Z', and i=13 gives 3 and uses the octal
		// escape '\24', which is 20. XOR is its own inverse, so applying the same key twice
		// restores the input.
		for( int i=0,nSize=data.length; nSize>i ; i++ ){
			switch( i%5 ){
				case 0: data[i]^= '?'; break;
				case 1: data[i]^= 'r'; break;
				case 2: data[i]^= 'Z'; break;
				case 3: data[i]^= '\24'; break;
				// i is never negative, so this branch handles exactly the positions where i%5 is
				// 4.
				default: data[i]^='n';
			}
		}
		// intern returns the pooled instance, so equal results share a single String object.
		return new String( data ).intern();
	}
}
