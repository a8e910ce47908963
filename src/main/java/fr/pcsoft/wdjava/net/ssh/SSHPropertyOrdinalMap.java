/*
 * Maps seven SSH-related EWDPropriete constants to the case numbers 1 to 7 through an array
 * indexed by the enum ordinal. Every other constant reads as 0.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.core.EWDPropriete;

class SSHPropertyOrdinalMap {
	
	/**
	 * Sized to the number of enum constants when the class initialises, so any constant's ordinal
	 * is a valid index. For example, PROP_PORT's slot holds 2 and an unlisted property's slot
	 * holds 0.
	 */
	static final int[] ordinals;
	
	static{
		ordinals = new int[EWDPropriete.values().length];
		// Each assignment sits in its own try, so a constant missing from the enum at run time
		// (NoSuchFieldError) leaves only its own slot at 0 and the later slots are still filled.
		try{
			ordinals[EWDPropriete.PROP_ADRESSE.ordinal()] = 1;
		}catch(NoSuchFieldError nse){
			// nop
		}
		try{
			ordinals[EWDPropriete.PROP_PORT.ordinal()] = 2;
		}catch(NoSuchFieldError nse){
			// nop
		}
		try{
			ordinals[EWDPropriete.PROP_UTILISATEUR.ordinal()] = 3;
		}catch(NoSuchFieldError nse){
			// nop
		}
		try{
			ordinals[EWDPropriete.PROP_MOTDEPASSEUTILISATEUR.ordinal()] = 4;
		}catch(NoSuchFieldError nse){
			// nop
		}
		try{
			ordinals[EWDPropriete.PROP_CLEPRIVEE.ordinal()] = 5;
		}catch(NoSuchFieldError nse){
			// nop
		}
		try{
			ordinals[EWDPropriete.PROP_MOTDEPASSECLEPRIVEE.ordinal()] = 6;
		}catch(NoSuchFieldError nse){
			// nop
		}
		try{
			ordinals[EWDPropriete.PROP_TIMEOUTCONNEXION.ordinal()] = 7;
		}catch(NoSuchFieldError nse){
			// nop
		}
	}
	
}
