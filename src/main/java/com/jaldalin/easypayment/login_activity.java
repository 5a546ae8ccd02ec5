/*
 * Sign-in screen. login checks the number and password fields, shows a non-cancelable loader, and
 * posts both values to the login URL through a Volley queue created in onCreate and stopped in
 * onDestroy. A reply whose success field is "1" is stored through SessionManager and leads to
 * HomePage. Any other reply shows its msg field as a toast, and a network failure shows a fixed
 * message. Every reply path dismisses the loader first.
 */
package com.jaldalin.easypayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class login_activity extends AppCompatActivity {

    TextInputLayout number, password;
    String str_number, str_password;
    String login_url = "https://app.example/login.php";
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_activity);
        requestQueue = Volley.newRequestQueue(this);

        number = findViewById(R.id.number);
        password = findViewById(R.id.password);
    }

    public void login(View view) {

        // The number is trimmed but the password is taken as typed, so leading or trailing spaces
        // in a password are sent.
        str_number = number.getEditText().getText().toString().trim();
        str_password = password.getEditText().getText().toString();

        // Both errors are set before the early return, so an empty pair marks both fields at once.
        // A non-empty field has any old error cleared with null.
        number.setError(str_number.equals("") ? "can not be empty!" : null);
        password.setError(str_password.equals("") ? "can not be empty!" : null);
        if (str_number.equals("") || str_password.equals("")) {
            return;
        }

        final DialogFragment dialogFragment = LottieDialogFragment.newInstance("loader.json", false);
        // Non-cancelable, so the user cannot dismiss the loader while the request runs.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, login_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The state-loss variant allows dismissal even when the reply arrives
                        // after the activity has saved its state, where a plain dismiss would
                        // throw.
                        dialogFragment.dismissAllowingStateLoss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws if a key is missing. That lands in the catch below,
                            // which only prints a stack trace; the loader is already gone.
                            if (jsonObject.getString("success").equals("1")) {
                                new SessionManager(login_activity.this).createSession(
                                        jsonObject.getString("id"),
                                        jsonObject.getString("name"),
                                        jsonObject.getString("email"),
                                        jsonObject.getString("number"),
                                        jsonObject.getString("img"));
                                // Finishing sign-in keeps it off the back stack once the session
                                // exists.
                                startActivity(new Intent(getApplicationContext(), HomePage.class));
                                finish();
                            }
                            else {
                                Toast.makeText(login_activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogFragment.dismissAllowingStateLoss();
                // Every Volley error, including an error status from the server, gets this same
                // message.
                Toast.makeText(login_activity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("number", str_number);
                params.put("password", str_password);

                return params;
            }
        };
        // Replies are never served from cache, so each attempt reaches the server.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatch threads along with the screen.
        requestQueue.stop();
    }
}
