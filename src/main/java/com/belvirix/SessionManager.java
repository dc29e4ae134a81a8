/*
 * Holds one account's id, name and email, plus a logged-in flag, in the private preferences file
 * "session". Any instance built from any Context of the app reads that same file, so a login
 * stored by one screen is seen by all.
 */
package com.belvirix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in account in SharedPreferences, so every screen reads the same account.
 */
public class SessionManager {

    private static final String PREF_NAME = "session";
    private static final String IS_LOGIN = "is_login";
    public static final String KEY_ID = "user_id";
    public static final String KEY_NAME = "user_name";
    public static final String KEY_EMAIL = "user_email";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String name, String email) {
        // commit writes before it returns, so a screen started right after login already reads the
        // new values.
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_ID, id)
                .putString(KEY_NAME, name)
                .putString(KEY_EMAIL, email)
                .commit();
    }

    /**
     * 1 while an account is stored, 0 otherwise.
     */
    public int checkLogin() {
        return pref.getBoolean(IS_LOGIN, false) ? 1 : 0;
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // An absent key gives null, so before login or after logout the map still holds all three
        // keys, each mapped to null.
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    /**
     * Forgets the account. The calling screen then leaves on its own.
     */
    public void logoutUser(Activity activity) {
        // clear removes every key, including the flag, so checkLogin gives 0 afterwards.
        pref.edit().clear().commit();
    }
}
