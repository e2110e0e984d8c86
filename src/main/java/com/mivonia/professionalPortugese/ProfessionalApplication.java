/*
 * Keeps the app's files directory in a static field, set once in onCreate, so code without a
 * Context can build content paths from it. The content pages, the search database and the
 * downloader all read it this way. The class also holds the connectivity, Wi-Fi settings and
 * soft-keyboard helpers that the screens call.
 */
package com.mivonia.professionalPortugese;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * The application: keeps the files directory that holds the downloaded content and offers the
 * network, Wi-Fi settings and keyboard helpers that the screens share.
 */
public class ProfessionalApplication extends Application {

    /**
     * Null until onCreate runs, so a static reader called before the application is created gets
     * null.
     */
    public static File filesDirectory;

    @Override
    public void onCreate() {
        super.onCreate();
        filesDirectory = getFilesDir();
    }

    public static File getFilesDirectory() {
        return filesDirectory;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void hideInputWindow(Activity activity, IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when the service is unavailable, so this method never calls through a null
        // manager.
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
