/*
 * Runnable that, on run, logs the tracking start through WDGeoTracking, schedules the tracking
 * alarm with a 10.0F argument, then calls notifyCallback on the owning GoogleLocationTracker, in
 * that order.
 */
package fr.pcsoft.wdjava.geo;

/**
 * runnable qui trace le démarrage du tracking, programme l'alarme de tracking et appelle le callback de fin de démarrage.
 */
class TrackingStarter implements Runnable {
	private static final String	logMessage	= decodeString(toCharArrayKey(""));
	final GoogleLocationTracker	owner;

	@Override
	public void run() {
		WDGeoTracking.log(logMessage, new String[0]);
		WDGeoTracking.scheduleAlarm(10.0F);
		// Called last, so the owner is notified only after the log and alarm steps return.
		owner.notifyCallback();
	}
	
	TrackingStarter(GoogleLocationTracker tracker) {
		this.owner = tracker;
	}

	private static String decodeString(char[] theArray) {
		int srcLen = theArray.length;
		for (int i = 0; srcLen > i; i++) {
			char t = theArray[i];
			// XORs each character in place with a key picked by its index modulo 5.
			theArray[i] = (char) (t ^ ((i % 5 != 0) ? ((i % 5 == 1) ? 57 : ((i % 5 == 2) ? 121 : ((i % 5 == 3) ? 100 : 2))) : 86));
		}
		return new String(theArray).intern();
	}

	private static char[] toCharArrayKey(String theKeyString) {
		char[] theKey = theKeyString.toCharArray();
		if (theKey.length == 1) {
			theKey[0] = (char)(theKey[0] ^ 2);
		}
		return theKey;
	}
}
