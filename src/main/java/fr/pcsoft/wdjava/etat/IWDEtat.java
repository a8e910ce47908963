package fr.pcsoft.wdjava.etat;

/**
 * Etat (report) d'un projet, tel que le projet le déclare et que les fonctions Etat* le manipulent.
 */
public interface IWDEtat
{
}
