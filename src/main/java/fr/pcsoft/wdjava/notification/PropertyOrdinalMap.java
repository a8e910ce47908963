/*
 * Fills, once at class load, a table from property ordinals to case numbers 1 to 5, leaving every
 * other property at zero.
 */
package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Correspondance entre les propriétés et les cas des switch sur EWDPropriete
class PropertyOrdinalMap {
	/**
	 * Sized from values() so any ordinal is a valid index.
	 */
	static final int[] propertyOrdinals=new int[EWDPropriete.values().length];
	static {
			// Each line has its own try, so a missing constant only leaves its slot at zero.
			try {propertyOrdinals[EWDPropriete.PROP_LIBELLEACTION.ordinal()]=1;}catch(NoSuchFieldError e){}
			try {propertyOrdinals[EWDPropriete.PROP_ICONE.ordinal()]=2;}catch(NoSuchFieldError e){}
			try {propertyOrdinals[EWDPropriete.PROP_ACTIONCLIC.ordinal()]=3;}catch(NoSuchFieldError e){}
			try {propertyOrdinals[EWDPropriete.PROP_CHOIXREPONSE.ordinal()]=4;}catch(NoSuchFieldError e){}
            try {propertyOrdinals[EWDPropriete.PROP_LIBELLEQUESTION.ordinal()]=5;}catch(NoSuchFieldError e){}
    }

}
