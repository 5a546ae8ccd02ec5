/*
 * Home screen that only a signed-in user stays on. onCreate shows the layout fullscreen and then
 * asks SessionManager to check the stored session. When no session exists, that check starts the
 * sign-in screen and finishes this one. Each public handler takes the tapped View, opens one
 * feature screen and finishes home, so Back from a feature screen does not land here.
 */
package com.jaldalin.easypayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldalin.easypayment.add_money.add_money_activity;
import com.jaldalin.easypayment.add_money.balance_transfer_activity;
import com.jaldalin.easypayment.package_product.my_purchase_activity;
import com.jaldalin.easypayment.package_product.package_product_activity;
import com.jaldalin.easypayment.user_menu.user_menu_activity;

public class HomePage extends AppCompatActivity {

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_page);

        sessionManager = new SessionManager(this);
        // When no session is stored, this finishes the activity from inside onCreate, so a
        // signed-out user never gets to use the home screen.
        sessionManager.checklogin();
    }

    public void add_money(View v) {
        startActivity(new Intent(getApplicationContext(), add_money_activity.class));
        // Finishing takes home off the back stack; every handler below follows the same pattern.
        finish();
    }

    public void balance_transfer(View v) {
        startActivity(new Intent(getApplicationContext(), balance_transfer_activity.class));
        finish();
    }

    public void package_product(View v) {
        startActivity(new Intent(getApplicationContext(), package_product_activity.class));
        finish();
    }

    public void my_purchase(View v) {
        startActivity(new Intent(getApplicationContext(), my_purchase_activity.class));
        finish();
    }

    public void user_menu(View v) {
        startActivity(new Intent(getApplicationContext(), user_menu_activity.class));
        finish();
    }
}
