/*
 * Routes each Zip function through appel, which calls the native module with a function number and
 * the archive's JNI identifier from archive(). Any failure is stored by code in messages for
 * getErrorMessage and then rethrown. Names are normalised to forward slashes before they reach
 * native code. Numeric designations are resolved against the listing returned by F_LISTE, so
 * indices follow that order. Adding a directory and extracting a directory or list are built in
 * Java from native calls; RAR, split, merge and file selection always throw code 6. messages is
 * shared by all threads and guarded by its own lock.
 */
package fr.pcsoft.wdjava.zip;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fonctions Zip* : chaque fonction est faite par le module d'archives natif (module 42, celui de
 * {@link WDZipArchive}) sur l'archive désignée. Elles rendent 0 en cas de succès ; une erreur est levée avec son code,
 * que {@link #getErrorMessage(int)} décrit. Un fichier de l'archive se désigne par son nom ou par son indice (à
 * partir de 0, comme le rend {@link #findFile(WDObjet, String, boolean, int)}). Les procédures de suivi ne sont pas
 * appelées.
 */
public final class ZipManager
{
	private static final int MODULE = 42;
	/**
	 * Function numbers passed to the native module, one per native operation.
	 */
	private static final int F_NB = 1, F_CREE = 2, F_OUVRE = 3, F_FERME = 4, F_LISTE = 5, F_AJOUTE = 6,
		F_AJOUTE_BUFFER = 7, F_SUPPRIME = 8, F_EXTRAIT = 9, F_EXTRAIT_BUFFER = 10, F_TAILLE = 11, F_TAILLE_FICHIER = 12,
		F_INFO = 13, F_CHERCHE = 14, F_RENOMME = 15, F_EN_COURS = 16, F_EXISTE = 17;

	/** Indices natifs des propriétés écrites par ces fonctions (voir WDZipArchive.getNativeIndex). */
	private static final int P_MOTDEPASSE = 0, P_NIVEAU = 3;

	/** Code de l'erreur levée pour une fonction que ce module ne fait pas. */
	private static final int ERR_NON_DISPONIBLE = 6;

	/**
	 * Last message per error code: each new failure with the same code replaces the older one.
	 */
	private static final Map<Integer, String> messages = new HashMap<Integer, String>();

	private ZipManager()
	{
	}

	private static long archive(WDObjet archive) throws FrameworkException
	{
		// A null value, or one for which checkType gives null, raises code 1 before any native
		// call.
		final WDZipArchive a = archive != null ? archive.checkType(WDZipArchive.class) : null;
		if (a == null) {
			throw erreur("zipArchive expected: " + (archive != null ? archive.getNomType() : ""), 1);
		}
		return a.getIdentifiantJNI();
	}

	private static WDObjet appel(int fonction, Object... parametres) throws FrameworkException
	{
		try {
			return WDJNIHelper.call(MODULE, fonction, parametres);
		}
		catch (WDJNIException e) {
			// The message is stored before the rethrow, so getErrorMessage returns it even when
			// the caller only catches the exception.
			synchronized (messages) {
				messages.put(e.getCode(), e.getMessage());
			}
			throw e;
		}
	}

	/** L'erreur de ce code, retenue pour {@link #getErrorMessage(int)}. */
	private static WDJNIException erreur(String message, int code)
	{
		final WDJNIException e = new WDJNIException(message, code);
		synchronized (messages) {
			messages.put(e.getCode(), e.getMessage());
		}
		return e;
	}

	private static WDJNIException nonDisponible(String fonction)
	{
		return erreur(fonction + ": not available for zip archives", ERR_NON_DISPONIBLE);
	}

	private static String chemin(String chemin)
	{
		return FileUtils.getFile(chemin).getPath();
	}

	private static List<String> liste(WDObjet archive) throws FrameworkException
	{
		final List<String> noms = new ArrayList<String>();
		// The native listing has one name per CRLF line, and empty lines are dropped so that a
		// trailing CRLF adds no entry.
		for (String nom : appel(F_LISTE, archive(archive)).getString().split("\r\n")) {
			if (!nom.isEmpty()) {
				noms.add(nom);
			}
		}
		return noms;
	}

	/** Nom dans l'archive du fichier désigné par son nom ou son indice. */
	private static String nom(WDObjet archive, WDObjet fichier) throws FrameworkException
	{
		// A number is a 0-based index into the current listing, checked against its size and
		// raising code 3 when out of range. A string has its backslashes turned to slashes:
		// "dir\a.txt" becomes "dir/a.txt".
		if (fichier.isNumerique()) {
			final List<String> noms = liste(archive);
			final int i = fichier.getInt();
			if (i < 0 || i >= noms.size()) {
				throw erreur("No file at index " + i + " in the archive", 3);
			}
			return noms.get(i);
		}
		return fichier.getString().replace('\\', '/');
	}

	/** Éléments d'un tableau, ou lignes (ou éléments séparés par des tabulations) d'une chaîne. */
	private static List<String> elements(WDObjet liste)
	{
		final List<String> res = new ArrayList<String>();
		// A WL collection gives one name per element. Any other value is split on runs of CR, LF
		// or tab, so "a.txt\r\nb.txt\tc.txt" yields three names.
		final WDCollectionBase tableau = liste.checkType(WDCollectionBase.class);
		if (tableau != null) {
			for (long i = 0, n = tableau.getNbElementTotal(); i < n; i++) {
				res.add(tableau.getElementByIndice(i).getString());
			}
		}
		else {
			for (String s : liste.getString().split("[\r\n\t]+")) {
				if (!s.isEmpty()) {
					res.add(s);
				}
			}
		}
		return res;
	}

	public static int create(WDObjet archive, String chemin, int format) throws FrameworkException
	{
		// Only format 0 is handled; any other format raises code 6 before the native call.
		if (format != 0) {
			throw nonDisponible("zipCree");
		}
		return appel(F_CREE, archive(archive), chemin(chemin), format).getInt();
	}

	public static int open(WDObjet archive, String chemin, int mode) throws FrameworkException
	{
		return appel(F_OUVRE, archive(archive), chemin(chemin), mode).getInt();
	}

	public static int openRar(WDObjet archive, String chemin, int mode) throws FrameworkException
	{
		throw nonDisponible("zipOuvreRAR");
	}

	public static int close(WDObjet archive, WDObjet option) throws FrameworkException
	{
		return appel(F_FERME, archive(archive)).getInt();
	}

	public static boolean exists(WDObjet archive) throws FrameworkException
	{
		return appel(F_EXISTE, archive(archive)).getBoolean();
	}

	public static int getFileCount(WDObjet archive) throws FrameworkException
	{
		return appel(F_NB, archive(archive)).getInt();
	}

	public static String listFiles(WDObjet archive) throws FrameworkException
	{
		return appel(F_LISTE, archive(archive)).getString();
	}

	/**
	 * @param depuisDebut true : cherche depuis le premier fichier ; false : depuis le fichier d'indice depuis
	 */
	public static int findFile(WDObjet archive, String motif, boolean depuisDebut, int depuis) throws FrameworkException
	{
		// The native search receives 0 when depuisDebut is set, so depuis only matters when it is
		// false.
		return appel(F_CHERCHE, archive(archive), motif, depuisDebut ? 0 : depuis).getInt();
	}

	public static int addFile(WDObjet archive, WDObjet fichier, Marker2 suivi) throws FrameworkException
	{
		return addFile(archive, fichier.getString(), 0, suivi);
	}

	/** Ajoute le fichier sous son nom seul. */
	public static int addFile(WDObjet archive, String fichier, int options, Marker2 suivi) throws FrameworkException
	{
		// options is not passed on; the file goes in under its own name because dansArchive is "".
		return addFile(archive, fichier, "", suivi);
	}

	/**
	 * @param dansArchive chemin du fichier dans l'archive ("" : son nom seul ; terminé par un séparateur : ce
	 *                    répertoire de l'archive)
	 */
	public static int addFile(WDObjet archive, String fichier, String dansArchive, Marker2 suivi) throws FrameworkException
	{
		final File f = FileUtils.getFile(fichier);
		String nom = dansArchive.replace('\\', '/');
		// An empty dansArchive, or one ending in "/", gets the file's own name appended. For
		// x.txt, "docs/" becomes "docs/x.txt" and "" becomes "x.txt", while "docs/y.txt" is kept
		// as it is.
		if (nom.isEmpty() || nom.endsWith("/")) {
			nom += f.getName();
		}
		return appel(F_AJOUTE, archive(archive), f.getPath(), nom).getInt();
	}

	public static int addBuffer(WDObjet archive, byte[] contenu, int options, String nom, Marker2 suivi) throws FrameworkException
	{
		return appel(F_AJOUTE_BUFFER, archive(archive), contenu, nom.replace('\\', '/')).getInt();
	}

	public static int addFileList(WDObjet archive, WDObjet fichiers, int options, Marker2 suivi) throws FrameworkException
	{
		// Files are added one by one, and the first failure stops the loop with earlier files left
		// in the archive.
		for (String fichier : elements(fichiers)) {
			addFile(archive, fichier, options, suivi);
		}
		return 0;
	}

	/** Ajoute les fichiers du répertoire (et de ses sous-répertoires), sous leur chemin depuis le répertoire parent. */
	public static int addDirectory(WDObjet archive, String repertoire, boolean recursif, WDObjet options, Marker2 suivi,
		Marker2 filtre) throws FrameworkException
	{
		final File rep = FileUtils.getFile(repertoire);
		if (!rep.isDirectory()) {
			throw erreur("Directory not found: " + repertoire, 4);
		}
		// Entries keep the directory's own name as their first component: a directory "photos"
		// holding a.jpg is stored as "photos/a.jpg".
		addDirectory(archive, rep, rep.getName() + "/", recursif);
		return 0;
	}

	private static void addDirectory(WDObjet archive, File rep, String prefixe, boolean recursif) throws FrameworkException
	{
		final File[] fichiers = rep.listFiles();
		// An unreadable directory returns a null listing and is skipped silently.
		if (fichiers == null) {
			return;
		}
		for (File f : fichiers) {
			// Subdirectories are ignored unless recursif is set; with it, "photos/sub/b.jpg" is
			// added under the extended prefix. Order follows listFiles, which guarantees none.
			if (f.isDirectory()) {
				if (recursif) {
					addDirectory(archive, f, prefixe + f.getName() + "/", true);
				}
			}
			else {
				// Each file is a separate native call, and the archive identifier is looked up
				// again each time.
				appel(F_AJOUTE, archive(archive), f.getPath(), prefixe + f.getName());
			}
		}
	}

	public static int deleteFile(WDObjet archive, WDObjet fichier) throws FrameworkException
	{
		// One name is wrapped in an array so single and list deletion share function F_SUPPRIME.
		return appel(F_SUPPRIME, archive(archive), new String[] {nom(archive, fichier)}).getInt();
	}

	public static int deleteFileList(WDObjet archive, String fichiers, Marker2 suivi) throws FrameworkException
	{
		final List<String> noms = new ArrayList<String>();
		// The string is split on runs of CR, LF or tab, empty pieces are dropped and backslashes
		// become slashes.
		for (String s : fichiers.split("[\r\n\t]+")) {
			if (!s.isEmpty()) {
				noms.add(s.replace('\\', '/'));
			}
		}
		return appel(F_SUPPRIME, archive(archive), (Object) noms.toArray(new String[0])).getInt();
	}

	public static int deleteAll(WDObjet archive) throws FrameworkException
	{
		// A null list goes to F_SUPPRIME here, in place of the names passed by deleteFile and
		// deleteFileList.
		return appel(F_SUPPRIME, archive(archive), null).getInt();
	}

	private static int extraire(WDObjet archive, List<String> noms, String destination) throws FrameworkException
	{
		// A null list extracts the whole archive. The native result is ignored and 0 is returned,
		// because failures arrive as exceptions through appel.
		appel(F_EXTRAIT, archive(archive), noms != null ? noms.toArray(new String[0]) : null, chemin(destination), true);
		return 0;
	}

	/** Extrait tout dans le répertoire en cours. */
	public static int extractAll(WDObjet archive, int options, Marker2 suivi, Marker2 filtre) throws FrameworkException
	{
		return extraire(archive, null, "");
	}

	public static int extractAll(WDObjet archive, String destination, int options, Marker2 suivi, Marker2 filtre)
		throws FrameworkException
	{
		return extraire(archive, null, destination);
	}

	/**
	 * @param destination répertoire où extraire le fichier (une option numérique : le répertoire en cours)
	 */
	public static int extractFile(WDObjet archive, WDObjet fichier, WDObjet destination, Marker2 suivi) throws FrameworkException
	{
		final List<String> noms = new ArrayList<String>();
		noms.add(nom(archive, fichier));
		// A numeric destination is read as an option, not a directory, and sends "" to extraire.
		return extraire(archive, noms, destination.isNumerique() ? "" : destination.getString());
	}

	public static byte[] extractFileToBuffer(WDObjet archive, WDObjet fichier, Marker2 suivi) throws FrameworkException
	{
		return appel(F_EXTRAIT_BUFFER, archive(archive), nom(archive, fichier)).getDonneeBinaire();
	}

	public static int extractFileList(WDObjet archive, String fichiers, int options, Marker2 suivi, Marker2 filtre)
		throws FrameworkException
	{
		return extractFileList(archive, fichiers, "", options, suivi, filtre);
	}

	public static int extractFileList(WDObjet archive, String fichiers, String destination, int options, Marker2 suivi,
		Marker2 filtre) throws FrameworkException
	{
		final List<String> noms = new ArrayList<String>();
		for (String s : fichiers.split("[\r\n\t]+")) {
			if (!s.isEmpty()) {
				noms.add(s.replace('\\', '/'));
			}
		}
		return extraire(archive, noms, destination);
	}

	public static int extractDirectory(WDObjet archive, String repertoire, int options, Marker2 suivi, Marker2 filtre)
		throws FrameworkException
	{
		return extractDirectory(archive, repertoire, "", options, suivi, filtre);
	}

	public static int extractDirectory(WDObjet archive, String repertoire, String destination, int options, Marker2 suivi,
		Marker2 filtre) throws FrameworkException
	{
		// The trailing slash keeps "docs" from matching "docs2/c.txt". "docs\" and "docs" both
		// become "docs/".
		String prefixe = repertoire.replace('\\', '/');
		if (!prefixe.endsWith("/")) {
			prefixe += "/";
		}
		final List<String> noms = new ArrayList<String>();
		for (String nom : liste(archive)) {
			// Every file under the prefix is selected, subdirectories included, while entries
			// ending in "/" are directory entries and are skipped.
			if (nom.startsWith(prefixe) && !nom.endsWith("/")) {
				noms.add(nom);
			}
		}
		return extraire(archive, noms, destination);
	}

	public static long getSize(WDObjet archive, boolean compressee) throws FrameworkException
	{
		return appel(F_TAILLE, archive(archive), compressee).getLong();
	}

	public static long getFileSize(WDObjet archive, WDObjet fichier, boolean compressee) throws FrameworkException
	{
		return appel(F_TAILLE_FICHIER, archive(archive), nom(archive, fichier), compressee).getLong();
	}

	/** @return nom, taille, taille compressée et date de modification (AAAAMMJJHHMMSS), séparés par des tabulations */
	public static String getFileInfo(WDObjet archive, WDObjet fichier) throws FrameworkException
	{
		return appel(F_INFO, archive(archive), nom(archive, fichier)).getString();
	}

	/** @return le dernier fichier ajouté ou extrait */
	public static String getCurrentFile(WDObjet archive) throws FrameworkException
	{
		return appel(F_EN_COURS, archive(archive)).getString();
	}

	public static int changePath(WDObjet archive, WDObjet fichier, String nouveauChemin) throws FrameworkException
	{
		return appel(F_RENOMME, archive(archive), nom(archive, fichier), nouveauChemin.replace('\\', '/')).getInt();
	}

	/**
	 * @param parties parties du chemin voulues (constantes de {@link FileUtils#extractPart(String, int)}, 0 : tout)
	 */
	public static String extractPath(WDObjet archive, int indice, int parties) throws FrameworkException
	{
		// indice is a 0-based position in the F_LISTE listing, the same ordering used by nom().
		final String nom = liste(archive).get(indice);
		return parties != 0 ? FileUtils.extractPart(nom, parties) : nom;
	}

	public static int setCompressionLevel(WDObjet archive, int niveau) throws FrameworkException
	{
		// The level is clamped to 0..9, so 12 becomes 9 and -3 becomes 0.
		WDJNIHelper.setPropertyInt(archive(archive), P_NIVEAU, Math.max(0, Math.min(9, niveau)));
		return 0;
	}

	public static int setPassword(WDObjet archive, String motDePasse) throws FrameworkException
	{
		WDJNIHelper.setPropertyString(archive(archive), P_MOTDEPASSE, motDePasse);
		return 0;
	}

	public static boolean isMultiPart(WDObjet archive) throws FrameworkException
	{
		// The count is only fetched so that a bad archive or a native failure raises its error;
		// the result is discarded.
		getFileCount(archive);
		return false;
	}

	public static int getPartCount(WDObjet archive) throws FrameworkException
	{
		getFileCount(archive);
		return 1;
	}

	public static int getRequiredPartCount(WDObjet archive, int taillePartie) throws FrameworkException
	{
		final long taille = getSize(archive, true);
		// This is a ceiling division of the compressed size: 2500 bytes in parts of 1000 gives
		// (2500 + 999) / 1000 = 3. At least 1 is always returned.
		return (int) Math.max(1, (taille + taillePartie - 1) / Math.max(1, taillePartie));
	}

	public static int split(WDObjet archive, String destination, long taillePartie, boolean b, int options, WDObjet suivi)
		throws FrameworkException
	{
		throw nonDisponible("zipDecoupe");
	}

	public static int merge(WDObjet archive, String destination, WDObjet suivi) throws FrameworkException
	{
		throw nonDisponible("zipRegroupe");
	}

	public static String selectFile(WDObjet archive, String titre) throws FrameworkException
	{
		throw nonDisponible("zipSelectionFichier");
	}

	/** @return le filtre des archives pour un sélecteur de fichiers */
	public static String getFilter() throws FrameworkException
	{
		return "*.zip";
	}

	/** @return le message de la dernière erreur de ce code ("" s'il n'y en a pas eu) */
	public static String getErrorMessage(int code) throws FrameworkException
	{
		// Reads under the same lock as the writers in appel and erreur.
		synchronized (messages) {
			final String message = messages.get(code);
			return message != null ? message : "";
		}
	}
}
