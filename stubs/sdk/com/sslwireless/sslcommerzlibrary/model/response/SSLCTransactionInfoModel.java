// Stand-in for the SSLCommerz payment SDK (a billing service, not to be had here): the answer to
// a paid transaction, which this stand-in never gives.
package com.sslwireless.sslcommerzlibrary.model.response;

public class SSLCTransactionInfoModel {
}
