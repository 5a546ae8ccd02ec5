/*
 * Signs in through the login screen with a number and a password typed into its fields. The tests
 * check three cases: an empty field is refused before any request, a wrong password leaves no
 * session and shows the server's message, and the right password stores the user's fields in
 * SessionManager and opens HomePage.
 */
package com.jaldalin.easypayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    private login_activity signInWith(String number, String password) {
        login_activity screen = open(login_activity.class);
        type(screen, R.id.number, number);
        type(screen, R.id.password, password);
        click(screen, "Sign in");
        return screen;
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheScreen() {
        login_activity screen = signInWith("01711000001", "");
        // Only the empty field gets an error; the filled number field keeps none.
        assertNull(((TextInputLayout) screen.findViewById(R.id.number)).getError());
        assertEquals("can not be empty!", ((TextInputLayout) screen.findViewById(R.id.password)).getError());
        // No loading dialog was shown and no activity was started, so nothing was sent to the
        // server.
        assertEquals(0, screen.getSupportFragmentManager().getFragments().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signInWith("01711000001", "rahim124");
        // The toast appears only after the server has answered, so the test waits for it.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isLoggin());
    }

    @Test
    public void theRightPasswordStoresTheUserAndOpensHome() {
        signInWith("01711000001", "rahim123");
        next(HomePage.class);
        HashMap<String, String> user = new SessionManager(app).getUserDetails();
        assertEquals("1", user.get("ID"));
        assertEquals("Rahim Uddin", user.get("NAME"));
        assertEquals("rahim@example.com", user.get("EMAIL"));
        assertEquals("01711000001", user.get("number"));
        // A user with no picture is stored with an empty string, not null.
        assertEquals("", user.get("img"));
    }
}
