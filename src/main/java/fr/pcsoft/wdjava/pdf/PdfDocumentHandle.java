/*
 * Owns a native PDF document handle from WDPDFium. The constructor stores the handle and reads the
 * page count once, and close releases it through closeDocument. Zero marks the closed state, which
 * both isClosed and isReleased test, and PageIterator checks that state before searching.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.jni.WDJNIException;

public class PdfDocumentHandle
 {
  private long handle;
  private int pageCount;
  
  public final boolean isClosed()
  {
   return handle == 0;
  }

  public final void close()
  {
   if (handle > 0)
    {
     try
      {
       WDPDFium.closeDocument(handle);
      }
     catch ( WDJNIException e )
      {
        // A failed native close is logged and not rethrown.
        DebugAsserts.logError(LOG_TAG,e);
      }
     // The handle is zeroed even when the native close fails, so calling close again does nothing.
     handle = 0;
    }
   }
  
  public final long getHandle()
  {
   return handle;
  }

  PdfDocumentHandle( long _handle ) throws WDJNIException 
  {
    super();
    handle = _handle;
    // The count is cached here, and getPageCount keeps returning it after close. A WDJNIException
    // from this call escapes the constructor.
    pageCount = WDPDFium.getPageCount(handle);
    }
  
  public final int getPageCount()
  {
   return pageCount;
  }
  
  public final boolean isReleased()
  {
   return handle == 0;
  }
  
  /**
   * Computed at class load by prepare and then decode, and used when logging close failures.
   */
  private static final String LOG_TAG = decode(prepare(""));

  // Décode une chaîne masquée par un XOR cyclique sur 5 clés.
  private static String decode( char[] t )
  {
      char key[];
      int i, length;
      // Each character is XORed with one of five keys, chosen by its index modulo 5, and the
      // resulting string is interned.
      for ( i = 0 , length = t.length; length > i; ++i ) {
        switch ( i % 5 ) {
        case 0 :
          key = new char[] { 120 };
          break;
        case 1 :
          key = new char[] { 4 };
          break;
        case 2 :
          key = new char[] { 43 };
          break;
        case 3 :
          key = new char[] { 69 };
          break;
        default :
          key = new char[] { 72 };
          break;
        }
        t[i] ^= key[0];
      }
      return new String( t ).intern();
  }

  private static char[] prepare( String s )
  {
      boolean tooShort;
      char t[] = s.toCharArray();
      if ( tooShort = ( t.length == 1 ) )
        t[0] ^= 72;
      return t;
  }

 }
