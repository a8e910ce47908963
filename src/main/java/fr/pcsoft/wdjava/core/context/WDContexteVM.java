package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.Compteur;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contexte gérant une liste de compteurs identifiés.
 */
public class WDContexteVM implements ContexteLifecycle
{
  private static final String encodedKey = decodeChars(toCharBuffer(""));

  public static final ContexteFactory<WDContexteVM> CREATOR = new VMContexteFactory();
  /**
   * Compteurs gérés par le contexte.
   */
  private ArrayList items = null;
  
 
  /**
   * Constructeur par défaut.
   */
  WDContexteVM()
  {
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#clear()
   */
  @Override
  public void clear()
  {
    if (items!=null)
    {
      items.clear();
      items = null;
    }
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#getSubContexte()
   */
  @Override
  public ContexteLifecycle getSubContexte(boolean _b)
  {
    return null;
  }

  /**
   * Entrée dans un élément, créé s'il n'existe pas.
   * @param _id <code>int</code> définissant l'identifiant de l'élément au sein du contexte courant.
   */
  public void enterItem(int _id)
  {
    int index = indexOf(_id);
    Compteur c = null;
    if (index>=0)
      c = (Compteur)items.get(index);
    else
    {
      c = new Compteur(_id);
      if (items==null)
        items = new ArrayList();
      items.add(c);
    }
    if (c!=null)
      c.enter();
 }

  /**
   * Sortie d'un élément.
   * @param _id <code>int</code> définissant l'identifiant de l'élément au sein du contexte courant.
   */
  public void endItem(int _id)
  {
    int index = indexOf(_id);
    if (index<0)
      WDErreurManager.declencherErreurCode(1125,new String[] {Messages.getMessage(encodedKey,String.valueOf(_id))});
    ((Compteur)items.get(index)).end();        
 }

  /**
   * Fait avancer l'élément puis retourne sa valeur.
   * @param _id <code>int</code> définissant l'identifiant de l'élément au sein du contexte courant.
   * @return <code>long</code> valeur de l'élément.
   */
  public long advanceValue(int _id)
  {
    int index = indexOf(_id);
    if (index<0)
      WDErreurManager.declencherErreurCode(1125,new String[] {Messages.getMessage(encodedKey,String.valueOf(_id))});
    Compteur c = (Compteur)items.get(index);
    c.advance();
    return c.getValue();
  }

  
  /**
   * Retourne la valeur de l'élément.
   * @param _id <code>int</code> définissant l'identifiant de l'élément au sein du contexte courant.
   * @return <code>long</code> valeur de l'élément.
   */
  public long getValue(int _id)
  {
    int index = indexOf(_id);
    if (index<0)
      WDErreurManager.declencherErreurCode(1125,new String[] {Messages.getMessage(encodedKey,String.valueOf(_id))});
    Compteur c = (Compteur)items.get(index);
    return c.getValue();
  }

  /**
   * Début d'un élément existant.
   * @param _id <code>int</code> définissant l'identifiant de l'élément au sein du contexte courant.
   */  
  public void beginItem(int _id)
  {
    int index = indexOf(_id);
    if (index<0)
      WDErreurManager.declencherErreurCode(1125,new String[] {Messages.getMessage(encodedKey,String.valueOf(_id))});
    Compteur c = (Compteur)items.get(index);
    c.begin();  
  }
  
  private final int indexOf(int _id)
  {
    if (items!=null)
    {
      int i,l;
      Iterator iter = items.iterator();
      Compteur a;
      for (i=0,l=items.size(); l>i; ++i)
      {
        a = (Compteur)iter.next();
        if (a.getId() == _id)
          return i;
      }
    }
    return -1;
  }

  private static String decodeChars(char[] _buffer)
  {
    int i,l;
    for (i=0,l=_buffer.length; l>i; ++i)
    {
      switch(i%5)
      {
        case 0: _buffer[i]^=31; break;
        case 1: _buffer[i]^=47; break;
        case 2: _buffer[i]^=1; break;
        case 3: _buffer[i]^=108; break;
        default: _buffer[i]^=127; break;
      }
    } 
    return new String(_buffer).intern();
  }
  
  private static char[] toCharBuffer(String s)
  {
    char[] buffer = s.toCharArray();
    if (buffer.length==1)
      buffer[0]^=0x7F;
    return buffer;
  }

}
