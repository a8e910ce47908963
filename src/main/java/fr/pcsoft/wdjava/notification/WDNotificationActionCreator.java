/*
 * Single factory for WDNotificationAction: it rebuilds one from a parcel, creates an empty one on
 * request, and makes typed arrays.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDNotificationActionCreator
	implements Parcelable.Creator<WDNotificationAction>, ObjetSupplier<WDNotificationAction> {

	@Override
	public WDNotificationAction createFromParcel(Parcel source) {
		return new WDNotificationAction(source);
	}

	@Override
	public WDNotificationAction creer() {
		return new WDNotificationAction();
	}

	@Override
	public WDNotificationAction[] newArray(int size) {
		return new WDNotificationAction[size];
	}
}
