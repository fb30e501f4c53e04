// Stand-in for TalkingData's analytics SDK (not served): an event is logged, not sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static final String TAG = "TCAgent";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }
}
