// Stand-in for the Play in-app billing v3 AIDL interface IInAppBillingService (shipped as an .aidl
// file in the billing sample, not as an artifact); only the two calls the app makes.
// It answers unpaid: billing unavailable, no owned items, no BUY_INTENT. Only a test may set other
// answers, through Stub.setTestResponses.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
        static final int BILLING_UNAVAILABLE = 3;
        private static Bundle testPurchases;
        private static Bundle testBuyIntent;

        /** For tests only: the bundles the next calls return (null restores the unpaid answer). */
        public static void setTestResponses(Bundle purchases, Bundle buyIntent) {
            testPurchases = purchases;
            testBuyIntent = buyIntent;
        }

        /**
         * Unlike the AIDL-generated Stub, which returns the local implementation or a Proxy that
         * transacts over the binder, this checks the binder only for null and returns a local
         * object that answers from the static test bundles.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new Stub() {
                public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                    return testPurchases != null ? testPurchases : unpaid();
                }

                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                    return testBuyIntent != null ? testBuyIntent : unpaid();
                }
            };
        }

        private static Bundle unpaid() {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return b;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
