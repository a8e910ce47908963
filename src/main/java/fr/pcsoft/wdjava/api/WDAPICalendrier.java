/*
 * Holds no functions; the private constructor prevents instances of this library class.
 */
package fr.pcsoft.wdjava.api;

/**
 * Librairie des fonctions WLangage du champ Calendrier (nommée par l'annotation de ui.champs.time.calendar.WDCalendrier).
 * Le champ se manipule par sa valeur et ses propriétés ; aucune fonction n'est appelée ici.
 */
public final class WDAPICalendrier
{
	private WDAPICalendrier()
	{
	}
}
