/*
 * Shows a product catalogue: a horizontal strip of category names and a vertical list of products,
 * both filled from JSON returned by POSTs to the product endpoint, plus a cart button whose label
 * comes from a POST to the cart endpoint. Each onResume reloads both lists and the cart label,
 * tapping a category reloads only the product list for that category, and pulling to refresh calls
 * onResume again. The two lists are public static so the details screen can read a product by
 * position after this screen has finished. All requests share one Volley queue created in onCreate
 * and stopped in onDestroy, and both product loads show a non-cancellable loader until a response
 * or error arrives.
 */
package com.jaldalin.easypayment.package_product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.jaldalin.easypayment.adapter.product_category_adapter;
import com.jaldalin.easypayment.adapter.product_details_adapter;
import com.jaldalin.easypayment.model.product_category_model;
import com.jaldalin.easypayment.model.product_details_model;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class package_product_activity extends AppCompatActivity {
    /**
     * The same endpoint serves both the full reload and the per-category reload; only the
     * categoryName parameter differs.
     */
    String user_url = "https://app.shop.example/product_details.php";
    String cart_url = "https://app.shop.example/retrive_from_Cart.php";
    RecyclerView categoryRecyler;
    RecyclerView detailsRecycler;
    /**
     * Static so package_product_details_activity can index details_ArrayList by the position in
     * its intent; both lists outlive this activity instance and are cleared before each reload so
     * rows do not pile up.
     */
    public static List<product_category_model> category_modelArrayList = new ArrayList<>();
    public static List<product_details_model> details_ArrayList = new ArrayList<>();
    product_category_model category_model;
    product_details_model details_model;
    product_category_adapter category_adapter;
    product_details_adapter details_adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Nothing here reassigns it, so every onResume posts an empty categoryName, and that response
     * supplies both the category strip and the initial products.
     */
    String categoryName = "";
    String getId, getName, getIMG;
    SessionManager sessionManager;
    TextView username;
    CircleImageView circleImageView;
    byte[] decodedString;
    AppCompatButton cart_button;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_package_product);
        requestQueue = Volley.newRequestQueue(this);
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        getId = user.get("ID");
        getName = user.get("NAME");
        getIMG = user.get("img");
        circleImageView = findViewById(R.id.profile_img);
        username = findViewById(R.id.username);
        username.setText(getName);
        // The profile picture is stored in the session as a Base64 string; an empty string skips
        // decoding and leaves the layout's own image in place.
        if (!getIMG.equals("")){
            decodedString = Base64.decode(getIMG, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            circleImageView.setImageBitmap(decodedByte);
        }
        cart_button = findViewById(R.id.cart_button);

        categoryRecyler = findViewById(R.id.category_recycle);
        LinearLayoutManager horizon = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        categoryRecyler.setLayoutManager(horizon);
        category_adapter = new product_category_adapter(package_product_activity.this,category_modelArrayList);
        categoryRecyler.setAdapter(category_adapter);

        // The adapter position is passed on and later used to look up the category name in
        // category_modelArrayList; any exception from the call is printed and swallowed.
        category_adapter.setOnItemClickListener(new product_category_adapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    getcategoryProducts(position);
                }catch (Exception  e){
                    e.printStackTrace();
                }
            }
        });

        detailsRecycler = findViewById(R.id.product_recycle);
        LinearLayoutManager vertical = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        detailsRecycler.setLayoutManager(vertical);
        details_adapter = new product_details_adapter(package_product_activity.this,details_ArrayList);
        detailsRecycler.setAdapter(details_adapter);

        swipeRefreshLayout = findViewById(R.id.Swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Calling onResume directly reruns the full reload of both lists and the cart
                // label; the spinner is stopped by a fixed 1000 ms timer, not by the requests
                // finishing.
                onResume();
                // Stop the refresh animation after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Reloads the product list for the tapped category while keeping the category strip. A
     * "success" of "1" appends every entry of "data"; any other value calls onResume, which
     * reloads everything with the empty category, and then shows "No Product Found!". "data" is
     * read before "success" is checked, so a response without that array throws, is printed, and
     * shows no alert.
     */
    private void getcategoryProducts(final int position) {
        details_ArrayList.clear();
        details_adapter.notifyDataSetChanged();
        final DialogFragment lottieDialog = LottieDialogFragment.newInstance("loader.json", false);
        lottieDialog.setCancelable(false);
        // Both listeners dismiss with dismissAllowingStateLoss, which does not throw if the
        // response arrives after the activity has saved its state.
        lottieDialog.show(getSupportFragmentManager(), "");
        StringRequest request = new StringRequest(Request.Method.POST,  user_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                lottieDialog.dismissAllowingStateLoss();
                try {
                    JSONObject object = new JSONObject(response);
                    String success = object.getString("success");
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (success.equals("1")){
                        for(int i = 0; i<jsonArray.length(); i++){
                            JSONObject all_objects = jsonArray.getJSONObject(i);
                            String id = all_objects.getString("id").trim();
                            String getCategory = all_objects.getString("category").trim();
                            String getName = all_objects.getString("name").trim();
                            String getPrice = all_objects.getString("price").trim();
                            String getpic = all_objects.getString("img").trim();
                            String getdetails = all_objects.getString("details").trim();
                            String getQuantity = all_objects.getString("quantity").trim();
                            String getSell = all_objects.getString("sell_amout").trim();

                            details_model = new product_details_model(id,getCategory,getName,getPrice,getpic,getdetails,getQuantity,getSell);
                            details_ArrayList.add(details_model);
                            // The adapter is notified once per appended row, so the list grows as
                            // the loop runs.
                            details_adapter.notifyDataSetChanged();
                        }
                    }else{
                        onResume();
                        new SweetAlertDialog(package_product_activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("No Product Found!")
                                .show();
                    }

                }catch (Exception  e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lottieDialog.dismissAllowingStateLoss();
                new SweetAlertDialog(package_product_activity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection")
                        .show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // getParams runs when Volley builds the request body, so the category name is read
                // from the static list at send time, not at the moment of the click.
                params.put("categoryName", category_modelArrayList.get(position).getCategory());
                return params;
            }

        };
        // Turning off caching and clearing the queue's cache makes each tap fetch fresh results
        // from the server.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Full reload: both lists are cleared, the category strip is rebuilt from "category"
     * regardless of "success", and products are added only when "success" is "1". Example:
     * {"success":"0","category":[{"parent_category":"A"}],"data":[]} yields one category chip, an
     * empty product list and the "No Product Found!" alert.
     */
    private void getProductDetails(final String category) {
        category_modelArrayList.clear();
        category_adapter.notifyDataSetChanged();
        details_ArrayList.clear();
        details_adapter.notifyDataSetChanged();
        final DialogFragment lottieDialog = LottieDialogFragment.newInstance("loader.json", false);
        lottieDialog.setCancelable(false);
        lottieDialog.show(getSupportFragmentManager(), "");
        // The parameters are fixed before the request is queued and handed back unchanged by
        // getParams.
        final Map<String,String> params = new HashMap<String, String>();
        params.put("categoryName", category);
        StringRequest request = new StringRequest(Request.Method.POST,  user_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                lottieDialog.dismissAllowingStateLoss();
                try {
                    JSONObject object = new JSONObject(response);
                    String success = object.getString("success");
                    JSONArray category_array = object.getJSONArray("category");
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i=0; i<category_array.length(); i++){
                        JSONObject all_objects = category_array.getJSONObject(i);
                        String get_p_cat = all_objects.getString("parent_category").trim();
                        category_model = new product_category_model(get_p_cat);
                        category_modelArrayList.add(category_model);
                        category_adapter.notifyDataSetChanged();
                    }
                    if (success.equals("1")){
                        for(int i = 0; i<jsonArray.length(); i++){
                            JSONObject all_objects = jsonArray.getJSONObject(i);
                            String id = all_objects.getString("id").trim();
                            String getCategory = all_objects.getString("category").trim();
                            String getName = all_objects.getString("name").trim();
                            String getPrice = all_objects.getString("price").trim();
                            String getpic = all_objects.getString("img").trim();
                            String getdetails = all_objects.getString("details").trim();
                            String getQuantity = all_objects.getString("quantity").trim();
                            String getSell = all_objects.getString("sell_amout").trim();
                            details_model = new product_details_model(id,getCategory,getName,getPrice,getpic,getdetails,getQuantity,getSell);
                            details_ArrayList.add(details_model);
                            details_adapter.notifyDataSetChanged();
                        }
                    }else{
                        new SweetAlertDialog(package_product_activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("No Product Found!")
                                .show();
                    }

                }catch (Exception  e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lottieDialog.dismissAllowingStateLoss();
                new SweetAlertDialog(package_product_activity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection")
                        .show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        // Unlike the other two requests, this one is queued with Volley's default cache settings.
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Back opens HomePage as a new activity and finishes this one, so this screen is not left
        // on the back stack.
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        startActivity(intent);
        finish();
    }

    public void onBackButton(View v){
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate, on every return to this screen, and whenever refresh or a failed
        // category load calls it, so each call issues both a product request and a cart request.
        super.onResume();
        getProductDetails(categoryName);
        getcartAmount();
    }

    /**
     * Posts the session user id; a "cart" value of "1" sets the button to "View your Cart" and any
     * other value to "Your Cart is Empty". Network errors are ignored, so the button keeps its
     * previous text.
     */
    private void getcartAmount() {
        final Map<String,String> params = new HashMap<String, String>();
        params.put("id", getId);
        StringRequest request = new StringRequest(Request.Method.POST,  cart_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String cart = object.getString("cart");
                    if (cart.equals("1")){
                        cart_button.setText("View your Cart");
                    }else{
                        cart_button.setText("Your Cart is Empty");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    public void cartDetailsPage(View v){
        // Opens the cart screen and finishes this one.
        Intent intent = new Intent(getApplicationContext(),cart_details_activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate, so no further queued
        // requests are processed once the activity is gone.
        requestQueue.stop();
    }
}
