/*
 * Part of the stand-in for the framework's native library (see WDJNINative): its PDF module (module 37, the native
 * side of fr.pcsoft.wdjava.pdf.PdfUtils and of the pdfDocument type), handed on to Apache PDFBox, a served PDF
 * library. A document is opened from a file or a buffer (with its password), its pages are counted, its text
 * extracted, its properties read (version, title, author, keywords, producer, dates); documents are merged (with
 * their passwords) and saved; a file is told protected when it needs a password. Pages are kept as objects with their
 * width, height and orientation; attachments and text elements are not served.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;

final class PdfNative implements NativeModule {
	static final int MODULE = 37;

	/** Functions, as fr.pcsoft.wdjava.pdf.PdfUtils numbers them. */
	private static final int F_FUSIONNE = 0, F_FUSIONNE_MDP = 1, F_NB_PAGES = 6, F_EST_PROTEGE = 7, F_TEXTE = 8,
		F_SAUVE = 9, F_OUVRE = 10, F_FERME = 11;
	/** Native class of the pdfDocument type (WDPDFDocumentWL.getNativeClassIndex). */
	private static final int C_DOCUMENT = 3;
	/** Properties of a document (WDPDFDocumentWL.propertyIndex) and of a page (WDPDFPageWL.propertyIndex). */
	private static final int P_VERSION = 0, P_TITRE = 1, P_AUTEUR = 2, P_MOTCLE = 3, P_GENERATEUR = 4,
		P_DATECREATION = 5, P_DATEMODIFICATION = 6, P_VALEUR = 7, C_PAGES = 0;
	private static final int P_LARGEUR = 0, P_HAUTEUR = 1, P_ORIENTATION = 2;

	/** An open document. */
	static final class Document extends NativeObject {
		PDDocument pdf = null;

		void ouvrir(PDDocument document) {
			pdf = document;
			final PDDocumentInformation info = document.getDocumentInformation();
			proprietes.put(P_VERSION, String.valueOf(document.getVersion()));
			proprietes.put(P_TITRE, texte(info.getTitle()));
			proprietes.put(P_AUTEUR, texte(info.getAuthor()));
			proprietes.put(P_MOTCLE, texte(info.getKeywords()));
			proprietes.put(P_GENERATEUR, texte(info.getProducer()));
			proprietes.put(P_DATECREATION, date(info.getCreationDate()));
			proprietes.put(P_DATEMODIFICATION, date(info.getModificationDate()));
			for (PDPage page : document.getPages()) {
				final NativeObject p = new NativeObject();
				final PDRectangle r = page.getMediaBox();
				p.proprietes.put(P_LARGEUR, (double) r.getWidth());
				p.proprietes.put(P_HAUTEUR, (double) r.getHeight());
				p.proprietes.put(P_ORIENTATION, r.getWidth() > r.getHeight() ? "paysage" : "portrait");
				collection(C_PAGES).add(WDJNINative.ajouter(p));
			}
		}

		@Override
		protected Object get(int indice) throws WDJNIException {
			if (indice == P_VALEUR && pdf != null) {
				final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				try {
					pdf.save(out);
				} catch (IOException e) {
					throw new WDJNIException(e.getMessage(), e);
				}
				return out.toByteArray();
			}
			return super.get(indice);
		}

		@Override
		protected void set(int indice, Object valeur) throws WDJNIException {
			if (indice == P_VALEUR) {
				fermer();
				try {
					ouvrir(valeur instanceof byte[] ? Loader.loadPDF((byte[]) valeur) : Loader.loadPDF(FileUtils.getFile(valeur.toString())));
				} catch (IOException e) {
					throw new WDJNIException(e.getMessage(), e);
				}
				return;
			}
			super.set(indice, valeur);
		}

		void fermer() {
			if (pdf != null) {
				IOUtils.closeQuietly(pdf);
				pdf = null;
			}
			for (Object page : collection(C_PAGES)) {
				WDJNINative.retirer((Long) page);
			}
			collections.clear();
			proprietes.clear();
		}

		@Override
		protected void liberer() {
			fermer();
		}
	}

	private static String texte(String s) {
		return s != null ? s : "";
	}

	private static String date(Calendar c) {
		return c != null ? new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime()) + "000" : "";
	}

	private static PDDocument charger(File f, String motDePasse) throws WDJNIException {
		if (!f.isFile()) {
			throw new WDJNIException("PDF file not found: " + f.getPath(), 2);
		}
		try {
			return Loader.loadPDF(f, motDePasse != null ? motDePasse : "");
		} catch (InvalidPasswordException e) {
			throw new WDJNIException("Wrong password for the PDF file: " + f.getPath(), 3);
		} catch (IOException e) {
			throw new WDJNIException("Not a PDF file: " + f.getPath() + " (" + e.getMessage() + ")", 4);
		}
	}

	@Override
	public Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !Integer.valueOf(MODULE).equals(args[0])) {
			return NON_GERE;
		}
		final int f = (Integer) args[1];
		if (methode.equals("creerObjet")) {
			return f == C_DOCUMENT ? WDJNINative.ajouter(new Document()) : NON_GERE;
		}
		try {
			switch (f) {
				case F_OUVRE: {
					final WDObjet source = (WDObjet) args[2];
					final Document d = new Document();
					if (source.isMemoBinaire()) {
						try {
							d.ouvrir(Loader.loadPDF(source.getDonneeBinaire(), (String) args[3]));
						} catch (InvalidPasswordException e) {
							throw new WDJNIException("Wrong password for the PDF document", 3);
						}
					} else {
						d.ouvrir(charger(FileUtils.getFile(source.getString()), (String) args[3]));
					}
					return WDJNINative.ajouter(d);
				}
				case F_FERME:
					WDJNINative.objet(args[2], Document.class).appeler("libererObjet", new Object[] {args[2]});
					return null;
				case F_SAUVE:
					final Document d = WDJNINative.objet(args[2], Document.class);
					if (d.pdf == null) {
						return false;
					}
					d.pdf.save(FileUtils.getFile((String) args[3]));
					return true;
				case F_NB_PAGES:
					try (PDDocument pdf = charger(FileUtils.getFile((String) args[2]), (String) args[3])) {
						return pdf.getNumberOfPages();
					}
				case F_TEXTE:
					try (PDDocument pdf = charger(FileUtils.getFile((String) args[2]), (String) args[3])) {
						return new PDFTextStripper().getText(pdf);
					}
				case F_EST_PROTEGE:
					try (PDDocument pdf = Loader.loadPDF(FileUtils.getFile((String) args[2]))) {
						return pdf.isEncrypted();
					} catch (InvalidPasswordException e) {
						return true;
					}
				case F_FUSIONNE:
				case F_FUSIONNE_MDP: {
					final WDObjet[] sources = (WDObjet[]) args[3];
					final int pas = f == F_FUSIONNE_MDP ? 2 : 1;
					try (PDDocument resultat = new PDDocument()) {
						final PDFMergerUtility fusion = new PDFMergerUtility();
						for (int i = 0; i < sources.length; i += pas) {
							try (PDDocument pdf = charger(FileUtils.getFile(sources[i].getString()),
								pas == 2 && i + 1 < sources.length ? sources[i + 1].getString() : "")) {
								pdf.setAllSecurityToBeRemoved(true);
								fusion.appendDocument(resultat, pdf);
							}
						}
						resultat.save(FileUtils.getFile((String) args[2]));
					}
					return true;
				}
				default:
					return NON_GERE;
			}
		} catch (IOException e) {
			throw new WDJNIException(e.getMessage(), e);
		}
	}
}
