/*
 * Reads and writes three app settings in the default SharedPreferences of App.appContext: the
 * device id, the block mode and the target spam type. Each public getter and setter pair maps to
 * one key constant and one typed private helper. Each helper looks up the default preferences anew
 * instead of caching them. Writes use apply(), so a later read sees the new value at once while
 * the disk write finishes in the background. App.appContext must be non-null before any call.
 */
package spam.blocker.app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import model.BlockMode;
import model.SpamType;

import spam.blocker.app.presentation.App;

public class Preferences {

    private static final String TAG = Preferences.class.getName();

    /**
     * These key strings are what is stored on disk. Renaming one leaves the old value behind, and
     * the getter then returns its default.
     */
    private static final String X_DEVICE_ID = "PREF_X_DEVICE_ID";
    private static final String BLOCK_MODE = "PREF_BLOCK_MODE";
    private static final String TARGET_SPAM_TYPE = "PREF_TARGET_SPAM_TYPE";


    /**
     * Restores the same values the getters fall back to: no device id, block mode ACTIVE and
     * target spam type NEGATIVE. Putting a null string removes the key, so getXDeviceId returns
     * null afterwards.
     */
    public static void resetProfile() {
        save(X_DEVICE_ID, (String) null);
        save(BLOCK_MODE, BlockMode.ACTIVE.value);
        save(TARGET_SPAM_TYPE, SpamType.NEGATIVE.value);
    }

    /**
     * Every helper below goes through this context.
     */
    private static Context getApplicationContext() {
        return App.appContext;
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(key, defaultValue);
    }

    private static String getString(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString(key, defaultValue);
    }

    private static int getInt(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt(key, defaultValue);
    }

    private static long getLong(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getLong(key, defaultValue);
    }

    /**
     * SharedPreferences has no double type, so a double is kept as the long holding its bit
     * pattern. The default is encoded the same way, so a missing key decodes back to exactly
     * defaultValue, such as 1.5 coming back as 1.5.
     */
    private static double getDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    private static void save(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean(key, value);
        // apply() returns no success result; commit() would block the caller and report one.
        editor.apply();
    }

    private static void save(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void save(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void save(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Counterpart of getDouble: the double's raw bit pattern is written as a long.
     */
    private static void save(String key, double value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }


    /**
     * Returns null when no id has been stored or after resetProfile.
     */
    public static String getXDeviceId() {
        return getString(X_DEVICE_ID, null);
    }

    public static void setXDeviceId(String value) {
        save(X_DEVICE_ID, value);
    }

    /**
     * Returns the stored raw int, or BlockMode.ACTIVE.value when nothing has been saved.
     */
    public static int getBlockMode() {
        return getInt(BLOCK_MODE, BlockMode.ACTIVE.value);
    }

    /**
     * There is no range check: any int is stored and later returned by getBlockMode as given.
     */
    public static void setBlockMode(int value) {
        save(BLOCK_MODE, value);
    }

    /**
     * Returns SpamType.NEGATIVE.value until setTargetSpamType has stored a value.
     */
    public static int getTargetSpamType() {
        return getInt(TARGET_SPAM_TYPE, SpamType.NEGATIVE.value);
    }

    public static void setTargetSpamType(int value) {
        save(TARGET_SPAM_TYPE, value);
    }

}
