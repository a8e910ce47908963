/*
 * Runs one update check for the URL carried in its ParamsBuilder: it first requires network
 * connectivity, then fetches the server info and compares the application's version with it. check
 * never throws; any UpdateException is stored in the returned CheckResult, and the flags keep
 * whatever was set before the failure.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.net.NetworkUtils;

class UpdateChecker
{
	private ParamsBuilder params;

	UpdateChecker(ParamsBuilder aParams)
	{
		params = aParams;
	}
	
	public final CheckResult check()
	{
		CheckResult result = new CheckResult();
		
		try
		{
			checkNetwork();

			checkVersions(result);
		}
		catch (UpdateException e)
		{
			result.error = e;
		}
		
		return result;
	}

	private void checkVersions(CheckResult result) throws UpdateException
	{
		ApplicationManager app = ApplicationManager.getInstance();

		// Fetch errors propagate to check, which stores them, so info and the flags stay unset
		// when the server cannot be read.
		ServerInfo info = ServerInfo.fetch(params.text);				
		result.info = info;
		
		Version currentVersion	= Version.parse(app.getMainProject().getVersionApplication());
		
		// Both comparisons are strict: a version equal to the server minimum or maximum sets
		// neither flag.
		result.outdated = currentVersion.compareTo(info.getMinVersion()) < 0;				
		result.updateAvailable = currentVersion.compareTo(info.getMaxVersion()) < 0;
	}
	
	protected void checkNetwork() throws UpdateException
	{
		if (!NetworkUtils.isConnected())
		{
			throw new UpdateException(UpdateException.ERROR_NO_NETWORK);
		}
	}
}
