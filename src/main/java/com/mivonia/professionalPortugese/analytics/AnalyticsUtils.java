/*
 * Writes each analytics event as one Info log line under the tag Analytics, joining event, title,
 * type and value with " | ". One shared instance is handed out by getInstance, and getTitle
 * prepares titles for these events.
 */
package com.mivonia.professionalPortugese.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this app: events are only logged.
 */
public class AnalyticsUtils {

    private static final AnalyticsUtils instance = new AnalyticsUtils();

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    public void postEvents(Activity activity, String event, String title, String type, String value) {
        Log.i("Analytics", event + " | " + title + " | " + type + " | " + value);
    }

    /**
     * The title as an event value: markup removed and at most 100 characters.
     */
    public String getTitle(String title) {
        if (title == null) {
            return "";
        }
        // The pattern drops everything from a < to the next >, so "<b>Anemia</b>" becomes
        // "Anemia"; trimming happens before the cut.
        String plain = title.replaceAll("<[^>]*>", "").trim();
        // A 150-character plain title keeps only its first 100 characters.
        return plain.length() > 100 ? plain.substring(0, 100) : plain;
    }
}
