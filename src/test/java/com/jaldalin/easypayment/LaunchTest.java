/*
 * Checks the launcher entry point. Without a stored session, HomePage finishes at once and sign-in
 * is the next screen. With a session, HomePage stays open, and each of its five labelled buttons
 * finishes it and starts the paired screen.
 */
package com.jaldalin.easypayment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jaldalin.easypayment.add_money.add_money_activity;
import com.jaldalin.easypayment.add_money.balance_transfer_activity;
import com.jaldalin.easypayment.package_product.my_purchase_activity;
import com.jaldalin.easypayment.package_product.package_product_activity;
import com.jaldalin.easypayment.user_menu.user_menu_activity;

import org.junit.Test;

public class LaunchTest extends AppTest {

    private HomePage launch() {
        // Opens HomePage with the same intent the system launcher would send for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(HomePage.class, intent);
    }

    @Test
    public void withoutSessionTheLauncherOpensSignIn() {
        assertTrue(launch().isFinishing());
        next(login_activity.class);
    }

    @Test
    public void withSessionTheLauncherOpensHomeAndEachButtonItsScreen() throws Exception {
        signIn("1");
        assertFalse(launch().isFinishing());
        // labels and screens are paired by index.
        String[] labels = {"Add Money", "Balance Transfer", "Package Products", "My Purchases", "User Menu"};
        Class<?>[] screens = {add_money_activity.class, balance_transfer_activity.class,
                package_product_activity.class, my_purchase_activity.class, user_menu_activity.class};
        for (int i = 0; i < labels.length; i++) {
            // A fresh HomePage is opened for each label, because the previous one finished after
            // its click.
            HomePage home = launch();
            click(home, labels[i]);
            assertTrue(home.isFinishing());
            next(screens[i].asSubclass(Activity.class));
        }
    }
}
