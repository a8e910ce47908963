package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * Counting semaphore refusing any release while no access is acquired.
 */
public class ClosableSemaphore extends CountingSemaphore {
	private static final String MESSAGE=decryptChars(toCharBuffer(""));
	/**
	 * Releases the given number of acquisitions.
	 * @param pCount the number of acquisitions to release.
	 * @return the number of remaining acquisitions.
	 * @throws IllegalStateException when no access is acquired.
	 */
	@Override
	public synchronized int release(int pCount) {
		if (count == 0) {
			throw new IllegalStateException(Messages.getMessage(MESSAGE));
		}
		return super.release(pCount);
	}
	// Table de substitution utilisée pour la décryptographie des chaînes
	private static char[] toCharBuffer(String pChaineCryptee) {
		char[] buffer=pChaineCryptee.toCharArray();
		if(buffer.length==1) {
			buffer[0]^=0x14;
		}
		return buffer;
	}
	private static String decryptChars(char[] pChars) {
		int iCpt = 0;
        for (int iMax = pChars.length; iMax > iCpt; iCpt++)
        {
            char cDonnees = pChars[iCpt];
            // On get la clef la clef
            int base = 20;
            switch (iCpt % 5) {
            default:
			case 0:
				base=79;
				break;
			case 1:
				base=60;
				break;
			case 2:
				base=123;
				break;
			case 3:
				base=50;
				break;
			case 4:
				base=20;
				break;
			}
            cDonnees = (char) (cDonnees ^ base);
            pChars[iCpt] = cDonnees;
        }
        return new String(pChars).intern();
	}
}
