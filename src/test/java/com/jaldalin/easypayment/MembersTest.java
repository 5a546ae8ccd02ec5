/*
 * Covers the three member web pages reached from the user menu. Each page must set the signed-in
 * user's number as a cookie for its URL, load that URL in its WebView, and return to the user menu
 * on Back. A final test checks that a page finishing after its screen has stopped still removes
 * the loader fragment.
 */
package com.jaldalin.easypayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldalin.easypayment.user_menu.affiliate_members_activity;
import com.jaldalin.easypayment.user_menu.free_members_activity;
import com.jaldalin.easypayment.user_menu.my_agents_activity;
import com.jaldalin.easypayment.user_menu.user_menu_activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MembersTest extends AppTest {

    /** From the user menu, the page opens with the user's number in its cookie, and Back returns. */
    private void opensWithTheUsersCookie(String button, Class<? extends Activity> page, String url) throws Exception {
        signIn("1");
        click(open(user_menu_activity.class), button);
        Activity screen = next(page);
        // The number in this cookie value comes from the session stored for user 1.
        assertEquals("userNumber=01711000001", CookieManager.getInstance().getCookie(url));
        // Checking the last loaded URL shows the page loaded exactly the URL the cookie was set
        // for.
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        click(screen, "Back");
        // Back must start the user menu again, not just finish the page.
        next(user_menu_activity.class);
    }

    @Test
    public void affiliateMembers() throws Exception {
        opensWithTheUsersCookie("Affiliate Members", affiliate_members_activity.class,
                "https://members-portal.example/paid-members.php");
    }

    @Test
    public void myAgents() throws Exception {
        opensWithTheUsersCookie("My Agents", my_agents_activity.class, "https://members-portal.example/my-agents.php");
    }

    @Test
    public void freeMembers() throws Exception {
        opensWithTheUsersCookie("Free Members", free_members_activity.class,
                "https://members-portal.example/free-members.php");
    }

    @Test
    public void aPageThatFinishesAfterItsScreenStoppedClosesTheLoader() throws Exception {
        signIn("1");
        for (Class<? extends AppCompatActivity> page : List.of(affiliate_members_activity.class,
                my_agents_activity.class, free_members_activity.class)) {
            // Pausing and stopping first put the screen past its saved state, where a plain
            // fragment dismiss would throw.
            ActivityController<? extends AppCompatActivity> screen = Robolectric.buildActivity(page).setup().pause().stop();
            WebView webView = screen.get().findViewById(R.id.webview);
            // The page-finished callback is fired by hand with the last loaded URL.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            // Idling runs the fragment transaction that the dismissal queued.
            shadowOf(Looper.getMainLooper()).idle();
            // An empty fragment list means the loader was removed.
            assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
        }
    }
}
