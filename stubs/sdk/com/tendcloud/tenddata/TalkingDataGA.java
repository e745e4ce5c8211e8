/*
 * Stand-in for the TalkingData game analytics SDK, which can't be had here: only the members the
 * game calls. It sends nothing; it keeps each event it is told, in order, in {@link #events}.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataGA {
    public static final List<String> events = new ArrayList<>();

    static void record(String event) {
        events.add(event);
    }

    public static void init(Context context, String appId, String channel) {
        record("init " + channel);
    }

    public static String getDeviceId(Context context) {
        return context.getPackageName();
    }

    public static void onResume(Activity activity) {
        record("resume");
    }

    public static void onPause(Activity activity) {
        record("pause");
    }
}
