/*
 * Full-screen menu that opens the affiliate, agent or free-member pages, or returns to the home
 * page. Each click handler takes the one View parameter that android:onClick requires.
 */
package com.jaldalin.easypayment.user_menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldalin.easypayment.HomePage;
import com.jaldalin.easypayment.R;

public class user_menu_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_user_menu_activity);
    }

    /**
     * Back goes to HomePage explicitly and finishes, so the menu does not stay on the stack.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext(), HomePage.class));

        finish();
    }

    public void onBackButton(View v)  {

        startActivity(new Intent(getApplicationContext(), HomePage.class));

        finish();
    }

    /**
     * Finishing here works because each member screen reopens this menu on back instead of relying
     * on the stack.
     */
    public void affiliate_members(View v)  {

        startActivity(new Intent(getApplicationContext(), affiliate_members_activity.class));

        finish();
    }

    public void my_agents(View v)  {

        startActivity(new Intent(getApplicationContext(), my_agents_activity.class));

        finish();
    }

    public void free_members(View v)  {

        startActivity(new Intent(getApplicationContext(), free_members_activity.class));

        finish();
    }
}
