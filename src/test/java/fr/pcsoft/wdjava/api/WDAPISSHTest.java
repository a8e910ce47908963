/*
 * Runs the SSH functions against a local Apache MINA SSHD server that the test starts itself. The
 * session helper sets the connection properties that every WDAPISSH call reads. The test first
 * runs one-shot commands, then an interactive shell that must be opened, written to, read and
 * closed in that order, and finally a refused login. The server is started before any session is
 * built, because its port is only known once it is listening.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.ssh.WDSSHSession;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WDAPISSHTest {

	/**
	 * Sets address, port, user and password on a new session before any call uses it; only the
	 * password varies, so the last check can reuse it with a wrong one.
	 */
	private static WDSSHSession session(int port, String motDePasse) {
		final WDSSHSession session = new WDSSHSession();
		session.setProp(EWDPropriete.PROP_ADRESSE, new WDChaine("127.0.0.1"));
		session.setProp(EWDPropriete.PROP_PORT, new WDEntier4(port));
		session.setProp(EWDPropriete.PROP_UTILISATEUR, new WDChaine("agent"));
		session.setProp(EWDPropriete.PROP_MOTDEPASSEUTILISATEUR, new WDChaine(motDePasse));
		return session;
	}

	/**
	 * Turns a result's binary content into text as UTF-8; used for command outputs and shell reads
	 * alike.
	 */
	private static String texte(WDObjet buffer) {
		return new String(buffer.getDonneeBinaire(), StandardCharsets.UTF_8);
	}

	/**
	 * Against an SSH server the test starts on 127.0.0.1 (Apache MINA SSHD, commands run by /bin/sh): a command
	 * gives its exit code, output and error output, another reads its input; a shell is opened, written to and read;
	 * a wrong password is refused.
	 */
	@Test
	public void commandeEtShell() throws Exception {
		AppStarter.start();
		final SshServer serveur = SshServer.setUpDefaultServer();
		serveur.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port; serveur.getPort() gives the real one only
		// after start(), which is why the session is built after start() has run.
		serveur.setPort(0);
		// The host key is generated into a file in the app's cache directory, so each run needs no
		// key prepared beforehand.
		serveur.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(
			new File(RuntimeEnvironment.getApplication().getCacheDir(), "hote.ser").toPath()));
		// Only the pair agent / s3cret is accepted, which is exactly what session() gives with
		// "s3cret"; "faux" in the last check is therefore refused.
		serveur.setPasswordAuthenticator((utilisateur, motDePasse, s) -> "agent".equals(utilisateur) && "s3cret".equals(motDePasse));
		serveur.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
		serveur.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
		serveur.start();
		try {
			final WDSSHSession session = session(serveur.getPort(), "s3cret");
			// The command prints permis on standard output and refus on error output, then exits
			// with 3: the result's element 1 holds the exit code, element 2 the output and element
			// 3 the error output, each keeping echo's trailing newline.
			final WDObjet resultat = WDAPISSH.sshCommande(session, "echo permis; echo refus 1>&2; exit 3");
			assertEquals(3, resultat.get(1).getInt());
			assertEquals("permis\n", texte(resultat.get(2)));
			assertEquals("refus\n", texte(resultat.get(3)));
			// The buffer becomes cat's standard input, and cat copies it to its output, so element
			// 2 comes back as the same six characters with no newline added.
			assertEquals("B-1234", texte(WDAPISSH.sshCommande(session, "cat", new WDBuffer("B-1234".getBytes(StandardCharsets.UTF_8))).get(2)));

			assertTrue(WDAPISSH.sshConnecteShell(session).getBoolean());
			assertTrue(WDAPISSH.sshEcrit(session, new WDBuffer("echo ouvert\n".getBytes(StandardCharsets.UTF_8))).getBoolean());
			final StringBuilder lu = new StringBuilder();
			// Shell output can arrive in pieces, so up to 20 reads are appended, stopping as soon
			// as "ouvert" has been collected; the assertion message shows everything read if it
			// never came.
			for (int i = 0; i < 20 && lu.indexOf("ouvert") < 0; i++) {
				lu.append(texte(WDAPISSH.sshLit(session, new WDEntier4(200))));
			}
			assertTrue(lu.toString(), lu.toString().contains("ouvert"));
			WDAPISSH.sshDeconnecteShell(session);

			assertFalse(WDAPISSH.sshConnecteShell(session(serveur.getPort(), "faux")).getBoolean());
		}
		finally {
			// In finally, so the server stops immediately even when an assertion fails.
			serveur.stop(true);
		}
	}
}
