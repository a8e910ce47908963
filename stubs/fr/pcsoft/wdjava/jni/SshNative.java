/*
 * Part of the stand-in for the framework's native library (see WDJNINative): its SSH functions (module 10, functions
 * 415 to 419 that fr.pcsoft.wdjava.net.ssh.SSHSessionJni calls, and the session object of WDSSHSession), handed on to
 * JSch (com.github.mwiede:jsch). Host keys are not checked.
 */
package fr.pcsoft.wdjava.jni;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class SshNative implements NativeModule {

	static final int MODULE = 10;
	/** Native class of the session object (WDSSHSession). */
	static final int CLASSE_SESSION = 415;
	private static final int F_COMMANDE = 415, F_DECONNECTE = 416, F_CONNECTE = 417, F_LIT = 418, F_ECRIT = 419;

	/** Properties of the session object, by native index (WDSSHSession.getNativeIndex). */
	private static final int P_ADRESSE = 0, P_PORT = 1, P_UTILISATEUR = 2, P_MOTDEPASSE = 3, P_CLE = 4,
		P_MOTDEPASSECLE = 5, P_TIMEOUT = 6;

	/** A session: its properties, and once connected its SSH session and shell channel. */
	static final class SessionSsh extends NativeObject {
		Session session = null;
		ChannelShell shell = null;
		InputStream sortie = null;
		OutputStream entree = null;

		SessionSsh() {
			proprietes.put(P_PORT, 22);
		}

		private String chaine(int indice) {
			final Object v = proprietes.get(indice);
			return v != null ? v.toString() : "";
		}

		private int timeout() {
			final Object v = proprietes.get(P_TIMEOUT);
			return v != null ? ((Number) v).intValue() : 0;
		}

		Session ouvrir() throws WDJNIException {
			try {
				final JSch jsch = new JSch();
				final String cle = chaine(P_CLE);
				if (!cle.isEmpty()) {
					final byte[] mdp = chaine(P_MOTDEPASSECLE).isEmpty() ? null : chaine(P_MOTDEPASSECLE).getBytes(StandardCharsets.UTF_8);
					if (new File(cle).isFile()) {
						jsch.addIdentity(cle, mdp);
					}
					else {
						jsch.addIdentity("SSHSession", cle.getBytes(StandardCharsets.UTF_8), null, mdp);
					}
				}
				final Session s = jsch.getSession(chaine(P_UTILISATEUR), chaine(P_ADRESSE), ((Number) proprietes.get(P_PORT)).intValue());
				if (!chaine(P_MOTDEPASSE).isEmpty()) {
					s.setPassword(chaine(P_MOTDEPASSE));
				}
				s.setConfig("StrictHostKeyChecking", "no");
				s.connect(timeout());
				return s;
			}
			catch (JSchException e) {
				throw new WDJNIException("SSH connection failed: " + chaine(P_ADRESSE), e.getMessage());
			}
		}

		boolean connecter() throws WDJNIException {
			deconnecter();
			session = ouvrir();
			try {
				shell = (ChannelShell) session.openChannel("shell");
				sortie = shell.getInputStream();
				entree = shell.getOutputStream();
				shell.connect(timeout());
				return true;
			}
			catch (JSchException | IOException e) {
				deconnecter();
				throw new WDJNIException("SSH shell not opened: " + chaine(P_ADRESSE), e.getMessage());
			}
		}

		void deconnecter() {
			if (shell != null) {
				shell.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
			shell = null;
			session = null;
			sortie = null;
			entree = null;
		}

		private void verifierShell() throws WDJNIException {
			if (shell == null || !shell.isConnected()) {
				throw new WDJNIException("SSH session not connected: " + chaine(P_ADRESSE));
			}
		}

		/** @return exit code, standard output, error output */
		WDObjet[] executer(String commande, byte[] donnees) throws WDJNIException {
			final boolean connectee = session != null && session.isConnected();
			final Session s = connectee ? session : ouvrir();
			try {
				final ChannelExec exec = (ChannelExec) s.openChannel("exec");
				exec.setCommand(commande);
				exec.setInputStream(donnees != null ? new ByteArrayInputStream(donnees) : null);
				final InputStream out = exec.getInputStream();
				final InputStream err = exec.getErrStream();
				exec.connect(timeout());
				final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				final ByteArrayOutputStream bErr = new ByteArrayOutputStream();
				final byte[] tampon = new byte[8192];
				while (true) {
					boolean lu = false;
					for (int n; out.available() > 0 && (n = out.read(tampon)) > 0; lu = true) {
						bOut.write(tampon, 0, n);
					}
					for (int n; err.available() > 0 && (n = err.read(tampon)) > 0; lu = true) {
						bErr.write(tampon, 0, n);
					}
					if (exec.isClosed() && out.available() <= 0 && err.available() <= 0) {
						break;
					}
					if (!lu) {
						Thread.sleep(20);
					}
				}
				exec.disconnect();
				return new WDObjet[] {new WDEntier4(exec.getExitStatus()), new WDBuffer(bOut.toByteArray()),
					new WDBuffer(bErr.toByteArray())};
			}
			catch (JSchException | IOException e) {
				throw new WDJNIException("SSH command failed: " + commande, e.getMessage());
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new WDJNIException("SSH command interrupted: " + commande);
			}
			finally {
				if (!connectee) {
					s.disconnect();
				}
			}
		}

		/** Reads what the shell wrote, waiting at most delai ms for something to come (max: 0 for all of it). */
		byte[] lire(int delai, int max) throws WDJNIException {
			verifierShell();
			try {
				final long fin = System.currentTimeMillis() + Math.max(0, delai);
				while (sortie.available() <= 0 && System.currentTimeMillis() < fin && shell.isConnected()) {
					Thread.sleep(10);
				}
				final int n = Math.max(0, sortie.available());
				final byte[] lus = new byte[max > 0 ? Math.min(max, n) : n];
				int total = 0;
				while (total < lus.length) {
					total += sortie.read(lus, total, lus.length - total);
				}
				return lus;
			}
			catch (IOException e) {
				throw new WDJNIException("SSH read failed: " + chaine(P_ADRESSE), e.getMessage());
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return new byte[0];
			}
		}

		boolean ecrire(byte[] donnees) throws WDJNIException {
			verifierShell();
			try {
				entree.write(donnees);
				entree.flush();
				return true;
			}
			catch (IOException e) {
				throw new WDJNIException("SSH write failed: " + chaine(P_ADRESSE), e.getMessage());
			}
		}

		@Override
		protected void liberer() {
			deconnecter();
		}
	}

	@Override
	public Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !Integer.valueOf(MODULE).equals(args[0])) {
			return NON_GERE;
		}
		final int fonction = (Integer) args[1];
		if (methode.equals("creerObjet")) {
			return fonction == CLASSE_SESSION ? (Object) WDJNINative.ajouter(new SessionSsh()) : NON_GERE;
		}
		if (fonction < F_COMMANDE || fonction > F_ECRIT || args.length < 3 || !(args[2] instanceof Long)) {
			return NON_GERE;
		}
		final SessionSsh s = WDJNINative.objet(args[2], SessionSsh.class);
		switch (fonction) {
			case F_COMMANDE:
				return s.executer((String) args[3], args.length > 4 ? (byte[]) args[4] : null);
			case F_DECONNECTE:
				s.deconnecter();
				return null;
			case F_CONNECTE:
				return s.connecter();
			case F_LIT:
				return s.lire((Integer) args[3], (Integer) args[4]);
			default:
				return s.ecrire((byte[]) args[3]);
		}
	}
}
