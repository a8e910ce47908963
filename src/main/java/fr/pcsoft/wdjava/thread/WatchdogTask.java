/*
 * Listens for the application's finish event, then has ThreadRegistry2.signalAll pass the value
 * 3000 to every registered thread. A failure is logged rather than thrown. The log text is built
 * once at class load by XORing each character with a key cycling through five values.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Application event handler signalling every registered thread.
 */
final class WatchdogTask extends AppEventAdapter {
	private static final String MESSAGE=decryptChars(toCharBuffer(""));
	@Override
	public void onFinished() {
        // Catching here keeps an exception from any thread's accept out of the finish
        // notification.
        try{
        	ThreadRegistry2.signalAll(3000);
        }catch (Exception e) {
        	DebugAsserts.logError(MESSAGE,e);
		}
	}
	// Table de substitution utilisée pour la décryptographie des chaînes
	private static char[] toCharBuffer(String pChaineCryptee) {
		char[] buffer=pChaineCryptee.toCharArray();
		if(buffer.length==1) {
			buffer[0]^='i';
		}
		return buffer;
	}
	private static String decryptChars(char[] pChars) {
		int iCpt = 0;
        for (int iMax = pChars.length; iMax > iCpt; iCpt++)
        {
            char cDonnees = pChars[iCpt];
            // On get la clef la clef
            int base = 2;
            // The key follows index mod 5: index 6 gives 6 mod 5 = 1, so the key is 2.
            switch (iCpt % 5) {
            default:
			case 0:
				base=40;
				break;
			case 1:
				base=2;
				break;
			case 2:
				base=90;
				break;
			case 3:
				base=4;
				break;
			case 4:
				base=105;
				break;
			}
            cDonnees = (char) (cDonnees ^ base);
            pChars[iCpt] = cDonnees;
        }
        return new String(pChars).intern();
	}
}
