/*
 * Plain enumeration: the three values carry no data or behaviour of their own.
 */
package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Zoom d'une image au doigt : aucun, simple (double tap, défilement) ou avec deux doigts (pincement).
 */
public enum ZoomMode
{
	AUCUN,
	SIMPLE,
	MULTITOUCH
}
