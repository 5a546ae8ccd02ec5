/*
 * Loads the free-members page in a full-screen WebView, with the session user's number sent as a
 * cookie. The flow in onCreate is session lookup, cookie, WebView setup, loader dialog and first
 * load, in that order. The nested client strips the site header through script and closes the
 * loader on page finish. Pulling down reloads the page, and back or the on-screen back button
 * returns to the user menu.
 */
package com.jaldalin.easypayment.user_menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldalin.easypayment.LottieDialogFragment;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.SessionManager;
import com.jaldalin.easypayment.bottom_toolbar;

import java.util.HashMap;

public class free_members_activity extends AppCompatActivity {

    WebView webView;
    DialogFragment lottieDialog;
    SwipeRefreshLayout swipeRefreshLayout;

    SessionManager sessionManager;
    String getId, getStr_number;
    bottom_toolbar bottom_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_free_members_activity);

        sessionManager = new SessionManager(this);
        sessionManager.checklogin();
        // Both fields become null through HashMap.get if the session lacks the key.
        HashMap<String, String> user = sessionManager.getUserDetails();
        getId = user.get("ID");
        getStr_number = user.get("number");
        CookieSyncManager.createInstance(free_members_activity.this);
        CookieManager.getInstance().setCookie("https://members-portal.example/free-members.php","userNumber="+getStr_number);
        CookieSyncManager.getInstance().sync();

        webView = findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        // The header-removing script from the client only runs with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);

        // The client is set first so that callbacks for the very first load arrive.
        webView.setWebViewClient(new myWebViewClient());

        lottieDialog = LottieDialogFragment.newInstance("loader.json", false);
        lottieDialog.setCancelable(false);
        // It can't be cancelled by the user; only the client's onPageFinished or a refresh closes
        // it.
        lottieDialog.show(getSupportFragmentManager(), "");

        String url = "https://members-portal.example/free-members.php";
        webView.loadUrl(url);

        //---------------------------------------------
        //    Refresh Window
        //---------------------------------------------

        swipeRefreshLayout = findViewById(R.id.Swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // It closes the initial loader if it is still open, because reloads don't reopen
                // it.
                lottieDialog.dismiss();
                // It uses a fixed one-second delay, not the reload's completion.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The menu is started directly, and finish() drops this screen from the stack.
        startActivity(new Intent(getApplicationContext(),user_menu_activity.class));

        finish();
    }

    /**
     * Its signature matches what an android:onClick layout attribute expects, and it mirrors
     * onBackPressed.
     */
    public void onBackButton(View v)  {

        startActivity(new Intent(getApplicationContext(),user_menu_activity.class));

        finish();
    }

    private class myWebViewClient extends WebViewClient {

        public void onLoadResource(WebView view, String url) {

            try{
                // It fires for every resource the page requests, so window.onload is set
                // repeatedly. The handler detaches the header-full element once the page's onload
                // event fires. Exceptions are only logged.
                webView.loadUrl("javascript:(window.onload = function() { " + "(header = document.getElementById('header-full')); " + "header.parentNode.removeChild(header); " + "})()");
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // It tolerates being called after onSaveInstanceState, where dismiss() would throw
            // IllegalStateException.
            lottieDialog.dismissAllowingStateLoss();

            super.onPageFinished(view, url);
        }
    }
}
