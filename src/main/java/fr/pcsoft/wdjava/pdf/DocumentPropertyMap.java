/*
 * Translates EWDPropriete constants used for PDF document properties into small case numbers: each
 * listed constant's ordinal maps to a number from 1 to 10, in the order written, and any other
 * constant keeps 0.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DocumentPropertyMap
 {
   /**
    * Sized to the whole enum, so any constant's ordinal is a valid index; slots that are never set
    * keep Java's default 0.
    */
   static final int ordinalMap[] = new int[EWDPropriete.values().length];
   
   static
   {
      // If a constant is missing from the enum at run time, NoSuchFieldError is raised here;
      // catching it on each line lets the remaining entries still be filled.
      try { ordinalMap[EWDPropriete.PROP_VERSIONPDF.ordinal()] = 1; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_TITRE.ordinal()] = 2; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_AUTEUR.ordinal()] = 3; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_MOTCLE.ordinal()] = 4; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_GENERATEUR.ordinal()] = 5; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_DATECREATION.ordinal()] = 6; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_DATEMODIFICATION.ordinal()] = 7; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_VALEUR.ordinal()] = 8; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_PAGE.ordinal()] = 9; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_PIECEJOINTE.ordinal()] = 10; } catch( NoSuchFieldError e ) { }
    }
    
}
