/*
 * Checked signal that the callback for a region's entry or exit event could not be found.
 */
package fr.pcsoft.wdjava.beacon;

/**
 * L'événement d'une zone ne peut plus être donné à la procédure qui l'attend (procédure introuvable).
 */
class RangeException extends Exception
{
	RangeException()
	{
	}
}
