// Stand-in for Flurry's analytics agent: sessions and events are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    /**
     * Only logs here, unlike Flurry, whose agent starts and reports a session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "start session");
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "end session");
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventId + " " + parameters);
    }
}
