/*
 * Part of the stand-in for the framework's native library (see WDJNINative): its archive module (module 42, the
 * native side of fr.pcsoft.wdjava.zip.WDZipArchive and of ZipManager's functions), handed on to java.util.zip.
 * Zip archives only: no password encryption, no multi-part, RAR, 7z or tar archives (those calls raise an error).
 * An archive is rewritten whole on each change. Error codes: 1 no archive open, 2 encrypted archive, 3 file not in the
 * archive, 4 archive not found, 5 invalid path in the archive, 7 read error, 8 write error.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

final class ZipNative implements NativeModule {

	static final int MODULE = 42;

	/** Properties of the archive object, by native index (WDZipArchive.getNativeIndex). */
	private static final int P_MOTDEPASSE = 0, P_NBFICHIER = 1, P_NBPARTIE = 2, P_NIVEAU = 3, P_TAILLE = 4,
		P_TAILLECOMPRESSEE = 5, P_FORMAT = 6;

	/** Functions, as fr.pcsoft.wdjava.zip.ZipManager numbers them. */
	private static final int F_NB = 1, F_CREE = 2, F_OUVRE = 3, F_FERME = 4, F_LISTE = 5, F_AJOUTE = 6,
		F_AJOUTE_BUFFER = 7, F_SUPPRIME = 8, F_EXTRAIT = 9, F_EXTRAIT_BUFFER = 10, F_TAILLE = 11, F_TAILLE_FICHIER = 12,
		F_INFO = 13, F_CHERCHE = 14, F_RENOMME = 15, F_EN_COURS = 16, F_EXISTE = 17;

	/** An archive: its file and its entries as they were last read or written. */
	static final class Archive extends NativeObject {
		File fichier = null;
		String enCours = "";

		Archive() {
			proprietes.put(P_NIVEAU, java.util.zip.Deflater.DEFAULT_COMPRESSION);
		}

		List<ZipEntry> entrees() throws WDJNIException {
			final List<ZipEntry> liste = new ArrayList<>();
			if (fichier == null) {
				throw new WDJNIException("No archive is open", 1);
			}
			try (ZipFile zip = new ZipFile(fichier)) {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
					liste.add(e.nextElement());
				}
			}
			catch (IOException e) {
				throw new WDJNIException("Archive not readable: " + fichier, 7, e);
			}
			return liste;
		}

		@Override
		protected Object get(int indice) throws WDJNIException {
			switch (indice) {
				case P_NBFICHIER:
					return fichier != null ? entrees().size() : 0;
				case P_NBPARTIE:
					return fichier != null ? 1 : 0;
				case P_TAILLE:
				case P_TAILLECOMPRESSEE:
					return fichier != null ? taille(entrees(), indice == P_TAILLECOMPRESSEE) : 0L;
				case P_FORMAT:
					return 0;
				default:
					return super.get(indice);
			}
		}

		void verifierSansMotDePasse() throws WDJNIException {
			final Object mdp = proprietes.get(P_MOTDEPASSE);
			if (mdp != null && !mdp.toString().isEmpty()) {
				throw new WDJNIException("Encrypted zip archives are not supported", 2);
			}
		}

		/**
		 * Rewrites the archive: the entries kept (under a new name where renamed), then the new ones.
		 *
		 * @param garder  names kept, null for all
		 * @param renomme old name, new name (or null)
		 * @param ajouts  stored name, content
		 */
		void reecrire(List<String> garder, String[] renomme, List<Object[]> ajouts) throws WDJNIException {
			verifierSansMotDePasse();
			try {
				final File tmp = File.createTempFile("zip", ".tmp", fichier.getAbsoluteFile().getParentFile());
				try (ZipFile zip = new ZipFile(fichier); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
					out.setLevel((Integer) proprietes.get(P_NIVEAU));
					final List<String> noms = new ArrayList<>();
					for (Object[] a : ajouts) {
						noms.add((String) a[0]);
					}
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
						final ZipEntry entree = e.nextElement();
						if ((garder != null && !garder.contains(entree.getName())) || noms.contains(entree.getName())) {
							continue;
						}
						final String nom = renomme != null && renomme[0].equals(entree.getName()) ? renomme[1] : entree.getName();
						final ZipEntry copie = new ZipEntry(nom);
						copie.setTime(entree.getTime());
						out.putNextEntry(copie);
						try (InputStream in = zip.getInputStream(entree)) {
							copier(in, out);
						}
						out.closeEntry();
					}
					for (Object[] a : ajouts) {
						enCours = (String) a[0];
						final ZipEntry entree = new ZipEntry(enCours);
						if (a[2] != null) {
							entree.setTime((Long) a[2]);
						}
						out.putNextEntry(entree);
						out.write((byte[]) a[1]);
						out.closeEntry();
					}
				}
				Files.move(tmp.toPath(), fichier.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e) {
				throw new WDJNIException("Archive not written: " + fichier, 8, e);
			}
		}

		byte[] lire(String nom) throws WDJNIException {
			verifierSansMotDePasse();
			try (ZipFile zip = new ZipFile(fichier)) {
				final ZipEntry entree = zip.getEntry(nom);
				if (entree == null) {
					throw new WDJNIException("File not found in the archive: " + nom, 3);
				}
				enCours = nom;
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (InputStream in = zip.getInputStream(entree)) {
					copier(in, out);
				}
				return out.toByteArray();
			}
			catch (IOException e) {
				throw new WDJNIException("Archive not readable: " + fichier, 7, e);
			}
		}

		ZipEntry entree(String nom) throws WDJNIException {
			for (ZipEntry e : entrees()) {
				if (e.getName().equals(nom)) {
					return e;
				}
			}
			throw new WDJNIException("File not found in the archive: " + nom, 3);
		}
	}

	private static void copier(InputStream in, OutputStream out) throws IOException {
		final byte[] tampon = new byte[8192];
		for (int n; (n = in.read(tampon)) > 0; ) {
			out.write(tampon, 0, n);
		}
	}

	private static long taille(List<ZipEntry> entrees, boolean compressee) {
		long total = 0;
		for (ZipEntry e : entrees) {
			total += Math.max(0, compressee ? e.getCompressedSize() : e.getSize());
		}
		return total;
	}

	@Override
	public Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !Integer.valueOf(MODULE).equals(args[0])) {
			return NON_GERE;
		}
		if (methode.equals("creerObjet") && Integer.valueOf(0).equals(args[1])) {
			return WDJNINative.ajouter(new Archive());
		}
		if (!methode.equals("call")) {
			return NON_GERE;
		}
		final Object[] p = (Object[]) args[2];
		final Archive a = WDJNINative.objet(p[0], Archive.class);
		switch ((Integer) args[1]) {
			case F_NB:
				return new WDEntier4(a.entrees().size());
			case F_CREE:
				try {
					final File f = new File((String) p[1]);
					try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
						out.finish();
					}
					a.fichier = f;
				}
				catch (IOException e) {
					throw new WDJNIException("Archive not created: " + p[1], 8, e);
				}
				return new WDEntier4(0);
			case F_OUVRE: {
				final File f = new File((String) p[1]);
				if (!f.isFile()) {
					throw new WDJNIException("Archive not found: " + p[1], 4);
				}
				final File avant = a.fichier;
				a.fichier = f;
				try {
					a.entrees();
				}
				catch (WDJNIException e) {
					a.fichier = avant;
					throw e;
				}
				return new WDEntier4(0);
			}
			case F_FERME:
				a.fichier = null;
				a.enCours = "";
				return new WDEntier4(0);
			case F_LISTE: {
				final StringBuilder sb = new StringBuilder();
				for (ZipEntry e : a.entrees()) {
					sb.append(sb.length() > 0 ? "\r\n" : "").append(e.getName());
				}
				return new WDChaine(sb.toString());
			}
			case F_AJOUTE: {
				final File f = new File((String) p[1]);
				try {
					a.entrees();
					a.reecrire(null, null, Arrays.asList(new Object[][] {{p[2], Files.readAllBytes(f.toPath()), f.lastModified()}}));
				}
				catch (IOException e) {
					throw new WDJNIException("File not readable: " + f, 7, e);
				}
				return new WDEntier4(0);
			}
			case F_AJOUTE_BUFFER:
				a.entrees();
				a.reecrire(null, null, Arrays.asList(new Object[][] {{p[2], p[1], null}}));
				return new WDEntier4(0);
			case F_SUPPRIME: {
				final List<String> garder = new ArrayList<>();
				if (p[1] != null) {
					for (ZipEntry e : a.entrees()) {
						garder.add(e.getName());
					}
					for (String nom : (String[]) p[1]) {
						a.entree(nom);
						garder.remove(nom);
					}
				}
				a.reecrire(garder, null, new ArrayList<Object[]>());
				return new WDEntier4(0);
			}
			case F_EXTRAIT: {
				final List<String> noms = new ArrayList<>();
				for (ZipEntry e : a.entrees()) {
					if (!e.isDirectory()) {
						noms.add(e.getName());
					}
				}
				final List<String> voulus = p[1] != null ? Arrays.asList((String[]) p[1]) : noms;
				for (String nom : voulus) {
					final byte[] contenu = a.lire(nom);
					final File dest = new File((String) p[2], (Boolean) p[3] ? nom : new File(nom).getName());
					try {
						if (!dest.getCanonicalPath().startsWith(new File((String) p[2]).getCanonicalPath())) {
							throw new WDJNIException("Invalid path in the archive: " + nom, 5);
						}
						dest.getParentFile().mkdirs();
						Files.write(dest.toPath(), contenu);
						dest.setLastModified(a.entree(nom).getTime());
					}
					catch (IOException e) {
						throw new WDJNIException("File not written: " + dest, 8, e);
					}
				}
				return new WDEntier4(voulus.size());
			}
			case F_EXTRAIT_BUFFER:
				return new WDBuffer(a.lire((String) p[1]));
			case F_TAILLE:
				return new WDEntier8(taille(a.entrees(), (Boolean) p[1]));
			case F_TAILLE_FICHIER: {
				final ZipEntry e = a.entree((String) p[1]);
				return new WDEntier8((Boolean) p[2] ? e.getCompressedSize() : e.getSize());
			}
			case F_INFO: {
				final ZipEntry e = a.entree((String) p[1]);
				return new WDChaine(e.getName() + "\t" + e.getSize() + "\t" + e.getCompressedSize() + "\t"
					+ new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(e.getTime())));
			}
			case F_CHERCHE: {
				final Pattern motif = Pattern.compile(((String) p[1]).replace(".", "\\.").replace("?", ".").replace("*", ".*"),
					Pattern.CASE_INSENSITIVE);
				final List<ZipEntry> entrees = a.entrees();
				for (int i = Math.max(0, (Integer) p[2]); i < entrees.size(); i++) {
					if (motif.matcher(entrees.get(i).getName()).matches()) {
						return new WDEntier4(i);
					}
				}
				return new WDEntier4(-1);
			}
			case F_RENOMME:
				a.entree((String) p[1]);
				a.reecrire(null, new String[] {(String) p[1], (String) p[2]}, new ArrayList<Object[]>());
				return new WDEntier4(0);
			case F_EN_COURS:
				return new WDChaine(a.enCours);
			case F_EXISTE:
				return new WDBooleen(a.fichier != null && a.fichier.isFile());
			default:
				return NON_GERE;
		}
	}
}
