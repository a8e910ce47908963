/*
 * Orders enumeration values by their index field in ascending order, so sorting with it restores
 * index order.
 */
package fr.pcsoft.wdjava.core.types;

import java.util.Comparator;

/**
 * The stored iterator is kept in a field but plays no part in the comparison result.
 */
class EnumValueComparator implements Comparator<WDEnumeration.EnumValue> {
		final EnumerationIterator outer;
		EnumValueComparator(EnumerationIterator outer) {
			this.outer = outer;
		}
		@Override
        public int compare(WDEnumeration.EnumValue e, WDEnumeration.EnumValue e2) {
			// The subtraction gives a negative, zero or positive result as e's index is below,
			// equal to or above e2's. For example, indexes 2 and 5 give -3, so e sorts first.
			return e.index - e2.index;
		}
	}
