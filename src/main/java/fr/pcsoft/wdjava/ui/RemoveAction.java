/*
 * Deferred release of one element: run calls release on the element only and does nothing to the
 * container.
 */
package fr.pcsoft.wdjava.ui;

/**
 * Libère un objet retiré d'un conteneur une fois fini le traitement en cours sur cet objet.
 */
class RemoveAction implements Runnable {

	final ElementContainer conteneur;
	final UIComponent element;

	RemoveAction(ElementContainer conteneur, UIComponent element) {
		this.conteneur = conteneur;
		this.element = element;
	}

	@Override
	public void run() {
		element.release();
	}
}
