/*
 * Counts passes for one execution element and tracks a nesting depth. enter raises the depth and
 * resets the count, begin only resets the count, advance adds one per pass, and end lowers the
 * depth but never below zero.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Compteur d'un élément du contexte d'exécution (boucle) : remis à zéro à l'entrée et au début de l'élément, avancé
 * à chaque passage.
 */
public class Compteur {

	private final int id;
	private long value = 0;
	private int depth = 0;

	public Compteur(int pId) {
		id = pId;
	}

	public int getId() {
		return id;
	}

	public long getValue() {
		return value;
	}

	public void enter() {
		depth++;
		value = 0;
	}

	public void begin() {
		value = 0;
	}

	public void advance() {
		value++;
	}

	public void end() {
		if (depth > 0) {
			depth--;
		}
	}
}
