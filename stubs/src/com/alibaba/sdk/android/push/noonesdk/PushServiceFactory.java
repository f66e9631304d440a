// Stand-in for the cloud push SDK's entry point (stubs/): no registry here serves the SDK.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService service;

    /**
     * Called once as the app starts; getCloudPushService answers null before it.
     */
    public static void init(Context context) {
        service = new CloudPushService(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
