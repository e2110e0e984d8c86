/*
 * Wraps a Context and asks the application's isNetworkAvailable, so both report the same connected
 * state.
 */
package com.mivonia.professionalPortugese.services;

import android.content.Context;

import com.mivonia.professionalPortugese.ProfessionalApplication;

/**
 * Tells whether the device is connected, with the same answer as the application.
 */
public class ConnectionDetector {

    private final Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        // The cast requires the app's Application class to be ProfessionalApplication.
        return ((ProfessionalApplication) mContext.getApplicationContext()).isNetworkAvailable();
    }
}
