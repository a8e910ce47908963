/*
 * Maps the EWDPropriete constants used by PDF elements to case numbers 1 to 7 through their
 * ordinals, leaving 0 for any other constant; each assignment has its own guard against
 * NoSuchFieldError.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ElementPropertyMap
 {
   static final int ordinalMap[] = new int[EWDPropriete.values().length];
   
   static
   {
      try { ordinalMap[EWDPropriete.PROP_TEXTE.ordinal()] = 1; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_X.ordinal()] = 2; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_Y.ordinal()] = 3; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_LARGEUR.ordinal()] = 4; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_HAUTEUR.ordinal()] = 5; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[EWDPropriete.PROP_POLICENOM.ordinal()] = 6; } catch( NoSuchFieldError e ) { }
      // For example, the slot at PROP_POLICETAILLE's ordinal holds 7.
      try { ordinalMap[EWDPropriete.PROP_POLICETAILLE.ordinal()] = 7; } catch( NoSuchFieldError e ) { }
    }
    
}
