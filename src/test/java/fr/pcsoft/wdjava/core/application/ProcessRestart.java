/*
 * Resets process-wide singletons inside the Robolectric sandbox by reflection, so each test, and
 * each restart() within one, starts like a fresh process. The fields are reached through the
 * sandbox class loader, because the sandbox holds its own copies of the app's classes. Clearing
 * must happen before the application's onCreate runs.
 */
package fr.pcsoft.wdjava.core.application;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each Robolectric test stands for a new process of the app, but the JVM (and the classes loaded in the sandbox) stay:
 * before Android creates the application, the process-wide state that a new process would have fresh is cleared
 * (the application manager, which refuses a second instance, the global contexts, the parameter store, the
 * dialogs' manager). Registered in
 * META-INF/services; {@link #restart()} restarts the app within a test.
 */
public class ProcessRestart implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		// Robolectric calls this before the application is created; at that point the thread's
		// context class loader is the sandbox's.
		clear(Thread.currentThread().getContextClassLoader());
	}

	/**
	 * A new process of the app: the state is cleared, then Android creates the application again.
	 */
	public static void restart() {
		clear(Thread.currentThread().getContextClassLoader());
		// onCreate is called again on the existing Application object; no new Application is
		// built.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * Static fields are cleared with a null owner. contextsByClass is an instance field, so the
	 * ContextManager singleton is fetched first and its map is replaced by an empty one.
	 */
	private static void clear(ClassLoader sandbox) {
		try {
			set(sandbox, "fr.pcsoft.wdjava.core.application.ApplicationManager", null, "instance", null);
			set(sandbox, "fr.pcsoft.wdjava.core.application.ApplicationManager", null, "cache", null);
			set(sandbox, "fr.pcsoft.wdjava.persistence.ParameterStore", null, "instance", null);
			set(sandbox, "fr.pcsoft.wdjava.ui.dialogue.DialogueManager", null, "instance", null);
			// Loading with true initialises ContextManager so that getInstance can run.
			Class<?> contextManager = Class.forName("fr.pcsoft.wdjava.core.context.ContextManager", true, sandbox);
			Object global = contextManager.getMethod("getInstance").invoke(null);
			set(sandbox, "fr.pcsoft.wdjava.core.context.ContextManager", global, "contextsByClass", new HashMap<Object, Object>());
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field or method makes setup fail loudly instead of leaving
			// stale state.
			throw new IllegalStateException(e);
		}
	}

	private static void set(ClassLoader sandbox, String className, Object owner, String name, Object value)
			throws ReflectiveOperationException {
		// false avoids running static initialisers just to clear a field; getDeclaredField finds
		// only fields declared on that exact class, not inherited ones.
		Field field = Class.forName(className, false, sandbox).getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
