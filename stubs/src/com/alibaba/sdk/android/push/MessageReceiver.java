// Stand-in for the push SDK's receiver (stubs/): no registry here serves the SDK. A delivered
// notice is the broadcast ACTION with the extras "event" (one of those in onReceive), "title",
// "summary" and "extras" (a JSON object of strings); "removed" carries "messageId", and "in_app"
// also "openType", "openActivity" and "openUrl". Without "extras" the map callbacks get null.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.alibaba.sdk.android.push.DELIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extras = intent.hasExtra("extras") ? intent.getStringExtra("extras") : "{}";
        Map<String, String> extraMap = toMap(intent.getStringExtra("extras"));
        // No event here reaches onMessage, unlike the SDK, which calls it for custom messages;
        // this stub delivers only notices.
        switch (String.valueOf(intent.getStringExtra("event"))) {
            case "notification":
                onNotification(context, title, summary, extraMap);
                break;
            case "in_app":
                onNotificationReceivedInApp(context, title, summary, extraMap, intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
                break;
            case "opened":
                onNotificationOpened(context, title, summary, extras);
                break;
            case "clicked":
                onNotificationClickedWithNoAction(context, title, summary, extras);
                break;
            case "removed":
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    /**
     * The extras as a map of strings; null when absent or not a JSON object.
     */
    static Map<String, String> toMap(String extras) {
        if (extras == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(extras);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
