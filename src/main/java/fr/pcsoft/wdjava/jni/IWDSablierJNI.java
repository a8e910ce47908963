/*
 * Contract for a wait indicator whose display, message and lifetime are controlled through these
 * calls; it fixes no call order.
 */
package fr.pcsoft.wdjava.jni;

/**
 * Sablier (message d'attente) affiché pour le compte de la partie native.
 */
public interface IWDSablierJNI {

	void show(String sMessage);

	void show(String sMessage, int options);

	void destroy();

	boolean isDestroyed();

	boolean isShown();

	void hide();

	void updateMessage(String sMessage);

	void updateUI();

	int getOptions();
}
