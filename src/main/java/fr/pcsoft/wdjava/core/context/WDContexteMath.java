package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.math.MathMatrix;

import java.util.HashMap;

/**
 * Contexte associé aux librairies Math.
 */
public class WDContexteMath implements ContexteLifecycle
{
  private static final String encodedKey = decodeChars(toCharBuffer(""));

  public static final ContexteFactory<WDContexteMath> CREATOR = new MathContextFactory();
  /**
   * Liste des variables.
   */
  private HashMap variables = null;
  
  private int depth = 0;
  
  private int level = 0;
  
  /**
   * Constructeur par défaut.
   */
  WDContexteMath()
  {
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#clear()
   */
  @Override
  public void clear()
  {
    if (variables!=null)
    {
      variables.clear();
      variables = null;
    }
  }

  /**
   * Ajoute une variable à la liste des variables.
   * @param _v {@link MathMatrix} à ajouter au conteneur de variables.
   */
  public void addVariable(MathMatrix _v)
  {
    if (variables==null)
      variables = new HashMap();
    variables.put(_v.getName().toLowerCase(),_v);
  }

  /**
   * Recherche une variable dans la liste des variables.
   * @param _v nom de la variable à rechercher.
   * @param _err vrai pour signaler une erreur si la variable n'existe pas.
   */
  public MathMatrix getVariable(String _v,boolean _err)
  {
    MathMatrix v = null;
    if (variables!=null && !variables.isEmpty() )
      v = (MathMatrix)variables.get(_v.toLowerCase());
    if (v==null && _err)
      WDErreurManager.declencherErreur(Messages.getMessage(encodedKey));
    return v;
  }
  
  /**
   * Suppresion d'une variable.
   * @param _v nom de la variable à supprimer.
   */
  public void removeVariable(String _v)
  {
    if (variables!=null)
    {
      MathMatrix v= (MathMatrix)variables.remove(_v.toLowerCase());
      if (v!=null)
        v.release();
    }
  }
  
  /**
   * Définit la profondeur.
   * @param _d <code>int</code> définissant la profondeur.
   */
  public final void setDepth(int _d)
  {
    depth = _d;
  }
  
  /**
   * Remise à zéro de la profondeur.
   */
  public final void resetDepth()
  {
    depth = 0;
  }
  
  /**
   * Retourne la profondeur.
   * @return <code>int</code> correspondant à la profondeur.
   */
  public final int getDepth()
  {
    return depth;
  }
  
  /**
   * Définition du niveau.
   * @param _l entier correspondant au niveau.
   */
  public final void setLevel(int _l)
  {
    level = _l;
  }
  
  /**
   * Lit le niveau.
   * @return <code>int</code> correspondant au niveau.
   */
  public final int getLevel()
  {
    return level;
  }
  
  /**
   * Remise à 0 du niveau.
   */
  public final void resetLevel()
  {
    level = 0;
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#getSubContexte()
   */
  @Override
  public ContexteLifecycle getSubContexte(boolean _b)
  {
    return null;
  }

  private static String decodeChars(char[] _buffer)
  {
    int i,l;
    for (i=0,l=_buffer.length; l>i; ++i)
    {
      switch(i%5)
      {
        case 0: _buffer[i]^=35; break;
        case 1: _buffer[i]^=55; break;
        case 2: _buffer[i]^=91; break;
        case 3: _buffer[i]^=125; break;
        default: _buffer[i]^=34; break;
      }
    }
    return new String(_buffer).intern();
  }

  private static char[] toCharBuffer(String s)
  {
    char[] buffer = s.toCharArray();
    if (buffer.length==1)
      buffer[0]^=0x22;
    return buffer;
  }

}
