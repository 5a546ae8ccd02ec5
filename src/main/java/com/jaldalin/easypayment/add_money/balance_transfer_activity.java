/*
 * Moves money from the user's account into a shopping wallet, a package wallet, or both, with the
 * amounts typed into two fields that each appear only while their checkbox is ticked. The checkbox
 * listeners keep Bshopping and Bpackage in step with the checkboxes, and balanceTranfer uses those
 * flags to choose between the typed amount and "0" for each wallet. savetoDatabase shows a
 * non-cancelable loading dialog, posts the user id, number and both amounts through Volley, and
 * then dismisses the dialog before showing a success or error alert with the server's message.
 */
package com.jaldalin.easypayment.add_money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldalin.easypayment.HomePage;
import com.jaldalin.easypayment.LottieDialogFragment;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class balance_transfer_activity extends AppCompatActivity {

    SessionManager sessionManager;
    String getId, getNumber;
    CheckBox Cshopping, Cpackage;
    TextInputLayout shoppingAMount, packageAmount;

    /**
     * Default to "0", and balanceTranfer resets them to "0" for an unchecked wallet, so the server
     * always gets both fields.
     */
    String str_shoppingAMount = "0";
    String str_packageAMount = "0";
    /**
     * Change only in the checkbox click listeners, so they follow the user's taps rather than any
     * checked state set in code.
     */
    boolean Bshopping = false;
    boolean Bpackage = false;

    String  balance_transfer_url= "https://app.example/balance_transfer.php";
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_balance_transfer_activity);
        requestQueue = Volley.newRequestQueue(this);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        getId = user.get("ID");
        getNumber = user.get("number");
        Cshopping = findViewById(R.id.shoppingWallet);
        Cpackage = findViewById(R.id.packageWallet);
        shoppingAMount = findViewById(R.id.shoppingWalletAmount);
        packageAmount = findViewById(R.id.packageWalletAmount);

        // Ticking shows the amount field and sets the flag; unticking hides it with GONE so it
        // takes no layout space.
        Cshopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cshopping.isChecked()){
                    Bshopping = true;
                    shoppingAMount.setVisibility(View.VISIBLE);
                }
                else {
                    Bshopping = false;
                    shoppingAMount.setVisibility(View.GONE);
                }
            }
        });

        Cpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cpackage.isChecked()){
                    Bpackage = true;
                    packageAmount.setVisibility(View.VISIBLE);
                }
                else {
                    Bpackage = false;
                    packageAmount.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        startActivity(new Intent( getApplicationContext(), HomePage.class));
        finish();

    }
    public void onBackButton(View view) {startActivity(new Intent( getApplicationContext(), HomePage.class));finish(); }

    /**
     * With shopping ticked and "200" typed and package unticked, "200" and "0" are posted; the
     * text is sent unchecked, so an empty ticked field posts "".
     */
    public void balanceTranfer(View view) {

        if(Bshopping) {
            str_shoppingAMount = shoppingAMount.getEditText().getText().toString();
        }
        else {
            str_shoppingAMount = "0";
        }

        if(Bpackage){
            str_packageAMount = packageAmount.getEditText().getText().toString();
        }
        else {
            str_packageAMount = "0";
        }

        savetoDatabase(str_shoppingAMount, str_packageAMount);
    }

    /**
     * The final parameters hide the fields of the same names, and getParams in the anonymous
     * request reads these captured values.
     */
    private void savetoDatabase(final String str_shoppingAMount, final String str_packageAMount) {

        // The dialog plays the "loader.json" animation and cannot be cancelled, so the user cannot
        // act while the request is pending; both response paths dismiss it.
        final DialogFragment dialogFragment = LottieDialogFragment.newInstance("loader.json",false);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, balance_transfer_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss
                        // can throw once the activity's state has been saved.
                        dialogFragment.dismissAllowingStateLoss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String suceess = jsonObject.getString("suceess");
                            String msg = jsonObject.getString("msg");

                            // On success both amount fields are hidden; the checkboxes and flags
                            // are left unchanged.
                            if(suceess.equals("1")) {
                                shoppingAMount.setVisibility(View.GONE);
                                packageAmount.setVisibility(View.GONE);
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(balance_transfer_activity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText(msg);
                                sweetAlertDialog.show();

                            }
                            else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(balance_transfer_activity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText(msg);
                                sweetAlertDialog.show();
                            }

                        } catch (Exception e) {
                            // The dialog was already dismissed above, so a reply that cannot be
                            // parsed leaves the screen with no alert at all.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including server errors, is shown as "No Internet
                // Connection".
                dialogFragment.dismissAllowingStateLoss();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(balance_transfer_activity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("No Internet Connection");
                sweetAlertDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Field names must match what the server script reads; the wallet amounts are
                // passed as raw strings.
                params.put("id", getId);
                params.put("user_number", getNumber);
                params.put("shoppingAMount", str_shoppingAMount);
                params.put("packageAmount", str_packageAMount);

                return params;
            }
        };
        // Avoids caching so each transfer is actually posted, the same way the add-money screen
        // does.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops dispatching so callbacks do not touch this activity's views or dialogs after it is
        // destroyed.
        requestQueue.stop();
    }
}
