package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Interface listener de connexion HyperFile.
 */
public interface ConnectionListener {
	/**
	 * Appelé avec une connexion HyperFile.
	 *
	 * @param iHfConnexion la connexion concernée.
	 */
	public void onConnection(WDHF_Connexion iHfConnexion);
}
