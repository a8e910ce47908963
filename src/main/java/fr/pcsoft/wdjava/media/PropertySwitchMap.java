/*
 * Maps EWDPropriete ordinals to case numbers 1 to 5 for switch statements over five properties;
 * every other ordinal stays 0. Each assignment is wrapped on its own, so a constant missing from
 * the enum at run time raises NoSuchFieldError, leaves only its own slot at 0, and does not stop
 * class initialization.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertySwitchMap {
	  /**
	   * Sized from the enum so that every ordinal is a valid index.
	   */
	  static final int[] switchMap = new int[EWDPropriete.values().length];
	  static
	  {
	    try
	    {
	      switchMap[EWDPropriete.PROP_TYPECODEBARRES.ordinal()] = 1;
	    }
	    catch (NoSuchFieldError ignored)
	    {
	    }
	    try
	    {
	      switchMap[EWDPropriete.PROP_TYPECONTENU.ordinal()] = 2;
	    }
	    catch (NoSuchFieldError ignored)
	    {
	    }
	    try
	    {
	      switchMap[EWDPropriete.PROP_OPTIONS.ordinal()] = 3;
	    }
	    catch (NoSuchFieldError ignored)
	    {
	    }
	    try
	    {
	      switchMap[EWDPropriete.PROP_CONTENU.ordinal()] = 4;
	    }
	    catch (NoSuchFieldError ignored)
	    {
	    }
	    try
	    {
	      switchMap[EWDPropriete.PROP_VALEURBRUTE.ordinal()] = 5;
	    }
	    catch (NoSuchFieldError ignored)
	    {
	    }
	  }
	}
