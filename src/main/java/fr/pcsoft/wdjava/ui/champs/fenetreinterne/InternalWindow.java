/*
 * Lets a caller reach the internal window object behind this interface.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

/**
 * Fenêtre interne : une fenêtre chargée dans un champ d'une autre fenêtre.
 */
public interface InternalWindow
{
	WDFenetreInterne getWDFenetreInterneThis();
}
