/*
 * Binding callback for the billing service. On connect it stores the service proxy in
 * InAppBillingManager.billingService and asks isBillingSupported at API version 3 for two type
 * arguments. Any failure goes back to the BindServiceTask that created it, and the task is
 * finished in finally whether the check passed, failed or threw.
 */
package fr.pcsoft.wdjava.inappbilling;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

class BillingServiceConnection implements ServiceConnection {

    private static final String[] ENCODED_STRINGS = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

	/**
	 * Task that waits on this connection. It receives the errors and the finish signal.
	 */
	final BindServiceTask bindTask;

	public void onServiceConnected(ComponentName name,IBinder service)
	{
		InAppBillingManager.billingService=IInAppBillingService.Stub.asInterface(service);
		String strPkgName=ApplicationManager.getInstance().getPackageName();
		try {
			// Both checks must return 0 for success. The || skips the second call when the first
			// one already failed.
			int nResponse=InAppBillingManager.billingService.isBillingSupported(3,strPkgName,ENCODED_STRINGS[3]);
			if (nResponse!=0 || InAppBillingManager.billingService.isBillingSupported(3,strPkgName,ENCODED_STRINGS[2])!=0)
			{
				bindTask.reportError(new BillingException(Messages.getMessage(ENCODED_STRINGS[1])));
				// Cleared so later readers of billingService see no service after an unsupported
				// result. On RemoteException the proxy is left set.
				InAppBillingManager.billingService=null;
			}
		} catch (RemoteException e)
		{
			bindTask.reportError(new BillingException(Messages.getMessage(ENCODED_STRINGS[0]),e.getMessage()));
		} finally {
			bindTask.finish();
		}
	}

	public void onServiceDisconnected(ComponentName name)
	{
		// Later reads of billingService see null once the service disconnects.
		InAppBillingManager.billingService=null;
	}

	BillingServiceConnection(BindServiceTask p_intent)
	{
		super();
		bindTask = p_intent;
	}

    private static String decrypt(char[] s) {
        int c;
        int length=s.length;
        for (int count=0;length>count;count++) {
            c=s[count];
            switch ((count%5)) {
                case 0:
                    c^=0x4C;
                    break;
                case 1:
                    c^=0x72;
                    break;
                case 2:
                    c^=0x0E;
                    break;
                case 3:
                    c^=0x3F;
                    break;
                default:
                    c^=0x70;
                    break;
            }
            s[count]=(char)c;
        }
        return new String(s).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x70;
        }
        return chars;
    }
}
