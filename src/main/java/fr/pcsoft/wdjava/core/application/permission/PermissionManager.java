/*
 * Checks and requests Android permissions declared by the application, using the application
 * context and the manifest's requested permissions. findPermissions and getPermission report each
 * declared permission with its current grant state, while requestPermissions filters out those
 * already granted and either reports the result at once or starts a PermissionRequestTask on an
 * activity. On API 23 or later with target SDK 23 or later the request runs asynchronously when a
 * callback is given and synchronously otherwise. All message and permission strings come from the
 * JAVA table, built once at class load by decode.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionManager {

	/**
	 * Created lazily inside the synchronized requestPermissions, the only place it is touched, so
	 * request codes start at 1 and increase for the life of the process.
	 */
	private static AtomicInteger	requestCounter = null;

	private static final String[] JAVA = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	/**
	 * Set on the first Android 10+ call of requestStandardPermissions, so JAVA[3] is added to the
	 * standard list only once per process.
	 */
	private static boolean standardRequested = false;

	static public WDPermission getPermission(String name) {
		List<WDPermission> listePermission = PermissionManager.findPermissions(name);
		if (listePermission.isEmpty()) {
			// aucune permission déclarée ne correspond
			WDErreurManager.raiseError(Messages.getMessage(JAVA[0], name));
		}

		// A non-empty name yields at most one entry because findPermissions stops at the first
		// case-insensitive match; an empty or null name yields the first declared permission.
		return listePermission.get(0);
	}

	static public synchronized void requestPermissionsDefault(String... permissions) throws PermissionException {
		requestPermissions(null, false, permissions);
	}

	static public List<WDPermission> findPermissions(String nomPermission) {
		// An empty or null name switches to returning every declared permission instead of a
		// lookup.
		final boolean compare = !StringUtils.isEmpty(nomPermission);
		List<WDPermission> liste = new LinkedList<WDPermission>();
		for (String permission : getDeclaredPermissions()) {
			if (compare) {
				if (permission.equalsIgnoreCase(nomPermission)) {
					liste.add(new WDPermission(permission, isPermissionGranted(permission)));
					break;
				}
			} else {
				// toutes les permissions
				liste.add(new WDPermission(permission, isPermissionGranted(permission)));
			}
		}
		return liste;
	}

	/**
	 * An empty permissions array returns without calling the callback. When
	 * testIfPermissionDeclared is true, each name must appear in the manifest exactly or ignoring
	 * case, otherwise an error is raised through WDErreurManager.
	 */
	static public synchronized void requestPermissions(WDCallback callback, boolean testIfPermissionDeclared, String... permissions) throws PermissionException {
		if (permissions.length == 0) {
			return;
		}

		List<String> perm = null;
		if (testIfPermissionDeclared) {
			String[] liste = getDeclaredPermissions();
			perm = Arrays.asList(liste);
		}

		List<String> pasOK = new LinkedList<String>();
		for (String element : permissions) {
			if (testIfPermissionDeclared) {
				if (!perm.contains(element)) {
					// La permission n'est pas dans le Manifest sous cette forme exacte.
					boolean trouve = false;
					for (String perm3 : perm) {
						if (perm3.equalsIgnoreCase(element)) {
							// déclarée avec une casse différente : on reprend le nom du Manifest
							trouve = true;
							// Only the local copy takes the manifest spelling; the permissions
							// array keeps the caller's spelling, which is what the callback
							// results below are built from.
							element = perm3;
							break;
						}
					}
					if (!trouve) {
						WDErreurManager.raiseError(Messages.getMessage(JAVA[0], element));
					}
				}
			}

			if (!isPermissionGranted(element)) {
				pasOK.add(element);
			}
		}

		// When everything is already granted, no request is made: the callback receives one
		// WDPermission for a single name or an array of them, all marked granted, and with no
		// callback the method simply returns.
		if (pasOK.isEmpty()) {
			if (callback != null) {
				WDObjet arg;
				if (permissions.length == 1) {
					arg = new WDPermission(permissions[0], true);
				} else {
					WDTableauSimple retour = new WDTableauSimple(1, new int[] {
						0
					}, 0, new PermissionAllocator(), true);
					for (String permission : permissions) {
						retour.insert(new WDPermission(permission, true), 1);
					}
					arg = retour;
				}
				callback.execute(new WDObjet[] {
					arg
				});
			}
		} else {
			if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW) && ApplicationManager.getInstance().getTargetSdk() >= 23) {
				final Activity activity;
				boolean createActivity = false;
				Activity activityScope = ActivityHelper.getActivity(true);
				// With no usable activity, one is obtained through a static method of the class
				// named by JAVA[4]; if that fails the error is logged and the method returns with
				// neither a callback call nor an exception.
				if (activityScope == null || activityScope.isFinishing()) {
					try {
						Class<?> clazz = Class.forName(JAVA[4]);
						Method method = clazz.getDeclaredMethod("");
						activityScope = (Activity) method.invoke(null);
						createActivity = true;
					} catch (Exception e) {
						DebugAsserts.logError(JAVA[5], e);
						return;
					}
				}
				activity = activityScope;

				if (requestCounter == null) {
					requestCounter = new AtomicInteger();
				}
				int requestCode = requestCounter.incrementAndGet();
				BackgroundTask<Void> task = new PermissionRequestTask(permissions, activity, requestCode);
				if (callback != null) {
					// The callback path does not finish an activity created above; only the
					// synchronous path below does.
					task.startWithCallback(callback);
				} else {
					try {
						task.execute2();
					} catch (PermissionException e) {
						throw e;
					} catch (Exception e) {
						WDErreurManager.handleException(e);
					}
					// Reached only after execute2 returns or after a non-permission exception was
					// handled; a rethrown PermissionException leaves the created activity open.
					if (createActivity) {
						activity.finish();
					}
				}
			} else if (callback != null) {
				WDObjet arg;
				if (permissions.length == 1) {
					arg = new WDPermission(permissions[0], false);
				} else {
					WDTableauSimple retour = new WDTableauSimple(1, new int[] {
						0
					}, 0, new PermissionAllocator(), true);
					for (String permission : permissions) {
						retour.insert(new WDPermission(permission, !pasOK.contains(permission)), 1);
					}
					arg = retour;
				}
				callback.execute(new WDObjet[] {
					arg
				});
			} else {
				// Without a callback only the first missing permission is reported; for example
				// with two missing names, only the first one checked appears in the exception.
				throw new PermissionException(new String[] {
					pasOK.get(0)
				});
			}
		}
	}

	static private String[] getDeclaredPermissions() {
		Context contexte = ApplicationManager.getInstance().getContext();
		try {
			PackageInfo packageInfo = contexte.getPackageManager().getPackageInfo(contexte.getPackageName(), PackageManager.GET_PERMISSIONS);
			// requestedPermissions vaut null si le Manifest ne déclare aucune permission
			if (packageInfo != null && packageInfo.requestedPermissions != null) {
				return packageInfo.requestedPermissions;
			}
		} catch (PackageManager.NameNotFoundException e) {
			DebugAsserts.logThrowable(e);
		}
		// Both a manifest with no permissions and a failed package lookup give an empty array, so
		// callers see no declared permissions instead of an error.
		return new String[0];
	}

	static public synchronized void requestStandardPermissions(boolean requestExternalStorage) throws PermissionException {
		String[] listePermission;
		if (DeviceUtils.isVersionSupported(AndroidVersion.ANDROID10) && !standardRequested) {
			if (requestExternalStorage) {
				listePermission = new String[] {
					JAVA[2],
					JAVA[1],
					JAVA[3]
				};
			} else {
				listePermission = new String[] {
					JAVA[1],
					JAVA[3]
				};
			}

			// Set before the request runs, so even if the request throws, later calls will not add
			// JAVA[3] again.
			standardRequested = true;
		} else {
			if (requestExternalStorage) {
				listePermission = new String[] {
					JAVA[2],
					JAVA[1]
				};
			} else {
				listePermission = new String[] {
					JAVA[1]
				};
			}
		}
		try {
			requestPermissions(null, false, listePermission);
		} catch (PermissionException e) {
			// A refusal naming JAVA[3] is swallowed so the call still succeeds; any other missing
			// permission propagates.
			if (!e.getPermissionName().equals(JAVA[3])) {
				throw e;
			}
		}
	}

	static public void checkPermission(String permissionName) throws PermissionException {
		if (!isPermissionGranted(permissionName)) {
			// Only a failure on JAVA[2] is retried against JAVA[1], whose grant makes this check
			// pass; any other ungranted name throws at once.
			if (!permissionName.equals(JAVA[2])) {
				throw new PermissionException(permissionName);
			}
			checkPermission(JAVA[1]);
		}
	}

	static public boolean isPermissionGranted(String permissionName) {
		Context context = ApplicationManager.getInstance().getContext();
		return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
	}

	static public PermissionInfo getPermissionInfo2(String permissionName) {
		PermissionInfo permission;
		try {
			permission = ApplicationManager.getInstance().getPackageManager().getPermissionInfo(permissionName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown permission name gives null rather than an exception.
			permission = null;
		}
		return permission;
	}

	// Déchiffre une chaîne masquée par XOR avec une clé cyclique de 5 valeurs.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character array is XORed once here, then decode XORs it again with the key for
	 * position 0.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 111;
		}
		return chars;
	}

}
