/*
 * Anything that can return the internal window it has loaded, or null.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

/**
 * Objet qui contient une fenêtre interne chargée (champ fenêtre interne).
 */
public interface WDFenetreInterneHolder
{
	WDFenetreInterne getFenetreInterneChargee();
}
