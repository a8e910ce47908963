/*
 * Maps ScaleMode ordinals to case numbers: NONE gives 1, WIDTH 2, HEIGHT 3 and BOTH 4. Any
 * unlisted slot stays 0, and a missing constant is skipped.
 */
package fr.pcsoft.wdjava.pdf;

class FitModeMap
 {
   static final int ordinalMap[] = new int[ScaleMode.values().length];
   
   static
   {
      try { ordinalMap[ScaleMode.NONE.ordinal()] = 1; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[ScaleMode.WIDTH.ordinal()] = 2; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[ScaleMode.HEIGHT.ordinal()] = 3; } catch( NoSuchFieldError e ) { }
      try { ordinalMap[ScaleMode.BOTH.ordinal()] = 4; } catch( NoSuchFieldError e ) { }
   }
    
}
