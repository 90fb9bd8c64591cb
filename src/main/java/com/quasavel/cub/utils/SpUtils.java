/*
 * Wraps one app-private SharedPreferences file behind a lazily created singleton, giving typed get
 * and put calls for int, long, String and boolean values. The file is opened once, in the
 * constructor, from the context held by BaseApplication, so that context must be set before the
 * first getInstance call. Each put writes through apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package com.quasavel.cub.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasavel.cub.base.BaseApplication;

public class SpUtils {
    private SharedPreferences sharedPreferences;
    private static SpUtils mInstance;
    /**
     * Public and not final, so it is read only when the first instance is built.
     * AnnualMembershipDialog writes to the same file by repeating this name as a literal.
     */
    public static String PREFERENCE_NAME = "quasavel_cub_preferences";

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static SpUtils getInstance() {
        if (mInstance == null) {
            synchronized (SpUtils.class) {
                if (mInstance == null) {
                    mInstance = new SpUtils();
                }
            }
        }
        return mInstance;
    }

    private SpUtils() {
        sharedPreferences = BaseApplication.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void putInt(final String key, final int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(final String key, final int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putLong(final String key, final long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(final String key, final long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void putString(final String key, final String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(final String key) {
        // A missing key yields the empty string rather than null, so callers test for emptiness,
        // as AnnualMembershipDialog does.
        return sharedPreferences.getString(key, "");
    }

    /**
     * put boolean value to SharedPreferences
     *
     * @param key
     * @param value
     */
    public void putBoolean(final String key, final boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * get boolean value from SharedPreferences
     *
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBoolean(final String key, final boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }
}
