/*
 * Lists the signed-in user's past orders, fetched from the purchase endpoint each time the screen
 * resumes or is pulled to refresh. getMyPurchase clears the public static list and posts the
 * session phone number. While a blocking loader is shown, it rebuilds the list from the JSON
 * "data" array. The list is public and static so order_tracking can read an order by its position
 * after this screen has filled it.
 */
package com.jaldalin.easypayment.package_product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldalin.easypayment.HomePage;
import com.jaldalin.easypayment.LottieDialogFragment;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;
import com.jaldalin.easypayment.adapter.my_purchase_adapter;
import com.jaldalin.easypayment.model.my_purchase_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class my_purchase_activity extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView myPurchaseRecyler;
    my_purchase_adapter my_purchase_adapter;
    my_purchase_model my_purchase_model;
    /**
     * Shared with order_tracking, which indexes it by the position passed in its intent; it always
     * holds the result of the latest load.
     */
    public static List<my_purchase_model> myPurchaseArrayList = new ArrayList<>();

    String user_url = "https://shop-api.example/my_purchase_retrive.php";
    String getId,getNumber;
    SessionManager sessionManager;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_purchase_activity);
        requestQueue = Volley.newRequestQueue(this);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();

        getId = user.get("ID"); //user id number
        // The phone number, not the ID, is what getMyPurchase sends as user_number.
        getNumber = user.get("number"); //user number

        //swipe refresh layout
        swipeRefreshLayout = findViewById(R.id.Swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Calling onResume directly reruns getMyPurchase; the spinner is then turned off
                // after a fixed 1000 ms, whether or not the request has finished.
                onResume();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },1000);

            }
        });

        myPurchaseRecyler = findViewById(R.id.purchase_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        myPurchaseRecyler.setLayoutManager(layoutManager);
        // The adapter keeps a reference to the static list, so clearing and refilling it in
        // getMyPurchase is what changes the rows shown.
        my_purchase_adapter = new my_purchase_adapter(my_purchase_activity.this,myPurchaseArrayList);
        myPurchaseRecyler.setAdapter(my_purchase_adapter);

    }

    @Override
    public void onBackPressed() {
        // Back goes to HomePage and finishes this activity instead of popping the back stack.
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        startActivity(intent);
        finish();
    }

    public void onBackButton(View view) {
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when the screen first appears, after returning from order tracking, and on every
        // swipe refresh.
        getMyPurchase();
    }

    private void getMyPurchase() {

        // Cleared before the request so a reload never appends to old rows; on a failed request
        // the list stays empty.
        myPurchaseArrayList.clear();
        my_purchase_adapter.notifyDataSetChanged();

        // The non-cancelable loader blocks input until the success or error callback dismisses it;
        // dismissAllowingStateLoss keeps a late response from throwing after state is saved.
        DialogFragment dialogFragment = LottieDialogFragment.newInstance("loader.json", false);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, user_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialogFragment.dismissAllowingStateLoss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object    = jsonArray.getJSONObject(i);
                        // Every field is read as a trimmed string; a missing key throws and ends
                        // parsing, keeping the orders already added.
                        String id            = object.getString("id").trim();
                        String order_no      = object.getString("order_no").trim();
                        String address       = object.getString("address").trim();
                        String user_number   = object.getString("user_number").trim();
                        String purchase      = object.getString("purchase").trim();
                        String ssl_amount    = object.getString("ssl_amount").trim();
                        String package_amount = object.getString("package_amount").trim();
                        String total_amount   = object.getString("total_amount").trim();
                        String date          = object.getString("date").trim();
                        String delivery_date = object.getString("delivery_date").trim();
                        String status        = object.getString("status").trim();

                        // status is kept as a string, and order_tracking compares it against "0",
                        // "1" and "-1".
                        my_purchase_model = new my_purchase_model(id,order_no,address,user_number,purchase,ssl_amount,package_amount,total_amount,date,delivery_date,status);
                        myPurchaseArrayList.add(my_purchase_model);
                        my_purchase_adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogFragment.dismissAllowingStateLoss();
                // Shown for any Volley error, with the list left empty.
                new SweetAlertDialog(my_purchase_activity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Something is Wrong").show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> data = new HashMap<>();
                data.put("user_number",getNumber);// to store data in key value format

                return data;

            }
        };
        // Caching is off and the queue's cache is cleared, so every load goes to the server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-activity queue created in onCreate.
        requestQueue.stop();
    }
}
