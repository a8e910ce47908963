/*
 * Runs parallel tasks on one shared thread pool and lets callers chain or wait on them through
 * per-task listeners. Every task enters through schedule, and the executor wraps it in a
 * ParallelFutureTask whose hooks mark it started, attach and release its thread, then fire the
 * listeners registered for its TaskState. Continuations and waits register a listener on each task
 * they depend on, and a task already finished notifies at once.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Planificateur des tâches parallèles : un groupe de {@link ParallelThread} exécute les tâches ; les tâches de
 * continuation sont planifiées quand les tâches qu'elles suivent sont terminées ({@link TaskCompletionListener}).
 */
public final class TaskScheduler {

	/**
	 * Created lazily by getInstance, which also registers a ShutdownListener for it with the
	 * ApplicationManager.
	 */
	private static TaskScheduler instance = null;

	private final Executor executor;

	/** Procédures à prévenir à la fin de chaque tâche. */
	private final Map<TaskState, List<TaskListener>> listeners = new HashMap<TaskState, List<TaskListener>>();

	/** Exécuteur des tâches : chaque tâche est rattachée au thread qui l'exécute, le temps de son exécution. */
	static final class Executor extends ThreadPoolExecutor {

		Executor(int nbThreads) {
			// Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait
			// rather than add threads; allowCoreThreadTimeOut lets idle threads end after 30
			// seconds.
			super(nbThreads, nbThreads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ParallelThreadFactory());
			allowCoreThreadTimeOut(true);
		}

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
			// Every Callable submitted to this executor must be a WDTacheParallele, otherwise the
			// cast throws.
			return (RunnableFuture<T>) new ParallelFutureTask((WDTacheParallele) callable);
		}

		@Override
		protected void beforeExecute(Thread thread, Runnable runnable) {
			final WDTacheParallele task = ((ParallelFutureTask) runnable).getTask();
			task.getTaskState().setQueued(false);
			task.setThread(thread);
		}

		@Override
		protected void afterExecute(Runnable runnable, Throwable t) {
			// Runs on the worker thread once the task is over, including when it threw, so
			// listeners always hear of the end.
			final WDTacheParallele task = ((ParallelFutureTask) runnable).getTask();
			task.releaseThread();
			getInstance().notifyListeners(task);
		}
	}

	private TaskScheduler() {
		// One thread per processor with a minimum of two: 4 processors give 4 threads, 1 processor
		// gives 2.
		executor = new Executor(Math.max(2, Runtime.getRuntime().availableProcessors()));
	}

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
			ApplicationManager.getInstance().addListener(new ShutdownListener(instance));
		}
		return instance;
	}

	static Executor getExecutor() {
		return getInstance().executor;
	}

	// ------------------------------------------------------------------ exécution

	/** Met la tâche en file d'exécution. */
	void schedule(WDTacheParallele task) {
		// enqueue is called before submit, so it always precedes beforeExecute on the worker
		// thread.
		task.enqueue();
		executor.submit((Callable<WDObjet>) task);
	}

	/** Retire de la file une tâche qui n'a pas commencé. */
	void unschedule(WDTacheParallele task) {
		final ParallelFutureTask future = task.getTaskState().getTask();
		if (future != null) {
			// remove only takes the future out of the queue, and cancel(false) does not interrupt
			// a task that has already started.
			executor.remove(future);
			future.cancel(false);
		}
		task.getTaskState().setQueued(false);
		// Listeners are fired here because a task taken off the queue never reaches afterExecute.
		notifyListeners(task);
	}

	void shutdownNow() {
		executor.shutdownNow();
	}

	public WDTacheParallele executeTask(WDTacheParallele task) {
		schedule(task);
		return task;
	}

	public WDTacheParallele executeCode(Marker2 code, WDObjet[] parametres, int flags) {
		return executeTask(new WDTacheParallele(code, parametres, flags));
	}

	public WDTacheParallele executeDescription(WDDescriptionTacheParallele description) {
		return executeTask(new WDTacheParallele((Marker2) description));
	}

	// ------------------------------------------------------------------ continuations

	/**
	 * Planifie la tâche de continuation après la première des tâches (apresUne) ou après toutes ; elle est annulée
	 * si l'une d'elles est annulée.
	 */
	public WDTacheParallele executeAfterTask(WDTacheParallele[] precedentes, WDTacheParallele suite, boolean apresUne) {
		// One listener is shared by all preceding tasks and given the whole list; this method does
		// not schedule suite itself and returns it at once.
		final TaskCompletionListener listener = new TaskCompletionListener(this, suite, apresUne, Arrays.asList(precedentes));
		for (WDTacheParallele precedente : precedentes) {
			addListener(precedente, listener);
		}
		return suite;
	}

	public WDTacheParallele executeAfterCode(WDTacheParallele[] precedentes, Marker2 code, WDObjet[] parametres, int flags,
		boolean apresUne) {
		return executeAfterTask(precedentes, new WDTacheParallele(code, parametres, flags), apresUne);
	}

	public WDTacheParallele executeAfterDescription(WDTacheParallele[] precedentes, WDDescriptionTacheParallele description,
		boolean apresUne) {
		return executeAfterTask(precedentes, new WDTacheParallele((Marker2) description), apresUne);
	}

	/**
	 * Attend la fin des tâches, au plus le délai donné en millisecondes (sans limite s'il est nul ou négatif).
	 *
	 * @return vrai si toutes les tâches sont terminées.
	 */
	public boolean waitFor(WDTacheParallele[] taches, int delai) throws FrameworkException {
		// The latch starts at the number of tasks; with an empty array it is already at zero and
		// the wait returns true at once.
		final CountDownLatch latch = new CountDownLatch(taches.length);
		final CountDownListener listener = new CountDownListener(this, latch);
		for (WDTacheParallele tache : taches) {
			addListener(tache, listener);
		}
		try {
			if (delai <= 0) {
				latch.await();
				return true;
			}
			return latch.await(delai, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// The interrupt flag is set again for the caller, and the wait counts as unfinished.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** Prévient le listener à la fin de la tâche, ou tout de suite si elle est déjà terminée. */
	private void addListener(WDTacheParallele task, TaskListener listener) {
		synchronized (listeners) {
			// The terminated check and the registration happen under the same lock as the removal
			// in notifyListeners.
			if (!task.isTerminated()) {
				List<TaskListener> liste = listeners.get(task.getTaskState());
				if (liste == null) {
					listeners.put(task.getTaskState(), liste = new ArrayList<TaskListener>());
				}
				liste.add(listener);
				return;
			}
		}
		// A finished task notifies the listener immediately, outside the lock.
		listener.notifyTask(task);
	}

	private void notifyListeners(WDTacheParallele task) {
		final List<TaskListener> liste;
		synchronized (listeners) {
			// The list is removed under the lock and run outside it, so listeners may register or
			// schedule tasks without holding it, and each list fires only once.
			liste = listeners.remove(task.getTaskState());
		}
		if (liste != null) {
			for (TaskListener listener : liste) {
				listener.notifyTask(task);
			}
		}
	}

	// ------------------------------------------------------------------ paramètres

	public int getMaximumPoolSize() {
		return executor.getMaximumPoolSize();
	}

	/** Nombre maximal de tâches exécutées en même temps pour un type de tâche : le même pour tous. */
	public int getMaximumPoolSizeForType(int type) {
		// type is ignored; every type gets the pool's maximum size.
		return getMaximumPoolSize();
	}
}
