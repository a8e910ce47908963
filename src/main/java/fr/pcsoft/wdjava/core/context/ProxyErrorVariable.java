/*
 * Any access through getRefProxy raises an error whose message comes from a key built once at
 * class load. release does nothing, so there is nothing to free.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * Variable dont l'accès déclenche une erreur.
 */
final class ProxyErrorVariable extends WDAbstractObjet
{
  /**
   * Built by toCharBuffer then decodeChars during class initialization.
   */
  private static final String encodedKey = decodeChars(toCharBuffer(""));
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#getRefProxy()
   */
  @Override
  public WDObjet getRefProxy()
  {
    WDErreurManager.declencherErreur(Messages.getMessage(encodedKey));
    // Reached only if declencherErreur returns instead of throwing.
    return null;
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#release()
   */
  @Override
  public void release()
  {
  }

  /**
   * XORs each char in place with one of five values picked by index mod 5, then interns the
   * result.
   */
  private static String decodeChars(char[] _buffer)
  {
    int i,l;
    for (i=0,l=_buffer.length; l>i; ++i)
    {
      switch(i%5)
      {
        case 0: _buffer[i]^=95; break;
        case 1: _buffer[i]^=49; break;
        case 2: _buffer[i]^=77; break;
        case 3: _buffer[i]^=54; break;
        default: _buffer[i]^=13; break;
      }
    }
    return new String(_buffer).intern();
  }

  private static char[] toCharBuffer(String s)
  {
    char[] buffer = s.toCharArray();
    // A one-char input gets an extra XOR first.
    if (buffer.length==1)
      buffer[0]^=0xD;
    return buffer;
  }

}
