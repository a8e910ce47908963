package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * Semaphore implementation tracking multiple access acquisitions based on the
 * maximum permitted acquisitions and the number of accessors in a given
 * shared resource.
 *
 * @see ManagedThread
 */
public class CountingSemaphore {
	private static final String[] MESSAGES = new String[] {decryptChars(toCharBuffer("")),decryptChars(toCharBuffer(""))};
	private int maxCount = 1;
	protected int count = 0;

	/**
	 * Releases the given number of acquisitions, waking up waiting threads
	 * when the semaphore was full.
	 * @param pCount the number of acquisitions to release.
	 * @return the number of remaining acquisitions.
	 */
	public synchronized int release(int pCount) {
		if (pCount > count) {
			throw new IllegalArgumentException(Messages.getMessage(MESSAGES[1]));
		} else {
			if (count == maxCount) {
				for (int i = 0; i <= pCount; i++) {
					notify();
				}
			}
			count -= pCount;

			Thread t=Thread.currentThread();
			if((t instanceof ManagedThread)){
				ManagedThread tTache=(ManagedThread) t;
				tTache.onSemaphoreReleased(this);
			}
		}
		return count;
	}

	/**
	 * Creates a new instance of this semaphore type.
	 * @param pNumberOfThreads the maximum number of threads that can access a
	 * shared resource at a time.
	 * @param pNumberAreInside the number of threads already inside the shared
	 * resource.
	 */
	public CountingSemaphore(int pNumberOfThreads,int pNumberAreInside) throws IllegalArgumentException {
		if(pNumberOfThreads<1 || pNumberAreInside<0 || pNumberAreInside>pNumberOfThreads){
			throw new IllegalArgumentException(Messages.getMessage(MESSAGES[0]));
		}
		maxCount = pNumberOfThreads;
		count=pNumberAreInside;
	}

	/**
	 * Default constructor.
	 */
	public CountingSemaphore(){
		// On affecte les valeurs par defaut exigées.
		maxCount=1;
		count=0;
	}

	/**
	 * Tries to acquire an access with an optional timeout value. A negative
	 * timeout waits until an access is available; a zero timeout does not
	 * wait.
	 * @param pTimeout an optional timeout value.
	 * @return true if an access could be acquired false otherwise.
	 * @throws InterruptedException
	 */
	public synchronized boolean acquire(int pTimeout) throws InterruptedException {
		boolean bRetour=true;
		long nStartTime=System.currentTimeMillis();
		int nDelai=pTimeout;
		
		Thread thTache=Thread.currentThread();

		while ((count > 0) && (count == maxCount)) {
			// On attend le délai imparti ...
			if(!ThreadRegistry2.waitOn(this,nDelai)) {
				// Le temps imparti a expiré !!!
				bRetour=false;
				break;
			} else if(pTimeout>=0) {
				// On recalcule le temps d'attente restant
				nDelai=(int) Math.max(0,pTimeout-(System.currentTimeMillis()-nStartTime));
			}
		}
		if(bRetour) {
			// On se retrouve ici pour 2 raisons :
			// - soit parce que le sémaphore n'était pas plein
			// - soit le temps d'attente a été satisfait
			if(count<0) {
				// sémaphore invalidé
				bRetour=true;
			} else {
				count++;

				if((thTache instanceof ManagedThread)) {
					ManagedThread tTache=(ManagedThread) thTache;
					tTache.onSemaphoreAcquired(this);
				}
			}
		}
		return bRetour;
	}

	/**
	 * Invalidates the semaphore and releases any pending threads.
	 */
	public synchronized void invalidate() {
		notifyAll();
		count = -1;
	}
	// Table de substitution utilisée pour la décryptographie des chaînes
	private static char[] toCharBuffer(String pChaineCryptee) {
		char[] buffer=pChaineCryptee.toCharArray();
		if(buffer.length==1) {
			buffer[0]^=',';
		}
		return buffer;
	}
	private static String decryptChars(char[] pChars) {
		int iCpt = 0;
        for (int iMax = pChars.length; iMax > iCpt; iCpt++)
        {
            char cDonnees = pChars[iCpt];
            // On get la clef la clef
            int base = ',';
            switch (iCpt % 5) {
            default:
			case 0:
				base=22;
				break;
			case 1:
				base=53;
				break;
			case 2:
				base=71;
				break;
			case 3:
				base=36;
				break;
			case 4:
				base=',';
				break;
			}
            cDonnees = (char) (cDonnees ^ base);
            pChars[iCpt] = cDonnees;
        }
        return new String(pChars).intern();
	}
}
