// Stand-in for the SSLCommerz payment SDK (a billing service, not to be had here): the store and
// transaction that a payment would be made for. See IntegrateSSLCommerz.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCommerzInitialization {

    public final double amount;
    public final String currency;

    public SSLCommerzInitialization(String storeId, String storePassword, double amount, String currency,
                                    String transactionId, String productCategory, String sdkType) {
        this.amount = amount;
        this.currency = currency;
    }
}
