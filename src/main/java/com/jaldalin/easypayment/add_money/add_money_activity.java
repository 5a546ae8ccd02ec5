/*
 * Takes a top-up amount, checks it, and runs an SSLCommerz payment for the logged-in user whose
 * details come from SessionManager. add_money_confirm rejects an empty amount, treats unparsable
 * text as 0, and rejects anything under 10; otherwise it builds a transaction id and starts the
 * payment with this activity as the result listener. When the payment succeeds, addMoneyFromSSL
 * posts the amount and transaction id to the server through Volley and shows the server's message.
 * The float_amount and randomTrxId fields are set in add_money_confirm and read again in the
 * asynchronous success callback, so they hold the values of the most recent confirm.
 */
package com.jaldalin.easypayment.add_money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldalin.easypayment.HomePage;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;
import com.google.android.material.textfield.TextInputLayout;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCCustomerInfoInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class add_money_activity extends AppCompatActivity implements SSLCTransactionResponseListener {

    SessionManager sessionManager;
    /**
     * Filled from the session map in onCreate; randomTrxId is replaced on each accepted confirm.
     */
    String getId, getEmail, getName, getNummber, randomTrxId;
    String str_amount;
    TextInputLayout add_money_amount;
    /**
     * Shared between add_money_confirm and transactionSuccess, which reads it after the payment
     * flow returns.
     */
    float float_amount;
    String  add_money_url= "https://app.example/addMoneyfromSSL.php";
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_money_activity);
        // One queue belongs to this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        getId = user.get("ID");
        getName = user.get("NAME");
        getEmail = user.get("EMAIL");
        getNummber = user.get("number");
        add_money_amount = findViewById(R.id.amount);
    }
    @Override
    public void onBackPressed() {

        // Back navigation starts HomePage and finishes this screen instead of returning to
        // whatever screen is below it.
        startActivity(new Intent( getApplicationContext(), HomePage.class));
        finish();

    }
    public void onBackButton(View view) {startActivity(new Intent( getApplicationContext(), HomePage.class));finish(); }


    public void add_money_confirm(View view) {

        // Assumes the layout's TextInputLayout wraps an EditText; otherwise getEditText returns
        // null and this throws.
        str_amount = add_money_amount.getEditText().getText().toString();

        if(str_amount.equals("")) {
            add_money_amount.setError("can not be empty!");
            return;
        }else {
            try {
                // Text such as "abc" becomes 0, so it then gets the under-10 message instead of a
                // separate format error.
                float_amount = Float.parseFloat(str_amount);
            } catch (NumberFormatException e) {
                float_amount = 0;
            }
        }

        // For example, "9.5" is rejected here, while "10" passes.
        if(float_amount<10){
            add_money_amount.setError("add money more than ৳ 10.");
        }
        else {
            // The user id is followed by 8 random characters, so id "42" gives a 10-character id
            // such as "42K7Q3MZ1A".
            randomTrxId = getId + generateRandomString(8);

            // Clears any error left over from an earlier attempt that was rejected.
            add_money_amount.setError(null);

            paymentfromSSL(float_amount, randomTrxId);

        }
    }


    /**
     * Each character is picked by a random index in the range 0 up to the alphabet length, so the
     * result always has exactly length characters and is empty when length is 0.
     */
    private String generateRandomString(int length){
        String str = "ABCDRFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder s = new StringBuilder();
        Random random = new Random();
        for(int i=0; i<length; i++){
            s.append(str.toCharArray()[random.nextInt(str.toCharArray().length)]);
        }
        return s.toString();
    }

    private void paymentfromSSL(float float_amount, String randomTrxId) {


        // Bundles the store credentials, the amount, the "BDT" currency, the transaction id and
        // the mode strings that the payment library needs for this single transaction.
        final SSLCommerzInitialization sslCommerzInitialization = new SSLCommerzInitialization("STORE_ID_PLACEHOLDER", "STORE_PASSWORD_PLACEHOLDER",
                float_amount, "BDT", randomTrxId, "ssl", "LIVE");

        // The customer's name, email and phone come from the session; the address fields are fixed
        // strings.
        SSLCCustomerInfoInitializer customerInfoInitializer = new SSLCCustomerInfoInitializer(getName, getEmail,
                "address", "City", "PostCode", "Bangladesh", getNummber);

        // buildApiCall(this) registers this activity as the listener, so the outcome arrives in
        // one of the three callbacks below.
        IntegrateSSLCommerz
                .getInstance(this)
                .addSSLCommerzInitialization(sslCommerzInitialization)
                .addCustomerInfoInitializer(customerInfoInitializer)
                .buildApiCall(this);

    }

    @Override
    public void transactionSuccess(SSLCTransactionInfoModel sslcTransactionInfoModel) {

        // Credits using the amount and id saved at confirm time, not data from the returned
        // transaction model.
        addMoneyFromSSL(float_amount, randomTrxId);
    }

    @Override
    public void transactionFail(String s) {
        // Only the library's message is shown; nothing is sent to the server.
        Toast.makeText(add_money_activity.this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void merchantValidationError(String s) {
        Toast.makeText(add_money_activity.this, s, Toast.LENGTH_SHORT).show();
    }

    private void addMoneyFromSSL(float float_amount, String randomTrxId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, add_money_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // The server reply must be JSON with "suceess" and "msg"; a missing
                            // key throws JSONException, which the catch below only prints, so the
                            // user sees no toast.
                            String suceess = jsonObject.getString("suceess");
                            String msg = jsonObject.getString("msg");

                            if(suceess.equals("1")) {

                                // The amount field is cleared only on a "1" reply, so the text
                                // stays after a rejection and can be corrected.
                                add_money_amount.getEditText().setText("");
                                Toast.makeText(add_money_activity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(add_money_activity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures show Volley's error text directly.
                Toast.makeText(add_money_activity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields; ewallet is the float's String.valueOf form, so 150 is sent
                // as "150.0".
                Map<String, String> params = new HashMap<>();

                params.put("user_id", getId);
                params.put("user_number", getNummber);
                params.put("ewallet", String.valueOf(float_amount));
                params.put("randomTrxId", randomTrxId);

                return params;
            }
        };
        // Turns off response caching for this request and clears the queue's cache, so every
        // credit reaches the server instead of being answered from a cached reply.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so a response arriving after this point is not delivered
        // to the finished activity.
        requestQueue.stop();
    }
}
