/*
 * Shows one product, taken from package_product_activity.details_ArrayList at the position in the
 * launching intent, lets the user pick a quantity from 1 up to the product's stock, and posts that
 * choice to the cart endpoint, showing the server's message in a dialog. Stock is read in onResume
 * and bounds both the plus button and AddtoCart. Back navigation starts the catalogue screen again
 * and finishes this one.
 */
package com.jaldalin.easypayment.package_product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;
import com.zolad.zoominimageview.ZoomInImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class package_product_details_activity extends AppCompatActivity {
    String user_url = "https://app.shop.example/product_details.php";
    String cart_url = "https://app.shop.example/cart.php";
    TextView category, name, details, price,amount;
    ZoomInImageView product_img;
    int position,total_quantity;
    /**
     * Quantity the user has chosen; it starts at 1, the minus button never takes it below 1, and
     * the plus button stops at total_quantity.
     */
    int add_amount = 1;
    AppCompatButton cartButton;
    String getId,getNumber,getName;
    SessionManager sessionManager;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_package_product_details_activity);
        queue = Volley.newRequestQueue(this);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        getId = user.get("ID");
        getName = user.get("NAME");
        getNumber = user.get("number");

        product_img = findViewById(R.id.product_img);
        category = findViewById(R.id.category);
        name = findViewById(R.id.product_name);
        details = findViewById(R.id.product_details);
        price = findViewById(R.id.product_price);
        amount = findViewById(R.id.count);
        cartButton = findViewById(R.id.cart_button);

        Bundle bundle= getIntent().getExtras();
        // The position must be a valid index into the static list filled by the catalogue screen;
        // an out-of-range value throws here.
        position = bundle.getInt("position");
        String tk = getResources().getString(R.string.taka_sign);
        String link = getResources().getString(R.string.web_url);
        category.setText(package_product_activity.details_ArrayList.get(position).getCategory());
        name.setText(package_product_activity.details_ArrayList.get(position).getName());
        details.setText(package_product_activity.details_ArrayList.get(position).getDetails());
        price.setText(tk+" "+package_product_activity.details_ArrayList.get(position).getPrice());
        // The product's picture field is appended to the web_url string resource to form the
        // address Glide loads, with the launcher icon shown until it arrives.
        Glide.with(this)
                .load(link+package_product_activity.details_ArrayList.get(position).getPicture())
                .placeholder(R.drawable.ic_launcher_foreground)
                .into(product_img);

        amount.setText(""+add_amount);
    }

    public void onBackButton(View v){
        Intent intent = new Intent(getApplicationContext(),package_product_activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),package_product_activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stock is parsed from the product's quantity string on each resume; text that is not an
        // integer throws NumberFormatException.
        total_quantity = Integer.parseInt(package_product_activity.details_ArrayList.get(position).getQuantity());
        if (total_quantity == 0){
            // nothing left in stock, so adding to the cart is disabled
            cartButton.setText("OUT OF STOCK");
            cartButton.setEnabled(false);
        }
    }

    public void AddtoCart(View v){
        // Only sends when the chosen quantity fits the stock. Example: stock 3 and add_amount 3
        // sends; stock 0 sends nothing and shows no message.
        if ((add_amount <= total_quantity) && total_quantity > 0){
            StringRequest sr = new StringRequest(Request.Method.POST,  cart_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The response is read under the key "suceess"; its "msg" is shown in the
                        // success style for "1" and the error style otherwise, and a missing key
                        // throws JSONException, which is printed with no dialog.
                        String success = object.getString("suceess");
                        String msg = object.getString("msg");
                        if (success.equals("1")){
                            new SweetAlertDialog(package_product_details_activity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(msg)
                                    .show();
                        }else{
                            new SweetAlertDialog(package_product_details_activity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(msg)
                                    .show();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new SweetAlertDialog(package_product_details_activity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("ERROR")
                            .show();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Built when Volley prepares the body: user fields come from the session,
                    // product fields from the static list at the same position, and the quantity
                    // is sent as a decimal string.
                    Map<String,String> params = new HashMap<String, String>();
                    String sell_amount = ""+add_amount;
                    String pr_name =  package_product_activity.details_ArrayList.get(position).getName();
                    String pr_price =  package_product_activity.details_ArrayList.get(position).getPrice();
                    params.put("user_id", getId);
                    params.put("user_number", getNumber);
                    params.put("user_name", getName);
                    params.put("product_id",package_product_activity.details_ArrayList.get(position).getId());
                    params.put("product_name",pr_name);
                    params.put("product_quantity", sell_amount);
                    params.put("product_price",pr_price);
                    return params;
                }
            };

            sr.setShouldCache(false);
            queue.getCache().clear();
            queue.add(sr);
        }
    }

    public void minus_amount(View v){
        // Example: at 2 a tap gives 1; at 1 it stays 1, and the label is rewritten either way.
        if (add_amount > 1){
            add_amount -= 1;
        }
        amount.setText(""+add_amount);
    }

    public void plusamount(View v){
        // Example: with stock 2, taps go 1 to 2 and then stay at 2; with stock 0 the count stays
        // at 1.
        if (add_amount < total_quantity){
            add_amount += 1;
        }
        amount.setText(""+add_amount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, so an add-to-cart request still waiting is not
        // processed after the screen closes.
        queue.stop();
    }
}
