/*
 * Carries the outcome of one update check from UpdateChecker back to LiveUpdate.checkUpdate: the
 * two version flags, the server info and any recorded error.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

class CheckResult
{
	boolean outdated = false;
	boolean updateAvailable = false;
	ServerInfo info = null;
	UpdateException error = null;
}
