/*
 * Participant kinds with a case-insensitive lookup by name: get("room") returns ROOM, and an
 * unknown name returns null.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Type d'un participant (paramètre de type d'une propriété d'adresse).
 */
enum EventDetails {
	INDIVIDUAL, GROUP, RESOURCE, ROOM, UNKNOWN;

	/** Le type de ce nom (casse ignorée), null s'il n'en est pas un. */
	static EventDetails get(String name) {
		for (EventDetails type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
