/*
 * Turns WLangage paths into File objects and works on them. Every path goes through getFile, which
 * swaps backslashes for slashes and anchors a relative path on the application's current
 * directory, or on its working directory when none is set. extractPart splits path strings into
 * parts chosen by bit flags. Many public methods are alternate names that forward to getFile,
 * extractPart, completePath or readFileBytes. File operations report failures as TypedFileName,
 * with a code or the I/O message.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Chemins et fichiers : un chemin WLangage (séparateurs / ou \, relatif au répertoire en cours de l'application)
 * devient un {@link File} ; extraction des parties d'un chemin, création, lecture et suppression de fichiers.
 */
public final class FileUtils {

	/** Parties d'un chemin (options de fExtraitChemin) : disque, répertoire, nom du fichier, extension. */
	public static final int DISQUE = 1;
	/**
	 * Each part is its own bit so parts combine with |; for example, REPERTOIRE | FICHIER (6)
	 * gives the directory and the name without drive or extension.
	 */
	public static final int REPERTOIRE = 2;
	public static final int FICHIER = 4;
	public static final int EXTENSION = 8;

	private FileUtils() {
	}

	// ------------------------------------------------------------------ chemins

	/** Fichier désigné par un chemin WLangage : un chemin relatif part du répertoire en cours de l'application. */
	public static File getFile(String chemin) {
		// A null path acts as an empty one, and backslashes become slashes before File parses the
		// path.
		final String p = chemin == null ? "" : chemin.replace('\\', '/');
		final File f = new File(p);
		if (f.isAbsolute()) {
			return f;
		}
		final ApplicationManager app = ApplicationManager.getInstance();
		// Without an application manager or any known directory, the path stays relative and File
		// resolves it against the process working directory.
		File base = app != null ? app.getCurrentDirectory() : null;
		if (base == null && app != null) {
			base = app.getWorkingDirectory();
		}
		return base != null ? new File(base, p) : f;
	}

	/** Comme {@link #getFile(String)}, en créant au besoin le répertoire du fichier. */
	public static File getFile(String chemin, boolean creerRepertoire) {
		final File f = getFile(chemin);
		if (creerRepertoire && f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		return f;
	}

	public static File toFile(String chemin) {
		return getFile(chemin);
	}

	public static File resolveFile(String chemin) {
		return getFile(chemin);
	}

	public static File resolvePath(String chemin) {
		return getFile(chemin);
	}

	/** Fichier désigné par le chemin ; erreur s'il doit exister et n'existe pas. */
	public static File resolveFile(String chemin, boolean doitExister) throws TypedFileName {
		final File f = getFile(chemin);
		if (doitExister && !f.exists()) {
			throw new TypedFileName(2, chemin);
		}
		return f;
	}

	/** Parties demandées du chemin complet. */
	public static String resolvePath(String chemin, int parties) {
		return extractPart(getFile(chemin).getPath(), parties);
	}

	public static String getFullPath(String chemin) {
		return getFile(chemin).getAbsolutePath();
	}

	/**
	 * Extrait des parties d'un chemin : combinaison de DISQUE, REPERTOIRE, FICHIER (nom sans extension) et EXTENSION
	 * (avec son point).
	 */
	public static String extractPart(String chemin, int parties) {
		if (chemin == null) {
			return "";
		}
		int debut = 0;
		// A drive is recognised only as a colon at index 1, as in "C:"; otherwise the drive part
		// is empty.
		if (chemin.length() >= 2 && chemin.charAt(1) == ':') {
			debut = 2;
		}
		// Both separators count because the string is not normalised here; with no separator, sep
		// is -1, the directory is empty and the whole remainder is the name.
		final int sep = Math.max(chemin.lastIndexOf('/'), chemin.lastIndexOf('\\'));
		final String disque = chemin.substring(0, debut);
		final String repertoire = sep >= debut ? chemin.substring(debut, sep + 1) : "";
		final String nomComplet = chemin.substring(Math.max(sep + 1, debut));
		final int point = nomComplet.lastIndexOf('.');
		// Example: "C:/doc/rapport.final.pdf" gives drive "C:", directory "/doc/", name
		// "rapport.final" and extension ".pdf"; a leading dot, as in ".profile", keeps the whole
		// name and gives no extension.
		final String nom = point > 0 ? nomComplet.substring(0, point) : nomComplet;
		final String extension = point > 0 ? nomComplet.substring(point) : "";
		final StringBuilder sb = new StringBuilder();
		// Parts are appended in the fixed order drive, directory, name, extension; parties 0 gives
		// an empty string.
		if ((parties & DISQUE) != 0) {
			sb.append(disque);
		}
		if ((parties & REPERTOIRE) != 0) {
			sb.append(repertoire);
		}
		if ((parties & FICHIER) != 0) {
			sb.append(nom);
		}
		if ((parties & EXTENSION) != 0) {
			sb.append(extension);
		}
		return sb.toString();
	}

	public static String extractPath(String chemin, int parties) {
		return extractPart(chemin, parties);
	}

	public static String getFilePart(String chemin, int parties) {
		return extractPart(chemin, parties);
	}

	public static String truncate(String chemin, int parties) {
		return extractPart(chemin, parties);
	}

	public static String truncatePath(String chemin, int parties) {
		return extractPart(chemin, parties);
	}

	/** Disque et répertoire du chemin. */
	public static String getBasePath(String chemin) {
		return extractPart(chemin, DISQUE | REPERTOIRE);
	}

	/** Le répertoire donné, ou celui par défaut s'il est vide. */
	public static String getDirectory(String repertoire, String defaut) {
		return StringUtils.isEmpty(repertoire) ? defaut : repertoire;
	}

	/** Chemin avec ses séparateurs en /, sans / doublés (hors "://"), terminé par un /. */
	public static String normalizePath(String chemin) {
		if (chemin == null) {
			return null;
		}
		String p = chemin.replace('\\', '/').replaceAll("(?<!:)/{2,}", "/");
		return p.endsWith("/") ? p : p + "/";
	}

	/** Nom de fichier dont les caractères interdits dans un nom sont remplacés par _. */
	public static String normalizeName(String nom) {
		// Each forbidden character becomes one underscore; for example, "a:b?.txt" gives
		// "a_b_.txt".
		return nom == null ? null : nom.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** Chemin terminé par un séparateur. */
	public static String completePath(String chemin) {
		// An empty path is returned unchanged rather than becoming "/", a root path.
		if (StringUtils.isEmpty(chemin) || chemin.endsWith("/") || chemin.endsWith("\\")) {
			return chemin;
		}
		return chemin + "/";
	}

	public static String completeDir(String chemin) {
		return completePath(chemin);
	}

	public static String completeDirPath(String chemin) {
		return completePath(chemin);
	}

	public static String appendSeparator(String url) {
		return completePath(url);
	}

	/** Chemin sans son séparateur final. */
	public static String decompletePath(String chemin) {
		// The length check keeps a lone "/" instead of emptying it.
		if (chemin != null && chemin.length() > 1 && (chemin.endsWith("/") || chemin.endsWith("\\"))) {
			return chemin.substring(0, chemin.length() - 1);
		}
		return chemin;
	}

	/** Chemin d'un fichier écrit comme le chemin d'une URL (caractères réservés encodés). */
	public static String toUrlPath(String chemin) {
		// File.toURI makes the path absolute first, so a relative name gains the process working
		// directory; a space becomes %20.
		return new File(chemin).toURI().getRawPath();
	}

	// ------------------------------------------------------------------ URL

	/**
	 * Encode une chaîne pour une URL dans le jeu de caractères donné (UTF-8 par défaut) ; les espaces deviennent + pour
	 * un paramètre de formulaire, %20 sinon.
	 */
	public static String encodeUrl(String chaine, String charset, boolean parametre) {
		try {
			final String res = URLEncoder.encode(chaine, StringUtils.isEmpty(charset) ? "UTF-8" : charset);
			// URLEncoder encodes for forms: "a b+c" gives "a+b%2Bc". A literal + is already %2B,
			// so replacing + with %20 afterwards changes only spaces.
			return parametre ? res : res.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static String decodeUrl(String chaine, String charset) {
		try {
			return URLDecoder.decode(chaine, StringUtils.isEmpty(charset) ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ fichiers

	public static void createDirectory(String chemin) throws TypedFileName {
		final File rep = getFile(chemin);
		// An existing directory is accepted, and mkdirs also creates missing parents.
		if (!rep.isDirectory() && !rep.mkdirs()) {
			throw new TypedFileName(5, chemin);
		}
	}

	/** Crée le fichier (et son répertoire) s'il n'existe pas, ou le vide si <code>vider</code>. */
	public static File createFile(String chemin, boolean vider) throws TypedFileName {
		final File f = getFile(chemin, true);
		try {
			if (vider) {
				// Writing zero bytes creates the file or truncates it; createNewFile leaves an
				// existing file untouched.
				Files.write(f.toPath(), new byte[0]);
			} else {
				f.createNewFile();
			}
		} catch (IOException e) {
			throw new TypedFileName(chemin, e.getMessage());
		}
		return f;
	}

	/** Fichier temporaire, dans le répertoire de cache de l'application si aucun répertoire n'est donné. */
	public static File createTempFile(String prefixe, String suffixe, File repertoire) throws IOException {
		File rep = repertoire;
		if (rep == null && ApplicationManager.getInstance() != null) {
			rep = ApplicationManager.getInstance().getCacheDir();
		}
		final String p = prefixe == null ? "" : prefixe;
		// File.createTempFile needs a prefix of at least three characters, so "a" becomes "atmp".
		// An empty suffix becomes null for the default ".tmp", and a null directory means the
		// system temporary directory.
		return File.createTempFile(p.length() < 3 ? p + "tmp" : p, StringUtils.isEmpty(suffixe) ? null : suffixe, rep);
	}

	/** Supprime le fichier, ou le répertoire avec son contenu. */
	public static void delete(String chemin, int options) throws TypedFileName {
		final File f = getFile(chemin);
		// A missing file is not an error.
		if (f.exists() && !supprimer(f)) {
			throw new TypedFileName(6, chemin);
		}
	}

	private static boolean supprimer(File f) {
		// A symbolic link is removed without entering its target. A child that cannot be removed
		// leaves the directory non-empty, so the directory's own delete fails and the caller sees
		// that.
		final File[] fils = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (fils != null) {
			for (File fil : fils) {
				supprimer(fil);
			}
		}
		return f.delete();
	}

	/** Taille des fichiers du répertoire (et de ses sous-répertoires si <code>recursif</code>). */
	public static long getDirectorySize(String chemin, boolean recursif, boolean cache) throws TypedFileName {
		final File rep = getFile(chemin);
		if (!rep.isDirectory()) {
			throw new TypedFileName(2, chemin);
		}
		long taille = 0;
		// Subdirectories count only when recursive is true, and hidden files only when cache is
		// true.
		for (File f : rep.listFiles()) {
			if (f.isDirectory()) {
				taille += recursif ? getDirectorySize(f.getPath(), true, cache) : 0;
			} else if (cache || !f.isHidden()) {
				taille += f.length();
			}
		}
		return taille;
	}

	/** Encodage annoncé par la marque d'ordre des octets en tête du fichier, null s'il n'en a pas. */
	public static FileEncoding detectEncoding(File fichier) {
		final byte[] tete = new byte[FileEncoding.getMaxLength()];
		try (InputStream in = new FileInputStream(fichier)) {
			// A single read must fill the whole head; a shorter file yields null even when a
			// shorter mark would fit.
			if (in.read(tete) < tete.length) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// The first candidate with a non-zero length whose mark matches the head wins.
		for (FileEncoding enc : new FileEncoding[] {FileEncoding.MARK_UTF16, FileEncoding.EMPTY1, FileEncoding.EMPTY2,
			FileEncoding.EMPTY3, FileEncoding.EMPTY4}) {
			if (enc.getLength() > 0 && enc.startsWith(tete)) {
				return enc;
			}
		}
		return null;
	}

	/** Contenu du fichier ; son encodage détecté est rendu dans <code>encodage</code> s'il est donné. */
	public static byte[] readFileBytes(String chemin, Holder<FileEncoding> encodage) throws TypedFileName {
		final File f = getFile(chemin);
		try {
			final byte[] contenu = Files.readAllBytes(f.toPath());
			if (encodage != null) {
				// Detection reopens the file and reads its head again; a detection failure gives
				// null rather than an error.
				encodage.setValue(detectEncoding(f));
			}
			return contenu;
		} catch (IOException e) {
			throw new TypedFileName(chemin, e.getMessage());
		}
	}

	public static byte[] readBytes(String chemin, Holder<FileEncoding> encodage) throws TypedFileName {
		return readFileBytes(chemin, encodage);
	}

	public static byte[] loadBytes(String chemin, Holder<FileEncoding> encodage) throws TypedFileName {
		return readFileBytes(chemin, encodage);
	}

	public static byte[] readFile(String chemin, Holder<FileEncoding> encodage) throws TypedFileName {
		return readFileBytes(chemin, encodage);
	}

	public static byte[] encodeToBytes(String chemin, Holder<FileEncoding> encodage) throws TypedFileName {
		return readFileBytes(chemin, encodage);
	}

	public static byte[] createTypedFileName(String chemin, Holder<FileEncoding> encodage) throws TypedFileName {
		return readFileBytes(chemin, encodage);
	}
}
