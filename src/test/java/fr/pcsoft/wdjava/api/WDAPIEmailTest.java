/*
 * Sends and reads one message against local GreenMail servers on dynamic ports, with one account
 * serving all three protocols. The SMTP and POP3 sessions are opened and then named by the text
 * "agent" in later calls. The IMAP session is an object whose properties are set before
 * emailOuvreSession. The POP3 reads fill both a WDEmail and the global Email state read through
 * WDVariableEmail. The server is stopped in finally, so its ports are freed even when an assertion
 * fails.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.email.WDEmail;
import fr.pcsoft.wdjava.email.WDEmailSessionIMAP;
import fr.pcsoft.wdjava.email.WDVariableEmail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WDAPIEmailTest {

	/**
	 * Names the session in later calls; it is the same text as the login passed when the SMTP and
	 * POP3 sessions are opened.
	 */
	private static final WDChaine AGENT = new WDChaine("agent");

	/**
	 * Against SMTP, POP3 and IMAP servers the test starts on 127.0.0.1 (GreenMail): an Email with a recipient, a
	 * subject, a body and an attached file is sent through an SMTP session, read back through a POP3 session (into an
	 * Email variable, then into the Email structure), and through an IMAP session variable (its messages, marked read);
	 * a wrong password is refused.
	 */
	@Test
	public void envoiEtLecture() throws Exception {
		AppStarter.start();
		// dynamicPort picks free ports, so the test asks the server for each port instead of using
		// fixed ones.
		final GreenMail serveur = new GreenMail(ServerSetup.dynamicPort(ServerSetup.SMTP_POP3_IMAP));
		serveur.start();
		try {
			serveur.setUser("agent@permis.test", "agent", "s3cret");
			final File scan = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recto.bin");
			final byte[] octets = {1, 2, 3, (byte) 0xFF};
			// The attachment is written into the app's files directory first, so
			// emailChargeFichierAttache has a real file to load.
			Files.write(scan.toPath(), octets);

			assertTrue(WDAPIEmail.emailOuvreSessionSMTP("agent", "s3cret", "127.0.0.1", serveur.getSmtp().getPort(), false, 0).getBoolean());
			final WDEmail envoi = new WDEmail();
			envoi.setProp(EWDPropriete.PROP_EXPEDITEUR, new WDChaine("Agent"));
			envoi.setProp(EWDPropriete.PROP_ADRESSEEXPEDITEUR, new WDChaine("agent@permis.test"));
			// The recipient is set by writing element 1 of the existing recipient property, which
			// is indexed from 1.
			envoi.getProp(EWDPropriete.PROP_DESTINATAIRE).get(1).setValeur(new WDChaine("agent@permis.test"));
			envoi.setProp(EWDPropriete.PROP_SUJET, new WDChaine("Permis B-1234"));
			envoi.setProp(EWDPropriete.PROP_MESSAGE, new WDChaine("Scan du permis"));
			// Returns the number of attachments, 1 here.
			assertEquals(1, WDAPIEmail.emailChargeFichierAttache(envoi, scan.getPath()).getInt());
			assertTrue(WDAPIEmail.emailEnvoieMessage(AGENT, envoi).getBoolean());
			// Delivery is asynchronous, so the test waits up to 5000 ms for one message before it
			// opens POP3.
			assertTrue(serveur.waitForIncomingEmail(5000, 1));

			assertTrue(WDAPIEmail.emailOuvreSessionPOP3("agent", "s3cret", "127.0.0.1", serveur.getPop3().getPort()).getBoolean());
			assertEquals(1, WDAPIEmail.emailNbMessage(AGENT).getInt());
			final WDEmail lu = new WDEmail();
			assertTrue(WDAPIEmail.emailLitPremier(AGENT, lu).getBoolean());
			assertEquals("Permis B-1234", lu.getProp(EWDPropriete.PROP_SUJET).getString());
			assertEquals("agent@permis.test", lu.getProp(EWDPropriete.PROP_ADRESSEEXPEDITEUR).getString());
			assertEquals("Agent", lu.getProp(EWDPropriete.PROP_EXPEDITEUR).getString());
			assertEquals("agent@permis.test", lu.getProp(EWDPropriete.PROP_DESTINATAIRE).get(1).getString());
			// trim is applied because the body read back may carry surrounding whitespace.
			assertEquals("Scan du permis", lu.getProp(EWDPropriete.PROP_MESSAGE).getString().trim());
			assertEquals(1, ((WDCollectionBase) lu.getProp(EWDPropriete.PROP_ATTACHE)).getNbElementTotal());
			// Only one message exists, so there is no next one. emailLitDernier then reads that
			// message again into the global Email state, without a target variable.
			assertFalse(WDAPIEmail.emailLitSuivant(AGENT, lu).getBoolean());
			assertTrue(WDAPIEmail.emailLitDernier(AGENT).getBoolean());
			assertEquals("Permis B-1234", WDVariableEmail.getSujet().getString());
			assertEquals("recto.bin", WDVariableEmail.getAttache().getString());
			final File copie = new File(scan.getParentFile(), "copie.bin");
			// The attachment is picked by its file name and copied, and the copy must match the
			// bytes written at the start.
			assertTrue(WDAPIEmail.emailSauveFichierAttache(new WDChaine("recto.bin"), copie.getPath()).getBoolean());
			assertArrayEquals(octets, Files.readAllBytes(copie.toPath()));
			WDAPIEmail.emailFermeSession(AGENT);

			final WDEmailSessionIMAP imap = new WDEmailSessionIMAP();
			imap.setProp(EWDPropriete.PROP_NOM, AGENT);
			imap.setProp(EWDPropriete.PROP_MOTDEPASSE, new WDChaine("s3cret"));
			imap.setProp(EWDPropriete.PROP_ADRESSESERVEUR, new WDChaine("127.0.0.1"));
			imap.setProp(EWDPropriete.PROP_PORT, new WDEntier4(serveur.getImap().getPort()));
			assertTrue(WDAPIEmail.emailOuvreSession(imap).getBoolean());
			// Opening the IMAP session fills its PROP_EMAIL collection, which holds the single
			// message sent.
			assertEquals(1, ((WDCollectionBase) imap.getProp(EWDPropriete.PROP_EMAIL)).getNbElementTotal());
			final WDEmail premier = new WDEmail();
			assertTrue(WDAPIEmail.emailLitPremier(imap, premier).getBoolean());
			assertEquals("Permis B-1234", premier.getProp(EWDPropriete.PROP_SUJET).getString());
			assertTrue(WDAPIEmail.emailChangeEtat(imap, premier, 1).getBoolean());
			final WDCollectionBase indicateurs = (WDCollectionBase) WDAPIEmail.emailRecupereIndicateur(imap, premier);
			// The flags are read back after the change of state and joined with spaces, so a
			// single contains check can find \Seen among them.
			final StringBuilder liste = new StringBuilder();
			for (long i = 0; i < indicateurs.getNbElementTotal(); i++) {
				liste.append(indicateurs.getElementByIndice(i).getString()).append(' ');
			}
			assertTrue(liste.toString(), liste.toString().contains("\\Seen"));
			WDAPIEmail.emailFermeSession(imap);

			// A wrong password makes the POP3 open return false rather than throw.
			assertFalse(WDAPIEmail.emailOuvreSessionPOP3("agent", "faux", "127.0.0.1", serveur.getPop3().getPort()).getBoolean());
		}
		finally {
			serveur.stop();
		}
	}
}
