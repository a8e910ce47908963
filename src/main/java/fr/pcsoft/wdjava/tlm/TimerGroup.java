/*
 * Accumulates elapsed wall-clock milliseconds over start and stop pairs.
 */
package fr.pcsoft.wdjava.tlm;

/**
 * Chronométrage d'une fenêtre pour la télémétrie : le temps passé entre startAll et stopAll (un dialogue bloquant
 * affiché sur la fenêtre) s'ajoute à sa durée.
 */
public class TimerGroup
{
	private long debut = 0L;
	private long duree = 0L;

	public synchronized void startAll()
	{
		debut = System.currentTimeMillis();
	}

	public synchronized void stopAll()
	{
		// A debut of 0 means not started, so a lone stopAll adds nothing; starting at 1000 and
		// stopping at 1500 adds 500.
		if (debut > 0L) {
			duree += System.currentTimeMillis() - debut;
			debut = 0L;
		}
	}

	/**
	 * @return la durée chronométrée, en millisecondes.
	 */
	public synchronized long getDuree()
	{
		return duree;
	}
}
