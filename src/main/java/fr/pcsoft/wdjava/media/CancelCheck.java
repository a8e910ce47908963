/*
 * Polled by a barcode render to know whether it may keep going.
 */
package fr.pcsoft.wdjava.media;

/**
 * Suivi d'un rendu de code-barres : le rendu s'arrête dès qu'il n'est plus en cours.
 */
public interface CancelCheck
{
	boolean isRunning();
}
