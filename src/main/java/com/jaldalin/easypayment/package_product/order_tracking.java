/*
 * Shows the progress of one order chosen from my_purchase_activity's static list, picked by the
 * "position" intent extra. onCreate fills the text fields from that order and from the session
 * name and email. It then picks a display state from the order's status string: "0" is pending,
 * "1" is delivered and "-1" is canceled. Each state method recolors the status text and stage
 * dividers and sets the alpha or visibility of the confirmed and processed stages. The screen
 * reads no network data, so it depends on my_purchase_activity having loaded the list first.
 */
package com.jaldalin.easypayment.package_product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;

import java.util.HashMap;

public class order_tracking extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    TextView orderStatus,orderNo,orderdate,deliveryDate,name,number,email,address,product_list,total_amount,paid_amount;
    View view_order_placed,view_order_confirmed,view_order_processed,placed_divider,con_divider;
    LottieAnimationView img_orderconfirmed,img_orderconfirmed2,orderprocessed;
    TextView confirmed_desc,text_confirmed,textorderprocessed,processed_desc;

    SessionManager sessionManager;
    String getId,getNumber,getName,getEmail;

    /**
     * Index into my_purchase_activity.myPurchaseArrayList; it must be below the list's current
     * size when onCreate runs.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_order_tracking);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();

        getId = user.get("ID"); //user id number
        getNumber = user.get("number"); //user number
        getName = user.get("NAME"); //user name
        getEmail = user.get("EMAIL"); //user email

        Intent intent = getIntent();
        // The starting intent must carry extras; getInt returns 0 when the "position" key is
        // absent, which selects the first order.
        Bundle bundle = intent.getExtras();
        position = bundle.getInt("position");

        swipeRefreshLayout = findViewById(R.id.Swipe);
        orderStatus     = findViewById(R.id.textView3);
        orderNo         = findViewById(R.id.textView4);
        orderdate       = findViewById(R.id.textorderplacedDate);
        deliveryDate    = findViewById(R.id.textorderprocessedDate);
        name            = findViewById(R.id.name2);
        number          = findViewById(R.id.number2);
        email           = findViewById(R.id.email2);
        address         = findViewById(R.id.address2);
        product_list    = findViewById(R.id.purchase2);
        total_amount    = findViewById(R.id.total2);
        paid_amount     = findViewById(R.id.paid2);
        view_order_placed = findViewById(R.id.view_order_placed);
        view_order_confirmed = findViewById(R.id.view_order_confirmed);
        view_order_processed = findViewById(R.id.view_order_processed);
        placed_divider  = findViewById(R.id.placed_divider);
        con_divider     = findViewById(R.id.con_divider);

        img_orderconfirmed    = findViewById(R.id.img_orderconfirmed);
        img_orderconfirmed2   = findViewById(R.id.img_orderconfirmed2);
        orderprocessed       = findViewById(R.id.orderprocessed);
        confirmed_desc       = findViewById(R.id.confirmed_desc);
        text_confirmed       = findViewById(R.id.text_confirmed);
        textorderprocessed   = findViewById(R.id.textorderprocessed);
        processed_desc       = findViewById(R.id.processed_desc);

        // Every order field comes from the shared list, not the intent, so the list must still
        // hold the same orders it held when the row was tapped.
        orderNo.setText(my_purchase_activity.myPurchaseArrayList.get(position).getOrder_no());
        orderdate.setText(my_purchase_activity.myPurchaseArrayList.get(position).getDate());
        // Name and email come from the session rather than from the order record.
        name.setText(getName);
        number.setText(my_purchase_activity.myPurchaseArrayList.get(position).getUser_number());
        email.setText(getEmail);
        address.setText(my_purchase_activity.myPurchaseArrayList.get(position).getAddress());
        product_list.setText(my_purchase_activity.myPurchaseArrayList.get(position).getPurchase());
        String taka_sign   =  getResources().getString(R.string.taka_sign);
        // The currency sign string resource is followed by a space, so a total of "1200" shows as
        // the sign, a space, then 1200.
        total_amount.setText(taka_sign+" "+my_purchase_activity.myPurchaseArrayList.get(position).getTotal_amount());
        paid_amount.setText(taka_sign+" "+my_purchase_activity.myPurchaseArrayList.get(position).getTotal_amount());


        // Status strings other than "0", "1" and "-1" match no branch, which leaves every stage
        // view as the layout defines it.
        if (my_purchase_activity.myPurchaseArrayList.get(position).getStatus().equals("0"))
        {
            // With 0.4 the confirmed stage appears dimmed.
            setPendingStatus(0.4f);
        }else if (my_purchase_activity.myPurchaseArrayList.get(position).getStatus().equals("1"))
        {
            // With 1.0 both the confirmed and processed stages are fully opaque.
            setDeliveredStatus(1.0f);
        }
        else if (my_purchase_activity.myPurchaseArrayList.get(position).getStatus().equals("-1"))
        {
            setCanceledStatus(0.25f);
        }

        //swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onResume is inherited, and every field is set in onCreate, so a pull only shows
                // the spinner, which is stopped after 1000 ms.
                onResume();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },1000);

            }
        });

    }

    private void setCanceledStatus(float alpha) {

        // Canceled shows red status text and an empty delivery date, and turns the confirmed stage
        // into a cancel notice.
        orderStatus.setTextColor(getResources().getColor(R.color.red));
        orderStatus.setText("Canceled");
        deliveryDate.setText("");
        placed_divider.setBackground(getResources().getDrawable(R.drawable.oval_gradiant));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.oval_gradiant));

        // Showing img_orderconfirmed2 and making img_orderconfirmed INVISIBLE swaps the icon while
        // keeping its space in the layout.
        img_orderconfirmed2.setVisibility(View.VISIBLE);
        img_orderconfirmed.setVisibility(View.INVISIBLE);

        text_confirmed.setText("Order Canceled");
        confirmed_desc.setText("Your order has been canceled . Please contact with ACME STORE.");

        //hide order processed
        orderprocessed.setAlpha(0.0f);
        // Alpha 0 on these views, together with orderprocessed on the line above, hides the
        // processed stage without changing the layout.
        textorderprocessed.setAlpha(0.0f);
        processed_desc.setAlpha(0.0f);
        view_order_processed.setAlpha(0.0f);
        con_divider.setAlpha(0.0f);


    }

    private void setDeliveredStatus(float alpha) {

        // Delivered shows green status text, the order's delivery date, and green circles and
        // dividers for every stage.
        orderStatus.setTextColor(getResources().getColor(R.color.green));
        orderStatus.setText("Delivered");
        deliveryDate.setText(my_purchase_activity.myPurchaseArrayList.get(position).getDelivery_date());
        placed_divider.setBackground(getResources().getDrawable(R.drawable.oval_green));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.oval_green));
        img_orderconfirmed.setAlpha(alpha);
        text_confirmed.setAlpha(alpha);
        confirmed_desc.setAlpha(alpha);
        orderprocessed.setAlpha(alpha);
        textorderprocessed.setAlpha(alpha);
        processed_desc.setAlpha(alpha);
        view_order_processed.setBackground(getResources().getDrawable(R.drawable.oval_green));
        con_divider.setBackground(getResources().getDrawable(R.drawable.oval_green));
    }

    private void setPendingStatus(float alpha) {

        // Pending shows orange status text and no delivery date; the confirmed stage takes the
        // passed alpha, while the processed stage is fixed at 0.25 with a gray circle and divider.
        orderStatus.setTextColor(getResources().getColor(R.color.main_orange_color));
        orderStatus.setText("Pending");
        deliveryDate.setText("");
        placed_divider.setBackground(getResources().getDrawable(R.drawable.oval_gradiant));
        view_order_confirmed.setBackground(getResources().getDrawable(R.drawable.oval_gradiant));

        img_orderconfirmed.setAlpha(alpha);
        text_confirmed.setAlpha(alpha);
        confirmed_desc.setAlpha(alpha);
        orderprocessed.setAlpha(0.25f);
        textorderprocessed.setAlpha(0.25f);
        processed_desc.setAlpha(0.25f);
        view_order_processed.setBackground(getResources().getDrawable(R.drawable.oval_gray));
        con_divider.setBackground(getResources().getDrawable(R.drawable.oval_gray));
    }

    @Override
    public void onBackPressed() {
        // Back opens a new my_purchase_activity, whose onResume reloads the list this screen
        // reads.
        Intent intent = new Intent(getApplicationContext(), my_purchase_activity.class);
        startActivity(intent);
        finish();
    }

    public void onBackButton(View view) {
        Intent intent = new Intent(getApplicationContext(), my_purchase_activity.class);
        startActivity(intent);
        finish();
    }
}
