/*
 * Runs a framework-managed thread whose body is supplied by subclasses through runBody, typically
 * by calling invokeBody to execute the Runnable given at construction. The creating thread becomes
 * the parent when it is itself a ThreadContext. Semaphores reported through onSemaphoreAcquired,
 * and not yet through onSemaphoreReleased, stay recorded until the body ends. However run ends,
 * afterStart and then cleanUp release those semaphores and fire the registered Cancellable
 * handlers. Execution contexts are built lazily by getContext and dropped by dispose.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.WDContexteChaine;
import fr.pcsoft.wdjava.core.context.WDContexteHTTP;
import fr.pcsoft.wdjava.core.context.WDContexteMath;
import fr.pcsoft.wdjava.core.context.WDContexteVM;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Thread géré par le framework (thread WL, thread des tâches parallèles) : il a ses propres contextes d'exécution,
 * connaît le thread qui l'a créé, libère à sa fin les sémaphores qu'il détient et appelle ses traitements
 * d'annulation.
 */
public abstract class ManagedThread extends Thread implements ThreadContext {

	/** Contextes d'exécution propres à ce thread (créés à la demande). */
	protected ContextManager context = null;

	/** Traitements en attente propres à la tâche exécutée. */
	protected LinkedList pending = null;

	/** Traitements d'annulation ({@link Cancellable}) appelés à la fin du thread. */
	protected List cancellables = null;

	/** Thread qui exécute le traitement, null tant qu'il n'est pas lancé. */
	protected Thread thread = null;

	private final Runnable operation;
	private final ThreadContext parent;
	private ThreadRegistry owner = null;
	/**
	 * Every access locks the list itself rather than this, so adds and removes from any thread
	 * stay consistent with the snapshot taken in cleanUp.
	 */
	private final List<CountingSemaphore> semaphores = new ArrayList<CountingSemaphore>();

	protected ManagedThread(String name, Runnable operation) {
		super(name);
		this.operation = operation;
		final Thread createur = Thread.currentThread();
		// Evaluated on the creating thread before start, so a plain Thread as creator gives a null
		// parent.
		parent = createur instanceof ThreadContext ? (ThreadContext) createur : null;
	}

	/** Lance le thread. */
	public abstract void launch();

	/** Vrai si le thread accepte la demande (code) qui lui est faite. */
	public abstract boolean accept(int code);

	/** Valeur associée au thread. */
	public abstract WDObjet getValue();

	/** Traitement du thread. */
	protected abstract void runBody() throws InvocationTargetException;

	/** Exécute l'opération donnée à la création du thread. */
	protected void invokeBody() throws InvocationTargetException {
		if (operation != null) {
			operation.run();
		}
	}

	@Override
	public final void run() {
		// Set on entry and cleared in finally, so thread is non-null only while run is executing.
		thread = this;
		try {
			runBody();
		} catch (InvocationTargetException e) {
			// The wrapped cause is logged when there is one, otherwise the
			// InvocationTargetException itself; the thread still goes through finally and ends
			// normally.
			DebugAsserts.logError(getName(), e.getCause() != null ? e.getCause() : e);
		} catch (ThreadDeath e) {
			// fin demandée par le traitement lui-même (ThreadFin)
		} finally {
			// afterStart runs before cleanUp, so a subclass hook still sees the recorded
			// semaphores and cancel handlers; both run even when the body threw.
			afterStart();
			cleanUp();
			thread = null;
		}
	}

	/** Appelé quand le traitement lancé par le thread est terminé. */
	protected void afterStart() {
	}

	/** Libère les sémaphores encore détenus et appelle les traitements d'annulation. */
	protected void cleanUp() {
		final CountingSemaphore[] detenus;
		synchronized (semaphores) {
			// Snapshot and clear under the lock, then release outside it: if a release reports
			// back through onSemaphoreReleased, it only touches the emptied list and never the
			// array being walked.
			detenus = semaphores.toArray(new CountingSemaphore[semaphores.size()]);
			semaphores.clear();
		}
		for (CountingSemaphore semaphore : detenus) {
			try {
				// One permit per recorded acquisition, so a semaphore recorded twice is released
				// twice.
				semaphore.release(1);
			} catch (IllegalArgumentException e) {
				// déjà libéré
			}
		}
		if (cancellables != null) {
			// Walks a copy, so a handler that registers another through setCancelHandler does not
			// disturb the loop; handlers run in registration order.
			for (Object annulation : cancellables.toArray()) {
				((Cancellable) annulation).cancel();
			}
			cancellables.clear();
		}
	}

	/**
	 * After this, a later getContext builds a fresh ContextManager with new contexts.
	 */
	public synchronized void dispose() {
		if (context != null) {
			context.releaseAll();
			context = null;
		}
		pending = null;
		cancellables = null;
	}

	final void onSemaphoreAcquired(CountingSemaphore semaphore) {
		synchronized (semaphores) {
			semaphores.add(semaphore);
		}
	}

	final void onSemaphoreReleased(CountingSemaphore semaphore) {
		synchronized (semaphores) {
			semaphores.remove(semaphore);
		}
	}

	// ThreadContext

	@Override
	public WDObjet getResult() {
		return getValue();
	}

	@Override
	public void setCancelHandler(Cancellable pCallback) {
		// Created on first registration; handlers are kept until cleanUp runs and clears them, or
		// dispose drops the list.
		if (cancellables == null) {
			cancellables = new ArrayList();
		}
		cancellables.add(pCallback);
	}

	@Override
	public boolean tryAcquire(int pCount) {
		// The requested count is passed to accept as its code.
		return accept(pCount);
	}

	@Override
	public ThreadContext getParent() {
		return parent;
	}

	@Override
	public ThreadRegistry getOwner() {
		return owner;
	}

	public void setOwner(ThreadRegistry pOwner) {
		owner = pOwner;
	}

	@Override
	public synchronized ContextManager getContext() {
		// Synchronized, so concurrent first calls build only one manager; the five contexts are
		// registered once, in this order.
		if (context == null) {
			// les contextes du thread, comme ceux que l'application enregistre pour elle
			context = new ContextManager();
			context.register(WDContexte.CREATOR.create());
			context.register(WDContexteChaine.CREATOR.create());
			context.register(WDContexteMath.CREATOR.create());
			context.register(WDContexteHTTP.CREATOR.create());
			context.register(WDContexteVM.CREATOR.create());
		}
		return context;
	}

	/** Mène le thread à son terme : le service de l'application, à qui le thread est confié, le lance ainsi. */
	@Override
	public void terminate() {
		launch();
	}

	public String getThreadName() {
		return getName();
	}

	/** Priorité WL du thread : -1 basse, 0 normale, 1 haute. */
	public int getThreadPriority() {
		// Maps the Java range onto three levels: for example, priority 3 gives -1, 5 gives 0 and 7
		// gives 1.
		final int p = getPriority();
		return p < NORM_PRIORITY ? -1 : (p > NORM_PRIORITY ? 1 : 0);
	}

	public void setThreadPriority(int pPriorite) {
		// Only the sign counts: -5 sets MIN_PRIORITY (1), 0 sets NORM_PRIORITY (5), and 2 sets
		// MAX_PRIORITY (10).
		setPriority(pPriorite < 0 ? MIN_PRIORITY : (pPriorite > 0 ? MAX_PRIORITY : NORM_PRIORITY));
	}
}
