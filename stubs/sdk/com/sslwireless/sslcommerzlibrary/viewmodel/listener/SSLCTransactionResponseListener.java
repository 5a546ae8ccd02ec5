// Stand-in for the SSLCommerz payment SDK (a billing service, not to be had here): how a payment's
// outcome reaches the app.
package com.sslwireless.sslcommerzlibrary.viewmodel.listener;

import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;

public interface SSLCTransactionResponseListener {

    void transactionSuccess(SSLCTransactionInfoModel transactionInfo);

    void transactionFail(String message);

    void merchantValidationError(String message);
}
