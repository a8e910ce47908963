/*
 * Makes WDNotificationFormat objects, either restored from a Parcel or empty through
 * ObjetSupplier.creer.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDNotificationFormatCreator
 	implements Parcelable.Creator<WDNotificationFormat>, ObjetSupplier<WDNotificationFormat> {

	@Override
	public WDNotificationFormat[] newArray(int size) {
		return new WDNotificationFormat[size];
	}
	@Override
	public WDNotificationFormat creer() {
		return new WDNotificationFormat();
	}
	@Override
	public WDNotificationFormat createFromParcel(Parcel source) {
		return new WDNotificationFormat(source);
	}
}
