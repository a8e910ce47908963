/*
 * Immutable snapshot of a content line and its number, printed as "12: SUMMARY:x" for messages.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Position du lecteur dans les données analysées : numéro et texte de la ligne de contenu en cours.
 */
final class ComponentState {
	final int lineNumber;
	final String line;

	ComponentState(int lineNumber, String line) {
		this.lineNumber = lineNumber;
		this.line = line;
	}

	@Override
	public String toString() {
		return this.lineNumber + ": " + this.line;
	}
}
