/*
 * A one-call helper: openWifiSettings passes the activity on to
 * ProfessionalApplication.openWifiSettings and adds nothing of its own.
 */
package com.mivonia.professionalPortugese.utils;

import android.app.Activity;

import com.mivonia.professionalPortugese.ProfessionalApplication;

public class FileUtils {

    public static void openWifiSettings(Activity activity) {
        ProfessionalApplication.openWifiSettings(activity);
    }
}
