package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.service.ServiceHost;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

import java.util.Map;

/**
 * Centralized thread orchestration facility for the WinDev Java runtime.
 *
 * <p>Manages named background threads ({@link WDThreadWL}), named semaphores,
 * named signals and exclusive (closable) semaphores, acting as a global registry
 * keyed by thread/resource name.</p>
 *
 * <p>At class load time a {@link WatchdogTask} application event handler is
 * registered with the application.</p>
 *
 * @see WDThreadWL
 * @see CountingSemaphore
 * @see ClosableSemaphore
 * @see ThreadSignal
 */
public class ThreadRegistry2 {
	/**
	 * Empty string constant.
	 */
	public static final String EMPTY = "";
	/**
	 * Flag requesting that a database context be attached to the thread.
	 */
	public static final int FLAG_CONTEXT = 1;
	/**
	 * Flag preventing the thread from being registered with the object
	 * targeted by its callback.
	 */
	public static final int FLAG_NO_REGISTER = 2;
	/**
	 * Flag preventing the thread from being launched immediately.
	 */
	public static final int FLAG_NO_START = 4;
	/**
	 * Flag requesting that a database context be attached to the thread, the
	 * context being obtained with this flag passed on.
	 */
	public static final int FLAG_HF_CONTEXT = 8;

	/**
	 * Name rejected for threads.
	 */
	private final static String DEFAULT_NAME;
	
	public static final String DEFAULT_TAG;
	
	/**
	 * Prefix rejected for thread names by
	 * {@link #startThread(String, WDCallback, WDObjet[], int, int, long)}.
	 */
	private static final String RESERVED_PREFIX;
	
	private static final String MESSAGES[];

	static {
		String lstDecMsgErr[]=new String[5];
		DEFAULT_NAME=decryptChars(toCharBuffer(""));
		DEFAULT_TAG=decryptChars(toCharBuffer(""));
		RESERVED_PREFIX=decryptChars(toCharBuffer(""));
		
		lstDecMsgErr[0]=decryptChars(toCharBuffer(""));
		lstDecMsgErr[1]=decryptChars(toCharBuffer(""));
		lstDecMsgErr[2]=decryptChars(toCharBuffer(""));
		lstDecMsgErr[3]=decryptChars(toCharBuffer(""));
		lstDecMsgErr[4]=decryptChars(toCharBuffer(""));

		MESSAGES=lstDecMsgErr;
	}
	/**
	 * Registry of active {@link WDThreadWL} threads, keyed by their name.
	 */
	private static KeyNormalizedMap<WDThreadWL> tLstTaches;
	/**
	 * Registry of named counting semaphores ({@link CountingSemaphore}).
	 */
	private static KeyNormalizedMap<CountingSemaphore> tLstSemaphores;
	/**
	 * Registry of named signals ({@link ThreadSignal}).
	 */
	private static KeyNormalizedMap<ThreadSignal> tLstSignaux;
	/**
	 * Registry of named closable semaphores ({@link ClosableSemaphore}).
	 */
	private static KeyNormalizedMap<ClosableSemaphore> tLstSemaphoresFerme;

	/**
	 * Universal lock object usable for cooperative waits across the runtime.
	 */
	public static final Object LOCK=new Object();

	static {
		ApplicationManager.getInstance().addListener(new WatchdogTask());
	}
	/**
	 * Validates a thread name against the naming rules enforced by the
	 * runtime.
	 *
	 * <p>A valid name, once normalized, must not be the reserved name and must
	 * not start with the reserved prefix.</p>
	 *
	 * @param pNom raw name supplied by the caller.
	 * @return true if the name is acceptable, false otherwise.
	 */
	private static boolean isValidName(String pNom) {
		String nomComplet=StringUtils.normalize(pNom,20,0);
		return !nomComplet.equals(DEFAULT_NAME) && !nomComplet.startsWith(RESERVED_PREFIX);
	}

	/**
	 * Lazily instantiates (if needed) and returns the registry of named
	 * closable semaphores. Thread-safe through {@code synchronized} lazy
	 * initialization.
	 *
	 * @return the closable semaphores registry.
	 */
	private synchronized static Map<String, ClosableSemaphore> getExclusiveSemaphores() {
		if (tLstSemaphoresFerme==null) {
			tLstSemaphoresFerme=new KeyNormalizedMap<ClosableSemaphore>(20);
		}
		return tLstSemaphoresFerme;
	}

	/**
	 * Lazily instantiates (if needed) and returns the registry of named
	 * signals. Thread-safe through {@code synchronized} lazy initialization.
	 *
	 * @return the signals registry.
	 */
	private synchronized static Map<String, ThreadSignal> getSignals() {
		if (tLstSignaux==null) {
			tLstSignaux=new KeyNormalizedMap<ThreadSignal>(20);
		}
		return tLstSignaux;
	}

	/**
	 * Lazily instantiates (if needed) and returns the registry of named
	 * counting semaphores. Thread-safe through {@code synchronized} lazy
	 * initialization.
	 *
	 * @return the semaphores registry.
	 */
	private synchronized static Map<String, CountingSemaphore> getSemaphores() {
		if (tLstSemaphores==null) {
			tLstSemaphores=new KeyNormalizedMap<CountingSemaphore>(20);
		}
		return tLstSemaphores;
	}

	/**
	 * Returns the name of the thread currently executing this call when it is
	 * a {@link ManagedThread}, otherwise an empty string.
	 *
	 * @return the current managed thread name or {@link #EMPTY}.
	 */
	public final static String getCurrentThreadName() {
		String nom="";
		Thread t=Thread.currentThread();
		if ((t instanceof ManagedThread)) {
			nom=t.getName();
		}
		return nom;
	}

	/**
	 * Blocks the calling thread on its own lock (or on {@link #LOCK} when it is
	 * not a {@link WDThreadWL}) until notified or the given delay elapses.
	 *
	 * @param pTimeout timeout in milliseconds; negative means no timeout,
	 * 0 means no wait.
	 * @return true when no timeout occurred, false on timeout.
	 */
	public static boolean waitCurrent(int pTimeout) throws InterruptedException {
		Thread t=Thread.currentThread();
		Object locker=(t instanceof WDThreadWL)?((WDThreadWL) t).getLock():LOCK;
		return waitOn(locker,pTimeout);
	}

	/**
	 * Blocks the calling thread on the supplied locker until notified or the
	 * given delay elapses.
	 *
	 * <p>A negative timeout waits indefinitely. A value of zero returns
	 * immediately with a false value.</p>
	 *
	 * @param pLocker monitor lock to wait on.
	 * @param pTimeout timeout in milliseconds; negative = no timeout, 0 = no wait.
	 * @return true when the notification occurred before the timeout, false
	 * otherwise.
	 * @throws InterruptedException if the wait is interrupted.
	 */
	public static boolean waitOn(Object pLocker,int pTimeout) throws InterruptedException {
		boolean bRet=true;
		synchronized(pLocker) {
			if(pTimeout>=0) {
				if(pTimeout>0) {
					long htTemp=System.currentTimeMillis();
					pLocker.wait(pTimeout);
					if(pTimeout>0 && (System.currentTimeMillis()-htTemp)>=pTimeout) {
						bRet=false;
					}
				} else {
					bRet=false;
				}
			} else {
				pLocker.wait();
			}
		}
		return bRet;
	}

	/**
	 * Returns (and lazily creates if requested) the named semaphore identified
	 * by the given name.
	 *
	 * @param pNom name under which the semaphore is (or should be) registered.
	 * @param pCreer true to create the semaphore when it does not exist,
	 * false to only look it up.
	 * @return the registered or newly created semaphore, or null when not found
	 * and creation is disabled.
	 */
	public static CountingSemaphore getSemaphore(String pNom,boolean pCreer) {
		Map<String,CountingSemaphore> tLstEncours=getSemaphores();
		synchronized (tLstEncours) {
			CountingSemaphore semRet=tLstEncours.get(pNom);
			if(semRet==null && pCreer) {
				semRet=createSemaphore(pNom,1,0);
			}
			return semRet;
		}
	}

	/**
	 * Invalidates and removes the named semaphore, releasing any pending
	 * waiters. No-op when the semaphore does not exist.
	 *
	 * @param pNom name of the semaphore to dispose.
	 */
	public static void disposeSemaphore(String pNom) {
		Map<String,CountingSemaphore> tLstEncours=getSemaphores();
		CountingSemaphore semRet;
		synchronized (tLstEncours) {
			semRet=tLstEncours.remove(pNom);
		}
		if(semRet!=null) {
			semRet.invalidate();
		}
	}

	/**
	 * Returns (and lazily creates if requested) the named closable semaphore
	 * identified by the given name.
	 *
	 * @param pNom closable semaphore name.
	 * @param pCreer true to create the semaphore when it does not exist,
	 * false to only look it up.
	 * @return the registered or newly created closable semaphore, or null.
	 */
	public static ClosableSemaphore getExclusiveSemaphore(String pNom,boolean pCreer) {
		Map<String,ClosableSemaphore> tLstEncours=getExclusiveSemaphores();
		synchronized (tLstEncours) {
			ClosableSemaphore semRet=tLstEncours.get(pNom);
			if(semRet==null && pCreer) {
				semRet=createExclusiveSemaphore(pNom);
			}
			return semRet;
		}
	}

	/**
	 * Returns (and lazily creates if requested) the named signal identified by
	 * the given name.
	 *
	 * @param pNom signal name.
	 * @param pCreer true to create the signal when it does not exist, false to
	 * only look it up.
	 * @param pDrapeau initial state when the signal is created (true: signaled,
	 * false: not signaled).
	 * @return the registered or newly created signal, or null.
	 */
	public static ThreadSignal getSignal(String pNom,boolean pCreer,boolean pDrapeau) {
		Map<String, ThreadSignal> tLstEncours=getSignals();
		synchronized (tLstEncours) {
			ThreadSignal semRet=tLstEncours.get(pNom);
			if(semRet==null && pCreer) {
				semRet=createSignal(pNom,true,pDrapeau);
			}
			return semRet;
		}
	}

	/**
	 * Creates a new named counting semaphore.
	 *
	 * @param pNom unique semaphore name.
	 * @param pMax maximum permit count (inclusive upper bound).
	 * @param pDeDepart initial permit count (must be in [0..pMax]).
	 * @return the newly registered semaphore.
	 * @throws IllegalArgumentException if a semaphore with the same name already
	 * exists or if the initial count is out of range.
	 */
	public static CountingSemaphore createSemaphore(String pNom,int pMax,int pDeDepart) throws IllegalArgumentException {
		Map<String,CountingSemaphore> tLstEncours=getSemaphores();
		synchronized(tLstEncours) {
			if(tLstEncours.containsKey(pNom)) {
				throw new IllegalArgumentException(Messages.getMessage(MESSAGES[0],pNom));
			}
			CountingSemaphore newSem=new CountingSemaphore(pMax,pDeDepart);
			tLstEncours.put(pNom,newSem);
			return newSem;
		}
	}

	/**
	 * Creates a new named signal.
	 *
	 * @param pNom unique signal name.
	 * @param pAutomatique true for an auto-reset signal, false for a manual
	 * reset signal.
	 * @param pDrapeau initial state (true: signaled, false: not signaled).
	 * @return the newly registered signal.
	 * @throws IllegalArgumentException if a signal with the same name exists.
	 */
	public static ThreadSignal createSignal(String pNom,boolean pAutomatique,boolean pDrapeau) throws IllegalArgumentException {
		Map<String,ThreadSignal> tLstEncours=getSignals();
		synchronized(tLstEncours) {
			if(tLstEncours.containsKey(pNom)) {
				throw new IllegalArgumentException(Messages.getMessage(MESSAGES[4],pNom));
			}
			ThreadSignal newSign=new ThreadSignal(pAutomatique,pDrapeau);
			tLstEncours.put(pNom,newSign);
			return newSign;
		}
	}

	/**
	 * Removes the named signal and releases any pending waiters. No-op when
	 * the signal does not exist.
	 *
	 * @param pNom name of the signal to dispose.
	 */
	public static void disposeSignal(String pNom) {
		Map<String,ThreadSignal> tLstEncours=getSignals();
		ThreadSignal sigRet;
		synchronized (tLstEncours) {
			sigRet=tLstEncours.remove(pNom);
		}
		if(sigRet!=null) {
			sigRet.releaseAll();
		}
	}

	/**
	 * Creates a new named closable semaphore. When a closable semaphore with
	 * the same name already exists, it is returned instead.
	 *
	 * @param pNom unique closable semaphore name.
	 * @return the existing closable semaphore when present, or the newly
	 * registered one.
	 */
	public static ClosableSemaphore createExclusiveSemaphore(String pNom) {
		Map<String,ClosableSemaphore> tLstEncours=getExclusiveSemaphores();
		synchronized(tLstEncours) {
			if(tLstEncours.containsKey(pNom)) {
				return tLstEncours.get(pNom);
			} else {
				ClosableSemaphore newSem=new ClosableSemaphore();
				tLstEncours.put(pNom,newSem);
				return newSem;
			}
		}
	}

	/**
	 * Forwards the given value to every registered thread. Does nothing when
	 * the registry has not been initialized yet.
	 *
	 * @param pCount value forwarded to every registered thread.
	 */
	public synchronized static void signalAll(int pCount) {
		if(tLstTaches!=null) {
			Object lstStack[]=tLstTaches.values().toArray();
			for(int i=0;i<lstStack.length;i++) {
				WDThreadWL tache=(WDThreadWL) lstStack[i];
				if(tache!=null) {
					tache.accept(pCount);
				}
			}
		}
	}

	/**
	 * Returns the managed thread registered under the given name or the one
	 * currently running when the supplied name is empty. Thread-safe.
	 *
	 * @param pAttendu expected thread name; empty string refers to the thread
	 * currently executing this call.
	 * @return the matching managed thread or null.
	 */
	public static WDThreadWL getThread(String pAttendu) {
		boolean bCheckName=StringUtils.isEmpty(pAttendu);
		Thread t;
		if(bCheckName && ((t=Thread.currentThread()) instanceof WDThreadWL)) {
			return (WDThreadWL) t;
		} else if(tLstTaches!=null) {
			synchronized(ThreadRegistry2.class) {
				return tLstTaches.get(pAttendu);
			}
		}
		return null;
	}

	/**
	 * Removes a thread from the global registry under its name and
	 * unregisters it from its owning {@link ThreadRegistry}, when applicable.
	 *
	 * @param pTache thread to unregister.
	 */
	public synchronized static void unregisterThread(WDThreadWL pTache) {
		if(pTache.getOwner()!=null) {
			pTache.getOwner().supprimerThread(pTache);
		}
		if(tLstTaches!=null) {
			tLstTaches.remove(pTache.getThreadName());
		}
	}

	/**
	 * Checks whether the currently running thread has the given name.
	 * An empty requested name is always considered a match.
	 *
	 * @param pNom name to compare with the current thread name.
	 * @return true when the current thread matches the supplied name.
	 */
	public static boolean isCurrentThreadNamed(String pNom) {
		if(pNom.equals("")) {
			return true;
		}
		return (StringUtils.compare(pNom, Thread.currentThread().getName(), 20)==0);
	}

	/**
	 * Launches a new named thread based on a WinDev marker, wrapped in a
	 * {@link WDCallback} with the number of supplied parameters as signature
	 * size.
	 *
	 * @param pNomThread unique thread name.
	 * @param pFonction marker method to execute.
	 * @param pParametres parameters forwarded to the marker when executed.
	 * @param pDrapeau combination of {@link #FLAG_CONTEXT}, {@link #FLAG_NO_REGISTER},
	 * {@link #FLAG_NO_START} and {@link #FLAG_HF_CONTEXT}.
	 * @param pNbRpt repetition count.
	 * @param pIntervalle waiting delay between repetitions (ms).
	 * @return the newly created thread.
	 * @throws IllegalArgumentException if the name is already used or invalid.
	 */
	public static WDThreadWL startThread(String pNomThread, Marker2 pFonction,WDObjet pParametres[] ,int pDrapeau, int pNbRpt, long pIntervalle) throws IllegalArgumentException {
		int iNbParam=(pParametres!=null)?pParametres.length:0;
		WDCallback infosCallback=WDCallback.getCallbackFor(pFonction, iNbParam, true);
		return startThread(pNomThread, infosCallback, pParametres, pDrapeau, pNbRpt, pIntervalle);
	}

	/**
	 * Registers and (optionally) launches a new named callback thread.
	 *
	 * <p>The supplied name is validated and checked for uniqueness in the
	 * global registry, and the thread is wired to an HF context when requested.
	 * Depending on the combination of flags and the current platform, the
	 * thread is either wired as a child of the {@link ThreadRegistry} targeted
	 * by the callback, scheduled through the Android service host, started
	 * immediately, or left pending for a later launch.</p>
	 *
	 * @param pNomThread unique thread name.
	 * @param pFonction callback to execute as the thread body.
	 * @param pParametres optional runtime parameters bound to the callback.
	 * @param pDrapeau combination of {@link #FLAG_CONTEXT}, {@link #FLAG_NO_REGISTER},
	 * {@link #FLAG_NO_START} and {@link #FLAG_HF_CONTEXT}.
	 * @param pNbRpt repetition count.
	 * @param pIntervalle delay in milliseconds between repetitions.
	 * @return the created (and possibly launched) thread.
	 * @throws IllegalArgumentException when the thread name is duplicated or invalid.
	 */
	public synchronized static WDThreadWL startThread(String pNomThread, WDCallback pFonction,WDObjet pParametres[],int pDrapeau, int pNbRpt, long pIntervalle) throws IllegalArgumentException{
		if(!isValidName(pNomThread)) {
			throw new IllegalArgumentException(Messages.getMessage(MESSAGES[3],pNomThread));
		}

		if(tLstTaches==null) {
			tLstTaches = new KeyNormalizedMap<WDThreadWL>(20);
		} else if(tLstTaches.containsKey(pNomThread)) {
			// On ne peut pas avoir 2 taches portant le même nom
			throw new IllegalArgumentException(Messages.getMessage(MESSAGES[2],pNomThread));
		}
		DebugAsserts.assertGreaterOrEqual(pNbRpt, 1L, MESSAGES[1]);
		WDThreadWL tChrono=new WDThreadWL(pNomThread,pFonction,pParametres,pNbRpt,pIntervalle);
        tLstTaches.put(pNomThread, tChrono);
		if((pDrapeau & FLAG_CONTEXT)>0 || (pDrapeau & FLAG_HF_CONTEXT)>0) {
			boolean bHFContext=(pDrapeau & FLAG_HF_CONTEXT)>0;

			HFDatabaseApi ctxBaseHf=null;

			// On passe d'abord par le contexte de l'ensemble du collProc
			WDCollProc collProc=pFonction.getCollProc();

			if(collProc!=null) {
				HFDatabaseApi ctxEnsemble=collProc.getEnsemble().getHFContext();
				if(ctxEnsemble!=null) {
					ctxBaseHf=(HFDatabaseApi) ctxEnsemble.duplicate(bHFContext);
				}
			}

			if(ctxBaseHf==null) {
				ctxBaseHf=ContextManager.lookup(HFDatabaseApi.class,bHFContext);
			}

			// On ajoute le contexte lié à la base HF au contexte de la tache
			if(ctxBaseHf!=null) {
				tChrono.getContext().addContext(ctxBaseHf);
			}
		}

		// Regarde s'il s'agit d'un enregistrement implicite
		Object objContext=pFonction.getTarget();
		if((pDrapeau & FLAG_NO_REGISTER)<=0 && objContext!=null && objContext instanceof ThreadRegistry) {
			// On enregistre la tache sur la liste
			((ThreadRegistry)objContext).enregistrerThread(tChrono);
			tChrono.setOwner((ThreadRegistry)objContext);

			if((pDrapeau & FLAG_NO_START)==0) {
				tChrono.launch();
			}
		} else {
			if(DeviceUtils.getPlatform()==Platform.ANDROID) {
				ServiceHost service=ApplicationManager.getInstance().getService(true);
				if(service!=null) {
					// Sous Android, on lance le thread au sein d'un service
					service.handleThreadEvent(tChrono);
				} else {
					tChrono.launch();
				}
			} else {
				if((pDrapeau & FLAG_NO_START)==0) {
					tChrono.launch();
				}
			}
		}
		return tChrono;
	}

	/**
	 * Checks whether at least one registered thread is still queued.
	 * Traverses a snapshot of the registry to avoid concurrent
	 * modification issues.
	 *
	 * @return true when a registered thread is still queued.
	 */
	public synchronized static boolean hasActiveThreads() {
		boolean bRet=false;
		if(tLstTaches==null) {
			return bRet;
		}
		WDThreadWL lstTaches[]=tLstTaches.values().toArray(new WDThreadWL[tLstTaches.size()]);
		for(WDThreadWL tache:lstTaches) {
			if(tache.isQueued()) {
				bRet=true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Waits until the supplied thread terminates or the given delay elapses.
	 * A negative timeout waits indefinitely.
	 *
	 * @param pTache thread to wait for.
	 * @param pTimeout timeout in milliseconds; negative = no timeout.
	 * @return true if the thread finished, false on timeout.
	 * @throws InterruptedException if the wait is interrupted.
	 */
	public static boolean joinThread(WDThreadWL pTache,int pTimeout) throws InterruptedException {
		boolean bRet=true;
		if(pTimeout<0) {
			pTache.join();
		} else {
			// On se base sur l'heure de lancement de l'appel pour tester
			// si le time out a été atteint.
			long htTemp=System.currentTimeMillis();
			pTache.join(pTimeout);
			if(pTimeout>0 && ((System.currentTimeMillis()-htTemp)>=pTimeout)){
				bRet = false;
			}
		}
		return bRet;
	}
	// Table de substitution utilisée pour la décryptographie des chaînes
	private static char[] toCharBuffer(String pChaineCryptee) {
		char[] buffer=pChaineCryptee.toCharArray();
		if(buffer.length==1) {
			buffer[0]^='p';
		}
		return buffer;
	}
	private static String decryptChars(char[] pChars) {
		int iCpt = 0;
        for (int iMax = pChars.length; iMax > iCpt; iCpt++)
        {
            char cDonnees = pChars[iCpt];
            // On get la clef la clef
            int base = 112;
            switch (iCpt % 5) {
            default:
			case 0:
				base=111;
				break;
			case 1:
				base=27;
				break;
			case 2:
				base=100;
				break;
			case 3:
				base=36;
				break;
			case 4:
				base=112;
				break;
			}
            cDonnees = (char) (cDonnees ^ base);
            pChars[iCpt] = cDonnees;
        }
        return new String(pChars).intern();
	}
}
