package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.utils.WeakObjectCache;
import fr.pcsoft.wdjava.ui.UIComponent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe en charge de mettre en place un cache sur les blocs associés à un état afin d'avoir de
 * meilleures performances.
 */
class FilsWeakCache
    extends WeakObjectCache<Long, UIComponent> {
  /**
   * L'état parent associé.
   */
  final WDEtat owner;

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.utils.WeakObjectCache#load(java.lang.Object)
   */
  @Override
  protected UIComponent load(Long pKey) {
    return owner.getFils(pKey.longValue());
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.utils.WeakObjectCache#createMap()
   */
  @Override
  protected Map<Long, WeakReference<UIComponent>> createMap() {
    return new HashMap<Long, WeakReference<UIComponent>>();
  }

  /**
   * Constructeur.
   * 
   * @param pContainer l'état associé.
   */
  FilsWeakCache(WDEtat pContainer) {
    owner = pContainer;
  }
}
