/*
 * Pairs an optional ordinal with a weekday; toString joins them, e.g. 1 and MO give 1MO, -1 and FR
 * give -1FR, and no ordinal gives MO.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Jour d'une règle de répétition, précédé de son rang dans la période s'il y en a un (ex. 1MO : premier lundi).
 */
final class Exclusion {
	final Integer occurrence;
	final RuleItem day;

	Exclusion(Integer occurrence, RuleItem day) {
		this.occurrence = occurrence;
		this.day = day;
	}

	@Override
	public String toString() {
		return (this.occurrence != null ? this.occurrence.toString() : "") + this.day.name();
	}
}
