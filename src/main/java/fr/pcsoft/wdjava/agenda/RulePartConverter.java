/*
 * Keeps a rule part as trimmed text for later analysis; format returns it unchanged, and the owner
 * argument is not kept.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Partie CLE=VALEUR d'une règle de répétition, gardée telle quelle (ses valeurs sont analysées ensuite).
 */
final class RulePartConverter implements ValueConverter<String> {
	RulePartConverter(EntryConverter owner) {
	}

	@Override
	public String parse(String value) {
		return value.trim();
	}

	@Override
	public String format(String value) {
		return value;
	}
}
