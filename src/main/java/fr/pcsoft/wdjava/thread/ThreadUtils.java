package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.utils.NotifyingTask;
import fr.pcsoft.wdjava.task.SessionProvider;
import fr.pcsoft.wdjava.task.WDTacheParallele;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ThreadUtils {

	/** Mises à jour d'éléments graphiques postées sur le thread principal et pas encore faites. */
	static final Set<Runnable> pendingTasks = Collections.synchronizedSet(new HashSet<Runnable>());

	private static Handler mainHandler;

	private static final ThreadLocal<SessionProvider> sessionProvider = new ThreadLocal<SessionProvider>();

	private static final ThreadLocal<Object> currentTask = new ThreadLocal<Object>();

	
	public static void runNow(Runnable runnable) throws InvocationTargetException, InterruptedException {		
		runnable.run();	
	}
	
	public static boolean isMainThread(){
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void postToMainThread(Runnable runnable) {
		getMainHandler().post(runnable);	
	}

	public static final boolean isEnabled(){
		return false;
	}
	
	public static final boolean isEnabled(int debugLevel){
		return false;
	}

	/** Handler du thread principal (thread de l'interface). */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static Handler getHandler() {
		return getMainHandler();
	}

	public static Handler getUIHandler() {
		return getMainHandler();
	}

	public static boolean isUIThread() {
		return isMainThread();
	}

	public static boolean isUiThread() {
		return isMainThread();
	}

	/** Vrai hors du thread principal (thread secondaire ou tâche parallèle). */
	public static boolean isSecondaryThread() {
		return !isMainThread();
	}

	/** Un traitement peut laisser l'interface se rafraîchir (pause) seulement depuis le thread principal. */
	public static boolean canPause() {
		return isMainThread();
	}

	public static void post(Runnable runnable) {
		getMainHandler().post(runnable);
	}

	/** Exécute le traitement sur le thread principal : tout de suite depuis celui-ci, sinon plus tard. */
	public static void runOnMainThread(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			post(runnable);
		}
	}

	public static void runOnUiThread(Runnable runnable) {
		runOnMainThread(runnable);
	}

	public static void execute(Runnable runnable) {
		runOnMainThread(runnable);
	}

	public static void executer(Runnable runnable) {
		runOnMainThread(runnable);
	}

	/**
	 * Exécute la tâche sur le thread principal et attend son résultat (null si elle est annulée par
	 * {@link #cancelTask(NotifyingTask)}).
	 */
	public static <T> T runOnMainThread(NotifyingTask<T> task) {
		if (isMainThread()) {
			task.run();
		} else {
			synchronized (task) {
				post(task);
				try {
					task.wait();
				} catch (InterruptedException e) {
					getMainHandler().removeCallbacks(task);
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
		try {
			return task.getResult();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T executeAndWait(NotifyingTask<T> task) {
		return runOnMainThread(task);
	}

	/** Appelle le traitement sur le thread principal et rend son résultat. */
	public static <T> T callOnMainThread(Callable<T> callable) {
		final FutureTask<T> future = new FutureTask<T>(callable);
		runOnMainThread(future);
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (Exception e) {
			final Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		}
	}

	/** Retire la tâche du thread principal si elle n'a pas encore été exécutée. */
	public static void cancelTask(Runnable task) {
		getMainHandler().removeCallbacks(task);
	}

	public static SessionProvider getSessionProvider() {
		return sessionProvider.get();
	}

	public static void setSessionProvider(SessionProvider provider) {
		sessionProvider.set(provider);
	}

	/** Vrai quand l'exécution des tâches parallèles est suivie (débogage). */
	public static boolean isTracing() {
		return ThreadUtils.isEnabled();
	}

	public static void setCurrentTask(WDTacheParallele task) {
		currentTask.set(task);
	}

	public static void setCurrentTask(ThreadRegistry registry) {
		currentTask.set(registry);
	}
}
