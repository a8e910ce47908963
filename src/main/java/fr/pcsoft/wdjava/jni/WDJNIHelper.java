/*
 * Loads the native library once, keeps one native context per thread, and forwards every framework
 * call to WDJNINative.appeler with the Java method's own name and its arguments in order. The
 * thread, status and session helpers do nothing useful until loadNativeLibrary succeeds, and they
 * return silently while nothing is loaded, whereas the forwarding wrappers check nothing.
 * checkJniCall creates the per-thread context that getThreadContextId reads and
 * jniReleaseThreadContext frees, and jniUnload resets the load state so a later load can happen
 * again. Wrappers share names across overloads, so Java's compile-time overload choice decides
 * which boxed argument types reach appeler.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.thread.ThreadContext;
import fr.pcsoft.wdjava.ui.dessin.WDImageJNI;

/**
 * Appels de la partie native du framework. Chaque fonction native est désignée par son module et son numéro (ou,
 * pour les objets natifs, par leur handle et l'indice du membre ou de la propriété) ; l'appel est transmis à
 * {@link WDJNINative}, la bibliothèque native chargée par {@link NativeLibraryLoader}.
 */
public final class WDJNIHelper {

	/** Identifiant du contexte natif du thread courant. */
	static final ThreadLocal<Long> threadContext = new ThreadLocal<Long>();

	/** Bibliothèque native chargée, null tant qu'elle ne l'est pas. */
	private static NativeLibrary library;

	/** Contexte de session (état en cours d'impression) transmis à la partie native. */
	private static long sessionContext;

	/**
	 * Only static members are used; the private constructor keeps the class from being
	 * instantiated.
	 */
	private WDJNIHelper() {
	}

	/**
	 * Charge la bibliothèque native si elle ne l'est pas encore.
	 *
	 * @param pbSignalerErreur si vrai, l'échec du chargement est renvoyé en exception.
	 */
	public static synchronized void loadNativeLibrary(boolean pbSignalerErreur) throws WDJNIException {
		// Checked under the class lock, so concurrent callers load at most once; after a failed
		// load, library stays null and the next call retries with a new loader.
		if (library == null) {
			// The loader stays local until load succeeds, so isNativeLoaded never reports a
			// library that failed to load.
			final NativeLibrary lib = new NativeLibraryLoader(WDJNINative.LIBRARY_NAME);
			try {
				lib.load();
			}
			catch (WDJNIException e) {
				// With pbSignalerErreur false, the failure is dropped and the method returns
				// normally with nothing loaded; callers then learn of it only through
				// isNativeLoaded.
				if (pbSignalerErreur) {
					throw e;
				}
				return;
			}
			// The library is published before WDJNINative.init() runs, so anything init reaches
			// already sees isNativeLoaded as true.
			library = lib;
			WDJNINative.init();
			// A JniUnloadHandler is added on each successful load only, including a reload after
			// jniUnload, since this block runs only while library is null.
			fr.pcsoft.wdjava.core.application.ApplicationManager.getInstance().addListener(new JniUnloadHandler());
		}
	}

	/** Charge la bibliothèque native ; un échec est seulement journalisé. */
	public static void a(boolean pbSignalerErreur) {
		// An exception can only arise when pbSignalerErreur is true: a(false) on a missing library
		// returns silently, while a(true) logs the load error through DebugAsserts.logError
		// instead of throwing.
		try {
			loadNativeLibrary(pbSignalerErreur);
		}
		catch (WDJNIException e) {
			DebugAsserts.logError(e.getMessage(), e);
		}
	}

	/**
	 * Synchronized like loadNativeLibrary and jniUnload, so a caller sees the library assignment
	 * made under that lock.
	 */
	public static synchronized boolean isNativeLoaded() {
		return library != null;
	}

	/** Vrai si la bibliothèque native est chargée (les fonctions passent alors par elle). */
	public static boolean a() {
		return isNativeLoaded();
	}

	/**
	 * Crée au besoin le contexte natif du thread courant ; sur un thread secondaire, il est libéré quand le thread
	 * se termine.
	 */
	public static void checkJniCall(boolean pbThreadPrincipal) {
		// Returns at once while unloaded or when this thread already holds a context, so repeated
		// calls on one thread create at most one native context.
		if (!isNativeLoaded() || threadContext.get() != null) {
			return;
		}
		// The id comes from the native side before it is stored; the thread-local keeps each
		// thread's id separate.
		final long id = WDJNINative.creerContexteThread();
		threadContext.set(id);
		final Thread thread = Thread.currentThread();
		// Only a secondary thread that is a ThreadContext gets a ThreadContextReleaser for its id;
		// on the main thread, or on a plain Thread, no release is arranged here.
		if (!pbThreadPrincipal && thread instanceof ThreadContext) {
			((ThreadContext) thread).setCancelHandler(new ThreadContextReleaser(id));
		}
	}

	public static long getThreadContextId() {
		// Returns 0 when this thread never ran checkJniCall while the library was loaded;
		// jniReleaseThreadContext ignores 0, so the result can be passed straight to it.
		final Long id = threadContext.get();
		return id != null ? id : 0;
	}

	public static void jniReleaseThreadContext(long pId) {
		// Skips id 0 and an unloaded library; threadContext is not touched here, so
		// getThreadContextId on the owning thread keeps returning pId.
		if (pId != 0 && isNativeLoaded()) {
			WDJNINative.libererContexteThread(pId);
		}
	}

	public static synchronized void jniUnload() {
		// Unloads, then clears the field under the class lock; afterwards checkJniCall,
		// jniReleaseThreadContext and notifyStatusChanged do nothing until loadNativeLibrary
		// succeeds again.
		if (library != null) {
			library.unload();
			library = null;
		}
	}

	public static void notifyStatusChanged(int pStatut) {
		// Status changes are dropped, not queued, while the library is unloaded.
		if (isNativeLoaded()) {
			WDJNINative.notifierStatut(pStatut);
		}
	}

	public static void handleMessage(String pMessage) throws WDJNIException {
		// Unlike notifyStatusChanged, this goes to WDJNINative with no load check.
		WDJNINative.appeler("handleMessage", pMessage);
	}

	/** Fixe le contexte de session courant et rend le précédent. */
	public static synchronized long setSessionContext(long pId) {
		// The read and the write happen under one lock, so the returned value is exactly what this
		// call replaced: if the field holds 7, setSessionContext(5) returns 7, and a later
		// setSessionContext(7) returns 5 and restores the earlier state.
		final long precedent = sessionContext;
		sessionContext = pId;
		return precedent;
	}








	// module/function calls: HTTP (10), standard functions (8), web services (4)
	public static String a(int p0, int p1, String p2) throws WDJNIException { return (String) WDJNINative.appeler("a", p0, p1, p2); }
	/**
	 * Same name and arity as the String overload above; Java picks this one at compile time for an
	 * int third argument, so appeler receives an Integer there instead of a String.
	 */
	public static String a(int p0, int p1, int p2) throws WDJNIException { return (String) WDJNINative.appeler("a", p0, p1, p2); }
	/**
	 * A String result may come back null and is returned as is; wrappers that unbox a primitive,
	 * like the next one, throw NullPointerException on a null result instead.
	 */
	public static String a(int p0, int p1, double p2, boolean p3) throws WDJNIException { return (String) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * The result is cast to Double and then unboxed, so an Integer or Long returned by appeler
	 * throws ClassCastException rather than widening.
	 */
	public static double a(int p0, int p1, String p2, boolean p3) throws WDJNIException { return (Double) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * Both arrays are passed on as the caller's own references; this wrapper makes no copy.
	 */
	public static byte[] a(int p0, int p1, byte[] p2, byte[] p3) throws WDJNIException { return (byte[]) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * Same name and first four arguments as the previous overload, told apart only by the two
	 * extra ints.
	 */
	public static byte[] a(int p0, int p1, byte[] p2, byte[] p3, int p4, int p5) throws WDJNIException { return (byte[]) WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5); }
	/**
	 * Void wrappers ignore whatever appeler returns, so a failure shows up only as the thrown
	 * WDJNIException.
	 */
	public static void a(int p0, int p1, boolean p2) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2); }
	/**
	 * All four ints are boxed to Integer; only the argument count separates this from a(int, int,
	 * int).
	 */
	public static void a(int p0, int p1, int p2, int p3) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3); }
	public static void a(int p0, int p1, String p2, WDCallback p3) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * An int third argument, as in a(1, 2, 5, cb), widens to long and lands here, reaching appeler
	 * as a Long, since no overload takes an int third and a callback fourth.
	 */
	public static void a(int p0, int p1, long p2, WDCallback p3) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * Here the callback is the third argument and an int the fourth; the order in this signature
	 * is the order appeler receives.
	 */
	public static void a(int p0, int p1, WDCallback p2, int p3) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * The WDJaugeJNI object is passed by reference, with no copy made here.
	 */
	public static void a(int p0, int p1, WDJaugeJNI p2, int p3) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * Returns a Long unboxed to long, so a null or non-Long result throws instead of yielding a
	 * default.
	 */
	public static long a(int p0, int p1, String p2, long p3) throws WDJNIException { return (Long) WDJNINative.appeler("a", p0, p1, p2, p3); }
	public static void a(int p0, int p1, String p2, long p3, WDCallback p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	/**
	 * The long[] goes to appeler as one argument, the caller's own array, and nothing is returned.
	 */
	public static void a(int p0, int p1, String p2, long[] p3) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3); }
	public static void a(int p0, int p1, long p2, String p3, long[] p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	/**
	 * a(1, 2, 3L, "x") resolves here and returns a long; with a fifth String argument, the
	 * overload below returns a String instead.
	 */
	public static long a(int p0, int p1, long p2, String p3) throws WDJNIException { return (Long) WDJNINative.appeler("a", p0, p1, p2, p3); }
	public static String a(int p0, int p1, long p2, String p3, String p4) throws WDJNIException { return (String) WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void a(int p0, int p1, long p2, String p3, String p4, String p5) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5); }
	/**
	 * A call such as a(1, 2, 3L, "x", null, "y") matches both this and the all-String overload
	 * above and does not compile; the fifth argument needs a cast to pick one.
	 */
	public static void a(int p0, int p1, long p2, String p3, WDObjet p4, String p5) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5); }
	/**
	 * The byte[] is passed as the caller's array after the two Strings, in that order.
	 */
	public static void a(int p0, int p1, String p2, String p3, byte[] p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	/**
	 * Differs from the next overload only in the fourth argument, an int here, which reaches
	 * appeler as an Integer.
	 */
	public static void a(int p0, int p1, String p2, int p3, String p4, String p5) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5); }
	public static void a(int p0, int p1, String p2, String p3, String p4, String p5) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5); }
	/**
	 * Nine arguments mixing Strings and a byte[]; the Boolean result is unboxed, so a null result
	 * throws NullPointerException.
	 */
	public static boolean a(int p0, int p1, String p2, String p3, String p4, byte[] p5, String p6, String p7, String p8) throws WDJNIException { return (Boolean) WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5, p6, p7, p8); }
	/**
	 * Ten arguments with an int fifth; it shares its name and Boolean result with the previous
	 * overload but never its argument count.
	 */
	public static boolean a(int p0, int p1, String p2, String p3, int p4, String p5, String p6, String p7, String p8, String p9) throws WDJNIException { return (Boolean) WDJNINative.appeler("a", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9); }
	/**
	 * An int, long or float third argument widens to double and lands here, since no b(int, int,
	 * int) exists.
	 */
	public static String b(int p0, int p1, double p2) throws WDJNIException { return (String) WDJNINative.appeler("b", p0, p1, p2); }
	public static void b(int p0, int p1, String p2) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2); }
	public static void b(int p0, int p1, String p2, boolean p3) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3); }
	/**
	 * The long third and boolean fifth arguments are boxed to Long and Boolean before reaching
	 * appeler.
	 */
	public static void b(int p0, int p1, long p2, String p3, boolean p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	public static void b(int p0, int p1, String p2, String p3, String p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * The WDObjet[] is passed as one argument, not spread, because appeler already receives p0, p1
	 * and p2 before it; the result unboxes from Long.
	 */
	public static long b(int p0, int p1, String p2, WDObjet[] p3) throws WDJNIException { return (Long) WDJNINative.appeler("b", p0, p1, p2, p3); }
	/**
	 * b(1, 2, 3, 4) resolves here: the int literals widen to long and reach appeler as Long
	 * values.
	 */
	public static void b(int p0, int p1, long p2, long p3) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3); }
	public static long c(int p0, int p1) throws WDJNIException { return (Long) WDJNINative.appeler("c", p0, p1); }
	/**
	 * An int third argument widens to long here; both long-returning c overloads unbox, so a null
	 * result throws NullPointerException.
	 */
	public static long c(int p0, int p1, long p2) throws WDJNIException { return (Long) WDJNINative.appeler("c", p0, p1, p2); }
	public static String c(int p0, int p1, String p2, String p3) throws WDJNIException { return (String) WDJNINative.appeler("c", p0, p1, p2, p3); }
	/**
	 * Same arity as the String-pair overload above but void; a long third argument selects this
	 * one.
	 */
	public static void c(int p0, int p1, long p2, String p3) throws WDJNIException { WDJNINative.appeler("c", p0, p1, p2, p3); }
	public static void c(int p0, int p1, long p2, String p3, String p4) throws WDJNIException { WDJNINative.appeler("c", p0, p1, p2, p3, p4); }
	/**
	 * d with two ints returns a String, while its three-argument overloads return byte[] or long[]
	 * depending on the third argument's type.
	 */
	public static String d(int p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("d", p0, p1); }
	public static byte[] d(int p0, int p1, int p2) throws WDJNIException { return (byte[]) WDJNINative.appeler("d", p0, p1, p2); }
	public static long[] d(int p0, int p1, String p2) throws WDJNIException { return (long[]) WDJNINative.appeler("d", p0, p1, p2); }
	/**
	 * d(1, 2, 3) picks d(int, int, int) and returns a byte[], not this long[] overload; the third
	 * argument must be a long, such as 3L, to land here.
	 */
	public static long[] d(int p0, int p1, long p2) throws WDJNIException { return (long[]) WDJNINative.appeler("d", p0, p1, p2); }
	public static long[] d(int p0, int p1, long p2, String p3) throws WDJNIException { return (long[]) WDJNINative.appeler("d", p0, p1, p2, p3); }
	/**
	 * The WDObjet[] goes as one argument after the String; the result is cast to byte[].
	 */
	public static byte[] d(int p0, int p1, String p2, WDObjet[] p3) throws WDJNIException { return (byte[]) WDJNINative.appeler("d", p0, p1, p2, p3); }
	/**
	 * The other f overloads take a long first and return byte[]; this one returns nothing.
	 */
	public static void f(int p0, int p1, int p2) throws WDJNIException { WDJNINative.appeler("f", p0, p1, p2); }
	public static long g(int p0, int p1, String p2) throws WDJNIException { return (Long) WDJNINative.appeler("g", p0, p1, p2); }
	public static void h(int p0, int p1) throws WDJNIException { WDJNINative.appeler("h", p0, p1); }
	/**
	 * h(1, 2, 3) lands here as an int widened to long; both h forms with leading ints return
	 * nothing.
	 */
	public static void h(int p0, int p1, long p2) throws WDJNIException { WDJNINative.appeler("h", p0, p1, p2); }
	public static long[] i(int p0, int p1) throws WDJNIException { return (long[]) WDJNINative.appeler("i", p0, p1); }
	/**
	 * i returns a long[] with two ints but a WDObjet with three; the cast to WDObjet accepts any
	 * subclass and passes null through.
	 */
	public static WDObjet i(int p0, int p1, int p2) throws WDJNIException { return (WDObjet) WDJNINative.appeler("i", p0, p1, p2); }

	// web service response properties
	public static long e(long p0, int p1) throws WDJNIException { return (Long) WDJNINative.appeler("e", p0, p1); }
	/**
	 * An int first argument widens to long; the byte[] is returned exactly as appeler gives it,
	 * null included.
	 */
	public static byte[] j(long p0, int p1) throws WDJNIException { return (byte[]) WDJNINative.appeler("j", p0, p1); }

	// members of native class instances (handle, member index, by reference, ...)
	public static long b(long p0, int p1, boolean p2) throws WDJNIException { return (Long) WDJNINative.appeler("b", p0, p1, p2); }
	/**
	 * Same arguments as the b overload above, but the result is an Integer unboxed to int, so only
	 * the name decides which result type is expected.
	 */
	public static int d(long p0, int p1, boolean p2) throws WDJNIException { return (Integer) WDJNINative.appeler("d", p0, p1, p2); }
	/**
	 * The void e with these three arguments; e(long, int) without the flag returns a long instead.
	 */
	public static void e(long p0, int p1, boolean p2) throws WDJNIException { WDJNINative.appeler("e", p0, p1, p2); }
	/**
	 * The String fourth argument sets this apart from the flag-only overload; the result unboxes
	 * from Integer.
	 */
	public static int b(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Integer) WDJNINative.appeler("b", p0, p1, p2, p3); }
	public static int e(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Integer) WDJNINative.appeler("e", p0, p1, p2, p3); }
	public static int a(long p0, int p1, boolean p2, boolean p3) throws WDJNIException { return (Integer) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * These a overloads share the first three arguments and differ only by the fourth argument's
	 * type: a(h, 1, false, 5) picks the int form, 5L picks this long form, and 2.5f widens to the
	 * double form.
	 */
	public static int a(long p0, int p1, boolean p2, long p3) throws WDJNIException { return (Integer) WDJNINative.appeler("a", p0, p1, p2, p3); }
	public static int a(long p0, int p1, boolean p2, double p3) throws WDJNIException { return (Integer) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * The byte[] is handed over as the caller's array; a null fourth argument is ambiguous among
	 * the byte[], WDPoint and String forms and needs a cast.
	 */
	public static int a(long p0, int p1, boolean p2, byte[] p3) throws WDJNIException { return (Integer) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * b and e with a long fourth argument return an Integer, but b with an int fourth returns a
	 * WDObjet, so b(h, 1, false, 5) and b(h, 1, false, 5L) get different result types.
	 */
	public static int b(long p0, int p1, boolean p2, long p3) throws WDJNIException { return (Integer) WDJNINative.appeler("b", p0, p1, p2, p3); }
	public static int e(long p0, int p1, boolean p2, long p3) throws WDJNIException { return (Integer) WDJNINative.appeler("e", p0, p1, p2, p3); }
	/**
	 * The WDPoint is passed by reference as the fourth argument; the Integer result unboxes.
	 */
	public static int a(long p0, int p1, boolean p2, WDPoint p3) throws WDJNIException { return (Integer) WDJNINative.appeler("a", p0, p1, p2, p3); }
	public static int a(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Integer) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * The void c with an int fourth argument; the five-argument c below adds a long.
	 */
	public static void c(long p0, int p1, boolean p2, int p3) throws WDJNIException { WDJNINative.appeler("c", p0, p1, p2, p3); }
	/**
	 * The five-argument b overloads differ only by the type of the fifth argument, which is boxed
	 * and passed after the int fourth.
	 */
	public static void b(long p0, int p1, boolean p2, int p3, int p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	public static void c(long p0, int p1, boolean p2, int p3, long p4) throws WDJNIException { WDJNINative.appeler("c", p0, p1, p2, p3, p4); }
	/**
	 * b(h, 1, false, 2, true) resolves here; passing 3 instead of true picks the int form.
	 */
	public static void b(long p0, int p1, boolean p2, int p3, boolean p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * A float fifth argument widens to double and lands here, since no float overload exists.
	 */
	public static void b(long p0, int p1, boolean p2, int p3, double p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	public static void b(long p0, int p1, boolean p2, int p3, byte[] p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * a(h, 1, false, 2, 7) picks the int-fifth form, not this one; a long such as 7L lands here.
	 */
	public static void a(long p0, int p1, boolean p2, int p3, long p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void b(long p0, int p1, boolean p2, int p3, long p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	public static void a(long p0, int p1, boolean p2, int p3, WDPoint p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void b(long p0, int p1, boolean p2, int p3, WDPoint p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * A null fifth argument is ambiguous among the String, WDPoint and byte[] forms and needs a
	 * cast.
	 */
	public static void a(long p0, int p1, boolean p2, int p3, String p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void a(long p0, int p1, boolean p2, int p3, boolean p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	/**
	 * An int fifth argument picks the int form; only float, double or a widened long... no: only
	 * float and double values land here.
	 */
	public static void a(long p0, int p1, boolean p2, int p3, double p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void a(long p0, int p1, boolean p2, int p3, int p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void a(long p0, int p1, boolean p2, int p3, byte[] p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	/**
	 * The WDObjet result is only cast, so any WDObjet subclass returned by appeler passes, and
	 * null is returned as is.
	 */
	public static WDObjet b(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (WDObjet) WDJNINative.appeler("b", p0, p1, p2, p3); }
	public static void b(long p0, int p1, boolean p2, int p3, String p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * d and e with a long fifth argument return nothing, while their four-argument forms with an
	 * int fourth return a long or an int.
	 */
	public static void d(long p0, int p1, boolean p2, int p3, long p4) throws WDJNIException { WDJNINative.appeler("d", p0, p1, p2, p3, p4); }
	public static void e(long p0, int p1, boolean p2, int p3, long p4) throws WDJNIException { WDJNINative.appeler("e", p0, p1, p2, p3, p4); }
	public static long d(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Long) WDJNINative.appeler("d", p0, p1, p2, p3); }
	/**
	 * The d to k getters share the same four arguments and differ only by name and result type; a
	 * mismatch between the name used and what appeler returns surfaces as ClassCastException.
	 */
	public static byte[] f(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (byte[]) WDJNINative.appeler("f", p0, p1, p2, p3); }
	public static double g(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Double) WDJNINative.appeler("g", p0, p1, p2, p3); }
	public static String h(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (String) WDJNINative.appeler("h", p0, p1, p2, p3); }
	public static boolean i(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("i", p0, p1, p2, p3); }
	public static int j(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Integer) WDJNINative.appeler("j", p0, p1, p2, p3); }
	public static long k(long p0, int p1, boolean p2, int p3) throws WDJNIException { return (Long) WDJNINative.appeler("k", p0, p1, p2, p3); }
	/**
	 * With a String fourth argument, a returns a String, unlike the int-returning a forms that
	 * take other fourth types.
	 */
	public static String a(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (String) WDJNINative.appeler("a", p0, p1, p2, p3); }
	/**
	 * The two String-keyed setters differ by the fifth argument: an int picks the int form, while
	 * a float or long widens to this double form.
	 */
	public static void a(long p0, int p1, boolean p2, String p3, double p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void a(long p0, int p1, boolean p2, String p3, int p4) throws WDJNIException { WDJNINative.appeler("a", p0, p1, p2, p3, p4); }
	public static void b(long p0, int p1, boolean p2, String p3, boolean p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * A null fifth argument matches both the String and byte[] forms and does not compile without
	 * a cast.
	 */
	public static void b(long p0, int p1, boolean p2, String p3, String p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	public static void b(long p0, int p1, boolean p2, String p3, byte[] p4) throws WDJNIException { WDJNINative.appeler("b", p0, p1, p2, p3, p4); }
	/**
	 * The result is only cast to WDObjet; the c form below with a long fifth argument returns
	 * nothing.
	 */
	public static WDObjet c(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (WDObjet) WDJNINative.appeler("c", p0, p1, p2, p3); }
	public static void c(long p0, int p1, boolean p2, String p3, long p4) throws WDJNIException { WDJNINative.appeler("c", p0, p1, p2, p3, p4); }
	/**
	 * d and e with a String fourth argument both return a long, while f returns a byte[].
	 */
	public static long d(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Long) WDJNINative.appeler("d", p0, p1, p2, p3); }
	public static void d(long p0, int p1, boolean p2, String p3, long p4) throws WDJNIException { WDJNINative.appeler("d", p0, p1, p2, p3, p4); }
	public static long e(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Long) WDJNINative.appeler("e", p0, p1, p2, p3); }
	public static byte[] f(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (byte[]) WDJNINative.appeler("f", p0, p1, p2, p3); }
	public static int h(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Integer) WDJNINative.appeler("h", p0, p1, p2, p3); }
	/**
	 * i with a String fourth argument returns a double, while i with an int fourth returns a
	 * boolean.
	 */
	public static double i(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Double) WDJNINative.appeler("i", p0, p1, p2, p3); }
	/**
	 * k and l take identical arguments and both return an unboxed Boolean; only the name passed to
	 * appeler tells them apart.
	 */
	public static boolean k(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("k", p0, p1, p2, p3); }
	public static boolean l(long p0, int p1, boolean p2, String p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("l", p0, p1, p2, p3); }

	// FTP (native client)
	public static int invoke(int p0, int p1, String p2, String p3, String p4, int p5, int p6, int p7, String p8, String p9) throws WDJNIException { return (Integer) WDJNINative.appeler("invoke", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9); }
	/**
	 * invoke(1, 2, 3) resolves here rather than to the Object... form, because Java tries
	 * fixed-arity overloads before varargs ones.
	 */
	public static String invoke(int p0, int p1, int p2) throws WDJNIException { return (String) WDJNINative.appeler("invoke", p0, p1, p2); }
	public static String invoke(int p0, int p1, int p2, String p3) throws WDJNIException { return (String) WDJNINative.appeler("invoke", p0, p1, p2, p3); }
	public static String invoke(int p0, int p1, int p2, String p3, int p4) throws WDJNIException { return (String) WDJNINative.appeler("invoke", p0, p1, p2, p3, p4); }
	/**
	 * The void form with two Strings; the three-argument form with one String returns a String.
	 */
	public static void invoke(int p0, int p1, int p2, String p3, String p4) throws WDJNIException { WDJNINative.appeler("invoke", p0, p1, p2, p3, p4); }
	public static void invoke(int p0, int p1, int p2, String p3, String p4, WDCallback p5, int p6) throws WDJNIException { WDJNINative.appeler("invoke", p0, p1, p2, p3, p4, p5, p6); }
	/**
	 * Both callback forms return an unboxed Integer; the trailing WDObjet alone separates this one
	 * from the next.
	 */
	public static int invoke(int p0, int p1, int p2, String p3, WDCallback p4, int p5) throws WDJNIException { return (Integer) WDJNINative.appeler("invoke", p0, p1, p2, p3, p4, p5); }
	public static int invoke(int p0, int p1, int p2, String p3, WDCallback p4, int p5, WDObjet p6) throws WDJNIException { return (Integer) WDJNINative.appeler("invoke", p0, p1, p2, p3, p4, p5, p6); }
	/**
	 * p2 travels as one array argument after p0 and p1, not spread; invoke(1, 2) with no extras
	 * sends an empty Object[].
	 */
	public static void invoke(int p0, int p1, Object... p2) throws WDJNIException { WDJNINative.appeler("invoke", p0, p1, p2); }
	public static void execute(int p0, int p1, int p2) throws WDJNIException { WDJNINative.appeler("execute", p0, p1, p2); }
	/**
	 * execute with three ints returns nothing, and with two it returns a long; an Integer result
	 * from appeler would fail the Long cast.
	 */
	public static long execute(int p0, int p1) throws WDJNIException { return (Long) WDJNINative.appeler("execute", p0, p1); }
	public static String query(int p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("query", p0, p1); }
	/**
	 * Returns a long, while query with two ints returns a String.
	 */
	public static long query(int p0, int p1, int p2, String p3) throws WDJNIException { return (Long) WDJNINative.appeler("query", p0, p1, p2, p3); }
	public static void assign(int p0, int p1, int p2, String p3) throws WDJNIException { WDJNINative.appeler("assign", p0, p1, p2, p3); }
	/**
	 * The Boolean result is unboxed, so a null result throws NullPointerException rather than
	 * reading as false.
	 */
	public static boolean invokeBoolean(int p0, int p1, int p2, String p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("invokeBoolean", p0, p1, p2, p3); }

	// certificates and ciphers
	public static boolean invokeBoolean(int p0, int p1) throws WDJNIException { return (Boolean) WDJNINative.appeler("invokeBoolean", p0, p1); }
	/**
	 * The byte[] comes right after the two ints, followed by two Strings; the next overload adds
	 * an int.
	 */
	public static byte[] invokeBinary(int p0, int p1, byte[] p2, String p3, String p4) throws WDJNIException { return (byte[]) WDJNINative.appeler("invokeBinary", p0, p1, p2, p3, p4); }
	public static byte[] invokeBinary(int p0, int p1, byte[] p2, String p3, String p4, int p5) throws WDJNIException { return (byte[]) WDJNINative.appeler("invokeBinary", p0, p1, p2, p3, p4, p5); }
	/**
	 * Here an int comes before the two byte arrays, so argument order, not only the types,
	 * separates this from the first invokeBinary.
	 */
	public static byte[] invokeBinary(int p0, int p1, int p2, byte[] p3, byte[] p4) throws WDJNIException { return (byte[]) WDJNINative.appeler("invokeBinary", p0, p1, p2, p3, p4); }
	public static byte[] invokeBinaryFromInt(int p0, int p1, int p2) throws WDJNIException { return (byte[]) WDJNINative.appeler("invokeBinaryFromInt", p0, p1, p2); }
	public static int invokeInt(int p0, int p1, int p2, int p3) throws WDJNIException { return (Integer) WDJNINative.appeler("invokeInt", p0, p1, p2, p3); }
	/**
	 * The result is cast to WDObjet[], so an array created as Object[] fails that cast even if
	 * every element is a WDObjet.
	 */
	public static WDObjet[] invokeObjects(int p0, int p1, int p2) throws WDJNIException { return (WDObjet[]) WDJNINative.appeler("invokeObjects", p0, p1, p2); }

	// reports
	public static void executer(int p0, int p1) throws WDJNIException { WDJNINative.appeler("executer", p0, p1); }
	public static void executerAvecBooleen(int p0, int p1, boolean p2) throws WDJNIException { WDJNINative.appeler("executerAvecBooleen", p0, p1, p2); }
	public static void executerAvecReel(int p0, int p1, double p2) throws WDJNIException { WDJNINative.appeler("executerAvecReel", p0, p1, p2); }
	/**
	 * The String... parameter reaches appeler as a single String[] after p0 and p1;
	 * executerAvecChaines(1, 2) sends an empty array, not null.
	 */
	public static void executerAvecChaines(int p0, int p1, String... p2) throws WDJNIException { WDJNINative.appeler("executerAvecChaines", p0, p1, p2); }
	/**
	 * The data array and the String[] of extras are each passed as a single argument, in that
	 * order.
	 */
	public static void executerAvecDonnees(int p0, int p1, byte[] p2, String... p3) throws WDJNIException { WDJNINative.appeler("executerAvecDonnees", p0, p1, p2, p3); }
	public static String lireChaine(int p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("lireChaine", p0, p1); }
	/**
	 * lireEntier and lireReel unbox an Integer and a Double, so appeler has to return exactly
	 * those types for the casts to pass.
	 */
	public static int lireEntier(int p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("lireEntier", p0, p1); }
	public static double lireReel(int p0, int p1) throws WDJNIException { return (Double) WDJNINative.appeler("lireReel", p0, p1); }
	public static boolean lireBooleenAvecChaines(int p0, int p1, String p2, String p3, String p4) throws WDJNIException { return (Boolean) WDJNINative.appeler("lireBooleenAvecChaines", p0, p1, p2, p3, p4); }
	/**
	 * call(1, 2) passes an empty Object[]; an Object[] given as p2 stays one argument here,
	 * because appeler already receives p0 and p1 before it.
	 */
	public static WDObjet call(int p0, int p1, Object... p2) throws WDJNIException { return (WDObjet) WDJNINative.appeler("call", p0, p1, p2); }
	public static void callWithoutArgs(int p0, int p1) throws WDJNIException { WDJNINative.appeler("callWithoutArgs", p0, p1); }
	public static byte[] getResult(int p0, int p1) throws WDJNIException { return (byte[]) WDJNINative.appeler("getResult", p0, p1); }
	/**
	 * A String, an int, four doubles and a final int, all boxed before reaching appeler; int
	 * literals in the double positions widen.
	 */
	public static void callNativeFunction(int p0, int p1, String p2, int p3, double p4, double p5, double p6, double p7, int p8) throws WDJNIException { WDJNINative.appeler("callNativeFunction", p0, p1, p2, p3, p4, p5, p6, p7, p8); }

	// PDF, OCR, HTML, SSH
	public static boolean callBoolean(int p0, int p1, String p2) throws WDJNIException { return (Boolean) WDJNINative.appeler("callBoolean", p0, p1, p2); }
	/**
	 * callBoolean(1, 2, 3) lands here because the int widens to long; a String third argument
	 * selects the other form.
	 */
	public static boolean callBoolean(int p0, int p1, long p2) throws WDJNIException { return (Boolean) WDJNINative.appeler("callBoolean", p0, p1, p2); }
	public static boolean callBooleanOnObject(int p0, int p1, long p2, String p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("callBooleanOnObject", p0, p1, p2, p3); }
	/**
	 * The WDObjet[] is passed as one argument after the String.
	 */
	public static boolean callBooleanWithArgs(int p0, int p1, String p2, WDObjet[] p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("callBooleanWithArgs", p0, p1, p2, p3); }
	/**
	 * A WDObjet comes before the String here; the identifier comes back as an unboxed Long.
	 */
	public static long callForIdentifier(int p0, int p1, WDObjet p2, String p3) throws WDJNIException { return (Long) WDJNINative.appeler("callForIdentifier", p0, p1, p2, p3); }
	public static int callInt(int p0, int p1, String p2, String p3) throws WDJNIException { return (Integer) WDJNINative.appeler("callInt", p0, p1, p2, p3); }
	public static String callString(int p0, int p1, String p2, String p3, String p4) throws WDJNIException { return (String) WDJNINative.appeler("callString", p0, p1, p2, p3, p4); }
	public static void callVoidOnObject(int p0, int p1, long p2) throws WDJNIException { WDJNINative.appeler("callVoidOnObject", p0, p1, p2); }
	/**
	 * The WDImageJNI is handed over as the caller's object, and the long[] result is returned
	 * without a copy here.
	 */
	public static long[] callForLongArrayWithImage(int p0, int p1, WDImageJNI p2) throws WDJNIException { return (long[]) WDJNINative.appeler("callForLongArrayWithImage", p0, p1, p2); }
	public static long[] callForLongArrayWithString(int p0, int p1, String p2) throws WDJNIException { return (long[]) WDJNINative.appeler("callForLongArrayWithString", p0, p1, p2); }
	public static String callForString(int p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("callForString", p0, p1); }
	public static String callForStringWithImage(int p0, int p1, WDImageJNI p2) throws WDJNIException { return (String) WDJNINative.appeler("callForStringWithImage", p0, p1, p2); }
	public static String callForStringWithImageAndObject(int p0, int p1, WDImageJNI p2, WDObjet p3) throws WDJNIException { return (String) WDJNINative.appeler("callForStringWithImageAndObject", p0, p1, p2, p3); }
	public static String callForStringWithString(int p0, int p1, String p2) throws WDJNIException { return (String) WDJNINative.appeler("callForStringWithString", p0, p1, p2); }
	public static void callVoid(int p0, int p1) throws WDJNIException { WDJNINative.appeler("callVoid", p0, p1); }
	/**
	 * callVoid(1, 2, 3) lands here as an int widened to long, while callVoidWithId takes the same
	 * arguments under another name.
	 */
	public static void callVoid(int p0, int p1, long p2) throws WDJNIException { WDJNINative.appeler("callVoid", p0, p1, p2); }
	public static void callVoidWithId(int p0, int p1, long p2) throws WDJNIException { WDJNINative.appeler("callVoidWithId", p0, p1, p2); }
	public static long callLong(int p0, int p1, long p2, String p3) throws WDJNIException { return (Long) WDJNINative.appeler("callLong", p0, p1, p2, p3); }
	public static long[] callLongArray(int p0, int p1, long p2, String p3) throws WDJNIException { return (long[]) WDJNINative.appeler("callLongArray", p0, p1, p2, p3); }
	/**
	 * Differs from callLongArray only by leaving out the String.
	 */
	public static long[] callLongArrayNoParam(int p0, int p1, long p2) throws WDJNIException { return (long[]) WDJNINative.appeler("callLongArrayNoParam", p0, p1, p2); }
	/**
	 * Unlike its neighbours, this starts with a long rather than two ints.
	 */
	public static void setPropertyHandle(long p0, int p1, long p2) throws WDJNIException { WDJNINative.appeler("setPropertyHandle", p0, p1, p2); }
	/**
	 * Shares the callString name with the three-String form but takes a long and an int; a long
	 * third argument selects this one.
	 */
	public static String callString(int p0, int p1, long p2, int p3) throws WDJNIException { return (String) WDJNINative.appeler("callString", p0, p1, p2, p3); }
	public static void callVoid(int p0, int p1, long p2, String p3, int p4) throws WDJNIException { WDJNINative.appeler("callVoid", p0, p1, p2, p3, p4); }
	public static WDObjet[] callWithString(int p0, int p1, long p2, String p3) throws WDJNIException { return (WDObjet[]) WDJNINative.appeler("callWithString", p0, p1, p2, p3); }
	/**
	 * Both of these return WDObjet[], so the array appeler returns must be typed WDObjet[] or a
	 * subtype for the cast to pass.
	 */
	public static WDObjet[] callWithStringAndBuffer(int p0, int p1, long p2, String p3, byte[] p4) throws WDJNIException { return (WDObjet[]) WDJNINative.appeler("callWithStringAndBuffer", p0, p1, p2, p3, p4); }
	public static boolean callBooleanWithBuffer(int p0, int p1, long p2, byte[] p3) throws WDJNIException { return (Boolean) WDJNINative.appeler("callBooleanWithBuffer", p0, p1, p2, p3); }
	/**
	 * The two ints follow the long and are boxed in order; the byte[] result may be null.
	 */
	public static byte[] callBufferWithInts(int p0, int p1, long p2, int p3, int p4) throws WDJNIException { return (byte[]) WDJNINative.appeler("callBufferWithInts", p0, p1, p2, p3, p4); }

	// properties of native objects (handle, property index)
	public static String getStringProperty(long p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getStringProperty", p0, p1); }
	/**
	 * The like-shaped getters take the same handle and index; each name is sent as is, so two
	 * getters with the same result type still reach appeler under different names.
	 */
	public static int getIntProperty(long p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("getIntProperty", p0, p1); }
	/**
	 * Object p2 accepts any value: a primitive such as 7 is boxed to Integer, and null is passed
	 * through.
	 */
	public static void setObjectProperty(long p0, int p1, Object p2) throws WDJNIException { WDJNINative.appeler("setObjectProperty", p0, p1, p2); }
	public static String getPropString(long p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getPropString", p0, p1); }
	public static int getPropInt(long p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("getPropInt", p0, p1); }
	public static long getPropHandle(long p0, int p1) throws WDJNIException { return (Long) WDJNINative.appeler("getPropHandle", p0, p1); }
	public static String getPropChaine(long p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getPropChaine", p0, p1); }
	public static int getPropEntier(long p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("getPropEntier", p0, p1); }
	/**
	 * The Boolean result is unboxed, so a null result throws NullPointerException.
	 */
	public static boolean getPropBooleen(long p0, int p1) throws WDJNIException { return (Boolean) WDJNINative.appeler("getPropBooleen", p0, p1); }
	public static byte[] getBufferProp(long p0, int p1) throws WDJNIException { return (byte[]) WDJNINative.appeler("getBufferProp", p0, p1); }
	public static int getIntProp(long p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("getIntProp", p0, p1); }
	/**
	 * Returns an unboxed Long, while getIntProp with the same arguments unboxes an Integer.
	 */
	public static long getLongProp(long p0, int p1) throws WDJNIException { return (Long) WDJNINative.appeler("getLongProp", p0, p1); }
	public static String getStringProp(long p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getStringProp", p0, p1); }
	public static byte[] getByteArray(long p0, int p1) throws WDJNIException { return (byte[]) WDJNINative.appeler("getByteArray", p0, p1); }
	public static int getInt(long p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("getInt", p0, p1); }
	public static String getString(long p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getString", p0, p1); }
	public static String getPropertyString(long p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getPropertyString", p0, p1); }
	public static double getPropertyDouble(long p0, int p1) throws WDJNIException { return (Double) WDJNINative.appeler("getPropertyDouble", p0, p1); }
	public static byte[] getPropertyBuffer(long p0, int p1) throws WDJNIException { return (byte[]) WDJNINative.appeler("getPropertyBuffer", p0, p1); }
	public static void setPropertyString(long p0, int p1, String p2) throws WDJNIException { WDJNINative.appeler("setPropertyString", p0, p1, p2); }
	/**
	 * The caller's array is passed as is, and nothing is returned.
	 */
	public static void setPropertyBuffer(long p0, int p1, byte[] p2) throws WDJNIException { WDJNINative.appeler("setPropertyBuffer", p0, p1, p2); }
	public static long getChildHandle(long p0, String p1) throws WDJNIException { return (Long) WDJNINative.appeler("getChildHandle", p0, p1); }
	/**
	 * getChildHandle and rechercherEnfant take the same handle and String, and both return an
	 * unboxed Long.
	 */
	public static long rechercherEnfant(long p0, String p1) throws WDJNIException { return (Long) WDJNINative.appeler("rechercherEnfant", p0, p1); }
	public static long rechercherAttribut(long p0, String p1) throws WDJNIException { return (Long) WDJNINative.appeler("rechercherAttribut", p0, p1); }
	/**
	 * The WDObjet[] is passed as a single argument; the result is cast to WDObjet and may be null.
	 */
	public static WDObjet invoquerMethode(long p0, String p1, WDObjet[] p2) throws WDJNIException { return (WDObjet) WDJNINative.appeler("invoquerMethode", p0, p1, p2); }
	/**
	 * The callback comes before the argument array; nothing is returned.
	 */
	public static void invoquerMethodeAvecCallback(long p0, String p1, WDCallback p2, WDObjet[] p3) throws WDJNIException { WDJNINative.appeler("invoquerMethodeAvecCallback", p0, p1, p2, p3); }
	/**
	 * The caller's buffer is passed with two ints; nothing is returned, so writeBytes reports
	 * failure only by exception.
	 */
	public static void writeBytes(long p0, byte[] p1, int p2, int p3) throws WDJNIException { WDJNINative.appeler("writeBytes", p0, p1, p2, p3); }
	/**
	 * readBytes passes the caller's array and returns an unboxed Integer; a null result throws
	 * NullPointerException.
	 */
	public static int readBytes(long p0, byte[] p1, int p2, int p3) throws WDJNIException { return (Integer) WDJNINative.appeler("readBytes", p0, p1, p2, p3); }

	// global variables of the native modules
	public static String getVariable(int p0, int p1) throws WDJNIException { return (String) WDJNINative.appeler("getVariable", p0, p1); }

	// native objects behind JniContainer (category, type, parameters)
	public static long creerObjet(int p0, int p1, String[] p2, boolean p3) throws WDJNIException { return (Long) WDJNINative.appeler("creerObjet", p0, p1, p2, p3); }
	/**
	 * Takes only the handle and returns nothing.
	 */
	public static void libererObjet(long p0) throws WDJNIException { WDJNINative.appeler("libererObjet", p0); }
	public static void setPropertyInt(long p0, int p1, int p2) throws WDJNIException { WDJNINative.appeler("setPropertyInt", p0, p1, p2); }
	/**
	 * setPropertyInt, setPropertyLong and setPropertyBoolean share the handle and index and differ
	 * by the value's type; each has its own name, so no overload resolution applies between them.
	 */
	public static void setPropertyLong(long p0, int p1, long p2) throws WDJNIException { WDJNINative.appeler("setPropertyLong", p0, p1, p2); }
	public static void setPropertyBoolean(long p0, int p1, boolean p2) throws WDJNIException { WDJNINative.appeler("setPropertyBoolean", p0, p1, p2); }
	public static int getNbElements(long p0, int p1) throws WDJNIException { return (Integer) WDJNINative.appeler("getNbElements", p0, p1); }
	/**
	 * getNbElements returns an unboxed Integer, and getElementHandle takes an extra int and
	 * returns an unboxed Long.
	 */
	public static long getElementHandle(long p0, int p1, int p2) throws WDJNIException { return (Long) WDJNINative.appeler("getElementHandle", p0, p1, p2); }
	public static WDObjet getPropertyValue(long p0, int p1) throws WDJNIException { return (WDObjet) WDJNINative.appeler("getPropertyValue", p0, p1); }
	/**
	 * The value travels as a WDObjet in both directions; a null from getPropertyValue is returned
	 * as null.
	 */
	public static void setPropertyValue(long p0, int p1, WDObjet p2) throws WDJNIException { WDJNINative.appeler("setPropertyValue", p0, p1, p2); }
	public static void setPropertyDouble(long p0, int p1, double p2) throws WDJNIException { WDJNINative.appeler("setPropertyDouble", p0, p1, p2); }
	/**
	 * The callback is passed by reference as the value of the indexed property.
	 */
	public static void setPropertyCallback(long p0, int p1, WDCallback p2) throws WDJNIException { WDJNINative.appeler("setPropertyCallback", p0, p1, p2); }
	/**
	 * Two boolean flags surround a long handle; all three are boxed before reaching appeler.
	 */
	public static void appendObject(long p0, int p1, boolean p2, long p3, boolean p4) throws WDJNIException { WDJNINative.appeler("appendObject", p0, p1, p2, p3, p4); }
	/**
	 * The WDObjet is passed by reference after the boolean; nothing is returned.
	 */
	public static void appendValue(long p0, int p1, boolean p2, WDObjet p3) throws WDJNIException { WDJNINative.appeler("appendValue", p0, p1, p2, p3); }
}
