package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Classe dédiée pour le conteneur de résultat de recherche.
 */
public final class SearchCursor
{
  /**
   * Sens recherché de parcours.
   */
  boolean forward = true;
  /**
   * Position courante dans la liste des positions.
   */
  private int index = 0;
  /**
   * Hash de la chaîne source.
   */
  private int hash = 0;
  /**
   * Nombre de caractères de la chaîne source.
   */
  private int charCount = 0;
  /**
   * Positions trouvées (position dans les bits bas, longueur dans les bits hauts).
   */
  private long[] positions = null;

  /**
   * Constructeur de la classe.
   */
  public SearchCursor(WDObjet _cs,long[] _coords,boolean _forward)
  {
    hash = _cs.hashCode();
    charCount = _cs.getNbCaractere();
    forward = _forward;
    positions = _coords;
    if (!forward)
      index = _coords.length-1;
  }

  /**
   * Remise à zéro des informations du curseur.
   */
  public void clearPositions()
  {
    positions = null;
  }
  
  /**
   * Recherche une correspondance pour une chaîne donnée.
   * @param _cs Chaîne à rechercher
   * @param _forward Sens de la recherche
   * @return <code>true</code> si les caractéristiques correspondent à celles conservées par le curseur.
   */
  public final boolean matches(WDObjet _cs,boolean _forward)
  {
    return (charCount == _cs.getNbCaractere()
     && hash == _cs.hashCode() // comparaison rapide qui permet d'éviter la comparaison
                                 // au niveau caractères dans la grande majorité des cas
     && forward == _forward);
  }

  /**
   * Retourne la chaîne situé après le contexte courant.
   * @param _cs Chaîne source dans laquelle rechercher.
   * @return {@link WDObjet}.
   */
  public final WDObjet next(WDObjet _cs)
  {
    return extractAt(_cs,++index);
  }

  /**
   * Retourne la chaîne à la position courante du curseur si la position fournie est valide.
   * @param _cs Chaîne source dans laquelle rechercher.
   * @param _i <code>int</code> position à vérifier.
   * @return {@link WDObjet} occurrence trouvée, <code>null</code> sinon.
   */
  public final WDObjet extractAt(WDObjet _cs,int _i)
  {
    int l = positions.length;
    if (_i<0 || _i>=l)
      return null;
    return _cs.extrairePartieChaine(WDConversions.toOneBased((int)positions[index]),(int)(positions[index]>>32));
  }

  /**
   * Retourne la chaîne situé avant le contexte courant.
   * @param _cs Chaîne dans laquelle rechercher
   * @return {@link WDObjet}.
   */
  public final WDObjet previous(WDObjet _cs)
  {
    return extractAt(_cs,--index);
  }

  /**
   * Extraction de la chaîne à la position courante.
   * @param _cs Chaîne source
   * @return {@link WDObjet}.
   */
  public final WDObjet current(WDObjet _cs)
  {
    return extractAt(_cs,index);
  }

  
  /**
   * Test de fin d'itération.
   * @return <code>true</code> si l'index à atteint la fin, <code>false</code> sinon.
   */
  public final boolean isEnd()
  {
    return forward?index>positions.length-1:index<0;
  }
  
}
