/*
 * Makes WDNotificationCategorie objects, either restored from a Parcel for Android or empty
 * through ObjetSupplier.creer.
 */
package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDNotificationCategorieCreator
	implements Parcelable.Creator<WDNotificationCategorie>, ObjetSupplier<WDNotificationCategorie> {

	@Override
	public WDNotificationCategorie createFromParcel(Parcel source) {
		return new WDNotificationCategorie(source);
	}

	@Override
	public WDNotificationCategorie creer() {
		return new WDNotificationCategorie();
	}

	@Override
	public WDNotificationCategorie[] newArray(int size) {
		return new WDNotificationCategorie[size];
	}
}
