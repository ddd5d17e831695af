package com.norrora.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The login session and the company details, each kept in its own preferences file, so that
 * clearSession logs out without losing the company's logo and name.
 */
public class PrefManager {

    private static final String PREFS_NAME = "LoginPrefs";
    private static final String COM_PREFS_NAME = "CompanyPrefs";
    private static final String IS_LOGGED_IN = "isLoggedIn";
    /**
     * These keys are paired by index with the parameters of createUserDetails, so a new key needs
     * a new parameter at the same position, or values will be stored under the wrong names.
     */
    private static final String[] USER_KEYS = {"firstName", "mobile", "packageId", "memberId", "email",
            "lastName", "address", "userId", "password", "dateOfBirth", "ipAddress", "imei"};
    private static final String KEY_COM_NAME = "companyName";
    private static final String KEY_COM_LOGO = "companyLogo";
    private static final String KEY_COPY_RIGHT = "copyRight";

    private final SharedPreferences pref;
    private final SharedPreferences companyPref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        companyPref = context.getSharedPreferences(COM_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The values are stored under USER_KEYS in the order of the parameters.
     */
    public void createUserDetails(String firstName, String mobile, String packageId, String memberId,
                                  String email, String lastName, String address, String userId,
                                  String password, String dateOfBirth, String ipAddress, String imei) {
        String[] values = {firstName, mobile, packageId, memberId, email, lastName, address, userId,
                password, dateOfBirth, ipAddress, imei};
        SharedPreferences.Editor editor = pref.edit();
        // Both arrays hold 12 entries, so each parameter lands under the key at its own index; a
        // null argument stores null under that key.
        for (int i = 0; i < USER_KEYS.length; i++) {
            editor.putString(USER_KEYS[i], values[i]);
        }
        // Only this method sets the flag, and only clearSession removes it.
        editor.putBoolean(IS_LOGGED_IN, true);
        // apply writes to disk in the background, but the in-memory values change at once, so
        // reads made right after this already see them.
        editor.apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : USER_KEYS) {
            // A key that was never stored maps to null, so the map always holds all 12 keys.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    public boolean isLoggedIn() {
        // Defaults to false when nothing has been stored, as on a first run or after clearSession.
        return pref.getBoolean(IS_LOGGED_IN, false);
    }

    public void clearSession() {
        // Clears only the login file; the company file is left intact.
        pref.edit().clear().apply();
    }

    public void createCompanyDetails(String name, String logo, String copyRight) {
        companyPref.edit()
                .putString(KEY_COM_NAME, name)
                .putString(KEY_COM_LOGO, logo)
                .putString(KEY_COPY_RIGHT, copyRight)
                .apply();
    }

    public String getKeyComLogo() {
        // Returns "" rather than null when no company details have been saved.
        return companyPref.getString(KEY_COM_LOGO, "");
    }
}
