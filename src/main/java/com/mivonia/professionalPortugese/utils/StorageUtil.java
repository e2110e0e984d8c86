/*
 * Wraps the "ProfessionalStore" SharedPreferences file in typed getters and setters, and stores
 * lists and objects as Gson JSON text. One instance is kept per application context. Missing keys
 * read as "", false, 0, an empty list or a fresh object, never as null. Writes use apply, so they
 * reach the disk later but reads see them at once.
 */
package com.mivonia.professionalPortugese.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings, favourites and shortcuts, kept in one SharedPreferences file.
 */
public class StorageUtil {

    private static StorageUtil instance;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private StorageUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("ProfessionalStore", Context.MODE_PRIVATE);
    }

    public static synchronized StorageUtil getInstance(Context context) {
        // The instance is rebuilt whenever a different application context is passed, so it never
        // reads for an application other than the current one. Holding only the application
        // context keeps no activity alive.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new StorageUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean isKeyAvailable(String key) {
        return mPreferences.contains(key);
    }

    public ArrayList<String> getListString(String key) {
        // With nothing stored, getString returns null and Gson gives null for it, so an empty list
        // is returned instead.
        ArrayList<String> list = mGson.fromJson(mPreferences.getString(key, null),
                new TypeToken<ArrayList<String>>() { }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void putListString(String key, List<String> list) {
        // Example: the list a, b is stored as the JSON text ["a","b"], which getListString reads
        // back.
        mPreferences.edit().putString(key, mGson.toJson(list)).apply();
    }

    public void putObject(String key, Object object) {
        mPreferences.edit().putString(key, mGson.toJson(object)).apply();
    }

    /**
     * Never null: with nothing stored, or null stored, an instance whose fields are null.
     */
    public Object getObject(String key, Class<?> type) {
        // Example: after putObject(key, null) the stored text is "null", which Gson reads as null,
        // so a new instance is made.
        Object object = mGson.fromJson(mPreferences.getString(key, null), type);
        if (object == null) {
            try {
                // This needs an accessible no-argument constructor; any failure is rethrown as
                // IllegalArgumentException.
                object = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return object;
    }
}
