/*
 * Sets up the application once per process: multidex is installed when the base context attaches,
 * then onCreate sets LogUtil's debug flag from the app's debuggable flag, installs the crash
 * handler, creates notification channel "1", and initialises the cloud channel and the upload
 * library's HTTP client.
 */
package com.obtalor;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.alibaba.alicloud.AliCloud;
import com.aliyun.vod.common.httpfinal.QupaiHttpFinal;
import com.emailcrash.CrashHandler;
import com.logutil.LogUtil;

public class AppContext extends Application {


    /**
     * Set in onCreate; createNotificationChannel reads it, so that call has to come after the
     * assignment.
     */
    private Context context;

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(String channelId, String channelName, int importance) {
        String ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            ret = "Android创建通知渠道";
        } else {
            ret = "Android版本低于26，无需创建通知渠道";
        }
        LogUtil.log("AppContext", ret);
    }

    public boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context
                    .getApplicationInfo();
            // True only when the FLAG_DEBUGGABLE bit is set; any exception leaves it false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed at attach time, before onCreate, so classes in secondary dex files can load
        // once app code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        boolean isDebug = isDebuggable(this);

        // Set before the first log call so that call already follows the debug flag.
        LogUtil.debug = isDebug;
        LogUtil.log("商家版程序启动", "商家版程序启动");
        CrashHandler.getInstance().init(this);

        createNotificationChannel("1", "推送", NotificationManager.IMPORTANCE_DEFAULT);

        AliCloud.getInstance().initCloudChannel(this);

        QupaiHttpFinal.getInstance().initOkHttpFinal();


    }
}
