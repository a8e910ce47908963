/*
 * Exposes FTP operations as static functions that take plain Java arguments and return framework
 * value objects. Each full overload creates a context with ContextManager.createDefault from one
 * lookupStrings entry and delegates to FtpSessionRegistry. It wraps the result in WDChaine,
 * WDBooleen, WDEntier4 or WDEntier8, and on FrameworkException it calls
 * WDErreurManager.handleError and returns a fallback value; the context is released in finally.
 * Shorter overloads only fill in defaults and forward to a fuller overload. Methods with no
 * connection argument read values the registry keeps for a current file instead of taking a
 * connection and path.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.ftp.FtpSessionRegistry;

public class WDAPIFtp {
	/**
	 * Built once at class initialisation, with each element passed through toCharArray and then
	 * decode. Each method picks its entry by a fixed index for createDefault, and some methods
	 * share an index, for example both ftpTaille forms use 7 and all ftpCommande paths use 13.
	 */
	private static final String[] lookupStrings = {
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray(""))
	};

	/**
	 * Defaults to options 3 and no extra parameter, forwarding through the five-argument form.
	 */
	public static WDObjet ftpListeFichier(int connection, String pattern, Marker2 callback) {
		return ftpListeFichier( connection, pattern, callback, 3, null);
	}

	public static WDObjet ftpConnecte(String host, String user) {
		// Fills the remaining connection settings with the same defaults as the other short
		// overloads: empty password, port -1, mode 1, timeout WDEntier4(20) (converted with
		// DateUnit.SECOND in the full overload) and two empty extra options.
		return ftpConnecte(host, user, "", -1, 1, new WDEntier4(20), "", "");
	}

	public static WDObjet ftpNom() {
		// The context is created before the try so that finally only runs once a context exists;
		// if createDefault itself throws, there is nothing to release.
		WDContexte contexte = ContextManager.createDefault(lookupStrings[17]);
		try {
			return new WDChaine(FtpSessionRegistry.getCurrentFileName());
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			// After the error is reported, the caller receives the exception text instead of a
			// file name.
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpConnecte(String host, String user, String password) {
		return ftpConnecte(host, user, password, -1, 1, new WDEntier4(20), "", "");
	}

	public static WDObjet ftpTaille() {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[7]);
		try {
			return new WDEntier8(FtpSessionRegistry.getCurrentFileSize());
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			// On failure the size result is whatever getLongValue reports on the exception.
			return new WDEntier8(e.getLongValue());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDateHeure(int connection, String path) {
		return ftpDateHeure(connection, path, 0);
	}

	public static WDObjet ftpEnvoie(int connection, String sourcePath, String destinationPath) {
		// No callback and options 0.
		return ftpEnvoie(connection, sourcePath, destinationPath, (Marker2) null, 0);
	}

	public static WDObjet ftpConnecte(String host, String user, String password, int port) {
		return ftpConnecte(host, user, password, port, 1, new WDEntier4(20), "", "");
	}

	public static WDObjet ftpCommande(int connection, String command, WDObjet reply) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[13]);
		try {
			// The reply object goes to the registry as given, and the returned boolean reports
			// only whether the call completed without a FrameworkException.
			FtpSessionRegistry.sendCommand(connection, command, reply);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDate(int connection, String path) {
		return ftpDate(connection, path, 0);
	}

	public static WDObjet ftpDateHeure(int option) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[9]);
		try {
			// The option value is passed through unchanged, and the no-argument overload supplies
			// 0.
			return new WDChaine(FtpSessionRegistry.getCurrentFileDateTime(option));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDBooleen ftpRenommeFichier(int connection, String oldName, String newName) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[4]);
		try {
			FtpSessionRegistry.renameFile(connection, oldName, newName);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpFichierExiste(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[8]);
		try {
			return new WDBooleen(FtpSessionRegistry.fileExists(connection, path));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			// On failure the result is e.isBlocking() rather than a fixed false, so the boolean
			// alone does not separate a missing file from a failed check.
			return new WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDateHeure() {
		return ftpDateHeure(0);
	}

	public static WDObjet ftpConnecte(String host, String user, String password, int port, int mode, int timeout) {
		// The int timeout is boxed into a WDEntier4 so that it takes the same DateUnit.SECOND
		// conversion as a caller-supplied object.
		return ftpConnecte(host, user, password, port, mode, new WDEntier4(timeout), "", "");
	}

	public static WDObjet ftpTaille(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[7]);
		try {
			return new WDEntier8(FtpSessionRegistry.getSize(connection, path));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDEntier8(e.getLongValue());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDate() {
		return ftpDate(0);
	}

	public static WDObjet ftpRecupere(int connection, String sourcePath, String destinationPath, Marker2 callback) {
		// A flags value given in place of the callback is taken as the options
		if (callback instanceof WDObjet) {
			WDObjet objet = (WDObjet) callback;
			// checkType yields null for any other type, so a WDObjet that is not flags stays as
			// the callback with options 0.
			WDFlags mask = objet.checkType(WDFlags.class);
			if (mask != null) {
				// For example, a flags value passed here ends up as callback null and options
				// objet.getInt().
				return ftpRecupere( connection, sourcePath, destinationPath, (Marker2) null, objet.getInt());
			}
		}
		return ftpRecupere( connection, sourcePath, destinationPath, callback, 0);
	}

	public static WDObjet ftpCommande(int connection, String command, WDObjet reply, WDObjet extraReply) {
		// Option 0 and no binary data.
		return ftpCommande(connection, command, reply, extraReply, 0, null);
	}

	public static WDBooleen ftpRepSupprime(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[14]);
		try {
			FtpSessionRegistry.removeDirectory(connection, path);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpHeure() {
		return ftpHeure(0);
	}

	public static WDObjet ftpRecupere(int connection, String sourcePath, String destinationPath) {
		return ftpRecupere( connection, sourcePath, destinationPath, (Marker2) null, 0);
	}

	/**
	 * The three- and four-argument forms end here, so any change to download handling belongs in
	 * this method.
	 */
	public static WDObjet ftpRecupere(int connection, String sourcePath, String destinationPath, Marker2 callback, int options) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[5]);
		try {
			FtpSessionRegistry.download(connection, sourcePath, destinationPath, callback, options);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpConnecte(String host) {
		return ftpConnecte(host, "", "", -1, 1, new WDEntier4(20), "", "");
	}

	public static WDObjet ftpDate(int option) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[3]);
		try {
			return new WDChaine(FtpSessionRegistry.getCurrentFileDate(option));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDeconnecte(int connection) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[1]);
		try {
			FtpSessionRegistry.disconnect(connection);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDBooleen ftpSupprimeFichier(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[12]);
		try {
			FtpSessionRegistry.deleteFile(connection, path);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDate(int connection, String path, int option) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[3]);
		try {
			return new WDChaine(FtpSessionRegistry.getFileDate(connection, path, option));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpCommande(int connection, String command, WDObjet reply, WDObjet extraReply, int option, WDObjet data) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[13]);
		try {
			// Binary data is extracted only when data is non-null; the shorter overloads pass
			// null, so the registry receives null and no payload.
			FtpSessionRegistry.sendExtendedCommand(connection, command, reply, extraReply, option, data != null ? data.getDonneeBinaire() : null);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpRepCree(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[18]);
		try {
			FtpSessionRegistry.createDirectory(connection, path);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpHeure(int option) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[11]);
		try {
			return new WDChaine(FtpSessionRegistry.getCurrentFileTime(option));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpEnvoie(int connection, String sourcePath, String destinationPath, Marker2 callback) {
		// A flags value given in place of the callback is taken as the options
		if (callback instanceof WDObjet) {
			WDObjet objet = (WDObjet) callback;
			WDFlags mask = objet.checkType(WDFlags.class);
			if (mask != null) {
				return ftpEnvoie(connection, sourcePath, destinationPath, (Marker2) null, objet.getInt());
			}
		}
		return ftpEnvoie(connection, sourcePath, destinationPath, callback, 0);
	}

	public static WDObjet ftpConnecte(String host, String user, String password, int port, int mode, WDObjet timeout, String firstExtraOption, String secondExtraOption) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[6]);
		try {
			// The timeout object is converted to an int with DateUnit.SECOND before connect. The
			// integer connect returns is the value later passed as the connection argument of the
			// other methods.
			return new WDEntier4(FtpSessionRegistry.connect(host, user, password, port, mode, WDConversions.objetToInt(timeout, DateUnit.SECOND), 
			firstExtraOption, secondExtraOption));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			// On failure the integer comes from e.getStatus() instead of from connect.
			return new WDEntier4(e.getStatus());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpConnecte(String host, String user, String password, int port, int mode, int timeout, String firstExtraOption) {
		return ftpConnecte(host, user, password, port, mode, new WDEntier4(20), firstExtraOption, "");
	}

	/**
	 * Changes the directory and returns a success flag, while the one-argument overload with the
	 * same context index returns the current directory instead.
	 */
	public static WDObjet ftpRepEnCours(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[15]);
		try {
			FtpSessionRegistry.changeDirectory(connection, path);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpCommande(int connection, String command) {
		// Supplies a fresh empty WDChaine as reply, so callers that do not need the reply can omit
		// it.
		return ftpCommande(connection, command, new WDChaine());
	}

	public static WDObjet ftpEnvoie(int connection, String sourcePath, String destinationPath, Marker2 callback, int options) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[16]);
		try {
			FtpSessionRegistry.upload(connection, sourcePath, destinationPath, callback , options);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpConnecte(String host, String user, String password, int port, int mode) {
		return ftpConnecte(host, user, password, port, mode, new WDEntier4(20), "", "");
	}

	public static WDObjet ftpAttribut() {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[2]);
		try {
			return new WDChaine(FtpSessionRegistry.getCurrentFileAttributes());
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpAttribut(int connection, String path) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[2]);
		try {
			return new WDChaine(FtpSessionRegistry.getFileAttributes(connection, path));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			// Unlike ftpAttribut(), which returns the exception text, this form returns a fixed
			// lookupStrings entry on failure.
			return new WDChaine(lookupStrings[10]);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpCommande(int connection, String command, WDObjet reply, WDObjet extraReply, int option) {
		// A null data argument makes the six-argument form pass no binary payload.
		return ftpCommande(connection, command, reply, extraReply, option, null);
	}

	public static WDObjet ftpRepEnCours(int connection) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[15]);
		try {
			// The directory string comes straight from the registry for the given connection.
			return new WDChaine(FtpSessionRegistry.getCurrentDirectory(connection));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpListeFichier(int connection, String pattern, Marker2 callback, int options) {
		return ftpListeFichier(connection, pattern, callback, options, null);
	}

	public static WDObjet ftpListeFichier(int connection, String pattern, Marker2 callback, int options, WDObjet parameter) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[0]);
		try {
			// The registry's integer result is wrapped as is, and a failure returns 0 after the
			// error is reported.
			return new WDEntier4(FtpSessionRegistry.listFiles(connection, pattern, callback, options, parameter));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDEntier4(0);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpHeure(int connection, String path) {
		// Option 0, matching the other path-based date and time defaults.
		return ftpHeure(connection, path, 0);
	}

	public static WDObjet ftpHeure(int connection, String path, int option) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[11]);
		try {
			return new WDChaine(FtpSessionRegistry.getFileTime(connection, path, option));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet ftpDateHeure(int connection, String path, int option) {
		WDContexte contexte = ContextManager.createDefault(lookupStrings[3]);
		try {
			// The path-based date-time result is returned as a string, and on failure the
			// exception text takes its place.
			return new WDChaine(FtpSessionRegistry.getFileDateTime(connection, path, option));
		} catch (FrameworkException e) {
			WDErreurManager.handleError(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	// XORs each character with a key that repeats every five positions
	private static String decode(char[] chars) {
		// The array is rewritten in place, so the caller's char array holds the decoded characters
		// after the loop.
		int length = chars.length;
		int key;
		for (int index = 0; length > index; index++) {
			char c = chars[index];
			// The key depends only on index % 5. For example, index 7 gives 7 % 5 = 2 and key 94,
			// and index 5 gives 0 and key 0xf.
			switch (index % 5) {
				case 0:
					key = 0xf;
					break;

				case 1:
					key = 0x2e;
					break;

				case 2:
					key = 94;
					break;

				case 3:
					key = 94;
					break;

				case 4:
					key = 91;
					break;

				default:
					key = 94;
					break;
			}
			chars[index] = (char) (c ^ key);
		}

		// intern returns the canonical instance, so equal decoded entries share one String object.
		return new String(chars).intern();
	}

	private static char[] toCharArray(String encoded) {
		char chars[] = encoded.toCharArray();
		// Only a one-character array gets this extra XOR with 0x5b before decode. Its character at
		// index 0 is then XORed with 0xf as well, a net XOR of 0x5b ^ 0x0f = 0x54, while longer
		// arrays are returned unchanged.
		if (chars.length == 1) chars[0] ^= 0x5b;
		return chars;
	}


};
