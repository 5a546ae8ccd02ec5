/*
 * Base class for screen tests. Before each test it starts StubServer and takes the Robolectric
 * application. Its helpers let tests seed a session, open screens, follow the screen the app
 * starts next, and wait on the main looper, where Volley delivers replies. Tests chain them as
 * open, then type or click, then next or awaitAlert, then assertions on the opened screen.
 */
package com.jaldalin.easypayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import launcher.AppLauncher;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app's screens under Robolectric against the stand-in back end, seeded anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startBackEnd() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Stores a seeded user's session, as the sign-in screen does. */
    protected void signIn(String userId) throws Exception {
        // Looks up the seeded user whose id field matches and stores the same five values a login
        // reply would supply.
        JSONObject user = StubServer.user("id", userId);
        new SessionManager(app).createSession(user.getString("id"), user.getString("name"),
                user.getString("email"), user.getString("number"), user.getString("img"));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume, so onCreate redirects such
        // as checklogin have already run.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        // A null intent lets Robolectric build a default one for the class.
        return open(screen, null);
    }

    /** Checks that the app started that screen next, and opens it with the app's intent. */
    protected <T extends Activity> T next(Class<T> screen) {
        // Runs the looper until some activity start is recorded; the next line then consumes that
        // record.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Opening with the recorded intent keeps its extras, such as a list position.
        return open(screen, intent);
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The wait is capped at fifteen seconds, after which the loop fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeping gives Volley's background threads time to finish before the looper runs
                // again to deliver their callbacks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static SweetAlertDialog awaitAlert() {
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static TextInputLayout type(Activity screen, int field, String text) {
        TextInputLayout layout = screen.findViewById(field);
        // Returns the layout so a test can check its error text.
        layout.getEditText().setText(text);
        return layout;
    }

    protected static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Clicks the button that shows this label. */
    protected static void click(Activity screen, String label) {
        // AppLauncher.click searches the window's view tree for the label and reports whether it
        // clicked anything.
        assertTrue("no button " + label, AppLauncher.click(screen.getWindow().getDecorView(), label));
    }

    /** A row of a list, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int position) {
        // RecyclerView creates holders only during layout, so the list is first measured and laid
        // out at 1080 by 4000 pixels. Rows that do not fit in that height get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
