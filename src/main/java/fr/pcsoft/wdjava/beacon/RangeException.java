package fr.pcsoft.wdjava.beacon;

/**
 * L'événement d'une zone ne peut plus être donné à la procédure qui l'attend (procédure perdue au redémarrage).
 */
class RangeException extends Exception
{
	RangeException()
	{
	}
}
