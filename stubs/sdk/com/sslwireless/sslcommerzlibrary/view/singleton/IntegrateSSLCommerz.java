// Stand-in for the SSLCommerz payment SDK (a billing service, not to be had here). It takes the
// payment's details as the SDK does, and always answers unpaid: buildApiCall calls the listener's
// transactionFail. It never reports a payment as made.
package com.sslwireless.sslcommerzlibrary.view.singleton;

import android.content.Context;

import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCCustomerInfoInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

public class IntegrateSSLCommerz {

    private SSLCommerzInitialization initialization;

    private IntegrateSSLCommerz() {
    }

    public static IntegrateSSLCommerz getInstance(Context context) {
        return new IntegrateSSLCommerz();
    }

    public IntegrateSSLCommerz addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.initialization = initialization;
        return this;
    }

    public IntegrateSSLCommerz addCustomerInfoInitializer(SSLCCustomerInfoInitializer customerInfo) {
        return this;
    }

    public void buildApiCall(SSLCTransactionResponseListener listener) {
        listener.transactionFail("Payment of " + initialization.amount + " " + initialization.currency
                + " not completed: no payment service here");
    }
}
