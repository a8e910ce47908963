/*
 * Contract for a repetition rule: setTimeZone fixes the zone in which dates are evaluated, and
 * nextDate steps from a given date to the next occurrence.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * Calcul des occurrences d'une répétition (rendez-vous répété), dans un fuseau horaire.
 */
public interface RecurrenceCalculator {

	void setTimeZone(TimeZone pFuseau);

	/** Première occurrence après la date donnée, null s'il n'y en a plus. */
	Date nextDate(Date pApres);
}
