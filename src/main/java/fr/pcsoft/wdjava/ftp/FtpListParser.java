package fr.pcsoft.wdjava.ftp;

/**
 * L'ensemble des listes parser devront implémenter cette interface
 */
public interface FtpListParser {

	/**
	 * Indique si ce parser est dispo, {@code true} sinon {@code false}
	 * @return {@code boolean}
	 */
	public abstract boolean isAvailable();

	/**
	 * Effectue le parsing d'une ligne
	 * @param path {@code String} chemin de l'entrée, ou {@code null} pour le lire dans la ligne
	 * @param line {@code String}
	 * @return {@code FtpEntry} l'entrée ou {@code null}
	 */
	public abstract FtpEntry parseLine(String path,String line);

	/**
	 * RAZ
	 */
	public abstract void reset();

}
