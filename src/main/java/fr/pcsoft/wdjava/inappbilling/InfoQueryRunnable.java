/*
 * Binds the billing service and collects purchase information of two kinds through getPurchases.
 * It joins the two results into one string, stored as the second callback parameter. On
 * BillingException the first parameter becomes false and the error is raised in the call context,
 * and the service is unbound in finally either way.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;

final class InfoQueryRunnable implements Runnable
{
    private static final String[] ENCODED_STRINGS = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

	/**
	 * Passed unchanged to both getPurchases calls.
	 */
	final int				nInfos;
	final WDObjet[] callbackParams;

	InfoQueryRunnable(int p_nInfos, WDObjet[] p_callbackParams) {
		nInfos=p_nInfos;
		callbackParams=p_callbackParams;
	}

	@Override
	public void run()
	{
		try {
			InAppBillingManager.bindService();
			StringBuilder sbResult=new StringBuilder(InAppBillingManager.getPurchases(nInfos,ENCODED_STRINGS[2]));
			String strResultSub=InAppBillingManager.getPurchases(nInfos,ENCODED_STRINGS[1]);
			// The separator goes in only when both parts are non-empty. For example, "A" and "B"
			// give A, separator, B, while "" and "B" give just "B".
			if (!StringUtils.isEmpty(strResultSub) && sbResult.length()>0) {
				sbResult.append(ENCODED_STRINGS[0]);
			}
			sbResult.append(strResultSub);
			callbackParams[1].setValeur(sbResult.toString());
		} catch (BillingException e) {
			callbackParams[0].setValeur(false);
			WDErreurManager.raiseContextError(WDAppelContexte.getContexte(),e.getMessage(),e.getDetail());
		}
		finally {
			// Runs after success and after failure alike, including when bindService itself threw.
			InAppBillingManager.unbindService2();
		}
	}

    private static String decrypt(char[] s) {
        int c;
        int length=s.length;
        for (int count=0;length>count;count++) {
            c=s[count];
            switch ((count%5)) {
                case 0:
                    c^=0x03;
                    break;
                case 1:
                    c^=0x6A;
                    break;
                case 2:
                    c^=0x51;
                    break;
                case 3:
                    c^=0x25;
                    break;
                default:
                    c^=0x5D;
                    break;
            }
            s[count]=(char)c;
        }
        return new String(s).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x5D;
        }
        return chars;
    }
}
