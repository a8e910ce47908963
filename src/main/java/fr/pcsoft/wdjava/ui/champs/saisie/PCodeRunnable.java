/*
 * Wraps one deferred call: running it makes the handler's input field call appelPCode with the
 * fixed code 1139.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

class PCodeRunnable implements Runnable {

	/**
	 * L'instance
	 */
	final EditorActionHandler ownerInst;

	/**
	 * Constructeur
	 *
	 * @param ownerInst
	 *            l'instance du gestionnaire
	 */
	PCodeRunnable(EditorActionHandler ownerInst) {
		this.ownerInst = ownerInst;
	}

	@Override
	public void run() {
		ownerInst.champSaisie.appelPCode(1139);
	}
}
