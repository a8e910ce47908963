/*
 * Builds two lookup tables that map ordinals of NoteState and EWDPropriete to small branch numbers
 * starting at 1, so code can switch on plain ints; any slot left unset stays 0.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NoteStateMaps {
	// Correspondance état de note vers index de branchement
	static final int[] noteStateOrdinals = new int[NoteState.values().length];

	// Correspondance propriété vers index de branchement
	static final int[] propertyOrdinals;

	static {
		try {
			// Each entry has its own try block, so if a constant is missing at run time the
			// NoSuchFieldError leaves only that slot at 0 and the later entries are still filled.
			noteStateOrdinals[NoteState.NOTE_PLEINE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			noteStateOrdinals[NoteState.NOTE_VIDE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			noteStateOrdinals[NoteState.NOTE_MODIFIEE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			noteStateOrdinals[NoteState.NOTE_GRISEE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			noteStateOrdinals[NoteState.NOTE_INVISIBLE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		// The table is sized by EWDPropriete.values().length so that every ordinal is a valid
		// index, but only three properties get a non-zero code.
		propertyOrdinals = new int[EWDPropriete.values().length];
		try {
			propertyOrdinals[EWDPropriete.PROP_TEXTESAISIEOBLIGATOIRE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyOrdinals[EWDPropriete.PROP_SAISIEINVALIDEBLOQUANTE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyOrdinals[EWDPropriete.PROP_SAISIEOBLIGATOIRE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}

}
