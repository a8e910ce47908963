/*
 * Part of the stand-in for the framework's native library (see WDJNINative): its e-mail module (module 10: the
 * objects of WDEmail, WDEmailAttache, WDEmailEntete, WDEmailSessionPOP3/IMAP (classes 5, 1, 6, 2, 3), the Email
 * structure's variables, and the functions 500 and after that fr.pcsoft.wdjava.email.EmailManager calls), handed on
 * to Jakarta Mail (Eclipse Angus). SMTP, POP3 and IMAP (with SSL on demand); EmailCherchePremier is not available.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

import jakarta.activation.DataHandler;
import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Header;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class EmailNative implements NativeModule {

	static final int MODULE = 10;
	private static final int C_EMAIL = 5, C_ATTACHE = 1, C_POP3 = 2, C_IMAP = 3, C_ENTETE = 6;
	private static final int F_OUVRE_SMTP = 500, F_OUVRE_POP3 = 501, F_OUVRE_IMAP = 502, F_OUVRE_OBJET = 503,
		F_FERME = 504, F_ENVOIE = 505, F_NB_MESSAGE = 506, F_LIT = 507, F_LIT_NUMERO = 508, F_SUPPRIME = 509,
		F_TAILLE = 510, F_DOSSIER_COURANT = 512, F_CHANGE_DOSSIER = 513, F_LISTE_DOSSIER = 514, F_AJOUTE_DOSSIER = 515,
		F_SUPPRIME_DOSSIER = 516, F_COPIE = 517, F_INDICATEURS = 518, F_CHANGE_ETAT = 519, F_VERIFIE_ADRESSE = 521,
		F_CONSTRUIT_SOURCE = 522, F_IMPORTE_SOURCE = 523, F_CHARGE_ATTACHE = 524, F_SAUVE_ATTACHE = 525, F_RAZ = 526,
		F_TIMEOUT = 528, F_STRUCTURE = 529;

	/** Properties of an e-mail, by native index (those of the Email structure's variables, WDVariableEmail). */
	private static final int EXPEDITEUR = 0, ADRESSE_EXPEDITEUR = 1, DATE_RECEPTION = 2, SUJET = 3, ATTACHE = 4,
		NB_ATTACHE = 5, DESTINATAIRE = 6, NB_DESTINATAIRE = 7, MESSAGE = 8, CCI = 11, NB_CCI = 12, HTML = 13, NB_CC = 35,
		CC = 36, SOURCE = 37, PRIORITE = 40, MESSAGE_ID = 76, TEXTE_BRUT = 78, ENTETE = 79;
	/** Properties of an attachment (WDEmailAttache) and of a header (WDEmailEntete). */
	private static final int A_NOM = 0, A_IDENTIFIANT = 1, A_TYPE = 2, A_DESCRIPTION = 3, A_CONTENU = 4, E_NOM = 0, E_VALEUR = 1;
	/** Properties of a session variable (WDEmailSessionPOP3.getIndex), and its collections. */
	private static final int S_NOM = 0, S_MOTDEPASSE = 1, S_PORT = 2, S_OPTION = 3, S_ADRESSE = 4, S_EMAIL = 0;

	private static int timeout = 30;
	private static final Map<String, Boite> sessions = new HashMap<>();
	private static Courrier structure = null;

	/** An e-mail, and once read the number of its message in its session's folder. */
	static final class Courrier extends NativeObject {
		int numero = 0;

		private String liste(int indice) {
			final StringBuilder sb = new StringBuilder();
			for (Object o : collection(indice)) {
				sb.append(sb.length() > 0 ? "; " : "").append(o);
			}
			return sb.toString();
		}

		@Override
		protected Object get(int indice) throws WDJNIException {
			switch (indice) {
				case NB_ATTACHE:
					return collection(ATTACHE).size();
				case NB_DESTINATAIRE:
					return collection(DESTINATAIRE).size();
				case NB_CCI:
					return collection(CCI).size();
				case NB_CC:
					return collection(CC).size();
				case DESTINATAIRE:
				case CC:
				case CCI:
					return liste(indice);
				case ATTACHE: {
					final StringBuilder sb = new StringBuilder();
					for (Object h : collection(ATTACHE)) {
						sb.append(sb.length() > 0 ? "; " : "").append(WDJNINative.objet(h, NativeObject.class).proprietes.get(A_NOM));
					}
					return sb.toString();
				}
				default:
					return super.get(indice);
			}
		}

		String texte(int indice) {
			final Object v = proprietes.get(indice);
			return v != null ? v.toString() : "";
		}

		void vider() {
			for (List<Object> c : collections.values()) {
				for (Object h : c) {
					if (h instanceof Long) {
						WDJNINative.retirer((Long) h);
					}
				}
			}
			proprietes.clear();
			collections.clear();
			numero = 0;
		}
	}

	/** A mail session: its SMTP server, its mail store and open folder, the number of the message last read. */
	static final class Boite extends NativeObject {
		final int classe;
		String nom = "";
		String motDePasse = "";
		String smtpAdresse = null;
		int smtpPort = 25;
		boolean smtpSsl = false;
		Store store = null;
		Folder dossier = null;
		int courant = 0;
		final Map<Integer, Long> lus = new HashMap<>();

		Boite(int classe) {
			this.classe = classe;
		}

		Folder dossier() throws WDJNIException {
			if (dossier == null || !dossier.isOpen()) {
				throw new WDJNIException("Mail session not open: " + nom, 3);
			}
			return dossier;
		}

		void ouvrirDossier(String nomDossier) throws MessagingException {
			fermerDossier();
			dossier = store.getFolder(nomDossier);
			dossier.open(Folder.READ_WRITE);
			courant = 0;
		}

		void fermerDossier() throws MessagingException {
			if (dossier != null && dossier.isOpen()) {
				dossier.close(true);
			}
			dossier = null;
			for (Long h : lus.values()) {
				WDJNINative.retirer(h);
			}
			lus.clear();
		}

		void fermer() {
			try {
				fermerDossier();
				if (store != null) {
					store.close();
				}
			}
			catch (MessagingException e) {
				// already closed by the server
			}
			store = null;
		}

		/** Collections of a session variable: its messages, each read once into an e-mail object. */
		@Override
		protected List<Object> collection(int indice) {
			final List<Object> emails = new ArrayList<>();
			try {
				for (int i = 1, n = dossier != null && dossier.isOpen() ? dossier.getMessageCount() : 0; i <= n; i++) {
					Long h = lus.get(i);
					if (h == null) {
						final Courrier c = new Courrier();
						lire(this, c, i, false);
						lus.put(i, h = WDJNINative.ajouter(c));
					}
					emails.add(h);
				}
			}
			catch (WDJNIException | MessagingException e) {
				// an unreadable message ends the collection
			}
			return emails;
		}

		@Override
		protected void liberer() {
			fermer();
		}
	}

	private static String texte(Object v) {
		return v != null ? v.toString() : "";
	}

	private static Properties proprietes(String protocole, String adresse, int port) {
		final Properties p = new Properties();
		p.put("mail." + protocole + ".host", adresse);
		p.put("mail." + protocole + ".port", String.valueOf(port));
		p.put("mail." + protocole + ".connectiontimeout", String.valueOf(timeout * 1000));
		p.put("mail." + protocole + ".timeout", String.valueOf(timeout * 1000));
		return p;
	}

	private static Boite session(Object designation) throws WDJNIException {
		if (designation instanceof Long) {
			return WDJNINative.objet(designation, Boite.class);
		}
		final Boite b = sessions.get(texte(designation));
		if (b == null) {
			throw new WDJNIException("No mail session named " + designation, 3);
		}
		return b;
	}

	private static Courrier courrier(Object handle) throws WDJNIException {
		return WDJNINative.objet(handle, Courrier.class);
	}

	private static void ouvrirBoite(Boite b, boolean imap, String adresse, int port, boolean ssl) throws WDJNIException {
		final String protocole = (imap ? "imap" : "pop3") + (ssl ? "s" : "");
		try {
			b.fermer();
			b.store = Session.getInstance(proprietes(protocole, adresse, port)).getStore(protocole);
			b.store.connect(adresse, port, b.nom, b.motDePasse);
			b.ouvrirDossier("INBOX");
		}
		catch (MessagingException e) {
			b.fermer();
			throw new WDJNIException("Mail session not opened: " + protocole + "://" + adresse + ":" + port, e);
		}
	}

	// ------------------------------------------------------------------ messages

	private static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyyMMddHHmmss");

	private static void lire(Boite b, Courrier c, int numero, boolean entetesSeuls) throws WDJNIException {
		try {
			final Message m = b.dossier().getMessage(numero);
			remplir(c, m, entetesSeuls);
			c.numero = numero;
			b.courant = numero;
		}
		catch (MessagingException | IOException e) {
			throw new WDJNIException("Message not read: " + numero, e);
		}
	}

	private static void adresses(Courrier c, int indice, Address[] adresses) {
		if (adresses != null) {
			for (Address a : adresses) {
				c.collection(indice).add(a instanceof InternetAddress ? ((InternetAddress) a).getAddress() : a.toString());
			}
		}
	}

	private static void remplir(Courrier c, Message m, boolean entetesSeuls) throws MessagingException, IOException {
		c.vider();
		final Address[] de = m.getFrom();
		if (de != null && de.length > 0) {
			final InternetAddress a = (InternetAddress) de[0];
			c.proprietes.put(EXPEDITEUR, a.getPersonal() != null ? a.getPersonal() : a.getAddress());
			c.proprietes.put(ADRESSE_EXPEDITEUR, a.getAddress());
		}
		adresses(c, DESTINATAIRE, m.getRecipients(Message.RecipientType.TO));
		adresses(c, CC, m.getRecipients(Message.RecipientType.CC));
		adresses(c, CCI, m.getRecipients(Message.RecipientType.BCC));
		c.proprietes.put(SUJET, texte(m.getSubject()));
		final Date date = m.getReceivedDate() != null ? m.getReceivedDate() : m.getSentDate();
		if (date != null) {
			synchronized (FORMAT_DATE) {
				c.proprietes.put(DATE_RECEPTION, FORMAT_DATE.format(date));
			}
		}
		if (m instanceof MimeMessage) {
			c.proprietes.put(MESSAGE_ID, texte(((MimeMessage) m).getMessageID()));
		}
		final String[] priorite = m.getHeader("X-Priority");
		if (priorite != null && priorite.length > 0) {
			c.proprietes.put(PRIORITE, Integer.parseInt(priorite[0].trim().split("\\s")[0]));
		}
		for (Enumeration<Header> e = m.getAllHeaders(); e.hasMoreElements(); ) {
			final Header h = e.nextElement();
			final NativeObject entete = new NativeObject();
			entete.proprietes.put(E_NOM, h.getName());
			entete.proprietes.put(E_VALEUR, h.getValue());
			c.collection(ENTETE).add(WDJNINative.ajouter(entete));
		}
		if (!entetesSeuls) {
			contenu(c, m);
			final ByteArrayOutputStream source = new ByteArrayOutputStream();
			m.writeTo(source);
			c.proprietes.put(SOURCE, source.toString("UTF-8"));
		}
	}

	private static void contenu(Courrier c, Part p) throws MessagingException, IOException {
		if (p.isMimeType("multipart/*")) {
			final Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				contenu(c, mp.getBodyPart(i));
			}
		}
		else if (Part.ATTACHMENT.equalsIgnoreCase(p.getDisposition()) || p.getFileName() != null) {
			final NativeObject a = new NativeObject();
			a.proprietes.put(A_NOM, texte(p.getFileName()));
			a.proprietes.put(A_IDENTIFIANT, p instanceof MimeBodyPart ? texte(((MimeBodyPart) p).getContentID()) : "");
			a.proprietes.put(A_TYPE, p.getContentType().split(";")[0]);
			a.proprietes.put(A_DESCRIPTION, texte(p.getDescription()));
			try (InputStream in = p.getInputStream()) {
				a.proprietes.put(A_CONTENU, in.readAllBytes());
			}
			c.collection(ATTACHE).add(WDJNINative.ajouter(a));
		}
		else if (p.isMimeType("text/html")) {
			c.proprietes.put(HTML, texte(p.getContent()));
		}
		else if (p.isMimeType("text/*")) {
			c.proprietes.put(MESSAGE, texte(p.getContent()));
			c.proprietes.put(TEXTE_BRUT, texte(p.getContent()));
		}
	}

	private static InternetAddress[] adresses(Courrier c, int indice) throws MessagingException {
		final List<InternetAddress> liste = new ArrayList<>();
		for (Object o : c.collection(indice)) {
			if (o != null && !o.toString().trim().isEmpty()) {
				liste.addAll(java.util.Arrays.asList(InternetAddress.parse(o.toString())));
			}
		}
		return liste.toArray(new InternetAddress[0]);
	}

	private static MimeMessage construire(Session session, Courrier c) throws MessagingException, WDJNIException {
		final MimeMessage m = new MimeMessage(session);
		final String adresse = c.texte(ADRESSE_EXPEDITEUR).isEmpty() ? c.texte(EXPEDITEUR) : c.texte(ADRESSE_EXPEDITEUR);
		if (!adresse.isEmpty()) {
			final InternetAddress de = new InternetAddress(adresse);
			if (!c.texte(ADRESSE_EXPEDITEUR).isEmpty() && !c.texte(EXPEDITEUR).isEmpty()) {
				try {
					de.setPersonal(c.texte(EXPEDITEUR), "UTF-8");
				}
				catch (java.io.UnsupportedEncodingException e) {
					// UTF-8 is always there
				}
			}
			m.setFrom(de);
		}
		m.setRecipients(Message.RecipientType.TO, adresses(c, DESTINATAIRE));
		m.setRecipients(Message.RecipientType.CC, adresses(c, CC));
		m.setRecipients(Message.RecipientType.BCC, adresses(c, CCI));
		m.setSubject(c.texte(SUJET), "UTF-8");
		m.setSentDate(new Date());
		if (c.proprietes.get(PRIORITE) instanceof Number && ((Number) c.proprietes.get(PRIORITE)).intValue() != 0) {
			m.setHeader("X-Priority", String.valueOf(c.proprietes.get(PRIORITE)));
		}
		final List<Object> attaches = c.collection(ATTACHE);
		final String html = c.texte(HTML);
		if (attaches.isEmpty() && html.isEmpty()) {
			m.setText(c.texte(MESSAGE), "UTF-8");
		}
		else {
			final MimeMultipart corps = new MimeMultipart(attaches.isEmpty() ? "alternative" : "mixed");
			final MimeBodyPart texte = new MimeBodyPart();
			texte.setText(c.texte(MESSAGE), "UTF-8");
			corps.addBodyPart(texte);
			if (!html.isEmpty()) {
				final MimeBodyPart partieHtml = new MimeBodyPart();
				partieHtml.setContent(html, "text/html; charset=UTF-8");
				corps.addBodyPart(partieHtml);
			}
			for (Object h : attaches) {
				final NativeObject a = WDJNINative.objet(h, NativeObject.class);
				final MimeBodyPart partie = new MimeBodyPart();
				final String type = texte(a.proprietes.get(A_TYPE));
				final Object contenu = a.proprietes.get(A_CONTENU);
				partie.setDataHandler(new DataHandler(new ByteArrayDataSource(contenu instanceof byte[] ? (byte[]) contenu : new byte[0],
					type.isEmpty() ? "application/octet-stream" : type)));
				partie.setFileName(texte(a.proprietes.get(A_NOM)));
				partie.setDisposition(Part.ATTACHMENT);
				if (!texte(a.proprietes.get(A_DESCRIPTION)).isEmpty()) {
					partie.setDescription(texte(a.proprietes.get(A_DESCRIPTION)));
				}
				corps.addBodyPart(partie);
			}
			m.setContent(corps);
		}
		for (Object h : c.collection(ENTETE)) {
			final NativeObject e = WDJNINative.objet(h, NativeObject.class);
			m.addHeader(texte(e.proprietes.get(E_NOM)), texte(e.proprietes.get(E_VALEUR)));
		}
		m.saveChanges();
		return m;
	}

	private static Message message(Boite b, Object email) throws WDJNIException, MessagingException {
		final int numero = email instanceof Integer ? (Integer) email : courrier(email).numero;
		if (numero < 1) {
			throw new WDJNIException("Message not read from this session", 4);
		}
		return b.dossier().getMessage(numero);
	}

	// ------------------------------------------------------------------ calls

	@Override
	public Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !Integer.valueOf(MODULE).equals(args[0])) {
			return NON_GERE;
		}
		final int fonction = (Integer) args[1];
		if (methode.equals("creerObjet")) {
			switch (fonction) {
				case C_EMAIL:
					return WDJNINative.ajouter(new Courrier());
				case C_POP3:
				case C_IMAP:
					return WDJNINative.ajouter(new Boite(fonction));
				case C_ATTACHE:
				case C_ENTETE:
					return WDJNINative.ajouter(new NativeObject());
				default:
					return NON_GERE;
			}
		}
		if (methode.equals("getVariable")) {
			return texte(structure().get(fonction));
		}
		if (!methode.equals("call") || fonction < F_OUVRE_SMTP || fonction > F_STRUCTURE) {
			return NON_GERE;
		}
		final Object[] p = (Object[]) args[2];
		try {
			return fonction(fonction, p);
		}
		catch (MessagingException e) {
			throw new WDJNIException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
		}
		catch (IOException e) {
			throw new WDJNIException("Mail I/O error", e);
		}
	}

	private static Courrier structure() {
		if (structure == null) {
			structure = new Courrier();
			WDJNINative.ajouter(structure);
		}
		return structure;
	}

	private static Object fonction(int fonction, Object[] p) throws WDJNIException, MessagingException, IOException {
		switch (fonction) {
			case F_OUVRE_SMTP: {
				final String nom = texte(p[0]);
				timeout = (Integer) p[6];
				Boite b = sessions.get(nom);
				if (b == null) {
					sessions.put(nom, b = new Boite(C_POP3));
				}
				b.nom = nom;
				b.motDePasse = texte(p[1]);
				b.smtpAdresse = texte(p[2]);
				b.smtpPort = (Integer) p[3];
				b.smtpSsl = (Boolean) p[4];
				final String protocole = b.smtpSsl ? "smtps" : "smtp";
				try (Transport t = Session.getInstance(proprietes(protocole, b.smtpAdresse, b.smtpPort)).getTransport(protocole)) {
					t.connect(b.smtpAdresse, b.smtpPort, b.motDePasse.isEmpty() ? null : nom, b.motDePasse.isEmpty() ? null : b.motDePasse);
				}
				catch (MessagingException e) {
					sessions.remove(nom);
					throw new WDJNIException("SMTP session not opened: " + b.smtpAdresse + ":" + b.smtpPort, e);
				}
				return new WDBooleen(true);
			}
			case F_OUVRE_POP3:
			case F_OUVRE_IMAP: {
				final String nom = texte(p[0]);
				timeout = (Integer) p[5];
				Boite b = sessions.get(nom);
				if (b == null) {
					b = new Boite(fonction == F_OUVRE_IMAP ? C_IMAP : C_POP3);
				}
				b.nom = nom;
				b.motDePasse = texte(p[1]);
				ouvrirBoite(b, fonction == F_OUVRE_IMAP, texte(p[2]), (Integer) p[3], (Integer) p[4] != 0);
				sessions.put(nom, b);
				return new WDBooleen(true);
			}
			case F_OUVRE_OBJET: {
				final Boite b = session(p[0]);
				timeout = (Integer) p[1];
				b.nom = texte(b.proprietes.get(S_NOM));
				b.motDePasse = texte(b.proprietes.get(S_MOTDEPASSE));
				final Object port = b.proprietes.get(S_PORT);
				final boolean imap = b.classe == C_IMAP;
				final Object option = b.proprietes.get(S_OPTION);
				ouvrirBoite(b, imap, texte(b.proprietes.get(S_ADRESSE)), port != null ? ((Number) port).intValue() : imap ? 143 : 110,
					option instanceof Number && ((Number) option).intValue() != 0);
				return new WDBooleen(true);
			}
			case F_FERME: {
				final Boite b = session(p[0]);
				b.fermer();
				sessions.values().remove(b);
				return null;
			}
			case F_ENVOIE: {
				final Boite b = session(p[0]);
				if (b.smtpAdresse == null) {
					throw new WDJNIException("No SMTP session named " + b.nom, 3);
				}
				final String protocole = b.smtpSsl ? "smtps" : "smtp";
				final Session s = Session.getInstance(proprietes(protocole, b.smtpAdresse, b.smtpPort));
				final MimeMessage m = construire(s, courrier(p[1]));
				try (Transport t = s.getTransport(protocole)) {
					t.connect(b.smtpAdresse, b.smtpPort, b.motDePasse.isEmpty() ? null : b.nom, b.motDePasse.isEmpty() ? null : b.motDePasse);
					t.sendMessage(m, m.getAllRecipients());
				}
				return new WDBooleen(true);
			}
			case F_NB_MESSAGE:
				return new WDEntier4(session(p[0]).dossier().getMessageCount());
			case F_LIT: {
				final Boite b = session(p[0]);
				final int n = b.dossier().getMessageCount();
				final int action = (Integer) p[2];
				final int numero = action == 1 ? 1 : action == 2 ? b.courant + 1 : action == 3 ? b.courant - 1 : n;
				if (numero < 1 || numero > n) {
					return new WDBooleen(false);
				}
				lire(b, courrier(p[1]), numero, (Boolean) p[3]);
				return new WDBooleen(true);
			}
			case F_LIT_NUMERO: {
				final Boite b = session(p[0]);
				final int numero = (Integer) p[2];
				if (numero < 1 || numero > b.dossier().getMessageCount()) {
					return new WDBooleen(false);
				}
				lire(b, courrier(p[1]), numero, (Boolean) p[3]);
				return new WDBooleen(true);
			}
			case F_SUPPRIME:
				message(session(p[0]), p[1]).setFlag(Flags.Flag.DELETED, true);
				return new WDBooleen(true);
			case F_TAILLE:
				return new WDEntier4(message(session(p[0]), p[1]).getSize());
			case F_DOSSIER_COURANT:
				return new WDChaine(session(p[0]).dossier().getFullName());
			case F_CHANGE_DOSSIER:
				session(p[0]).ouvrirDossier(texte(p[1]));
				return new WDBooleen(true);
			case F_LISTE_DOSSIER: {
				final StringBuilder sb = new StringBuilder();
				for (Folder f : session(p[0]).store.getDefaultFolder().list("*")) {
					sb.append(sb.length() > 0 ? "\r\n" : "").append(f.getFullName());
				}
				return new WDChaine(sb.toString());
			}
			case F_AJOUTE_DOSSIER:
				return new WDBooleen(session(p[0]).store.getFolder(texte(p[1])).create(Folder.HOLDS_MESSAGES));
			case F_SUPPRIME_DOSSIER:
				return new WDBooleen(session(p[0]).store.getFolder(texte(p[1])).delete(true));
			case F_COPIE: {
				final Boite b = session(p[0]);
				b.dossier().copyMessages(new Message[] {message(b, p[1])}, b.store.getFolder(texte(p[2])));
				return new WDBooleen(true);
			}
			case F_INDICATEURS: {
				final StringBuilder sb = new StringBuilder();
				final Flags f = message(session(p[0]), p[1]).getFlags();
				for (Flags.Flag flag : f.getSystemFlags()) {
					sb.append(sb.length() > 0 ? "\t" : "").append(flag == Flags.Flag.SEEN ? "\\Seen" : flag == Flags.Flag.ANSWERED ? "\\Answered"
						: flag == Flags.Flag.DELETED ? "\\Deleted" : flag == Flags.Flag.DRAFT ? "\\Draft" : flag == Flags.Flag.FLAGGED
							? "\\Flagged" : "\\Recent");
				}
				for (String s : f.getUserFlags()) {
					sb.append(sb.length() > 0 ? "\t" : "").append(s);
				}
				return new WDChaine(sb.toString());
			}
			case F_CHANGE_ETAT:
				message(session(p[0]), p[1]).setFlag(Flags.Flag.SEEN, (Integer) p[2] != 0);
				return new WDBooleen(true);
			case F_VERIFIE_ADRESSE:
				try {
					new InternetAddress(texte(p[0]), true).validate();
					return new WDEntier4(0);
				}
				catch (MessagingException e) {
					return new WDEntier4(1);
				}
			case F_CONSTRUIT_SOURCE: {
				final Courrier c = courrier(p[0]);
				final ByteArrayOutputStream source = new ByteArrayOutputStream();
				construire(Session.getInstance(new Properties()), c).writeTo(source);
				c.proprietes.put(SOURCE, source.toString("UTF-8"));
				return new WDBooleen(true);
			}
			case F_IMPORTE_SOURCE: {
				final Courrier c = courrier(p[0]);
				final byte[] source = c.texte(SOURCE).getBytes("UTF-8");
				remplir(c, new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(source)), false);
				return new WDBooleen(true);
			}
			case F_CHARGE_ATTACHE: {
				final Courrier c = courrier(p[0]);
				final File f = new File(texte(p[1]));
				final NativeObject a = new NativeObject();
				a.proprietes.put(A_NOM, f.getName());
				a.proprietes.put(A_CONTENU, Files.readAllBytes(f.toPath()));
				final String type = java.net.URLConnection.guessContentTypeFromName(f.getName());
				a.proprietes.put(A_TYPE, type != null ? type : "application/octet-stream");
				c.collection(ATTACHE).add(WDJNINative.ajouter(a));
				return new WDEntier4(c.collection(ATTACHE).size());
			}
			case F_SAUVE_ATTACHE:
				for (Object h : structure().collection(ATTACHE)) {
					final NativeObject a = WDJNINative.objet(h, NativeObject.class);
					if (texte(p[0]).equals(texte(a.proprietes.get(A_NOM)))) {
						Files.write(new File(texte(p[1])).toPath(), (byte[]) a.proprietes.get(A_CONTENU));
						return new WDBooleen(true);
					}
				}
				throw new WDJNIException("No attachment named " + p[0], 4);
			case F_RAZ:
				courrier(p[0]).vider();
				return null;
			case F_TIMEOUT:
				timeout = (Integer) p[0];
				return null;
			case F_STRUCTURE:
				return new WDEntier8(structure().getHandle());
			default:
				return NON_GERE;
		}
	}
}
