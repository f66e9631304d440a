// Stand-in for the cloud push SDK's service (stubs/): no registry here serves the SDK. It reaches
// no push server: it registers this device under an id that it makes and keeps, and keeps the
// bound account, both in the preferences "CloudPushService".
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private final SharedPreferences prefs;

    public CloudPushService(Context context) {
        prefs = context.getSharedPreferences("CloudPushService", Context.MODE_PRIVATE);
    }

    /**
     * Answers with this device's id, made on the first call and kept after that.
     */
    public void register(Context context, CommonCallback callback) {
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", deviceId).commit();
        }
        // The callback runs at once on the calling thread and never gets onFailed, unlike the SDK,
        // which answers only after reaching its push server.
        answer(callback, deviceId);
    }

    /**
     * Binds this device to the account, which may be empty; the callback may be null.
     */
    public void bindAccount(String account, CommonCallback callback) {
        prefs.edit().putString("account", account).commit();
        answer(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        prefs.edit().remove("account").commit();
        answer(callback, "");
    }

    private static void answer(CommonCallback callback, String response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
