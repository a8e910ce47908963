/*
 * Exposes the email functions of the runtime as static entry points. Each one turns loosely typed
 * WDObjet arguments into a call on EmailManager and wraps the result back into a runtime value
 * such as WDBooleen, WDEntier4, WDChaine or WDTableauSimple. Short overloads fill in default
 * arguments, or check an argument's runtime type to work out which optional parameter the caller
 * really passed, then delegate to a full overload. Most full overloads open a WDContexte named
 * from the shared strings table, make one EmailManager call, send any FrameworkException to
 * WDErreurManager while building a fallback return value, and release the context in a finally
 * block. The two that launch an application or mail client instead catch CodeException and report
 * it against their context. The strings table and defaultValue are filled once by the static
 * initializer, before any method can run.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.email.EmailManager;
import fr.pcsoft.wdjava.email.EmailTypeFactory;
import fr.pcsoft.wdjava.email.WDEmail;
import fr.pcsoft.wdjava.email.WDEmailSessionIMAP;

/**
 * Classe WDAPIEmail.<br>
 */
public class WDAPIEmail {
  /**
   * Options value that the one-argument emailRecupereTout passes to fetchAll when the caller gives
   * none.
   */
  private static final int defaultFlags = 4;

  /**
   * Shared table of 48 entries built by the static initializer. Each full overload uses one index
   * as the name of its WDContexte. Indices 11, 12, 13 and 22 are message keys used by toEmail and
   * toSessionIMAP.
   */
  private static final String[] strings;


  /**
   * Decoded in the static initializer before the strings table. Overloads pass it as the motif or
   * part argument when the caller supplies none.
   */
  private static final String defaultValue;

  /**
   * Converts a WDObjet argument to WDEmail via checkType. numParam_p is the 1-based position
   * reported in the error text, so callers pass 1 or 2 to match the slot the value occupies.
   */
  private static final WDEmail toEmail(final WDObjet objetSource_p, final int numParam_p) {
    // A null argument skips checkType, so null and a value of the wrong type both lead to the
    // error branch.
    final WDEmail result = objetSource_p != null ? objetSource_p.checkType(WDEmail.class) : null;
    // Raises an error built from two messages: one carries the parameter number, the other the
    // argument's type name (empty text when the argument is null) plus the expected type label.
    if (null == result) {
      WDErreurManager.raiseError(new String[]{Messages.getMessage(strings[12], String.valueOf(numParam_p)),
                                     Messages.getMessage(strings[11], objetSource_p != null ? objetSource_p.getNomType() : "", Messages.getFormattedText(strings[22], new String[0]))}
      );
    }
    // After a failed conversion this is null. Callers pass it straight to EmailManager.
    return result;
  }

  /**
   * Same conversion and error reporting as toEmail, but checks for WDEmailSessionIMAP. The error
   * text uses a different expected-type label.
   */
  private static final WDEmailSessionIMAP toSessionIMAP(final WDObjet objetSource_p, final int numParam_p) {
    final WDEmailSessionIMAP result = objetSource_p != null ? objetSource_p.checkType(WDEmailSessionIMAP.class) : null;
    if (null == result) {
      WDErreurManager.raiseError(new String[]{Messages.getMessage(strings[12], String.valueOf(numParam_p)),
                                     Messages.getMessage(strings[11], objetSource_p != null ? objetSource_p.getNomType() : "", Messages.getFormattedText(strings[13], new String[0]))}
      );
    }
    return result;
  }

  /**
   * Reads the first header with no email object and no motif. The single argument is forwarded as
   * the session.
   */
  static final public WDObjet emailLitEntetePremier(final WDObjet thisAPI_p) {
    return emailLitEntetePremier(thisAPI_p, null, defaultValue);
  }

  /**
   * Header navigation shares EmailManager.readHeader. The trailing action code tells the four
   * variants apart: 1 here, 2 in emailLitEnteteSuivant, 3 in emailLitEntetePrecedent, 4 in
   * emailLitEnteteDernier.
   */
  static final public WDObjet emailLitEntetePremier(final WDObjet thisAPI_p, final WDObjet email_p, final String motif_p) {

    // On effectue l'action
    final WDContexte contexte = ContextManager.create(strings[1], 16);
    try {
      // A null email_p is passed on as null rather than converted, so only a non-null value can
      // raise the type error.
      return new WDBooleen(EmailManager.readHeader(thisAPI_p, // SESSION
                                           email_p != null ? toEmail(email_p, 1) : null, //EMAIL
                                           motif_p, //MOTIF
                                           1)); //Code d'action
    }
    catch (final FrameworkException e) {
      // handleException reports the failure. The boolean returned is the exception's isBlocking
      // flag, not the result of a read.
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      // Releasing in finally keeps the context balanced on success, on a handled exception, and on
      // any other exception that propagates.
      contexte.release();
    }

  }

  /**
   * Two-string form with no email object. Local image import defaults to 0.
   */
  static public final void emailImporteHTML(String sFichierHTML, String sDossierSrcImages_p) {
    emailImporteHTML(null, sFichierHTML, sDossierSrcImages_p, 0);
  }

  /**
   * The first argument may be either an email or, when the caller omitted the email, the HTML file
   * name. checkType decides which, and email_p must not be null.
   */
  static public final void emailImporteHTML(WDObjet email_p, String fichierHTML_p, WDObjet dossierSrcImages_p) {
    WDEmail email = email_p.checkType(WDEmail.class);
    if (email != null) {
      // Email present: the third argument is the image folder, read as a string. Otherwise the
      // arguments shift left: email_p becomes the file, fichierHTML_p the folder, and
      // dossierSrcImages_p the integer import option.
      emailImporteHTML(email, fichierHTML_p, dossierSrcImages_p.getString(), 0);
    }
    else {
      // Sans email : les paramètres sont décalés
      emailImporteHTML(null, email_p.getString(), fichierHTML_p, dossierSrcImages_p.getInt());
    }
  }

  /**
   * Imports the source into the default email by passing null as the email.
   */
  static public final WDObjet emailImporteSource() {
    return emailImporteSource(null);
  }

  /**
   * Fetches every message with defaultFlags (4) as the options.
   */
  static public final WDObjet emailRecupereTout(WDObjet sessionImap_p) {
    return emailRecupereTout(sessionImap_p, defaultFlags);
  }

  /**
   * Uses 110, the standard POP3 port, and protocol 0.
   */
  static public final WDObjet emailOuvreSessionPOP3(String host_p, String login_p, String motDePasse_p) {
    return emailOuvreSessionPOP3(host_p, login_p, motDePasse_p, 110, 0);
  }

  /**
   * Despite its parameter name, the one argument is forwarded as the session, with no email and
   * defaultValue as the part.
   */
  static public final WDObjet emailLitPrecedent(WDObjet emailCourant_p) {
    return emailLitPrecedent(emailCourant_p, null, defaultValue);
  }

  /**
   * emailCourant_p must not be null, because checkType is called on it directly.
   */
  static public final WDObjet emailLitPrecedent(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    // A WDEmail argument is the current email. Any other value is read as the part string, with no
    // email object.
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitPrecedent(sessionImap_p, emailCourant, defaultValue);
    }
    // For example, passing a string instead of an email sends readMessage a null email and that
    // string as the part.
    return emailLitPrecedent(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * Dispatches the same way as emailLitPrecedent: an email goes to the email slot, anything else
   * goes to the part string.
   */
  static public final WDObjet emailLitPremier(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitPremier(sessionImap_p, emailCourant, defaultValue);
    }
    return emailLitPremier(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * Message navigation shares EmailManager.readMessage. Its action code is 1 here, 2 in
   * emailLitSuivant, 3 in emailLitPrecedent and 4 in emailLitDernier.
   */
  static public final WDObjet emailLitPremier(WDObjet sessionImap_p, WDObjet emailCourant_p, String partie_p) {
    final WDContexte contexte = ContextManager.create(strings[40], 16);
    try {
      return new WDBooleen(EmailManager.readMessage(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, partie_p, 1)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Uses 10000 as the second argument of setGauge when the caller omits it.
   */
  static public final void emailJauge(Marker2 conteneur_p) {
    emailJauge(conteneur_p, 10000);
  }

  /**
   * No SMTP server. POP3 port 110 and SMTP port 25, the standard ports, are supplied.
   */
  static public final WDObjet emailOuvreSession(String host_p, String login_p, String motDePasse_p) {
    return emailOuvreSession(host_p, login_p, motDePasse_p, "", 110, 25);
  }

  /**
   * Same defaults as the three-argument form, but with an explicit SMTP server.
   */
  static public final WDObjet emailOuvreSession(String host_p, String login_p, String motDePasse_p, String serveurSMTP_p) {
    return emailOuvreSession(host_p, login_p, motDePasse_p, serveurSMTP_p, 110, 25);
  }

  /**
   * Returns the current folder name. On failure it returns the exception's text instead, so
   * callers cannot tell the two apart by type.
   */
  static public final WDObjet emailDossierCourant(WDObjet sessionImap_p) {
    final WDContexte contexte = ContextManager.create(strings[31], 16);
    try {
      return new WDChaine(EmailManager.getCurrentFolder(sessionImap_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getText());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Searches with no email object and defaultValue as the options string.
   */
  static public final WDObjet emailCherchePremier(WDObjet sessionImap_p, int indicateur_p, String motif_p) {
    return emailCherchePremier(sessionImap_p, null, indicateur_p, motif_p, defaultValue);
  }

  static public final WDObjet emailCherchePremier(WDObjet sessionImap_p, WDObjet emailCourant_p, int indicateur_p, String motif_p) {
    return emailCherchePremier(sessionImap_p, emailCourant_p, indicateur_p, motif_p, defaultValue);
  }

  /**
   * Two-argument form: the session slot is null and the given object is passed as the email.
   */
  static public final WDObjet emailChangeEtat(WDObjet sessionImap_p, int etat_p) {
    return emailChangeEtat(null, sessionImap_p, etat_p);
  }

  /**
   * Uses 143, the standard IMAP port, and protocol 0.
   */
  static public final WDObjet emailOuvreSessionIMAP(String host_p, String login_p, String motDePasse_p) {
    return emailOuvreSessionIMAP(host_p, login_p, motDePasse_p, 143, 0);
  }

  /**
   * Checks the address with format 0.
   */
  static public final WDObjet emailVerifieAdresse(String emailSource_p) {
    return emailVerifieAdresse(emailSource_p, 0);
  }

  /**
   * The result is an integer code from checkAddress. On failure it is the exception's status, so
   * both paths return a WDEntier4.
   */
  static public final WDObjet emailVerifieAdresse(String emailSource_p, int format_p) {
    final WDContexte contexte = ContextManager.create(strings[34], 16);
    try {
      return new WDEntier4(EmailManager.checkAddress(emailSource_p, format_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDEntier4(e.getStatus());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Saves the current attachment under nomFichier_p through the session and returns success as a
   * boolean.
   */
  static public final WDObjet emailSauveFichierAttache(WDObjet sessionImap_p, String nomFichier_p) {
    final WDContexte contexte = ContextManager.create(strings[45], 16);
    try {
      return new WDBooleen(EmailManager.saveAttachment(sessionImap_p, nomFichier_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * The single argument is passed as the session, with a null email.
   */
  static public final WDObjet emailSupprimeMessage(final WDObjet emailCourant_p) {
    return emailSupprimeMessage(emailCourant_p, null);
  }

  /**
   * Both arguments go to deleteMessage unconverted, so no parameter type error is raised here.
   */
  static public final WDObjet emailSupprimeMessage(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    final WDContexte contexte = ContextManager.create(strings[25], 16);
    try {
      return new WDBooleen(EmailManager.deleteMessage(sessionImap_p, emailCourant_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Passes -1 as the message number when none is given.
   */
  static public final WDObjet emailTailleMessage(WDObjet sessionImap_p) {
    return emailTailleMessage(sessionImap_p, -1);
  }

  /**
   * On failure the returned size is replaced by the exception's status code.
   */
  static public final WDObjet emailTailleMessage(WDObjet sessionImap_p, int numMessage_p) {
    final WDContexte contexte = ContextManager.create(strings[37], 16);
    try {
      return new WDEntier4(EmailManager.getMessageSize(sessionImap_p, numMessage_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDEntier4(e.getStatus());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Next header with no email and defaultValue as the motif.
   */
  static public final WDObjet emailLitEnteteSuivant(WDObjet sessionImap_p) {
    return emailLitEnteteSuivant(sessionImap_p, null, defaultValue);
  }

  /**
   * emailCourant_p must not be null. A WDEmail becomes the email; anything else becomes the motif
   * string.
   */
  static public final WDObjet emailLitEnteteSuivant(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitEnteteSuivant(sessionImap_p, emailCourant, defaultValue);
    }
    return emailLitEnteteSuivant(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * A null argument is passed through as null. Any other value must be a WDEmail or toEmail raises
   * an error for parameter 1.
   */
  static public final WDObjet emailImporteSource(WDObjet emailCourant_p) {
    final WDContexte contexte = ContextManager.create(strings[4], 16);
    try {
      return new WDBooleen(EmailManager.importSource(emailCourant_p != null ? toEmail(emailCourant_p, 1) : null)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * The session is optional and converted only when non-null. The email is always converted and
   * reported as parameter 2, so a null email raises the type error.
   */
  static public final WDObjet emailCopie(WDObjet sessionImap_p, WDObjet email_p, String dossierDestination_p) {
    final WDContexte contexte = ContextManager.create(strings[8], 16);
    try {
      // Both conversions run before copy is called, so a type error for either parameter is raised
      // before any copy is attempted.
      return new WDBooleen(EmailManager.copy(sessionImap_p != null ? toSessionIMAP(sessionImap_p, 1) : null, toEmail(email_p, 2), dossierDestination_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Copy without a session: the email then occupies the first user-visible slot but is still
   * reported as parameter 2 by toEmail.
   */
  static public final WDObjet emailCopie(WDObjet email_p, String dossierDestination_p) {
    return emailCopie(null, email_p, dossierDestination_p);
  }

  /**
   * Previous header with no email and defaultValue as the motif.
   */
  static public final WDObjet emailLitEntetePrecedent(WDObjet sessionImap_p) {
    return emailLitEntetePrecedent(sessionImap_p, null, defaultValue);
  }

  /**
   * Same runtime type dispatch as emailLitEnteteSuivant. A non-email value is taken as the motif.
   */
  static public final WDObjet emailLitEntetePrecedent(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitEntetePrecedent(sessionImap_p, emailCourant, defaultValue);
    }
    return emailLitEntetePrecedent(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * Launches with an empty argument array. A CodeException is reported through reportError with
   * this context's message and detail rather than through handleException.
   */
  static public void emailLanceAppli() {
    final WDContexte contexte = ContextManager.create(strings[19], 32);
    try {
      EmailManager.launchApp(new String[] {});
    }
    catch (final CodeException ce) {
      // On signale une erreur
      WDErreurManager.reportError(contexte, ce.getMessage(), ce.getDetail());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Sets the gauge on the given container. Failures are only reported, because the method returns
   * nothing.
   */
  static public final void emailJauge(Marker2 conteneur_p, int addrMargin_p) {
    final WDContexte contexte = ContextManager.create(strings[43], 16);

    try {
      EmailManager.setGauge(conteneur_p, addrMargin_p);
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Explicit POP3 port, protocol 0.
   */
  static public final WDObjet emailOuvreSessionPOP3(String host_p, String login_p, String motDePasse_p, int port_p) {
    return emailOuvreSessionPOP3(host_p, login_p, motDePasse_p, port_p, 0);
  }

  /**
   * Full POP3 form. Every shorter overload ends here, so port and protocol are always explicit by
   * this point.
   */
  static public final WDObjet emailOuvreSessionPOP3(String host_p, String login_p, String motDePasse_p, int port_p, int protocole_p) {
    final WDContexte contexte = ContextManager.create(strings[36], 16);
    try {
      return new WDBooleen(EmailManager.openSessionPOP3(host_p, login_p, motDePasse_p, port_p, protocole_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Explicit IMAP port, protocol 0.
   */
  static public final WDObjet emailOuvreSessionIMAP(String host_p, String login_p, String motDePasse_p, int port_p) {
    return emailOuvreSessionIMAP(host_p, login_p, motDePasse_p, port_p, 0);
  }

  /**
   * Full IMAP form. The result is openSessionIMAP's boolean, or isBlocking on failure.
   */
  static public final WDObjet emailOuvreSessionIMAP(String host_p, String login_p, String motDePasse_p, int port_p, int protocole_p) {
    final WDContexte contexte = ContextManager.create(strings[32], 16);
    try {
      return new WDBooleen(EmailManager.openSessionIMAP(host_p, login_p, motDePasse_p, port_p, protocole_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * No login: the second argument is the password. Port 25, the standard SMTP port, no SSL and
   * flags 0 are used.
   */
  static public final WDObjet emailOuvreSessionSMTP(String serveurSMTP_p, String pMotDePasse) {
    return emailOuvreSessionSMTP(serveurSMTP_p, "", pMotDePasse, 25, false, 0);
  }

  /**
   * The third argument is either a password or, when the caller skipped the login, an integer
   * port.
   */
  static public final WDObjet emailOuvreSessionSMTP(String serveurSMTP_p, String pLoginAuth, WDObjet pMotDePasse) {
    // A WDFlags value in the password slot means the arguments are shifted. pLoginAuth then holds
    // the password and the integer is the port, so (s, "pw", n) becomes (s, "", "pw", n, false,
    // 0).
    if (pMotDePasse.checkType(WDFlags.class) != null) {
      // Paramètre entier : pas de login, le paramètre précédent est le mot de passe
      return emailOuvreSessionSMTP(serveurSMTP_p, "", pLoginAuth, pMotDePasse.getInt(), false, 0);
    }
    // Unshifted case: login and password as given, port 25, no SSL.
    return emailOuvreSessionSMTP(serveurSMTP_p, pLoginAuth, pMotDePasse.getString(), 25, false, 0);
  }


  /**
   * Four-argument SMTP form. Which parameter holds the port depends on the type of the third
   * argument.
   */
  static public final WDObjet emailOuvreSessionSMTP(String serveurSMTP_p,
                                                    String pLoginAuth,
                                                    WDObjet pMotDePasse,
                                                    WDObjet pNumPort) {
    // Shifted: the login is empty, pLoginAuth is the password, pMotDePasse the port, and pNumPort
    // is read as the SSL boolean.
    if (pMotDePasse.checkType(WDFlags.class) != null) {
      // Paramètre entier : pas de login, le paramètre précédent est le mot de passe
      return emailOuvreSessionSMTP(serveurSMTP_p, "", pLoginAuth, pMotDePasse.getInt(), pNumPort.getBoolean(), 0);
    }
    // Unshifted: pNumPort is the port and SSL stays false.
    return emailOuvreSessionSMTP(serveurSMTP_p, pLoginAuth, pMotDePasse.getString(), pNumPort.getInt(), false, 0);
  }

  /**
   * Full SMTP form that all other SMTP overloads reach. oneSSLByConnection_p and flags_p go to
   * openSessionSMTP unchanged.
   */
  static public final WDObjet emailOuvreSessionSMTP(String serveurSMTP_p, String pLoginAuth, String pMotDePasse, int pNumPort,
                                                    boolean oneSSLByConnection_p,
                                                    int flags_p) {
    final WDContexte contexte = ContextManager.create(strings[29], 16);
    try {
      return new WDBooleen(EmailManager.openSessionSMTP(serveurSMTP_p, pLoginAuth, pMotDePasse, pNumPort, oneSSLByConnection_p, flags_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Five-argument form with the same shift rule. Each trailing WDObjet is read as port, boolean or
   * flags depending on the shift.
   */
  static public final WDObjet emailOuvreSessionSMTP(String serveurSMTP_p, String pLoginAuth, WDObjet pMotDePasse, WDObjet pNumPort, WDObjet pOption) {
    // Shifted: port from pMotDePasse, SSL from pNumPort and flags from pOption, so (s, "pw", n, b,
    // f) becomes (s, "", "pw", n, b, f).
    if (pMotDePasse.checkType(WDFlags.class) != null) {
      // Paramètre entier : pas de login, le paramètre précédent est le mot de passe
      return emailOuvreSessionSMTP(serveurSMTP_p, "", pLoginAuth, pMotDePasse.getInt(), pNumPort.getBoolean(), pOption.getInt());
    }
    // Unshifted: port from pNumPort, SSL from pOption, and flags fixed at 0.
    return emailOuvreSessionSMTP(serveurSMTP_p, pLoginAuth, pMotDePasse.getString(), pNumPort.getInt(), pOption.getBoolean(), 0);
  }

  /**
   * Last message with no email and defaultValue as the part.
   */
  static public final WDObjet emailLitDernier(WDObjet sessionImap_p) {
    return emailLitDernier(sessionImap_p, null, defaultValue);
  }

  /**
   * emailCourant_p must not be null. A non-email value is used as the part string.
   */
  static public final WDObjet emailLitDernier(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitDernier(sessionImap_p, emailCourant, defaultValue);
    }
    return emailLitDernier(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * Explicit POP3 port, SMTP port 25.
   */
  static public final WDObjet emailOuvreSession(String host_p, String login_p, String motDePasse_p, String serveurSMTP_p, int portPOP3_p) {
    return emailOuvreSession(host_p, login_p, motDePasse_p, serveurSMTP_p, portPOP3_p, 25);
  }

  /**
   * Reads the header at a message number with no email object.
   */
  static public final WDObjet emailLitEnteteMessage(WDObjet sessionImap_p, int numMessage_p) {
    return emailLitEnteteMessage(sessionImap_p, null, numMessage_p);
  }

  /**
   * Unlike the navigation variants, this passes a message number to readHeaderAt instead of a
   * motif and action code.
   */
  static public final WDObjet emailLitEnteteMessage(WDObjet sessionImap_p, WDObjet email_p, int numMessage_p) {
    final WDContexte contexte = ContextManager.create(strings[10], 16);
    try {
      return new WDBooleen(EmailManager.readHeaderAt(sessionImap_p, email_p != null ? toEmail(email_p, 1) : null, numMessage_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Resets with a null argument.
   */
  static public final void emailRAZ() {
    emailRAZ(null);
  }

  /**
   * The single argument is either an email or, when it is a WDFlags value, the options with no
   * email.
   */
  static public final WDObjet emailConstruitSource(WDObjet email_p) {
    if (email_p.checkType(WDFlags.class) != null) {
      // Paramètre entier : pas d'email, seulement les options
      return emailConstruitSource(null, email_p.getInt());
    }
    // Non-flags argument: treated as the email, with options 0.
    return emailConstruitSource(email_p, 0);
  }

  /**
   * A null email_p reaches buildSource as null, without a type check.
   */
  static public final WDObjet emailConstruitSource(WDObjet email_p, int options_p) {
    final WDContexte contexte = ContextManager.create(strings[14], 16);
    try {
      return new WDBooleen(EmailManager.buildSource(email_p != null ? toEmail(email_p, 1) : null, options_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Next header: readHeader with action code 2.
   */
  static public final WDObjet emailLitEnteteSuivant(WDObjet sessionImap_p, WDObjet emailCourant_p, String motif_p) {
    final WDContexte contexte = ContextManager.create(strings[21], 16);
    try {
      return new WDBooleen(EmailManager.readHeader(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, motif_p, 2)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * No email and options 0.
   */
  static public final WDObjet emailConstruitSource() {
    return emailConstruitSource(null, 0);
  }

  /**
   * Previous header: readHeader with action code 3.
   */
  static public final WDObjet emailLitEntetePrecedent(WDObjet sessionImap_p, WDObjet emailCourant_p, String motif_p) {
    final WDContexte contexte = ContextManager.create(strings[20], 16);
    try {
      return new WDBooleen(EmailManager.readHeader(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, motif_p, 3)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Next message: readMessage with action code 2.
   */
  static public final WDObjet emailLitSuivant(WDObjet sessionImap_p, WDObjet emailCourant_p, String partie_p) {
    final WDContexte contexte = ContextManager.create(strings[26], 16);
    try {
      return new WDBooleen(EmailManager.readMessage(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, partie_p, 2)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Last header with no email and defaultValue as the motif.
   */
  static public final WDObjet emailLitEnteteDernier(WDObjet sessionImap_p) {
    return emailLitEnteteDernier(sessionImap_p, null, defaultValue);
  }

  /**
   * Converts the ids returned by fetchAll into a one-dimensional array of WDEmail objects built by
   * EmailTypeFactory.
   */
  static public final WDObjet emailRecupereTout(WDObjet sessionImap_p, int options_p) {
    final WDContexte contexte = ContextManager.create(strings[5], 16);
    try {
      // Appel de l'action de l'API
      final long id[] = EmailManager.fetchAll(sessionImap_p, options_p);

      // Si pas d'erreur
      WDTableauSimple result = new WDTableauSimple(1, new int[]{0}, 0, new EmailTypeFactory(), true);
      // An empty id array yields an empty table. Otherwise each id is wrapped in its own WDEmail,
      // in the order fetchAll returned them.
      for (int i = 0; i < id.length; ++i) {
        result.insert(new WDEmail(id[i]), 1);
      }
      return result;
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      // On failure an empty table is returned, so callers always get an array value.
      return new WDTableauSimple(1, new int[]{0}, 0, new EmailTypeFactory());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Closes the session. Errors are only reported, as there is no return value.
   */
  static public final void emailFermeSession(WDObjet sessionImap_p) {
    final WDContexte contexte = ContextManager.create(strings[24], 16);
    try {
      EmailManager.closeSession(sessionImap_p); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Changes the current folder to chemin_p and returns changeFolder's boolean.
   */
  static public final WDObjet emailChangeDossier(WDObjet sessionImap_p, String chemin_p) {
    final WDContexte contexte = ContextManager.create(strings[2], 16);
    try {
      return new WDBooleen(EmailManager.changeFolder(sessionImap_p, chemin_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Here the session is converted with toSessionIMAP as parameter 1, so a null or non-IMAP
   * argument raises the type error before destroy is called.
   */
  static public final WDObjet emailDetruit(WDObjet sessionImap_p) {
    final WDContexte contexte = ContextManager.create(strings[23], 16);
    try {
      final WDEmailSessionIMAP sess = toSessionIMAP(sessionImap_p, 1);
      return new WDBooleen(EmailManager.destroy(sess)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Both arguments are converted, session as parameter 1 and email as parameter 2, and neither may
   * be null without raising an error.
   */
  static public final WDObjet emailRecupereIndicateur(WDObjet sessionImap_p, WDObjet email_p) {
    final WDContexte contexte = ContextManager.create(strings[28], 16);
    try {
      // Appel de l'api
      final String[] temp = EmailManager.getFlags(toSessionIMAP(sessionImap_p, 1), toEmail(email_p, 2));
      // Si aucune erreur n'a été generée
      WDTableauSimple result = new WDTableauSimple(1, new int[]{0}, 0, WDChaine.getTypeInfo());
      // Each flag name returned by getFlags becomes a WDChaine in a one-dimensional string table.
      // An empty result gives an empty table.
      for (int i = 0; i < temp.length; ++i) {
        result.insert(new WDChaine(temp[i]), 0);
      }
      return result;
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      // The fallback table on failure is built with EmailTypeFactory, not the WDChaine type info
      // used on success.
      return new WDTableauSimple(1, new int[]{0}, 0, new EmailTypeFactory());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * The session is optional and converted only when non-null. The email is required and reported
   * as parameter 2.
   */
  static public final WDObjet emailChangeEtat(WDObjet sessionImap_p, WDObjet email_p, int etat_p) {
    final WDContexte contexte = ContextManager.create(strings[3], 16);
    try {
      // etat_p is passed to changeState unchanged.
      return new WDBooleen(EmailManager.changeState(sessionImap_p != null ? toSessionIMAP(sessionImap_p, 1) : null, toEmail(email_p, 2), etat_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Lists folders with format 0.
   */
  static public final WDObjet emailListeDossier(WDObjet sessionImap_p) {
    return emailListeDossier(sessionImap_p, 0);
  }

  /**
   * The folder list comes back as one string. On failure the exception text takes its place.
   */
  static public final WDObjet emailListeDossier(WDObjet sessionImap_p, int format_p) {
    final WDContexte contexte = ContextManager.create(strings[30], 16);
    try {
      return new WDChaine(EmailManager.listFolders(sessionImap_p, format_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      // The same WDChaine type is used for success and failure, so only handleException's report
      // marks an error.
      return new WDChaine(e.getText());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Creates dossier_p in the session and returns addFolder's boolean.
   */
  static public final WDObjet emailAjouteDossier(WDObjet sessionImap_p, String dossier_p) {
    final WDContexte contexte = ContextManager.create(strings[33], 16);
    try {
      return new WDBooleen(EmailManager.addFolder(sessionImap_p, dossier_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Deletes dossier_p and returns deleteFolder's boolean.
   */
  static public final WDObjet emailSupprimeDossier(WDObjet sessionImap_p, String dossier_p) {
    final WDContexte contexte = ContextManager.create(strings[27], 16);
    try {
      return new WDBooleen(EmailManager.deleteFolder(sessionImap_p, dossier_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Opens a session from an existing session object. It uses the same context name entry as the
   * six-argument emailOuvreSession.
   */
  static public final WDObjet emailOuvreSession(WDObjet sessionImap_p) {
    final WDContexte contexte = ContextManager.create(strings[17], 16);
    try {
      return new WDBooleen(EmailManager.openSessionFrom(sessionImap_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Retourne le message d'erreur associée à l'erreur passée en paramètre
   */
  static public final WDObjet emailMsgErreur(int codeErreur_p) {
    // The code is passed to getErrorMessage as given. If that call fails, the exception text is
    // returned instead.
    final WDContexte contexte = ContextManager.create(strings[47], 16);

    try {
      return new WDChaine(EmailManager.getErrorMessage(codeErreur_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDChaine(e.getText());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Opens the mail client. As in emailLanceAppli, a CodeException is reported with reportError
   * against this context, not passed to handleException.
   */
  static public void emailOuvreMessagerie(String chemin_p, String destinataires_p, String sujet_p) {
    final WDContexte contexte = ContextManager.create(strings[35], 32);

    try {
      EmailManager.openMailClient(chemin_p, destinataires_p, sujet_p);
    }
    catch (final CodeException ce) {
      // On signale une erreur
      WDErreurManager.reportError(contexte, ce.getMessage(), ce.getDetail());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Recipients and subject are passed as null.
   */
  static public void emailOuvreMessagerie(String chemin_p) {
    emailOuvreMessagerie(chemin_p, null, null);
  }

  static public void emailOuvreMessagerie(String chemin_p, String destinataires_p) {
    emailOuvreMessagerie(chemin_p, destinataires_p, null);
  }

  /**
   * Every argument is passed as null.
   */
  static public void emailOuvreMessagerie() {
    emailOuvreMessagerie(null, null, null);
  }

  /**
   * No email and options 0.
   */
  static public final WDObjet emailEnvoieMessage(WDObjet sessionSMTP_p) {
    return emailEnvoieMessage(sessionSMTP_p, null, 0);
  }
  
  /**
   * The second argument is either the email or, when it is a WDFlags value, the send options with
   * no email.
   */
  static public final WDObjet emailEnvoieMessage(WDObjet sessionSMTP_p, WDObjet emailCourant_p) {
    // Flags case: the email is null and the integer becomes options_p.
    if (emailCourant_p.checkType(WDFlags.class) != null) {
      // Paramètre entier : pas d'email, seulement les options
      return emailEnvoieMessage(sessionSMTP_p, null, emailCourant_p.getInt());
    }
    // toEmail runs here and again in the three-argument overload on the already converted value.
    // Both report the value as parameter 2.
    return emailEnvoieMessage(sessionSMTP_p, toEmail(emailCourant_p, 2), 0);
  }
  
  /**
   * A null email is passed on as null. Otherwise it must be a WDEmail.
   */
  static public final WDObjet emailEnvoieMessage(WDObjet sessionSMTP_p, WDObjet emailCourant_p, int options_p) {
    final WDContexte contexte = ContextManager.create(strings[9], 16);
    try {
      return new WDBooleen(EmailManager.sendMessage(sessionSMTP_p, emailCourant_p != null ? toEmail(emailCourant_p, 2) : null, options_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }
  
  
  /**
   * Sends the content to the recipients without a session object and returns send's boolean.
   */
  static public final WDObjet emailEnvoie(String destinataires_p, String contenuMessage_p) {
    final WDContexte contexte = ContextManager.create(strings[7], 16);
    try {
      return new WDBooleen(EmailManager.send(destinataires_p, contenuMessage_p));
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Reads the message at a number with no email object.
   */
  static public final WDObjet emailLitMessage(WDObjet sessionImap_p, int numMessage_p) {
    return emailLitMessage(sessionImap_p, null, numMessage_p);
  }

  /**
   * readMessageAt takes a message number rather than an action code and motif.
   */
  static public final WDObjet emailLitMessage(WDObjet sessionImap_p, WDObjet email_p, int numMessage_p) {
    final WDContexte contexte = ContextManager.create(strings[39], 16);
    try {
      return new WDBooleen(EmailManager.readMessageAt(sessionImap_p, email_p != null ? toEmail(email_p, 1) : null, numMessage_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Returns the message count, or the exception's status on failure.
   */
  static public final WDObjet emailNbMessage(WDObjet sessionImap_p) {
    final WDContexte contexte = ContextManager.create(strings[38], 16);
    try {
      return new WDEntier4(EmailManager.getMessageCount(sessionImap_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDEntier4(e.getStatus());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Declared to return WDEntier4 directly. The email is required and converted as parameter 1.
   */
  static public final WDEntier4 emailChargeFichierAttache(WDObjet email_p, String nomFichier_p) {
    final WDContexte contexte = ContextManager.create(strings[15], 16);
    try {
      return new WDEntier4(EmailManager.loadAttachment(toEmail(email_p, 1), nomFichier_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDEntier4(e.getStatus());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Next message with no email and defaultValue as the part.
   */
  static public final WDObjet emailLitSuivant(WDObjet sessionImap_p) {
    return emailLitSuivant(sessionImap_p, null, defaultValue);
  }

  /**
   * emailCourant_p must not be null. A non-email value becomes the part string.
   */
  static public final WDObjet emailLitSuivant(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitSuivant(sessionImap_p, emailCourant, defaultValue);
    }
    // emailCourant is null on this branch, so readMessage receives no email object.
    return emailLitSuivant(sessionImap_p, emailCourant, emailCourant_p.getString());
  }

  /**
   * Same dispatch for the last header: a WDEmail becomes the email, anything else becomes the
   * motif.
   */
  static public final WDObjet emailLitEnteteDernier(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitEnteteDernier(sessionImap_p, emailCourant, defaultValue);
    }
    return emailLitEnteteDernier(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * Last header: readHeader with action code 4.
   */
  static public final WDObjet emailLitEnteteDernier(WDObjet sessionImap_p, WDObjet emailCourant_p, String motif_p) {
    final WDContexte contexte = ContextManager.create(strings[42], 16);
    try {
      return new WDBooleen(EmailManager.readHeader(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, motif_p, 4)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Previous message: readMessage with action code 3.
   */
  static public final WDObjet emailLitPrecedent(WDObjet sessionImap_p, WDObjet emailCourant_p, String motif_p) {
    final WDContexte contexte = ContextManager.create(strings[16], 16);
    try {
      return new WDBooleen(EmailManager.readMessage(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, motif_p, 3)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * A WDEmail goes to the email slot. Anything else is read as the motif for the first header.
   */
  static public final WDObjet emailLitEntetePremier(WDObjet sessionImap_p, WDObjet emailCourant_p) {
    WDEmail emailCourant = emailCourant_p.checkType(WDEmail.class);
    if (emailCourant != null) {
      return emailLitEntetePremier(sessionImap_p, emailCourant, defaultValue);
    }
    return emailLitEntetePremier(sessionImap_p, null, emailCourant_p.getString());
  }

  /**
   * First message with no email and defaultValue as the part.
   */
  static public final WDObjet emailLitPremier(WDObjet sessionImap_p) {
    return emailLitPremier(sessionImap_p, null, defaultValue);
  }

  /**
   * Returns the current timeout as an integer, or the exception's status on failure.
   */
  static public final WDObjet emailLitTimeOut() {
    final WDContexte contexte = ContextManager.create(strings[0], 16);
    try {
      return new WDEntier4(EmailManager.getTimeout()); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDEntier4(e.getStatus());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Full import form reached by both shorter overloads. A null email is passed through
   * unconverted.
   */
  static public final void emailImporteHTML(WDObjet email_p, String fichierHTML_p,
                                            String dossierSrcImages_p,
                                            int importImagesLocales_p) {
    final WDContexte contexte = ContextManager.create(strings[41], 16);
    try {
      // fichierHTML_p, dossierSrcImages_p and importImagesLocales_p go to importHtml in that
      // order.
      EmailManager.importHtml(email_p != null ? toEmail(email_p, 1) : null,
                           fichierHTML_p,
                           dossierSrcImages_p,
                           importImagesLocales_p); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Accepts any runtime value for the duration.
   */
  static public final void emailChangeTimeOut(WDObjet temps_p) {
    final WDContexte contexte = ContextManager.create(strings[44], 16);
    try {
      // objetToInt converts temps_p using DateUnit.SECOND before setTimeout receives it.
      EmailManager.setTimeout(WDConversions.objetToInt(temps_p, DateUnit.SECOND)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Full search form. indicateur_p, motif_p and options_p go to findFirst unchanged.
   */
  static public final WDObjet emailCherchePremier(WDObjet sessionImap_p, WDObjet emailCourant_p, int indicateur_p, String motif_p, String options_p) {
    final WDContexte contexte = ContextManager.create(strings[18], 16);
    try {
      return new WDBooleen(EmailManager.findFirst(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, indicateur_p, motif_p, options_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Last message: readMessage with action code 4.
   */
  static public final WDObjet emailLitDernier(WDObjet sessionImap_p, WDObjet emailCourant_p, String partie_p) {
    final WDContexte contexte = ContextManager.create(strings[6], 16);
    try {
      return new WDBooleen(EmailManager.readMessage(sessionImap_p, emailCourant_p != null ? toEmail(emailCourant_p, 1) : null, partie_p, 4)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Search with explicit options but no email object.
   */
  static public final WDObjet emailCherchePremier(WDObjet sessionImap_p, int indicateur_p, String motif_p, String options_p) {
    return emailCherchePremier(sessionImap_p, null, indicateur_p, motif_p, options_p);
  }

  /**
   * Full combined session form. Both ports are explicit by the time every shorter overload reaches
   * it.
   */
  static public final WDObjet emailOuvreSession(String host_p, String login_p, String motDePasse_p, String serveurSMTP_p, int portPOP3_p, int portSMTP_p) {
    final WDContexte contexte = ContextManager.create(strings[17], 16);
    try {
      return new WDBooleen(EmailManager.openSession(host_p, login_p, motDePasse_p, serveurSMTP_p, portPOP3_p, portSMTP_p)); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    }
    finally {
      contexte.release();
    }
  }

  /**
   * The argument is converted with toEmail as parameter 1, so a non-null value must be a WDEmail.
   * Null resets with no object.
   */
  static public final void emailRAZ(WDObjet sessionImap_p) {
    final WDContexte contexte = ContextManager.create(strings[46], 16);
    try {
      EmailManager.reset(sessionImap_p != null ? toEmail(sessionImap_p, 1) : null); //Code d'action
    }
    catch (final FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      contexte.release();
    }
  }

  /**
   * Rewrites the buffer in place and returns the interned result, so equal decoded texts share one
   * String instance.
   */
  static private String decodeChars(char[] buffer) {
    char ch;
    // The XOR value depends only on the index modulo 5. For example, index 7 gives 7 % 5 = 2 and
    // is XORed with 6, and index 9 gives 4 and uses the default value 97.
    for (int i = 0, fin = buffer.length; fin > i; ++i) {
      ch = buffer[i];
      // XOR undoes itself, so applying the same value for a given position twice restores the
      // original char.
      switch (i % 5) {
        case 0:
          ch ^= 28;
          break;
        case 1:
          ch ^= 34;
          break;
        case 2:
          ch ^= 6;
          break;
        case 3:
          ch ^= 10;
          break;
        default:
          // Positions 4, 9, 14 and so on take this branch.
          ch ^= 97;
      }
      buffer[i] = ch;
    }
    // Interning happens after every position has been processed, so the pooled String holds the
    // final chars.
    return (new String(buffer)).intern();
  }

  /**
   * Returns the chars of str. Only a one-char input is changed before decodeChars runs.
   */
  private static char[] stringToChars(String str) {
    char[] chars = str.toCharArray();
    // A one-char input is XORed with 'a' here and then again at index 0 in decodeChars with 28, so
    // its result differs from a longer string's first char.
    if (chars.length == 1) {
      chars[0] = (char) ('a' ^ chars[0]);
    }
    return chars;
  }

  static {
    // The size must cover the highest index used by the methods above, which is 47 in
    // emailMsgErreur.
    String[] strArray = new String[48];
    // defaultValue is set before the table is published, so overloads that pass it never see it
    // unset.
    defaultValue = decodeChars(stringToChars(""));
    // Each entry is computed at class initialization and used by exactly one group of methods as
    // its context or message key.
    strArray[0] = decodeChars(stringToChars(""));
    strArray[1] = decodeChars(stringToChars(""));
    strArray[2] = decodeChars(stringToChars(""));
    strArray[3] = decodeChars(stringToChars(""));
    strArray[4] = decodeChars(stringToChars(""));
    strArray[5] = decodeChars(stringToChars(""));
    strArray[6] = decodeChars(stringToChars(""));
    strArray[7] = decodeChars(stringToChars(""));
    strArray[8] = decodeChars(stringToChars(""));
    strArray[9] = decodeChars(stringToChars(""));
    strArray[10] = decodeChars(stringToChars(""));
    strArray[11] = decodeChars(stringToChars(""));
    strArray[12] = decodeChars(stringToChars(""));
    strArray[13] = decodeChars(stringToChars(""));
    strArray[14] = decodeChars(stringToChars(""));
    strArray[15] = decodeChars(stringToChars(""));
    strArray[16] = decodeChars(stringToChars(""));
    strArray[17] = decodeChars(stringToChars(""));
    strArray[18] = decodeChars(stringToChars(""));
    strArray[19] = decodeChars(stringToChars(""));
    strArray[20] = decodeChars(stringToChars(""));
    strArray[21] = decodeChars(stringToChars(""));
    strArray[22] = decodeChars(stringToChars(""));
    strArray[23] = decodeChars(stringToChars(""));
    strArray[24] = decodeChars(stringToChars(""));
    strArray[25] = decodeChars(stringToChars(""));
    strArray[26] = decodeChars(stringToChars(""));
    strArray[27] = decodeChars(stringToChars(""));
    strArray[28] = decodeChars(stringToChars(""));
    strArray[29] = decodeChars(stringToChars(""));
    strArray[30] = decodeChars(stringToChars(""));
    strArray[31] = decodeChars(stringToChars(""));
    strArray[32] = decodeChars(stringToChars(""));
    strArray[33] = decodeChars(stringToChars(""));
    strArray[34] = decodeChars(stringToChars(""));
    strArray[35] = decodeChars(stringToChars(""));
    strArray[36] = decodeChars(stringToChars(""));
    strArray[37] = decodeChars(stringToChars(""));
    strArray[38] = decodeChars(stringToChars(""));
    strArray[39] = decodeChars(stringToChars(""));
    strArray[40] = decodeChars(stringToChars(""));
    strArray[41] = decodeChars(stringToChars(""));
    strArray[42] = decodeChars(stringToChars(""));
    strArray[43] = decodeChars(stringToChars(""));
    strArray[44] = decodeChars(stringToChars(""));
    strArray[45] = decodeChars(stringToChars(""));
    strArray[46] = decodeChars(stringToChars(""));
    strArray[47] = decodeChars(stringToChars(""));
    // The final field is assigned only after all 48 entries are filled, so no method reads a
    // partially built table.
    strings = strArray;
  }
}
