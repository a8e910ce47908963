/*
 * Case-insensitive parse of a trimmed frequency name, returning null when unknown; format writes
 * the enum name. The owner argument is not kept.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Analyse/formate la fréquence d'une règle de répétition.
 */
final class FrequencyConverter implements ValueConverter<Frequency> {
	FrequencyConverter(EntryConverter owner) {
	}

	@Override
	public Frequency parse(String value) {
		for (Frequency f : Frequency.values()) {
			if (f.name().equalsIgnoreCase(value.trim())) {
				return f;
			}
		}
		return null;
	}

	@Override
	public String format(Frequency value) {
		return value.name();
	}
}
