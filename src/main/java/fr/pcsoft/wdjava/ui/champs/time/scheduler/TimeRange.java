/*
 * Holds a current/last pair of times of day and an optional first/second pair, parsed from text.
 * On unparsable text the setters fall back to fixed hours, and they swap values so each pair stays
 * in order. The getters expose the second pair only once first is set, and isInside checks that
 * the times run current < last < first < second.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.TimeOfDay;

/**
 * Ensemble d'heures bornant une plage horaire, avec une seconde paire
 * d'heures optionnelle.
 */
final public class TimeRange {

	private TimeOfDay first = null;

	private TimeOfDay second = null;

	private TimeOfDay current;

	private TimeOfDay last;

	public final void clear() {
		second = last = current = first = null;
	}

	/**
	 * Writes last when first is unset and second otherwise, falling back to 17:00; in the first
	 * case, current must already be set.
	 */
	public final void setEnd(String _time) {
		TimeOfDay t;
		try {
			t = TimeOfDay.parse(_time);
		} catch (IllegalArgumentException e) {
			t = new TimeOfDay(17, 0, 0);
		}
		if (first == null) {
			last = t;
			if (current.isAfter(last)) {
				TimeOfDay sauvegarde = current;
				current = last;
				last = sauvegarde;
			}
		} else {
			second = t;
			if (first.isAfter(second)) {
				TimeOfDay sauvegarde = first;
				first = second;
				second = sauvegarde;
			}
		}
	}

	public final void setCurrent(String _time) {
		try {
			current = TimeOfDay.parse(_time);
		} catch (IllegalArgumentException e) {
			current = new TimeOfDay(9, 0, 0);
		}
		if (last != null && current.isAfter(last)) {
			TimeOfDay sauvegarde = current;
			current = last;
			last = sauvegarde;
		}
	}

	public final TimeOfDay getNext() {
		return (first != null ? second : last);
	}

	public final TimeOfDay getFirst() {
		return (first != null ? first : null);
	}

	/**
	 * Indique si les heures définies sont dans un ordre cohérent.
	 *
	 * @return <code>true</code> si les heures sont cohérentes, <code>false</code> sinon.
	 */
	public final boolean isInside() {
		if (first != null && second == null) {
			return false;
		}
		if (first != null) {
			// With the second pair, the times must strictly rise: 08:00, 12:00, 13:00 and 18:00 as
			// current, last, first and second pass.
			if (!second.isAfter(first)) {
				return false;
			}
			if (!first.isAfter(last)) {
				return false;
			}
		}
		return last.isAfter(current);
	}

	public final TimeOfDay getCurrent() {
		return current;
	}

	final public TimeOfDay getLast() {
		return (first != null ? last : null);
	}

	public TimeRange(String _current, String _second, String _last, String _first) {
		current = TimeOfDay.parse(_current);
		last = TimeOfDay.parse(_last);
		first = TimeOfDay.parse(_first);
		second = TimeOfDay.parse(_second);
	}

	/**
	 * Unlike the setters, this constructor does not catch parse failures.
	 */
	public TimeRange(String _current, String _last) {
		current = TimeOfDay.parse(_current);
		last = TimeOfDay.parse(_last);
	}
}
