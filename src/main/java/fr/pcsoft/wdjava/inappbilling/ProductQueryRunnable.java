/*
 * Binds the billing service and queries details for the given product ids under two type arguments
 * into one shared list of JSON strings. Each entry becomes a WDIABProduct in a one-based array,
 * stored as the second callback parameter. A BillingException sets the first parameter to false
 * and raises the error, and the service is unbound in finally. An empty array is supplied when no
 * result was stored.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.ArrayList;

import org.json.JSONException;

final class ProductQueryRunnable implements Runnable {

    private static final String[] ENCODED_STRINGS = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

	final ArrayList	lstProductId;
	final WDObjet[]	callbackParams;

	ProductQueryRunnable(ArrayList p_listProductId,WDObjet[] p_callbackParams) {
		lstProductId		=p_listProductId;
		callbackParams	=p_callbackParams;
	}

	@Override
	public void run()
	{
		try {
			InAppBillingManager.bindService();
			// The same list is handed to both querySkuDetails calls; the size given here is only
			// an initial capacity.
			ArrayList listJson=new ArrayList(lstProductId.size());
			InAppBillingManager.querySkuDetails(lstProductId,ENCODED_STRINGS[0],listJson);
			InAppBillingManager.querySkuDetails(lstProductId,ENCODED_STRINGS[2],listJson);
			// One dimension, sized from the combined list before any element is set.
			WDTableauSimple tabResultProduct=new WDTableauSimple(1,new int[] { listJson.size() },0,new ProductArrayAllocator());
			// Array indexes start at 1, so n runs from 1 to listJson.size().
			int n=1;
			for (Object objProd:listJson) {
				try {
					tabResultProduct.setElementAt((long)(n++),WDIABProduct.fromJson((String)objProd));
				}
				catch (JSONException e) {
					DebugAsserts.logError(ENCODED_STRINGS[1],e);
					tabResultProduct.setElementAt((long)(n++),new WDIABProduct());
				}
			}
			callbackParams[1]=tabResultProduct;
		} catch (BillingException e) {
			callbackParams[0].setValeur(false);
			WDErreurManager.raiseContextError(WDAppelContexte.getContexte(),e.getMessage(),e.getDetail());
		}
		finally {
			InAppBillingManager.unbindService2();
		}
		// After a BillingException the second parameter can still be null. An empty array of size
		// 0 replaces it so the callback receives an array.
		if (callbackParams[1]==null) {
			callbackParams[1]=new WDTableauSimple(1,new int[] { 0 },0,new ProductArrayAllocator());
		}
	}

    private static String decrypt(char[] s) {
        int c;
        int length=s.length;
        for (int count=0;length>count;count++) {
            c=s[count];
            switch ((count%5)) {
                case 0:
                    c^=0x0F;
                    break;
                case 1:
                    c^=0x55;
                    break;
                case 2:
                    c^=0x37;
                    break;
                case 3:
                    c^=0x5F;
                    break;
                default:
                    c^=0x4C;
                    break;
            }
            s[count]=(char)c;
        }
        return new String(s).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x4C;
        }
        return chars;
    }
}
