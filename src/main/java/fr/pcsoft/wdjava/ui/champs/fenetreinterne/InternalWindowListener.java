/*
 * Callback for an internal window at load, at the end of initialisation, and at release.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

/**
 * Ecouteur du cycle de vie d'une fenêtre interne.
 */
public interface InternalWindowListener
{
	void onLoad(InternalWindow fenetre);

	void onFinInit(InternalWindow fenetre);

	void onRelease(InternalWindow fenetre);
}
