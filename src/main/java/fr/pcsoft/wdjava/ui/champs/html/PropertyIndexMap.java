/*
 * Maps EWDPropriete constants to fixed indexes from 1 to 12 in an array sized to the enum and
 * indexed by ordinal; every other constant reads as 0.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyIndexMap {
	/**
	 * Read as propertyIndexes[p.ordinal()]; a value of 0 marks a property with no mapping here.
	 */
	static final int propertyIndexes[];
    static {
        propertyIndexes=new int[EWDPropriete.values().length];
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError for that entry alone. Example: if PROP_BARRE were absent, its slot is
        // skipped and PROP_INDICE still gets 5.
        try {
        	propertyIndexes[EWDPropriete.PROP_GRAS.ordinal()]=1;
        } catch (NoSuchFieldError e) {}
        try {
          	propertyIndexes[EWDPropriete.PROP_ITALIQUE.ordinal()]=2;
        } catch (NoSuchFieldError e) {}        
		try {
          	propertyIndexes[EWDPropriete.PROP_SOULIGNE.ordinal()]=3;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_BARRE.ordinal()]=4;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_INDICE.ordinal()]=5;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_EXPOSANT.ordinal()]=6;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_ALIGNEMENT.ordinal()]=7;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_COULEUR.ordinal()]=8;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_COULEURFOND.ordinal()]=9;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_OPACITECOULEURFOND.ordinal()]=10;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_TAILLE.ordinal()]=11;
        } catch (NoSuchFieldError e) {}                
		try {
          	propertyIndexes[EWDPropriete.PROP_NOM.ordinal()]=12;
        } catch (NoSuchFieldError e) {}                
    }
}
