/*
 * Final checkout step. onCreate loads the user's id, name and number from SessionManager, and the
 * order total from the "in_total_amount" intent extra. confirmOrder posts these, with the typed
 * delivery address, to the order URL through a Volley queue owned by this screen. The server's msg
 * is always shown as a toast; on a success flag of "1" the screen moves to my_purchase_activity
 * and finishes. Back, whether the system key or the on-screen button, returns to
 * cart_details_activity.
 */
package com.jaldalin.easypayment.package_product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.jaldalin.easypayment.LottieDialogFragment;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class add_Address_activity extends AppCompatActivity {

    String order_url = "https://shop-api.example/place_order.php";
    TextView in_total;
    TextInputLayout address;
    String in_total_amount, str_address;
    String getId, getName, getNumber;
    SessionManager sessionManager;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_address_activity);
        requestQueue = Volley.newRequestQueue(this);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        getId = user.get("ID");
        getName = user.get("NAME");
        getNumber = user.get("number");

        // The caller must supply this extra; it is sent back unchanged as the order amount.
        in_total_amount = getIntent().getStringExtra("in_total_amount");
        in_total = findViewById(R.id.in_total);
        // No space separates sign and amount here, so 500 shows as the sign followed directly by
        // 500.
        in_total.setText(getResources().getString(R.string.taka_sign) + in_total_amount);
        address = findViewById(R.id.address);
    }

    @Override
    public void onBackPressed() {
        // The cart screen is started explicitly and this one finished, so Back leads to a fresh
        // cart screen rather than whatever lies below on the stack.
        startActivity(new Intent(getApplicationContext(), cart_details_activity.class));
        finish();
    }

    public void onBackButton(View view) {
        startActivity(new Intent(getApplicationContext(), cart_details_activity.class));
        finish();
    }

    public void confirmOrder(View view) {

        // Only the address is checked; the other values come from the session and the intent.
        str_address = address.getEditText().getText().toString().trim();
        if (str_address.equals("")) {
            address.setError("can not be empty!");
            return;
        }
        // Clears an error left by an earlier empty attempt.
        address.setError(null);

        final DialogFragment dialogFragment = LottieDialogFragment.newInstance("loader.json", false);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, order_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first on every reply path, with state loss allowed, because the reply
                // may arrive after the activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Shown before the success check, so the server's message appears for failures
                    // and successes alike.
                    Toast.makeText(add_Address_activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("suceess").equals("1")) {
                        startActivity(new Intent(getApplicationContext(), my_purchase_activity.class));
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or lacks a key is only logged. The loader is
                    // already gone and the screen stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogFragment.dismissAllowingStateLoss();
                Toast.makeText(add_Address_activity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Values are read when Volley builds the body, so str_address holds the text that
                // passed the check in confirmOrder.
                Map<String, String> data = new HashMap<>();
                data.put("user_id", getId);
                data.put("user_name", getName);
                data.put("user_number", getNumber);
                data.put("address", str_address);
                data.put("in_total_amount", in_total_amount);
                return data;
            }
        };
        // Each confirmation reaches the server rather than getting a cached reply.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
