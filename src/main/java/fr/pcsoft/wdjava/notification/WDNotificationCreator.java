/*
 * Makes WDNotification objects, either from a Parcel for Android or empty through
 * ObjetSupplier.creer.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDNotificationCreator
	implements Parcelable.Creator<WDNotification>, ObjetSupplier<WDNotification> {

	@Override
	public WDNotification createFromParcel(Parcel source) {
		return new WDNotification(source);
	}

	@Override
	public WDNotification creer() {
		return new WDNotification();
	}
	@Override
	public WDNotification[] newArray(int size) {
		return new WDNotification[size];
	}

}
