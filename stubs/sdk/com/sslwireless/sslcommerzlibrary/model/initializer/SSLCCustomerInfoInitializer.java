// Stand-in for the SSLCommerz payment SDK (a billing service, not to be had here): the paying
// customer. See IntegrateSSLCommerz.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCCustomerInfoInitializer {

    public SSLCCustomerInfoInitializer(String name, String email, String address, String city,
                                       String postCode, String country, String phone) {
    }
}
