package fr.pcsoft.wdjava.ws.model;

public interface Keyed {
	/**
	 * Accesseur de la clé de l'entité
	 * 
	 * @return La clé de l'entité
	 */
	public String getKey();	
}
