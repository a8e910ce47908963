/*
 * Holds the single application-wide manager that getInstance returns. Its constructor registers it
 * as that instance, sets up call contexts, directories, bit flags and the display mode, and
 * refuses a second instance. startApp creates the main project, then start switches the lifecycle
 * state and sends the PendingIntents queued by addPendingIntent or scheduleRestart. Three int
 * fields carry most of the shared state: flags (silent, restricted, restart requested, compat,
 * reflected field), mode (display type in the low three bits plus a one-shot bit 0x8) and state2,
 * which loadResources tests. The rest wraps the Android Context: package and metadata queries,
 * receivers, directories, lock-task mode and broadcasts that relay activity results by event code.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.WDContexteChaine;
import fr.pcsoft.wdjava.core.context.WDContexteHTTP;
import fr.pcsoft.wdjava.core.context.WDContexteMath;
import fr.pcsoft.wdjava.core.context.WDContexteVM;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.debug.WDDbg;
import fr.pcsoft.wdjava.core.erreur.WDErrorHandler;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.service.ServiceHost;
import fr.pcsoft.wdjava.core.service.WDServiceLocal;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.gpw.GpwBootstrap;
import fr.pcsoft.wdjava.gpw.GpwException;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;
import fr.pcsoft.wdjava.ui.dialogue.WDMsgBoxManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ApplicationManager extends WDApplication {
    /**
     * Public mode and flag constants; several names share one value (0x4 and 0x8 each appear under
     * more than one name), and the methods below test literal bits rather than these names.
     */
    public static final int MODE_SYSTEM = 0;
    public static final int MODE_LIGHT = 1;
    public static final int MODE_NIGHT = 3;
    public static final int MASK_RUNTIME = 0x6;
    public static final int FLAG_RESTART = 0x10;
    public static final int STATE_STOPPED = 0x2;
    public static final int FLAG_LOCKED = 0x4;
    public static final int MASK_MODE = 0x7;
    public static final int MAX_RETRIES = 10;
    public static final int STATE_NONE = 0;

    private static final int FLAG_DEBUG = 0x4;
    private static final int FLAG_FLUSH = 0x10;
    private static final int MASK_STATE = 0x1E;
    public static final int FLAG_CONFIG = 0x8;
    private static final int FLAG_CHECKED = 0x2;
    private static final int FLAG_DIALOG_SHOWN = 0x8;
    private static final int FLAG_ACTIVE = 0x1;
    public static final int FLAG_COMPAT = 0x8;

    public static final int FLAG_VISIBLE = 0x1;
    public static final int FLAG_BUSY = 0x4;
    public static final int STATE_PAUSED = 0x2;

    /**
     * Display mode. The low three bits (mask 0x7) hold the type setDisplayMode switches on: 1 no
     * night handling, 2 follow the system, 3 forced night, 4 forced day. Bit 0x8 is cleared at the
     * end of each change and, while set, keeps applyNightMode from calling the project.
     */
    private int mode;
    /**
     * Set once by the constructor, which throws if it is already set; nothing in this class clears
     * it afterwards.
     */
    static ApplicationManager instance;
    private WDAndroidApp application;
    private Context context;
    private long startTime;

    private File parentDir;
    private File filesDir;
    /**
     * Pending intents queued until the next successful start, which sends each one and then drops
     * the list; null while nothing is queued.
     */
    private List<PendingIntent> pendingIntents;
    public static final String prefKey;
    // extras keys of the window to open and of its parameters (read back at start and by ActivityHelper.getParameters)
    public static final String PARAM_WINDOW_KEY;
    public static final String PARAM_COUNT_KEY;
    public static final String PARAM_PREFIX_KEY;
    // action of the broadcast that hands on the result of an activity started with request code 0x1000 (broadcastEvent)
    public static final String ACTIVITY_RESULT_ACTION;
    // actions of the broadcasts that hand on the contact picked (request code 0x1004) or created/edited (0x1005)
    public static final String CONTACT_PICK_ACTION;
    public static final String CONTACT_EDIT_ACTION;
    // extras keys of those broadcasts: the activity's result code, the captured media's uri (request codes 0x1001/0x1002)
    public static final String RESULT_CODE_KEY;
    public static final String CAPTURE_URI_KEY;
    WDServiceLocal serviceLocal;
    private boolean nightMode;
    /**
     * Start state: startApp(true) stores 1 and scheduleRestart stores the caller's value;
     * loadResources tests bits 0x1E, so 1 reads as no and 2 or 4 as yes.
     */
    private int state2;
    /**
     * Set by isInitialized whenever it reports true.
     */
    private boolean flag;
    /**
     * Static cache database shared by getCache and releaseMemory, which both lock the manager, so
     * it is built at most once at a time and rebuilt on demand after a release.
     */
    private static AppDbHelper cache;
    /**
     * Bit flags: 0x1 silent (set by the constructor), 0x2 restricted mode, also read by
     * isAppReady, 0x4 restart requested, 0x8 compat mode, 0x10 a config value was written into a
     * static field by reflection.
     */
    private int flags;
    private String title;
    private boolean errorReportShown;
    private int priority;
    // Obfuscated string table, decoded when the class is loaded
    private static final String[] strings;

    static {
        // The table is filled entry by entry before the public keys below alias its entries, so
        // those keys are never read unset; the methods below also use the same entries directly,
        // for example findWindowOrNull writes its extras under entries 56, 58 and 57.
        strings = new String[79];
        prefKey = decodeString(toCharArray(""));
        strings[0] = decodeString(toCharArray(""));
        strings[1] = decodeString(toCharArray(""));
        strings[2] = decodeString(toCharArray(""));
        strings[3] = decodeString(toCharArray(""));
        strings[4] = decodeString(toCharArray(""));
        strings[5] = decodeString(toCharArray(""));
        strings[6] = decodeString(toCharArray(""));
        strings[7] = decodeString(toCharArray(""));
        strings[8] = decodeString(toCharArray(""));
        strings[9] = decodeString(toCharArray(""));
        strings[10] = decodeString(toCharArray(""));
        strings[11] = decodeString(toCharArray(""));
        strings[12] = decodeString(toCharArray(""));
        strings[13] = decodeString(toCharArray(""));
        strings[14] = decodeString(toCharArray(""));
        strings[15] = decodeString(toCharArray(""));
        strings[16] = decodeString(toCharArray(""));
        strings[17] = decodeString(toCharArray(""));
        strings[18] = decodeString(toCharArray(""));
        strings[19] = decodeString(toCharArray(""));
        strings[20] = decodeString(toCharArray(""));
        strings[21] = decodeString(toCharArray(""));
        strings[22] = decodeString(toCharArray(""));
        strings[23] = decodeString(toCharArray(""));
        strings[24] = decodeString(toCharArray(""));
        strings[25] = decodeString(toCharArray(""));
        strings[26] = decodeString(toCharArray(""));
        strings[27] = decodeString(toCharArray(""));
        strings[28] = decodeString(toCharArray(""));
        strings[29] = decodeString(toCharArray(""));
        strings[30] = decodeString(toCharArray(""));
        strings[31] = decodeString(toCharArray(""));
        strings[32] = decodeString(toCharArray(""));
        strings[33] = decodeString(toCharArray(""));
        strings[34] = decodeString(toCharArray(""));
        strings[35] = decodeString(toCharArray(""));
        strings[36] = decodeString(toCharArray(""));
        strings[37] = decodeString(toCharArray(""));
        strings[38] = decodeString(toCharArray(""));
        strings[39] = decodeString(toCharArray(""));
        strings[40] = decodeString(toCharArray(""));
        strings[41] = decodeString(toCharArray(""));
        strings[42] = decodeString(toCharArray(""));
        strings[43] = decodeString(toCharArray(""));
        strings[44] = decodeString(toCharArray(""));
        strings[45] = decodeString(toCharArray(""));
        strings[46] = decodeString(toCharArray(""));
        strings[47] = decodeString(toCharArray(""));
        strings[48] = decodeString(toCharArray(""));
        strings[49] = decodeString(toCharArray(""));
        strings[50] = decodeString(toCharArray(""));
        strings[51] = decodeString(toCharArray(""));
        strings[52] = decodeString(toCharArray(""));
        strings[53] = decodeString(toCharArray(""));
        strings[54] = decodeString(toCharArray(""));
        strings[55] = decodeString(toCharArray(""));
        strings[56] = decodeString(toCharArray(""));
        strings[57] = decodeString(toCharArray(""));
        strings[58] = decodeString(toCharArray(""));
        strings[59] = decodeString(toCharArray(""));
        strings[60] = decodeString(toCharArray(""));
        strings[61] = decodeString(toCharArray(""));
        strings[62] = decodeString(toCharArray(""));
        strings[63] = decodeString(toCharArray(""));
        strings[64] = decodeString(toCharArray(""));
        strings[65] = decodeString(toCharArray(""));
        strings[66] = decodeString(toCharArray(""));
        strings[67] = decodeString(toCharArray(""));
        strings[68] = decodeString(toCharArray(""));
        strings[69] = decodeString(toCharArray(""));
        strings[70] = decodeString(toCharArray(""));
        strings[71] = decodeString(toCharArray(""));
        strings[72] = decodeString(toCharArray(""));
        strings[73] = decodeString(toCharArray(""));
        strings[74] = decodeString(toCharArray(""));
        strings[75] = decodeString(toCharArray(""));
        strings[76] = decodeString(toCharArray(""));
        strings[77] = decodeString(toCharArray(""));
        strings[78] = decodeString(toCharArray(""));
        PARAM_WINDOW_KEY = strings[56];
        PARAM_COUNT_KEY = strings[58];
        PARAM_PREFIX_KEY = strings[57];
        ACTIVITY_RESULT_ACTION = strings[26];
        CONTACT_PICK_ACTION = strings[36];
        CONTACT_EDIT_ACTION = strings[25];
        RESULT_CODE_KEY = strings[27];
        CAPTURE_URI_KEY = strings[38];
        instance = null;
        cache = null;
    }

    ApplicationManager(WDAndroidApp app) {
        this.mode = 0;
        this.nightMode = false;
        this.state2 = 0;
        this.flag = false;
        this.startTime = 0L;
        this.parentDir = null;
        this.filesDir = null;
        this.pendingIntents = null;
        this.serviceLocal = null;
        // getInstance hands out one static manager, so a second construction throws instead of
        // replacing it.
        if (instance != null) {
            throw new IllegalStateException(strings[51]);
        } else {
            instance = this;
            this.application = app;
            this.context = app.getApplicationContext();
            this.startTime = System.currentTimeMillis();
            WDErrorHandler.init();
            registerContexts();
            // the dialogs' manager, which DialogueManager instantiates by a (hidden) class name
            DialogueManager.DIALOGUE_CLASS_NAME = WDMsgBoxManagerImpl.class.getName();
            // filesDir has to be read before getWorkingDirectory runs, because that method falls
            // back to external storage when filesDir is null.
            this.filesDir = this.context.getFilesDir();
            if (this.filesDir != null) {
                this.parentDir = this.filesDir.getParentFile();
            }

            this.currentDirectory = this.getWorkingDirectory();
            // Starts with only the silent bit. Android 10 and later always get compat mode; older
            // systems get it only when the named boolean resource exists and is true, since
            // getIdentifier returns 0 when it is absent.
            this.flags = 1;
            if (DeviceUtils.isVersionSupported(AndroidVersion.ANDROID10)) {
                this.flags |= 0x8;
            } else {
                Resources resources = this.getResources();
                int identifier = resources.getIdentifier(strings[46], strings[48], strings[49]);
                if (identifier > 0 && resources.getBoolean(identifier)) {
                    this.flags |= 0x8;
                }
            }

            // A non-empty config value sets bit 0x10 and is written into a private static field
            // found by reflection; startApp later appends the project's suffix to it. A reflection
            // failure is only logged and the bit stays set.
            String fieldValue = AppConfig.getString(ConfigScope.APP, strings[45], "");
            if (StringUtils.isEmpty(fieldValue) == false) {
                this.flags |= 0x10;

                try {
                    Field field = Class.forName(strings[47]).getDeclaredField(strings[50]);
                    field.setAccessible(true);
                    field.set(null, fieldValue);
                } catch (Exception e) {
                    DebugAsserts.logError("", e);
                }
            }

            // When the stored preference is on, a static method taking a boolean is invoked with
            // true. If its class or method cannot be found the preference is switched off and
            // committed so later starts stop trying; other failures leave it on.
            SharedPreferences preferences = getAppPreferences();
            if (preferences != null && preferences.getBoolean(prefKey, false)) {
                try {
                    Class.forName(strings[44]).getMethod("", Boolean.TYPE).invoke(null, Boolean.TRUE);
                } catch (Exception e) {
                    if (e instanceof ClassNotFoundException || e instanceof NoSuchMethodException) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean(prefKey, false);
                        editor.commit();
                    }

                    DebugAsserts.logError(strings[43], e);
                }
            }

            // mode starts at 0, so this call always changes the type: 1 leaves night mode
            // untouched because the app is not advanced, while 2 makes AppCompat follow the system
            // setting.
            this.setDisplayMode(AppConfig.getBoolean(ConfigScope.APP, strings[52], false) ? 2 : 1);
        }
    }

    /**
     * Registers the call contexts in the global ContextManager: it would look each factory up under a field name that is
     * hidden here, so the start hands each factory's context on directly.
     */
    private static void registerContexts() {
        ContextManager contexts = ContextManager.getInstance();
        contexts.register(WDContexte.CREATOR.create());
        contexts.register(WDContexteChaine.CREATOR.create());
        contexts.register(WDContexteMath.CREATOR.create());
        contexts.register(WDContexteHTTP.CREATOR.create());
        contexts.register(WDContexteVM.CREATOR.create());
    }

    /**
     * Moves to BACKGROUND only once the app is launched; before that the call does nothing, as
     * does notifyForeground.
     */
    public final void notifyBackground() {
        if (isLaunched()) {
            this.setState(LifecycleState.BACKGROUND);
        }

    }

    /**
     * Pins the current activity in lock-task mode from Lollipop on, unless it is already pinned.
     * As device owner, the app first adds its own package to the lock-task packages through its
     * admin receiver, which lets startLockTask pin without asking the user.
     */
    public final void startKioskMode() {
        if (DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP) && isInLockTaskMode() == false) {
            if (this.isDeviceOwner()) {
                DevicePolicyManager policyManager = (DevicePolicyManager) this.context.getSystemService(strings[19]);
                if (policyManager != null) {
                    ComponentName adminComponent = new ComponentName(this.context, WDDeviceAdminReceiver.class);
                    policyManager.setLockTaskPackages(adminComponent, new String[]{this.context.getPackageName()});
                }
            }

            ActivityHelper.getCurrentActivity().startLockTask();
        }

    }

    /**
     * Clears the restart bit 0x4 when the app is running, then reports it: true only while a
     * restart has been requested and the app is not running yet. relaunchMainActivity relies on
     * this to launch at most once until the app runs.
     */
    public final boolean consumeRestartFlag() {
        if (isRunning()) {
            this.flags &= ~0x4;
        }

        return (this.flags & 0x4) == 0x4;
    }

    /**
     * Binds the local service on demand: with create true and nothing bound, ServiceBindTask runs
     * through execute2 and any failure is logged. The field is returned as it stands afterwards,
     * so the result can be null, and it is when create is false and nothing is bound yet.
     */
    @Override
    public final ServiceHost getService(boolean create) {
        if (this.serviceLocal == null && create) {
            BackgroundTask<?> task = new ServiceBindTask(this);

            try {
                task.execute2();
            } catch (Exception e) {
                DebugAsserts.logError(strings[55], e);
            }
        }

        return this.serviceLocal;
    }

    /**
     * True when the constructor wrote a config value into the reflected static field (bit 0x10).
     */
    private boolean isFieldOverridden() {
        return (this.flags & 0x10) > 0;
    }

    /**
     * Asks DevicePolicyManager whether this package is the device owner; false when the service is
     * unavailable.
     */
    public final boolean isDeviceOwner() {
        boolean deviceOwner = false;
        DevicePolicyManager policyManager = (DevicePolicyManager) this.context.getSystemService(strings[19]);
        if (policyManager != null) {
            deviceOwner = policyManager.isDeviceOwnerApp(this.context.getPackageName());
        }

        return deviceOwner;
    }

    /**
     * Package info without flags for this package; null, with the error logged, when the package
     * manager cannot find it.
     */
    public final PackageInfo getPackageInfo2() {
        try {
            return this.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugAsserts.logError(strings[18], e);
            return null;
        }
    }

    /**
     * Reports background while not yet started if state2 holds any of bits 0x1E; in every other
     * case it defers to the parent.
     */
    @Override
    public boolean isBackground() {
        return !isStarted() && loadResources() ? true : super.isBackground();
    }

    /**
     * The preferences name joins the package name and the application class name; without package
     * info the name stays as initialised.
     */
    public final SharedPreferences getAppPreferences() {
        String name = "";
        PackageInfo packageInfo = this.getPackageInfo2();
        if (packageInfo != null) {
            name = packageInfo.packageName + "" + packageInfo.applicationInfo.name;
        }

        return this.getSharedPrefs(name);
    }

    /**
     * Switches to restricted mode: sets bit 0x2, which both isRestrictedMode and isAppReady read,
     * and replaces the dialog manager class name the constructor gave DialogueManager.
     */
    public final void enableOfflineMode() {
        this.flags |= 0x2;
        DialogueManager.DIALOGUE_CLASS_NAME = strings[20];
    }

    /**
     * Releases the lock-task pin of the current activity from Lollipop on; on older systems the
     * call does nothing.
     */
    public final void stopKioskMode() {
        if (DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP)) {
            ActivityHelper.getCurrentActivity().stopLockTask();
        }

    }

    /**
     * Unbinds the local service and stops telemetry before handing over to the parent's
     * termination.
     */
    @Override
    public void terminate(boolean force) {
        if (this.serviceLocal != null) {
            this.serviceLocal.unbindConnection();
        }

        WDTelemetrie.getInstance().stop();
        super.terminate(force);
    }

    /**
     * Has effect only in advanced mode (type above 1) and when the value changes. Once started,
     * the project is notified through appelPCode(285), except during a setDisplayMode change that
     * carries bit 0x8; every open window then receives the new value.
     */
    public final void applyNightMode(boolean enabled) {
        if (this.isAdvancedMode()) {
            if (enabled != this.nightMode) {
                this.nightMode = enabled;
                if (this.isStarted() && (this.mode & 0x8) == 0) {
                    this.getMainProject().appelPCode(285);
                }

                Iterator<WDFenetreStatus> iterator = this.windows.iterator();

                while (iterator.hasNext()) {
                    WDFenetreStatus window = iterator.next();
                    window.setNightMode(this.nightMode);
                }
            }

        }
    }

    /**
     * @return true once the app is started: its receivers can take an intent relayed by the launcher.
     */
    public final boolean hasReceiver() {
        return this.isStarted();
    }

    /**
     * @return the app's title (its name), cached until the next refreshTitle.
     */
    public final String getTitle() {
        if (this.title == null) {
            this.title = this.getAppName();
        }
        return this.title;
    }

    /**
     * Drops the cached title so the next getTitle rebuilds it from getAppName.
     */
    public final void refreshTitle() {
        this.title = null;
    }

    /**
     * @return true when the debugger is attached (test run from the editor).
     */
    public final boolean isDebugMode() {
        return WDDbg.isAttached();
    }

    public final Activity getActivity() {
        return ActivityHelper.getCurrentActivity();
    }

    public final boolean isStarting() {
        return this.getLifecycleState() == LifecycleState.STARTING;
    }

    /**
     * True on the main thread: compares this thread's Looper with the main one; a thread with no
     * Looper gets null and so false.
     */
    public final boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * @return true: a WL thread has its own context manager (ContextManager.getCurrent).
     */
    public final boolean isMultiThread() {
        return true;
    }

    /**
     * @return true in restricted mode: the app runs without windows (widget, service: enableOfflineMode).
     */
    public final boolean isRestrictedMode() {
        return (this.flags & 0x2) > 0;
    }

    /**
     * @return false: the functions' maximal API level check always applies.
     */
    public final boolean isApiLevelCheckSkipped() {
        return false;
    }

    /**
     * @return false: the maker's native cipher library is not here.
     */
    public final boolean isNativeCryptoAllowed() {
        return false;
    }

    /**
     * @return true when the app has the legacy external storage access.
     */
    public final boolean isLegacyStorage() {
        return !DeviceUtils.isVersionSupported(AndroidVersion.ANDROID10) || Environment.isExternalStorageLegacy();
    }

    /**
     * @return false: in-app billing is not disabled (the billing service answers unpaid).
     */
    public final boolean isInAppBillingDisabled() {
        return false;
    }

    /**
     * Releases memory the app can rebuild (the cache database, created again on demand).
     */
    public final synchronized void releaseMemory() {
        if (cache != null) {
            cache.close();
            cache = null;
        }
    }

    /**
     * Density in dots per inch, from the current display metrics.
     */
    public final int getScreenDensity() {
        return this.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Prepares the current thread to show a dialog.
     */
    public final void prepareForDialog() {
        MessageDispatcher.prepareLooper();
    }

    public final void setErrorReportShown(boolean shown) {
        this.errorReportShown = shown;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Titles and message the project customises (null: the default ones; this project defines none).
     */
    public final String getChooserTitle() {
        return null;
    }

    public final String getDialogTitle() {
        return null;
    }

    public final String getDefaultSablierMessage() {
        return null;
    }

    /**
     * Bit 0x1 is set at construction, so the app starts silent until setSilent(false).
     */
    public final boolean isSilent() {
        return (this.flags & 0x1) > 0;
    }

    /**
     * @return la description de la requête WDR <code>nom</code> du projet : ce projet n'en décrit aucune.
     */
    public fr.pcsoft.wdjava.database.hf.requete.parsing.WDRSource getRequeteWDR(String nom) {
        return null;
    }

    /**
     * @return <code>true</code> si les fichiers HF sont ouverts en mode multi-utilisateurs (réglage du projet, par
     *         défaut mono-utilisateur sur l'appareil).
     */
    public boolean isModeGestionFichierMultiUtilisateur() {
        return false;
    }

    /**
     * @return <code>true</code> si l'assistance automatique des erreurs HF est active (réglage par défaut du WLangage).
     */
    public boolean isAssistanceAutoHFActive() {
        return true;
    }

    /**
     * Wall-clock milliseconds taken when the manager was constructed.
     */
    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * Only the low three bits select the behaviour; a call that keeps the type just stores the new
     * value and clears bit 0x8. Example: from mode 1, setDisplayMode(0xB) stores 0xB, sets
     * AppCompat night mode on, calls applyNightMode(true) without the project callback because bit
     * 0x8 is set, and leaves mode at 3.
     */
    public final void setDisplayMode(int newMode) {
        if (this.mode != newMode) {
            boolean night = false;
            int oldType = this.mode & 0x7;
            int newType = newMode & 0x7;
            this.mode = newMode;
            if (oldType != newType) {
                // mode already holds newMode here, so isAdvancedMode is false only for type 0:
                // that type signals the error and returns with mode left at newMode and bit 0x8
                // kept.
                if (newType != 1 && this.isAdvancedMode() == false) {
                    WDErreurManager.signalError(Messages.getMessage(strings[72]));
                    return;
                }

                switch (newType) {
                    case 1:
                        break;
                    case 2:
                        // AppCompat follows the system (-1); the night value comes from the
                        // current configuration's uiMode night bits, mask 0x30 and 0x20 meaning
                        // night.
                        AppCompatDelegate.setDefaultNightMode(-1);
                        int uiMode = this.context.getResources().getConfiguration().uiMode;
                        if ((uiMode & 0x30) == 32) {
                            night = true;
                        }
                        break;
                    case 3:
                        // 2 is AppCompat's MODE_NIGHT_YES: night is forced on.
                        AppCompatDelegate.setDefaultNightMode(2);
                        night = true;
                        break;
                    case 4:
                        // 1 is AppCompat's MODE_NIGHT_NO: night is forced off and the night value
                        // stays false.
                        AppCompatDelegate.setDefaultNightMode(1);
                        break;
                    default:
                        // Only types 5 to 7 reach here; the assertion fails and the method returns
                        // before night mode or bit 0x8 change.
                        DebugAsserts.fail(strings[71]);
                        return;
                }

                this.applyNightMode(night);
            }

            // -9 is ~0x8, so the one-shot bit lasts only for this change.
            this.mode &= -9;
        }
    }

    /**
     * Reads a manifest metadata string; null when the application info or its metaData bundle is
     * missing.
     */
    public final String getMetaString(String key) {
        ApplicationInfo appInfo = this.getAppInfo(true);
        return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getString(key) : null;
    }

    /**
     * Relays a permission request's outcome as a broadcast carrying the request code, the
     * permission names and the grant results, so receivers registered elsewhere get it; static so
     * an activity can call it without the manager.
     */
    public static final void sendPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Intent intent = new Intent(strings[16]);
        intent.putExtra(strings[14], requestCode);
        intent.putExtra(strings[15], permissions);
        intent.putExtra(strings[17], grantResults);
        activity.sendBroadcast(intent);
    }

    public final boolean isNightMode() {
        return this.nightMode;
    }

    public final AssetManager getAssetManager() {
        return this.context.getAssets();
    }

    /**
     * With useHandler, onReceive runs on MessageDispatcher's handler thread instead of the main
     * thread.
     */
    public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, boolean useHandler) {
        if (useHandler) {
            this.context.registerReceiver(receiver, filter, null, MessageDispatcher.getHandler());
        } else {
            this.context.registerReceiver(receiver, filter);
        }

    }

    public static ApplicationManager getInstance() {
        return instance;
    }

    public final Resources getResources() {
        return this.context.getResources();
    }

    public final int getDisplayMode() {
        return this.mode;
    }

    public final void unregisterReceiver(BroadcastReceiver receiver) {
        this.context.unregisterReceiver(receiver);
    }

    /**
     * Must not be called while running, which is asserted. Marks the lifecycle STARTING,
     * optionally sets state2 to 1, lets this thread do disk and network work while logging every
     * VM-policy violation, then creates the main project from the application's class; returns
     * false when that fails.
     */
    public boolean startApp(boolean setInitialState) {
        DebugAsserts.assertFalse(this.isRunning(), strings[63]);
        this.setState(LifecycleState.STARTING);
        if (setInitialState) {
            this.state2 = 1;
        }

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());

        Class<WDProjet> projectClass = this.application.getProjetClass();
        if (this.createMainProject(projectClass)) {
            // the project's HF context (ContextManager would look its factory up under a hidden name)
            this.getMainProject().onCreateHFContext(WDHF_Contexte.CREATOR.create());
            // Completes the value the constructor wrote: the reflected static field gets the
            // suffix read from a constants class under the project's root package, so the main
            // project has to exist first. Failures are only logged.
            if (this.isFieldOverridden()) {
                try {
                    Field targetField = Class.forName(strings[47]).getDeclaredField(strings[50]);
                    targetField.setAccessible(true);
                    Class<?> projectConstants = Class.forName(this.getMainProject().getPackageRacine() + strings[64]);
                    Field suffixField = projectConstants.getField(strings[65]);
                    String value = targetField.get(null).toString() + suffixField.get(null).toString();
                    targetField.set(null, value);
                } catch (Exception e) {
                    DebugAsserts.logError("", e);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public final ContentResolver getContentResolver() {
        return this.context.getContentResolver();
    }

    /**
     * Initialises GpwBootstrap and, when it throws, reports the error and returns false. Otherwise
     * runs LoginWindowTask over the named window and returns the task's result; false when the
     * window is missing or the task throws.
     */
    @Override
    protected boolean loadUserResources() {
        boolean result = false;

        try {
            GpwBootstrap.init();
        } catch (GpwException e) {
            WDErreurManager.signalErrorWithArgs(e.getMessage(), new String[]{Messages.getMessage(strings[62])});
            return false;
        }

        WDFenetreStatus window = this.findWindow(strings[61], false);
        DebugAsserts.assertNotNull(window, strings[60]);
        if (window != null) {
            BackgroundTask<Boolean> task = new LoginWindowTask(this, window);

            try {
                task.execute2();
                result = task.getResult();
            } catch (Exception e) {
                DebugAsserts.logError(strings[59], e);
            }
        }

        return result;
    }

    /**
     * Creates the queue lazily; start sends and then clears it.
     */
    public final void addPendingIntent(PendingIntent pendingIntent) {
        if (this.pendingIntents == null) {
            this.pendingIntents = new LinkedList<>();
        }

        this.pendingIntents.add(pendingIntent);
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, needed for the metaData bundle that the getMeta
     * methods read; null, with the error logged, when the package is not found.
     */
    public final ApplicationInfo getAppInfo(boolean withMetaData) {
        try {
            return this.getPackageManager().getApplicationInfo(this.context.getPackageName(), withMetaData ? 128 : 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugAsserts.logError(strings[42], e);
            return null;
        }
    }

    /**
     * false when the info, the bundle or the key is missing.
     */
    public final boolean getMetaBoolean(String key) {
        ApplicationInfo appInfo = this.getAppInfo(true);
        return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getBoolean(key) : false;
    }

    public final void notifyForeground() {
        if (isLaunched()) {
            this.setState(LifecycleState.FOREGROUND);
        }

    }

    public final PackageManager getPackageManager() {
        return this.context.getPackageManager();
    }

    /**
     * defaultValue when the info or the bundle is missing, or when the key is absent.
     */
    public final int getMetaInt(String key, int defaultValue) {
        ApplicationInfo appInfo = this.getAppInfo(true);
        return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getInt(key, defaultValue) : defaultValue;
    }

    /**
     * -2 is ~0x1, so only the silent bit is cleared.
     */
    public final void setSilent(boolean silent) {
        if (silent) {
            this.flags |= 0x1;
        } else {
            this.flags &= -2;
        }

    }

    /**
     * Advanced when the display type (mode & 0x7) is above 1.
     */
    public final boolean isAdvancedMode() {
        return (this.mode & 0x7) > 1;
    }

    public final Object getSystemService(String name) {
        return this.context.getSystemService(name);
    }

    // Checks build properties for values typical of an emulator
    public final boolean isEmulator() {
        // && binds tighter than ||, so the first test needs both brand and device to match, while
        // each later test matches on its own.
        return Build.BRAND.startsWith(strings[2]) && Build.DEVICE.startsWith(strings[2]) || Build.FINGERPRINT.startsWith(strings[2]) || Build.FINGERPRINT.startsWith(strings[10]) || Build.HARDWARE.contains(strings[13]) || Build.HARDWARE.contains(strings[1]) || Build.MODEL.contains(strings[5]) || Build.MODEL.contains(strings[11]) || Build.MODEL.contains(strings[6]) || Build.MANUFACTURER.contains(strings[7]) || Build.PRODUCT.contains(strings[12]) || Build.PRODUCT.contains(strings[5]) || Build.PRODUCT.contains(strings[4]) || Build.PRODUCT.contains(strings[3]) || Build.PRODUCT.contains(strings[0]) || Build.PRODUCT.contains(strings[8]) || Build.PRODUCT.contains(strings[9]);
    }

    /**
     * Relaunches the app through its launcher intent and returns false when the package has none.
     * With a window, the extras carry its name, the parameter count and each parameter's string
     * under the prefix plus its index: two parameters give the keys prefix0 and prefix1 and a
     * count of 2, the same keys PARAM_WINDOW_KEY, PARAM_COUNT_KEY and PARAM_PREFIX_KEY name.
     */
    public final boolean findWindowOrNull(WDFenetreStatus window, WDObjet... parameters) {
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntent == null) {
            return false;
        } else {
            if (window != null) {
                launchIntent.putExtra(strings[56], window.getNomFenetre());
                int count = parameters.length;
                launchIntent.putExtra(strings[58], count);

                for (int index = 0; index < count; ++index) {
                    launchIntent.putExtra(strings[57] + String.valueOf(index), parameters[index].getString());
                }
            }

            // 268435456 is FLAG_ACTIVITY_NEW_TASK, required when an activity is started from a
            // non-activity context such as this application context.
            launchIntent.setFlags(268435456);
            ActivityHelper.startActivity(launchIntent, this.context);
            return true;
        }
    }

    /**
     * Builds the shared cache database lazily; after releaseMemory closes it, the next call builds
     * it again.
     */
    public final synchronized AppDbHelper getCache() {
        if (cache == null) {
            cache = new AppDbHelper(this.context);
        }

        return cache;
    }

    /**
     * Queues the pending intent first so that the next start sends it. Nothing else happens while
     * state2 holds any of bits 0x1E. Otherwise newState is stored and the app is either relaunched
     * through its launcher activity, where starting from the background is allowed, or, if not
     * stopped, started in place by startApp(false) and then start.
     */
    public final void scheduleRestart(int newState, PendingIntent pendingIntent) {
        this.addPendingIntent(pendingIntent);
        if (!this.loadResources()) {
            this.state2 = newState;
            if (this.canStartActivityFromBackground()) {
                Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                DebugAsserts.assertNotNull(launchIntent, strings[69]);
                if (launchIntent != null) {
                    // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP (0x10000000 |
                    // 0x04000000).
                    launchIntent.setFlags(335544320);
                    ActivityHelper.startActivity(launchIntent, this.context);
                }

            } else {
                if (this.isStopped() == false) {
                    if (this.startApp(false)) {
                        this.start();
                    }
                }

            }
        }
    }

    /**
     * Does nothing more when the parent's start fails. Picks foreground or background from state2,
     * then sends every queued pending intent once; a cancelled one is logged and skipped, and the
     * list is dropped so that later starts do not send it again.
     */
    @Override
    public final boolean start() {
        boolean started = false;
        if (super.start()) {
            started = true;
            if (!this.loadResources()) {
                this.notifyForeground();
            } else {
                this.notifyBackground();
            }

            if (this.pendingIntents != null) {
                Iterator<PendingIntent> iterator = this.pendingIntents.iterator();

                while (iterator.hasNext()) {
                    PendingIntent pendingIntent = iterator.next();

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        DebugAsserts.logError(strings[54], e);
                    }
                }

                this.pendingIntents.clear();
                this.pendingIntents = null;
            }
        }

        return started;
    }

    public final File getCacheDir() {
        return this.context.getCacheDir();
    }

    /**
     * Returns state2, the start state, not the lifecycle state.
     */
    public final int getState() {
        return this.state2;
    }

    /**
     * 0 when package info is missing.
     */
    public final int getVersionCode() {
        PackageInfo packageInfo = this.getPackageInfo2();
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * Asks Android for a database file's path and strips the file's name from it, leaving the
     * directory that holds the app's databases, normalised by FileUtils.
     */
    public final File getDatabaseDir() {
        String database = strings[53];
        return new File(FileUtils.normalizePath(StringUtils.replace(
                this.getContext().getDatabasePath(database).getPath(), database, "")));
    }

    public final String getPackageName() {
        return this.context.getPackageName();
    }

    /**
     * Looks up a string resource by name and type in this package; getIdentifier returns 0 when it
     * is absent, which gives null.
     */
    @Override
    public String getAppId() {
        Resources resources = this.getResources();
        int identifier = resources.getIdentifier(strings[77], strings[78], this.getPackageName());
        return identifier > 0 ? this.getResources().getString(identifier) : null;
    }

    /**
     * External cache directory when the permission is granted and PlatformCompat returns one; the
     * internal cache directory otherwise.
     */
    public final File getCacheDirectory() {
        File cacheDir = null;
        if (PermissionManager.isPermissionGranted(strings[70])) {
            PlatformCompat compat = PlatformCompat.getInstance();
            cacheDir = compat.getExternalCacheDir(this.context);
        }

        return cacheDir == null ? this.context.getCacheDir() : cacheDir;
    }

    /**
     * A plain string-prefix test of the file's path against the app's parent data directory; false
     * while that directory is unknown.
     */
    public final boolean isInAppDir(File file) {
        return this.parentDir != null && file.getPath().startsWith(this.parentDir.getPath());
    }

    public final File getParentDirectory() {
        return this.parentDir;
    }

    /**
     * Reads a long field of PackageInfo by reflection. A missing field, or a null package info
     * (getLong then throws), is logged and gives 0.
     */
    public final long getBuildNumber() {
        long buildNumber;
        try {
            PackageInfo packageInfo = this.getPackageInfo2();
            buildNumber = PackageInfo.class.getField(strings[67]).getLong(packageInfo);
        } catch (Exception e) {
            DebugAsserts.logError(strings[66], e);
            buildNumber = 0L;
        }

        return buildNumber;
    }

    /**
     * Marshmallow and later compare getLockTaskModeState with 0 (LOCK_TASK_MODE_NONE), so any
     * lock-task state counts; Lollipop uses the older boolean; earlier systems give false.
     */
    public final boolean isInLockTaskMode() {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(strings[73]);
        if (activityManager == null) {
            return false;
        } else if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
            return activityManager.getLockTaskModeState() != 0;
        } else {
            return DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP) ? activityManager.isInLockTaskMode() : false;
        }
    }

    /**
     * Below Android 10 this is always allowed; from Android 10 on only for a device owner.
     */
    public final boolean canStartActivityFromBackground() {
        return !DeviceUtils.isVersionSupported(AndroidVersion.ANDROID10) || this.isDeviceOwner();
    }

    /**
     * When terminating in lock-task mode, schedules the launcher activity 100 ms later through a
     * one-shot alarm, so the app is started again after the kill. 335577088 is NEW_TASK, CLEAR_TOP
     * and CLEAR_TASK (0x10000000 | 0x04000000 | 0x00008000). The process is killed whether or not
     * the relaunch was scheduled.
     */
    @Override
    protected void onTerminated() {
        ApplicationManager manager = getInstance();
        if (manager.isInLockTaskMode()) {
            Intent launchIntent = manager.getPackageManager().getLaunchIntentForPackage(manager.getPackageName());
            launchIntent.addFlags(335577088);
            PendingIntent pendingIntent = PendingIntent.getActivity(manager.getContext(), 0,
                    launchIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) manager.getSystemService(strings[76]);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, pendingIntent);
        }

        Process.killProcess(Process.myPid());
    }

    /**
     * Turns an activity result into a broadcast: the event code picks the action, and every
     * broadcast sent carries value under the result-code key. An unknown code leaves the action
     * empty and nothing is sent. Without an intent a new one is made for the action; otherwise the
     * given intent, or the one rebuilt below, gets the action.
     */
    public final void broadcastEvent(Context receiverContext, int event, int value, Intent intent) {
        String action = "";
        Uri uri = null;
        switch (event) {
            case 0x1000:
                action = strings[26];
                break;
            case 0x1001:
            case 0x1002:
                // 4097 is 0x1001; the two codes differ only in their action. When the result has a
                // data uri, the intent is replaced by a fresh one holding just that uri; without
                // one, the original intent, if any, is sent on.
                action = event == 4097 ? strings[30] : strings[31];
                if (intent != null) {
                    uri = intent.getData();
                }

                if (uri != null) {
                    intent = new Intent();
                    intent.putExtra(strings[38], uri);
                }
                break;
            case 0x1003:
                action = strings[22];
                break;
            case 0x1004:
            case 0x1005:
                // 4100 is 0x1004. The contact id is the data uri's last path segment parsed as a
                // long by ContentUris; a fresh intent replaces the result even when there is no
                // data.
                action = event == 4100 ? strings[36] : strings[25];
                if (intent != null) {
                    Uri data = intent.getData();
                    intent = new Intent(action);
                    if (data != null) {
                        intent.putExtra(strings[34], ContentUris.parseId(data));
                    }
                }
                break;
            case 0x1006:
                action = strings[40];
                break;
            case 0x1007:
                action = strings[29];
                break;
            case 0x1008:
                action = strings[39];
                // Same uri handling as for 0x1001, under this event's own extras key; 0x100F below
                // does the same with its key.
                if (intent != null) {
                    uri = intent.getData();
                }

                if (uri != null) {
                    intent = new Intent();
                    intent.putExtra(strings[33], uri);
                }
                break;
            case 0x1009:
                action = strings[35];
                break;
            case 0x100A:
                action = strings[24];
                break;
            case 0x100B:
                action = strings[41];
                // This event is always sent through the application context, whatever context the
                // caller passed.
                receiverContext = this.context;
                break;
            case 0x100C:
                action = strings[21];
                break;
            case 0x100D:
                action = strings[23];
                break;
            case 0x100E:
                action = strings[28];
                break;
            case 0x100F:
                action = strings[32];
                if (intent != null) {
                    uri = intent.getData();
                }

                if (uri != null) {
                    intent = new Intent();
                    intent.putExtra(strings[37], uri);
                }
        }

        if (!action.equals("")) {
            if (intent == null) {
                intent = new Intent(action);
            } else {
                intent.setAction(action);
            }

            intent.putExtra(strings[27], value);
            receiverContext.sendBroadcast(intent);
        }

    }

    /**
     * Requests a relaunch at most once until the app runs: when no restart is pending, sets bit
     * 0x4 and starts the launcher activity with NEW_TASK | CLEAR_TOP (335544320).
     */
    public final void relaunchMainActivity() {
        if (!this.consumeRestartFlag()) {
            this.flags |= 0x4;
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            if (launchIntent != null) {
                launchIntent.setFlags(335544320);
                ActivityHelper.startActivity(launchIntent, this.context);
            }

        }
    }

    /**
     * Bit 0x8, set at construction on Android 10 and later or from the resource flag.
     */
    public final boolean isCompatMode() {
        return (this.flags & 0x8) > 0;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * 0 when application info is missing.
     */
    public final int getTargetSdk() {
        int targetSdk = 0;
        ApplicationInfo appInfo = this.getAppInfo(false);
        if (appInfo != null) {
            targetSdk = appInfo.targetSdkVersion;
        }

        return targetSdk;
    }

    /**
     * Reads the same bit 0x2 as isRestrictedMode; within this class only enableOfflineMode sets
     * it.
     */
    @Override
    public final boolean isAppReady() {
        return (this.flags & 0x2) > 0;
    }

    /**
     * MODE_MULTI_PROCESS makes Android check the file on disk for changes even when these
     * preferences are already loaded in this process.
     */
    public final SharedPreferences getSharedPrefs(String name) {
        return this.context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns the path of the app's parent data directory, or an empty string while that directory
     * is unknown.
     */
    @Override
    public final String getVersion() {
        File directory = this.getParentDirectory();
        return directory == null ? "" : directory.getPath();
    }

    /**
     * Internal files directory. When it is null, the external storage directory is returned
     * instead, and if that lookup throws TypedFileName the error is reported and null is returned.
     */
    @Override
    public final File getWorkingDirectory() {
        try {
            DebugAsserts.assertNotNull(this.filesDir, strings[68]);
            if (this.filesDir == null) {
                return DeviceUtils.getExternalStorageDirectory();
            }
        } catch (TypedFileName e) {
            WDErreurManager.signalException(e);
        }

        return this.filesDir;
    }

    /**
     * Creates a subdirectory of the database directory; if it still does not exist afterwards the
     * assertion fires and the internal cache directory is used instead.
     */
    @Override
    public final File getProjectFile() {
        File databaseDir = this.getDatabaseDir();
        File projectDir = new File(databaseDir, strings[75]);
        projectDir.mkdirs();
        boolean exists = projectDir.exists();
        DebugAsserts.assertTrue(exists, strings[74]);
        return !exists ? this.context.getCacheDir() : projectDir;
    }

    @Override
    public void addWindow(WDFenetreStatus window) {
        super.addWindow(window);
    }

    /**
     * On a constructed manager, instance is already set, so this returns true and also sets flag.
     */
    @Override
    public final boolean isInitialized() {
        boolean initialized = instance != null || this.windows != null && this.windows.isEmpty() == false;
        if (initialized) {
            this.flag = true;
        }

        return initialized;
    }

    @Override
    public void enterScope() {
        super.enterScope();
    }

    /**
     * True when state2 has any of bits 0x1E: 2 or 4 give true, 0 or 1 give false.
     */
    @Override
    public final boolean loadResources() {
        return (this.state2 & 0x1e) > 0;
    }

    /**
     * Uses the project's application-name string once a main project exists, and the package label
     * before that.
     */
    @Override
    public final String getAppName() {
        if (this.mainProject != null) {
            return this.context.getString(this.mainProject.getIdNomApplication());
        }

        return this.getAppInfo(false).loadLabel(this.getPackageManager()).toString();
    }

    // Decodes a string with a five-character rotating XOR key
    private static String decodeString(char[] chars) {
        int index = 0;

        for (int length = chars.length; length > index; ++index) {
            char current = chars[index];
            int position = index % 5;
            char key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? (char) 118 : (char) 18) : (char) 91) : (char) 27) : (char) 68;
            current = (char) (current ^ key);
            chars[index] = current;
        }

        // Works in place on the given array; intern returns one shared String for each distinct
        // decoded text.
        return new String(chars).intern();
    }

    // Converts to chars; a one-character string gets its first char XORed with 0x76
    private static char[] toCharArray(String value) {
        // toCharArray returns a new array, so decodeString's in-place changes never touch the
        // source literal.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            char first = chars[0];
            int key = 118;
            chars[0] = (char) (first ^ key);
        }

        return chars;
    }
}
