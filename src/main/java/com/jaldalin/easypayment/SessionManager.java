/*
 * Keeps the signed-in user in a private SharedPreferences file. createSession writes a login flag
 * plus five profile strings, and isLoggin and checklogin read the flag. getUserDetails returns the
 * profile as a map keyed like the stored entries. The sign-in screen writes the session, and other
 * screens read it.
 */
package com.jaldalin.easypayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    private static final String PREF_NAME = "LOGIN";
    private static final String LOGIN = "IS_LOGIN";

    SharedPreferences sharedPreferences;
    Context context;

    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createSession(String id, String name, String email, String number, String img) {
        // apply updates memory at once and writes to disk in the background, so a later isLoggin
        // in the same process already sees true.
        sharedPreferences.edit()
                .putBoolean(LOGIN, true)
                .putString("ID", id)
                .putString("NAME", name)
                .putString("EMAIL", email)
                .putString("number", number)
                .putString("img", img)
                .apply();
    }

    public boolean isLoggin() {
        return sharedPreferences.getBoolean(LOGIN, false);
    }

    /**
     * The context must be an Activity, because it is cast in order to finish it after sign-in is
     * started.
     */
    public void checklogin() {
        if (!isLoggin()) {
            context.startActivity(new Intent(context, login_activity.class));
            ((Activity) context).finish();
        }
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put("ID", sharedPreferences.getString("ID", null));
        user.put("NAME", sharedPreferences.getString("NAME", null));
        user.put("EMAIL", sharedPreferences.getString("EMAIL", null));
        user.put("number", sharedPreferences.getString("number", null));
        // Missing entries come back as null, except img, which defaults to an empty string.
        user.put("img", sharedPreferences.getString("img", ""));
        return user;
    }
}
