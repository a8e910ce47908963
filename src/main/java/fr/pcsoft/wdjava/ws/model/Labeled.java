package fr.pcsoft.wdjava.ws.model;

public interface Labeled {
	/**
	 * Accesseur du label de l'entité
	 * 
	 * @return Le label de l'entité
	 */
	public String getLabel();
}
