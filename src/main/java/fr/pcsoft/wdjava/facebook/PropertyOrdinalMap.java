/*
 * Maps each EWDPropriete ordinal to a switch case number: 1 to 4 for the four listed properties,
 * and 0 for every other constant.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**  Maps EWDPropriete ordinals to switch case indices */
class PropertyOrdinalMap
{
   static final int [] propertyOrdinals = new int [EWDPropriete.values().length] ;
   static
   {
      // Catching NoSuchFieldError leaves that slot at 0 instead of failing class initialization.
      try { propertyOrdinals[EWDPropriete.PROP_APPID.ordinal()] = 1; } catch(NoSuchFieldError ex) {}
      try { propertyOrdinals[EWDPropriete.PROP_APPSECRET.ordinal()] = 2; } catch(NoSuchFieldError ex) {}
      try { propertyOrdinals[EWDPropriete.PROP_EMAIL.ordinal()] = 3; } catch(NoSuchFieldError ex) {}
      try { propertyOrdinals[EWDPropriete.PROP_PERMISSION.ordinal()] = 4; } catch(NoSuchFieldError ex) {}

   }
}
