/*
 * Runs a script callback for a map object inside a script-call context bound to the map field.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.geo.map.AbstractCarteElement;

/*default*/ class MapObjectCallbackTask implements Runnable {
    
    private final WDChampCarteV2 carte;
    private final int nIdPCode;
    private final WDCallback callback;
    private final AbstractCarteElement mapObject;

    MapObjectCallbackTask(WDChampCarteV2 c, int aId, WDCallback cb, AbstractCarteElement ce) {
        carte = c;
          nIdPCode = aId;
        callback = cb;
        mapObject = ce;
    }

    @Override
    public void run() {
        // The context is entered with the callback's identifier and the map field, and always left
        // in the finally block, so it stays balanced even if the callback throws.
        WDContexte ctx = WDAppelContexte.getContexte();
        ctx.enterPCode(nIdPCode, carte);
        try {
            int nNbArg = callback.getParamCount();
            // The argument array matches the callback's declared parameter count. Only the first
            // slot gets a clone of the map object; the other slots stay null.
            WDObjet[] eql = new WDObjet[nNbArg];
              if( nNbArg > 0) {
                  eql[0] =  mapObject.getClone();
              }
            callback.execute(eql);
        } finally {
            ctx.leavePCode();
        }
    }
    
}
