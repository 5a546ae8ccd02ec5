/*
 * Shows the signed-in user's shopping cart, lets the user remove items, and passes the cart total
 * on to the address step. Each time the activity resumes, getCartDetails empties the shared static
 * list. It then posts the session user ID to the cart endpoint and refills the list and the total
 * label from the JSON "data" array. Tapping a row calls deleteFromCart with that row's cart ID,
 * and on success the activity restarts itself so the next onResume reloads the cart. placeOrder
 * reads the total last parsed and moves on only when it is a non-zero number.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldalin.easypayment.LottieDialogFragment;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;
import com.jaldalin.easypayment.adapter.cart_adapter;
import com.jaldalin.easypayment.model.cart_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class cart_details_activity extends AppCompatActivity {

    RecyclerView cartRecyler;
    cart_adapter cart_adapter;
    /**
     * Static, so the same list object outlives this activity and is shared with the adapter;
     * getCartDetails clears it before each load so rows are not duplicated across resumes.
     */
    public static List<cart_model> cart_modelArrayList = new ArrayList<>();
    cart_model cart_model;

   String user_url = "https://shop-api.example/retrive_from_Cart.php";
   String delete_url = "https://shop-api.example/deleteFromCart.php";
   TextView in_total;
   /**
    * Holds the cart total as sent by the server; it stays empty until at least one cart row has
    * been parsed in this instance, and placeOrder treats empty as an empty cart.
    */
   String in_total_amount="";
    SessionManager sessionManager;
   String getId, getName,taka_sign;
   RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cart_details_activity);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();

        // The session ID is what getCartDetails sends to look up the cart.
        getId = user.get("ID"); //user id number
        getName = user.get("NAME"); //user name

        taka_sign   =  getResources().getString(R.string.taka_sign);
        requestQueue = Volley.newRequestQueue(this);

        in_total = findViewById(R.id.in_total);

        cartRecyler = findViewById(R.id.cart_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        cartRecyler.setLayoutManager(layoutManager);
        // The adapter is given the static list itself, so later clear and add calls on
        // cart_modelArrayList show up after notifyDataSetChanged.
        cart_adapter = new cart_adapter(cart_details_activity.this,cart_modelArrayList);
        cartRecyler.setAdapter(cart_adapter);
        cart_adapter.setOnItemClickListener(new cart_adapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes the same list the adapter draws, so the tapped row's cart ID is
                // the one sent for deletion.
                String cart_id = cart_modelArrayList.get(position).getCart_id();
                deleteFromCart(cart_id);
            }
        });

    }

    private void deleteFromCart(final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cart_adapter.notifyDataSetChanged();
                // Instead of removing the row locally, the activity finishes and starts again with
                // its own intent; the new instance's onResume calls getCartDetails, which reloads
                // the cart and the total from the server.
                finish();
                startActivity(getIntent());


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a server error status, shows this same title, and
                // the cart is left as it was.
                new SweetAlertDialog(cart_details_activity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("No Internet Connection").show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> data = new HashMap<>();
                // The server identifies the cart row to remove by this id field, sent form-encoded
                // in the POST body.
                data.put("id",id);// to store data in key value format

                return data;

            }
        };
        // Turning caching off for this request and clearing the queue's cache makes each call go
        // to the network, so an earlier cart or delete response is not replayed.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void getCartDetails() {
        // Empties the list and refreshes the adapter first so old rows vanish while the loader
        // runs; if the request then fails, the list stays empty.
        cart_modelArrayList.clear();
        cart_adapter.notifyDataSetChanged();

        // The loader is not cancelable, so the screen is blocked until one of the two callbacks
        // dismisses it.
        DialogFragment dialogFragment = LottieDialogFragment.newInstance("loader.json", false);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, user_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // dismissAllowingStateLoss avoids an exception if the response arrives after the
                // activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String cart_id      = object.getString("cart_id").trim();
                        String total_quantity = object.getString("product_buying_quantity").trim();
                        String name         = object.getString("name").trim();
                        String price        = object.getString("price").trim();
                        String details      = object.getString("details").trim();
                        String total        = object.getString("total_per_product").trim();
                        String stock        = object.getString("stock").trim();
                        String img          = object.getString("img").trim();
                        // Each row carries in_total_amount, and every pass overwrites the field
                        // and the label, so the last row's value is what placeOrder later reads.
                        in_total_amount     = object.getString("in_total_amount").trim();
                        in_total.setText(taka_sign+in_total_amount);

                        cart_model = new cart_model(cart_id,total_quantity,name,price,details,total,stock,img,in_total_amount);
                        cart_modelArrayList.add(cart_model);
                        cart_adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // A missing key or malformed JSON stops the loop; rows added before the
                    // failure stay in the list and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogFragment.dismissAllowingStateLoss();
                new SweetAlertDialog(cart_details_activity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("No Internet Connection").show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> data = new HashMap<>();
                // The cart is looked up by session user ID, not by phone number.
                data.put("id",getId);// to store data in key value format

                return data;

            }
        };
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always opens package_product_activity and finishes this one, rather than returning
        // to whichever screen opened the cart.
        Intent intent = new Intent(getApplicationContext(), package_product_activity.class);
        startActivity(intent);
        finish();
    }

    public void onBackButton(View view) {
        Intent intent = new Intent(getApplicationContext(), package_product_activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to the screen, including after deleteFromCart
        // restarts the activity.
        getCartDetails();
    }

    public void placeOrder(View view) {

        // Example: with no rows parsed the total is "" and a toast asks for items; "0" or "0.00"
        // parses to 0.0 and shows out of stock; "250" opens add_Address_activity with "250" as the
        // in_total_amount extra.
        if (in_total_amount.equals(""))
        {
            Toast.makeText(this, "Please add items to your cart", Toast.LENGTH_SHORT).show();

        }else if (Float.parseFloat(in_total_amount)==0)
        {
            Toast.makeText(this, "out of stock", Toast.LENGTH_SHORT).show();

        }
        else
        {
            Intent intent = new Intent(this, add_Address_activity.class);
            intent.putExtra("in_total_amount",in_total_amount);
            startActivity(intent);
            finish();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue this activity created in onCreate so its dispatch threads do not outlive
        // the activity.
        requestQueue.stop();
    }
}
