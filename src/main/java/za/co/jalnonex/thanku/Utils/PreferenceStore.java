/*
 * Every call fetches the SharedPreferences from MyApp again, so this store holds no data and the
 * singleton only gives one point of access. Writes use apply(), so a read right after a put sees
 * the new value in memory while the disk write finishes in the background.
 */
package za.co.jalnonex.thanku.Utils;

import android.content.SharedPreferences;

import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;

/**
 * App-wide key/value store over MyApp.getPreferences(). A null string removes the key, so it reads
 * as absent again. An absent key reads as null, false, or
 * default_returned_int_from_shared_preferences.
 */
public class PreferenceStore {

    /**
     * Key of the access token AuthManager saves; every token build reads it.
     */
    public static final String ACCESS_TOKEN_KEY = "AccessToken";

    private static PreferenceStore instance;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        // Created lazily on first use; MyApp.getInstance() must already return the application
        // before any read or write.
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApp.getInstance().getPreferences();
    }

    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public int getInt(String key) {
        // The fallback comes from a resource, so an absent key cannot be told apart from a stored
        // value equal to it.
        return getPreferences().getInt(key,
                MyApp.getInstance().getResources().getInteger(R.integer.default_returned_int_from_shared_preferences));
    }

    public void putString(String key, String value) {
        if (value == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
