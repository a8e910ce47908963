// Stand-in for com.android.vending.billing.IInAppBillingService, the app store's billing service interface (AIDL,
// not served). Written from its callers in fr.pcsoft.wdjava.inappbilling only. It answers unpaid: no purchase is
// owned, a purchase is refused and nothing can be consumed.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService
	{
		/**
		 * Gives the Unpaid answerer for any binder that isn't already the interface, null
		 * included, while generated AIDL asInterface gives null for null and a proxy to the remote
		 * service otherwise.
		 */
		public static IInAppBillingService asInterface(IBinder binder)
		{
			if (binder instanceof IInAppBillingService)
			{
				return (IInAppBillingService) binder;
			}
			return new Unpaid();
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		private static final class Unpaid extends Stub
		{
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type)
			{
				return 0;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			{
				return new Bundle();
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException
			{
				throw new RemoteException(sku);
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			{
				return new Bundle();
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			{
				// 8: the item is not owned
				return 8;
			}
		}
	}
}
