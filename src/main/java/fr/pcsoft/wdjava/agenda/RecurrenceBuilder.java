/*
 * Fluent builder that gathers recurrence settings, then hands itself to the Recurrence constructor
 * in build. The settings are frequency, interval, count, a date-time value, lists of BY selectors
 * and exclusions. Each setter returns this, so calls can be chained. Every list field stays null
 * until a non-empty collection is added, so null means the selector was never set. Additions
 * accumulate in insertion order and keep duplicates.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class RecurrenceBuilder {

	/**
	 * Defaults are a daily frequency and an interval of 1; count stays null until setCount is
	 * called.
	 */
	Frequency frequency = Frequency.DAILY;

	Integer interval = 1;

	Integer count;

	DateTimeValue rule;

	List<Integer> byHour = null;

	List<Integer> bySecond = null;

	List<Integer> byMonth = null;

	List<Exclusion> exclusions = null;

	List<Integer> byYearDay = null;

	List<Integer> byDay = null;

	List<Integer> byWeekNo = null;

	List<Integer> byMinute = null;

	List<Integer> bySetPos = null;

	public RecurrenceBuilder setInterval(Integer interval) {
		this.interval = interval;
		return this;
	}

	public RecurrenceBuilder setCount(Integer count) {
		this.count = count;
		return this;
	}

	public RecurrenceBuilder setFrequency(Frequency frequency) {
		this.frequency = frequency;
		return this;
	}

	/**
	 * Stores a new DateTimeValue built from the argument, not the caller's object; null clears the
	 * rule.
	 */
	public RecurrenceBuilder setRule(DateTimeValue rule) {
		this.rule = rule != null ? new DateTimeValue(rule) : null;
		return this;
	}

	public RecurrenceBuilder addByHour(Integer... byHour) {
		// Wraps the varargs with Arrays.asList. A call with no arguments gives an empty list and
		// changes nothing; an explicit null array throws NullPointerException.
		return addByHour(Arrays.asList(byHour));
	}

	/**
	 * Null or empty input is ignored. Otherwise the list is created on first use and values are
	 * appended, so addByHour(9) followed by addByHour(9, 17) gives [9, 9, 17]. Null elements
	 * inside the collection are kept.
	 */
	public RecurrenceBuilder addByHour(Collection<Integer> byHour) {
		if (byHour != null && !byHour.isEmpty()) {
			if (this.byHour == null) {
				this.byHour = new LinkedList<Integer>();
			}
			this.byHour.addAll(byHour);
		}
		return this;
	}

	public RecurrenceBuilder addBySecond(Integer... bySecond) {
		return addBySecond(Arrays.asList(bySecond));
	}

	/**
	 * Same rule as addByHour: created on first non-empty add, then appended.
	 */
	public RecurrenceBuilder addBySecond(Collection<Integer> bySecond) {
		if (bySecond != null && !bySecond.isEmpty()) {
			if (this.bySecond == null) {
				this.bySecond = new LinkedList<Integer>();
			}
			this.bySecond.addAll(bySecond);
		}
		return this;
	}

	public RecurrenceBuilder addByMonth(Integer... byMonth) {
		return addByMonth(Arrays.asList(byMonth));
	}

	/**
	 * Same rule as addByHour: created on first non-empty add, then appended.
	 */
	public RecurrenceBuilder addByMonth(Collection<Integer> byMonth) {
		if (byMonth != null && !byMonth.isEmpty()) {
			if (this.byMonth == null) {
				this.byMonth = new LinkedList<Integer>();
			}
			this.byMonth.addAll(byMonth);
		}
		return this;
	}

	/**
	 * Only a null interval is skipped. A null count is accepted, and it is what addExclusions
	 * passes.
	 */
	public RecurrenceBuilder addExclusion(Integer count, RuleItem interval) {
		if (interval != null) {
			if (exclusions == null) {
				exclusions = new LinkedList<Exclusion>();
			}
			exclusions.add(new Exclusion(count, interval));
		}
		return this;
	}

	/**
	 * Every item gets a null count. A null collection throws in the for-each, while null items are
	 * dropped by addExclusion.
	 */
	public RecurrenceBuilder addExclusions(Collection<RuleItem> intervals) {
		for (RuleItem interval : intervals) {
			addExclusion(null, interval);
		}
		return this;
	}

	public RecurrenceBuilder addExclusions(RuleItem... intervals) {
		return addExclusions(Arrays.asList(intervals));
	}

	public RecurrenceBuilder addByYearDay(Integer... byYearDay) {
		return addByYearDay(Arrays.asList(byYearDay));
	}

	/**
	 * Same lazy-append rule as the other BY lists.
	 */
	public RecurrenceBuilder addByYearDay(Collection<Integer> byYearDay) {
		if (byYearDay != null && !byYearDay.isEmpty()) {
			if (this.byYearDay == null) {
				this.byYearDay = new LinkedList<Integer>();
			}
			this.byYearDay.addAll(byYearDay);
		}
		return this;
	}

	public RecurrenceBuilder addByDay(Integer... byDay) {
		return addByDay(Arrays.asList(byDay));
	}

	/**
	 * Same lazy-append rule as the other BY lists.
	 */
	public RecurrenceBuilder addByDay(Collection<Integer> byDay) {
		if (byDay != null && !byDay.isEmpty()) {
			if (this.byDay == null) {
				this.byDay = new LinkedList<Integer>();
			}
			this.byDay.addAll(byDay);
		}
		return this;
	}

	public RecurrenceBuilder addByWeekNo(Integer... byWeekNo) {
		return addByWeekNo(Arrays.asList(byWeekNo));
	}

	/**
	 * Same lazy-append rule as the other BY lists.
	 */
	public RecurrenceBuilder addByWeekNo(Collection<Integer> byWeekNo) {
		if (byWeekNo != null && !byWeekNo.isEmpty()) {
			if (this.byWeekNo == null) {
				this.byWeekNo = new LinkedList<Integer>();
			}
			this.byWeekNo.addAll(byWeekNo);
		}
		return this;
	}

	public RecurrenceBuilder addByMinute(Integer... byMinute) {
		return addByMinute(Arrays.asList(byMinute));
	}

	/**
	 * Same lazy-append rule as the other BY lists.
	 */
	public RecurrenceBuilder addByMinute(Collection<Integer> byMinute) {
		if (byMinute != null && !byMinute.isEmpty()) {
			if (this.byMinute == null) {
				this.byMinute = new LinkedList<Integer>();
			}
			this.byMinute.addAll(byMinute);
		}
		return this;
	}

	public RecurrenceBuilder addBySetPos(Integer... bySetPos) {
		return addBySetPos(Arrays.asList(bySetPos));
	}

	/**
	 * Same lazy-append rule as the other BY lists.
	 */
	public RecurrenceBuilder addBySetPos(Collection<Integer> bySetPos) {
		if (bySetPos != null && !bySetPos.isEmpty()) {
			if (this.bySetPos == null) {
				this.bySetPos = new LinkedList<Integer>();
			}
			this.bySetPos.addAll(bySetPos);
		}
		return this;
	}

	/**
	 * Each call creates a separate Recurrence from this builder.
	 */
	public Recurrence build() {
		return new Recurrence(this);
	}
}
