package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.LinkedList;

/**
 * Contexte des recherches dans une chaîne.
 * Conserve en mémoire les résultats des recherches précédemment exécutées.
 * @see WDContexte
 * @see StringContextFactory
 */
public class WDContexteChaine implements ContexteLifecycle
{
  /**
   * Factory associé à la classe.
   */
  public static final ContexteFactory<WDContexteChaine> CREATOR = new StringContextFactory();
  /**
   * Résultats de recherche conservés.
   */
  private LinkedList<SearchCursor> searchResults = null;
  
  private boolean forward = false;
  
  private boolean backward = false;
  
  private int position = 0;
  
  /**
   * Default
   */
  WDContexteChaine()
  {
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#clear()
   */
  @Override
  public void clear()
  {
    if (searchResults!=null)
    {
      for (SearchCursor r:searchResults)
        r.clearPositions();
      searchResults.clear();
      searchResults = null;
    }
  }

  /**
   * Initialisation de la recherche en arrière.
   */
  public void setBackward()
  {
    forward = false;
    backward = true;
    position = 1;
  }
  
  /**
   * Initialisation de la recherche en avant.
   */
  public void setForward()
  {
    forward = true;
    backward = false;
    position = 1;
  }
  
  /**
   * Recherche la correspondance.
   * @param _cs {@link WDObjet} contenant la chaîne à rechercher.
   * @param _forward boolean vrai si la recherche est en avant.
   * @return {@link SearchCursor} correspondant si la recherche a trouvé une correspondance, <code>null</code> sinon.
   */
  public SearchCursor findEntry(WDObjet _cs,boolean _forward)
  {
    if (searchResults!=null)
    {
      for (SearchCursor r:searchResults)
      {
        if (r.matches(_cs,_forward))
          return r;
      }
    }
    return null;
  }

  /**
   * Ajoute un résultat de recherche.
   * @param _cs {@link SearchCursor} à ajouter.
   */
  public void addEntry(SearchCursor _cs)
  {
    if (searchResults==null)
      searchResults = new LinkedList<>();
    searchResults.add(_cs);
  }

  /**
   * Réinitialise les informations associées à la recherche.
   */
  public void reset()
  {
    forward = false;
    backward = false;
    position = 0;
  }

  /**
   * Suppression d'une recherche.
   * @param _cs : recherche à supprimer
   */
  public void removeEntry(SearchCursor _cs)
  {
    if (searchResults!=null)
      searchResults.remove(_cs);
  }

  public int getPosition()
  {
    return position;
  }
  
  public int incrementPosition()
  {
    return ++position;
  }

  public boolean isBackward()
  {
    return backward;
  }

  public boolean isForward()
  {
    return forward;
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#getSubContexte()
   */
  @Override
  public ContexteLifecycle getSubContexte(boolean _create)
  {
    return null;
  }

}
