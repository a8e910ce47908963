/*
 * Contract for a running WL procedure, which only exposes its name.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Procédure WL (globale ou interne) en cours d'exécution dans un contexte d'appel.
 */
public interface Procedure
{
	String getName();
}
