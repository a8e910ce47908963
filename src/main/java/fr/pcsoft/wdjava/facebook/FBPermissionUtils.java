/*
 * Static helper that tells a publish permission from a read permission by deferring entirely to
 * the Facebook SDK's LoginManager.
 */
package fr.pcsoft.wdjava.facebook;

import com.facebook.login.LoginManager;

/**
 * Classement des droits Facebook : droits de publication (écriture) ou de lecture, selon le SDK Facebook.
 */
final class FBPermissionUtils
{
	private FBPermissionUtils()
	{
	}

	static boolean isPublishPermission(String permission)
	{
		return LoginManager.isPublishPermission(permission);
	}
}
