/*
 * Runnable that asks, through the shared service, for the publish permissions held in the login
 * callback's permission set, using that callback's activity.
 */
package fr.pcsoft.wdjava.facebook;

/**
 * Demande des droits de publication, une fois les droits de lecture accordés.
 */
final class PendingPermissionsRequest implements Runnable
{
	final FacebookLoginCallback login;

	PendingPermissionsRequest(FacebookLoginCallback login)
	{
		this.login = login;
	}

	@Override
	public void run()
	{
		FacebookService.requestPublishPermissions(FacebookService.getInstance(), login.activity, login.permissions.publishPermissions);
	}
}
