/*
 * Value types with a lookup that ignores case and maps '-' to '_', so "date-time" returns
 * DATE_TIME; an unknown name returns null.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Type de la valeur d'une propriété (paramètre de type de valeur).
 */
enum ParameterValue {
	BINARY, BOOLEAN, DATE, DATE_TIME, DURATION, FLOAT, INTEGER, PERIOD, RECUR, TEXT, TIME, URI;

	/** Le type de valeur de ce nom (casse ignorée, '-' pour '_'), null s'il n'en est pas un. */
	static ParameterValue get(String name) {
		for (ParameterValue type : values()) {
			if (type.name().equalsIgnoreCase(name.replace('-', '_'))) {
				return type;
			}
		}
		return null;
	}
}
