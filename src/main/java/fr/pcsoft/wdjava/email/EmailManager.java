/*
 * Routes every Email function to native module 10 through appel, which passes the function number
 * and arguments to WDJNIHelper.call and keeps each failure's message under its code for
 * getErrorMessage. Sessions reach native code through session(), either as a native identifier
 * (Long) or as a name string. Messages reach it through email() as a native identifier, falling
 * back to the Email structure. The static timeout is appended to every open call, so setTimeout
 * must come before the opens it should affect; the device-mail methods bypass native code and
 * start Android activities instead.
 */
package fr.pcsoft.wdjava.email;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fonctions Email* : chacune est faite par la messagerie native (module 10, fonctions 500 et suivantes). Une session
 * se désigne par le nom d'utilisateur donné à son ouverture ou par une variable de session (emailSessionPOP3,
 * emailSessionIMAP) ; un message par une variable de type Email, ou la structure Email ({@link WDVariableEmail})
 * quand aucune n'est donnée. Les erreurs sont levées avec leur code, que {@link #getErrorMessage(int)} décrit.
 */
public final class EmailManager
{
	private static final int MODULE = 10;
	/**
	 * Function numbers within module 10; 511 and 527 are not used by this class.
	 */
	private static final int F_OUVRE_SMTP = 500, F_OUVRE_POP3 = 501, F_OUVRE_IMAP = 502, F_OUVRE_OBJET = 503,
		F_FERME = 504, F_ENVOIE = 505, F_NB_MESSAGE = 506, F_LIT = 507, F_LIT_NUMERO = 508, F_SUPPRIME = 509,
		F_TAILLE = 510, F_DOSSIER_COURANT = 512, F_CHANGE_DOSSIER = 513, F_LISTE_DOSSIER = 514, F_AJOUTE_DOSSIER = 515,
		F_SUPPRIME_DOSSIER = 516, F_COPIE = 517, F_INDICATEURS = 518, F_CHANGE_ETAT = 519, F_CHERCHE = 520,
		F_VERIFIE_ADRESSE = 521, F_CONSTRUIT_SOURCE = 522, F_IMPORTE_SOURCE = 523, F_CHARGE_ATTACHE = 524,
		F_SAUVE_ATTACHE = 525, F_RAZ = 526, F_TIMEOUT = 528, F_STRUCTURE = 529;

	/**
	 * Seconds, sent with every open call. getTimeout returns this copy without asking native code.
	 */
	private static int timeout = 30;

	/**
	 * Holds the last message seen for each error code. It may be reached from several threads,
	 * hence the synchronized blocks around every access.
	 */
	private static final Map<Integer, String> messages = new HashMap<Integer, String>();

	private EmailManager()
	{
	}

	private static WDObjet appel(int fonction, Object... parametres) throws FrameworkException
	{
		try {
			return WDJNIHelper.call(MODULE, fonction, parametres);
		}
		catch (WDJNIException e) {
			synchronized (messages) {
				// A later error with the same code overwrites the earlier message.
				messages.put(e.getCode(), e.getMessage());
			}
			// The original exception is rethrown unchanged, so callers still see its code.
			throw e;
		}
	}

	/** Session : l'objet natif d'une variable de session, sinon le nom de la session. */
	private static Object session(WDObjet session)
	{
		// A variable that passes checkType for WDEmailSessionPOP3 yields its native identifier
		// boxed as a Long. Any other value is read as a session name, and null becomes the empty
		// name.
		final JniContainer objet = session != null ? session.checkType(WDEmailSessionPOP3.class) : null;
		return objet != null ? (Object) objet.getIdentifiantJNI() : session != null ? session.getString() : "";
	}

	/** Message : l'objet natif de l'email, celui de la structure Email quand il n'y en a pas. */
	private static long email(WDEmail email) throws FrameworkException
	{
		// With no Email variable, native code is asked each time for the structure's object, so
		// such calls act on whatever object it returns for the structure.
		return email != null ? email.getIdentifiantJNI() : appel(F_STRUCTURE).getLong();
	}

	// ------------------------------------------------------------------ sessions

	public static boolean openSessionSMTP(String nom, String motDePasse, String adresse, int port, boolean ssl, int options)
		throws FrameworkException
	{
		return appel(F_OUVRE_SMTP, nom, motDePasse, adresse, port, ssl, options, timeout).getBoolean();
	}

	public static boolean openSessionPOP3(String nom, String motDePasse, String adresse, int port, int protocole)
		throws FrameworkException
	{
		return appel(F_OUVRE_POP3, nom, motDePasse, adresse, port, protocole, timeout).getBoolean();
	}

	public static boolean openSessionIMAP(String nom, String motDePasse, String adresse, int port, int protocole)
		throws FrameworkException
	{
		return appel(F_OUVRE_IMAP, nom, motDePasse, adresse, port, protocole, timeout).getBoolean();
	}

	/** Ouvre une session POP3 (port 110) et une session SMTP (port 25 ou donné) sous le même nom. */
	public static boolean openSession(String nom, String motDePasse, String adressePOP3, String adresseSMTP, int portPOP3,
		int portSMTP) throws FrameworkException
	{
		// POP3 is opened first, and && stops there when it returns false, so no SMTP session is
		// opened in that case. The SMTP half gets an empty password and no SSL. A port of 0 or
		// less picks the default, so portSMTP 0 gives 25.
		return openSessionPOP3(nom, motDePasse, adressePOP3, portPOP3 > 0 ? portPOP3 : 110, 0)
			&& openSessionSMTP(nom, "", adresseSMTP, portSMTP > 0 ? portSMTP : 25, false, 0);
	}

	/** Ouvre la session que décrit une variable emailSessionPOP3 ou emailSessionIMAP. */
	public static boolean openSessionFrom(WDObjet session) throws FrameworkException
	{
		final Object s = session(session);
		// Only a native session object is accepted; a session name fails here with code 1. That
		// exception is raised directly, so appel does not record it.
		if (!(s instanceof Long)) {
			throw new WDJNIException("emailSessionPOP3 or emailSessionIMAP expected: " + session.getNomType(), 1);
		}
		return appel(F_OUVRE_OBJET, s, timeout).getBoolean();
	}

	public static void closeSession(WDObjet session) throws FrameworkException
	{
		appel(F_FERME, session(session));
	}

	/** Ferme la session d'une variable et libère son objet natif. */
	public static boolean destroy(WDEmailSessionIMAP session) throws FrameworkException
	{
		// Closes first, while the variable still has its native object to pass, then releases it.
		// It returns true whenever neither step throws.
		appel(F_FERME, session(session));
		session.release();
		return true;
	}

	public static int getTimeout() throws FrameworkException
	{
		return timeout;
	}

	/** @param secondes délai des connexions et des échanges avec les serveurs */
	public static void setTimeout(int secondes) throws FrameworkException
	{
		// The local copy changes before the native call, so if that call fails getTimeout already
		// reports the new value.
		timeout = secondes;
		appel(F_TIMEOUT, secondes);
	}

	// ------------------------------------------------------------------ envoi et lecture

	public static boolean sendMessage(WDObjet session, WDEmail email, int options) throws FrameworkException
	{
		return appel(F_ENVOIE, session(session), email(email), options).getBoolean();
	}

	public static int getMessageCount(WDObjet session) throws FrameworkException
	{
		return appel(F_NB_MESSAGE, session(session)).getInt();
	}

	/**
	 * @param partie motif ou partie demandée (non filtré ici)
	 * @param action 1 premier, 2 suivant, 3 précédent, 4 dernier
	 * @return faux quand il n'y a pas de tel message
	 */
	public static boolean readMessage(WDObjet session, WDEmail email, String partie, int action) throws FrameworkException
	{
		// The trailing false asks for the full message, while readHeader passes true to get only
		// the header.
		return appel(F_LIT, session(session), email(email), action, false).getBoolean();
	}

	/** Comme {@link #readMessage}, l'en-tête seul (le corps et les pièces jointes restent vides). */
	public static boolean readHeader(WDObjet session, WDEmail email, String motif, int action) throws FrameworkException
	{
		return appel(F_LIT, session(session), email(email), action, true).getBoolean();
	}

	public static boolean readMessageAt(WDObjet session, WDEmail email, int numero) throws FrameworkException
	{
		return appel(F_LIT_NUMERO, session(session), email(email), numero, false).getBoolean();
	}

	public static boolean readHeaderAt(WDObjet session, WDEmail email, int numero) throws FrameworkException
	{
		return appel(F_LIT_NUMERO, session(session), email(email), numero, true).getBoolean();
	}

	/** @return les objets natifs de tous les messages de la session, lus */
	public static long[] fetchAll(WDObjet session, int options) throws FrameworkException
	{
		// Messages are read one at a time by number, starting at 1, so the array holds n native
		// objects in numbering order. An exception on any read aborts the whole fetch.
		final int n = getMessageCount(session);
		final long[] emails = new long[n];
		for (int i = 0; i < n; i++) {
			final WDEmail email = new WDEmail();
			// The boolean result is ignored, so a message that can't be read still leaves the new
			// object's identifier in the array.
			readMessageAt(session, email, i + 1);
			emails[i] = email.getIdentifiantJNI();
		}
		return emails;
	}

	/**
	 * @param email le message (Email lu dans la session) ou son numéro
	 */
	public static boolean deleteMessage(WDObjet session, WDObjet email) throws FrameworkException
	{
		final WDEmail e = email != null ? email.checkType(WDEmail.class) : null;
		// An Email is passed as its native identifier (Long), and any other value as a message
		// number through getInt. Null sends 0L.
		return appel(F_SUPPRIME, session(session), e != null ? (Object) e.getIdentifiantJNI() : email != null ? email.getInt() : 0L)
			.getBoolean();
	}

	public static int getMessageSize(WDObjet session, int numero) throws FrameworkException
	{
		return appel(F_TAILLE, session(session), numero).getInt();
	}

	public static boolean findFirst(WDObjet session, WDEmail email, int indicateur, String motif, String options)
		throws FrameworkException
	{
		return appel(F_CHERCHE, session(session), email(email), indicateur, motif, options).getBoolean();
	}

	// ------------------------------------------------------------------ dossiers et indicateurs (IMAP)

	public static String getCurrentFolder(WDObjet session) throws FrameworkException
	{
		return appel(F_DOSSIER_COURANT, session(session)).getString();
	}

	public static boolean changeFolder(WDObjet session, String dossier) throws FrameworkException
	{
		return appel(F_CHANGE_DOSSIER, session(session), dossier).getBoolean();
	}

	/** @return les dossiers, un par ligne */
	public static String listFolders(WDObjet session, int format) throws FrameworkException
	{
		return appel(F_LISTE_DOSSIER, session(session), format).getString();
	}

	public static boolean addFolder(WDObjet session, String dossier) throws FrameworkException
	{
		return appel(F_AJOUTE_DOSSIER, session(session), dossier).getBoolean();
	}

	public static boolean deleteFolder(WDObjet session, String dossier) throws FrameworkException
	{
		return appel(F_SUPPRIME_DOSSIER, session(session), dossier).getBoolean();
	}

	public static boolean copy(WDEmailSessionIMAP session, WDEmail email, String dossier) throws FrameworkException
	{
		return appel(F_COPIE, session(session), email(email), dossier).getBoolean();
	}

	public static String[] getFlags(WDEmailSessionIMAP session, WDEmail email) throws FrameworkException
	{
		final String indicateurs = appel(F_INDICATEURS, session(session), email(email)).getString();
		// Flags come back separated by tabs. The empty check returns no flags, where split would
		// return one empty string.
		return indicateurs.isEmpty() ? new String[0] : indicateurs.split("\t");
	}

	/** @param etat 1 lu, 0 non lu */
	public static boolean changeState(WDEmailSessionIMAP session, WDEmail email, int etat) throws FrameworkException
	{
		return appel(F_CHANGE_ETAT, session(session), email(email), etat).getBoolean();
	}

	// ------------------------------------------------------------------ messages

	/** @return 0 si l'adresse est valide, un code d'erreur sinon */
	public static int checkAddress(String adresse, int format) throws FrameworkException
	{
		return appel(F_VERIFIE_ADRESSE, adresse, format).getInt();
	}

	/** Construit la source MIME du message dans sa propriété Source. */
	public static boolean buildSource(WDEmail email, int options) throws FrameworkException
	{
		return appel(F_CONSTRUIT_SOURCE, email(email), options).getBoolean();
	}

	/** Remplit le message d'après sa propriété Source. */
	public static boolean importSource(WDEmail email) throws FrameworkException
	{
		return appel(F_IMPORTE_SOURCE, email(email)).getBoolean();
	}

	/** Remet le message à vide. */
	public static void reset(WDEmail email) throws FrameworkException
	{
		appel(F_RAZ, email(email));
	}

	/** Joint le fichier au message. @return le nombre de pièces jointes */
	public static int loadAttachment(WDEmail email, String fichier) throws FrameworkException
	{
		// The file name is resolved through FileUtils to a path before native code sees it. The
		// native result is the new number of attachments.
		return appel(F_CHARGE_ATTACHE, email(email), FileUtils.getFile(fichier).getPath()).getInt();
	}

	/**
	 * Enregistre une pièce jointe dans un fichier.
	 *
	 * @param attache la pièce jointe (emailAttache), ou son nom dans la structure Email
	 */
	public static boolean saveAttachment(WDObjet attache, String fichier) throws FrameworkException
	{
		final WDEmailAttache objet = attache != null ? attache.checkType(WDEmailAttache.class) : null;
		// When the value is not an emailAttache variable, it is taken as an attachment name, and
		// native code saves that attachment from the structure.
		if (objet == null) {
			return appel(F_SAUVE_ATTACHE, attache != null ? attache.getString() : "", FileUtils.getFile(fichier).getPath())
				.getBoolean();
		}
		try {
			// An emailAttache already holds its bytes in PROP_CONTENU, so they are written
			// straight to the file without native code.
			Files.write(FileUtils.getFile(fichier, true).toPath(),
				objet.getProp(EWDPropriete.PROP_CONTENU).getDonneeBinaire());
			return true;
		}
		catch (IOException e) {
			// I/O failures are wrapped in WDJNIException so callers handle one exception type.
			// This one doesn't pass through appel, so getErrorMessage does not record it.
			throw new WDJNIException("Attachment not saved: " + fichier, e);
		}
	}

	/** Prend le fichier HTML comme corps HTML du message. */
	public static void importHtml(WDEmail email, String fichierHTML, String dossierImages, int options) throws FrameworkException
	{
		try {
			// The whole file is read and decoded as UTF-8, whatever charset the HTML itself
			// declares.
			final String html = new String(Files.readAllBytes(FileUtils.getFile(fichierHTML).toPath()), "UTF-8");
			// Wrapping the resolved identifier in a new WDEmail lets the same property setter
			// serve both an Email variable and the structure.
			new WDEmail(email(email)).setProp(EWDPropriete.PROP_HTML, new WDChaine(html));
		}
		catch (IOException e) {
			throw new WDJNIException("HTML file not read: " + fichierHTML, e);
		}
	}

	public static String getErrorMessage(int code) throws FrameworkException
	{
		synchronized (messages) {
			final String message = messages.get(code);
			// Returns the empty string for any code that no failure has recorded yet.
			return message != null ? message : "";
		}
	}

	// ------------------------------------------------------------------ messagerie de l'appareil

	private static void demarrer(Intent intent) throws CodeException
	{
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ApplicationManager.getInstance().getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			// When no app can handle the intent, the error becomes a CodeException. The intent's
			// description is used if the exception has no message.
			throw new CodeException(e.getMessage() != null ? e.getMessage() : intent.toString());
		}
	}

	/** Lance l'application de messagerie de l'appareil. */
	public static void launchApp(String[] parametres) throws CodeException
	{
		// The selector intent restricts the launch to apps in the email category.
		demarrer(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL));
	}

	/**
	 * Ouvre la messagerie de l'appareil sur un nouveau message.
	 *
	 * @param fichier pièce jointe (null : aucune)
	 */
	public static void openMailClient(String fichier, String destinataires, String sujet) throws CodeException
	{
		// With a file, ACTION_SEND carries it as EXTRA_STREAM under the message/rfc822 type.
		// Without one, ACTION_SENDTO on a bare mailto: URI limits the choice to mail apps.
		final Intent intent = new Intent(fichier != null ? Intent.ACTION_SEND : Intent.ACTION_SENDTO);
		if (fichier != null) {
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(FileUtils.getFile(fichier)));
		}
		else {
			intent.setData(Uri.parse("mailto:"));
		}
		if (destinataires != null) {
			final List<String> liste = new ArrayList<String>();
			// Recipients may be separated by ; , tab or line breaks, including runs of them; blank
			// pieces are dropped and the rest trimmed. For example, "a; b,,\nc" gives a, b and c.
			for (String d : destinataires.split("[;,\t\r\n]+")) {
				if (!d.trim().isEmpty()) {
					liste.add(d.trim());
				}
			}
			intent.putExtra(Intent.EXTRA_EMAIL, liste.toArray(new String[0]));
		}
		if (sujet != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, sujet);
		}
		demarrer(intent);
	}

	public static boolean send(String destinataires, String contenu) throws FrameworkException
	{
		throw new WDJNIException("EmailEnvoie: not available", 2);
	}

	public static void setGauge(Marker2 jauge, int marge) throws FrameworkException
	{
		throw new WDJNIException("EmailJauge: not available", 2);
	}
}
