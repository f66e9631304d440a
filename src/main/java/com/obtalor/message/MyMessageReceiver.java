/*
 * Receives push SDK callbacks and stores each arriving notification in the local message database.
 * onNotification wraps the title, summary and extras into a JSON string and saves it through
 * MessageDbHelper under the current account and the extras' "type". It then broadcasts an
 * "ali_push_received" event. When a notification is tapped, onNotificationOpened marks that type's
 * row with inClosed 1 and clears the app's notifications. The remaining callbacks only log or do
 * nothing.
 */
package com.obtalor.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.alicloud.AliCloud;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.obtalor.messagedb.MessageDbHelper;
import com.logutil.PackageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收回调
 *
 */
public class MyMessageReceiver extends MessageReceiver {

    /**
     * Shared by every branch to stamp the stored message at minute precision, with no seconds and
     * no time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Runs for each notification the push SDK delivers; the stored JSON has the shape {"title",
     * "body", "extend": {every extra, plus "date"}}.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Logs title and summary concatenated with no separator.
        Log.e("onNotification-Receiver", title + summary);

        //保存接收的推送消息到数据库
        if (extraMap != null) {
            // The "type" extra selects a branch and also becomes the type column, so each type
            // keeps its own row per account.
            String type = extraMap.get("type");
            // Type "0" builds the JSON and saves after the try block, so a JSONException still
            // saves whatever was put before it failed.
            if ("0".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject object = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    // Copies all extras, including "type" itself, into the nested "extend" object.
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    // Put after the copy, so it overwrites any incoming extra that is also named
                    // "date".
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // saveMessage replaces the previous message for this account and type and
                // increments its unread count; with an empty account it returns without saving.
                MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);

            } else if ("1".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                Log.e("type=1", "存储成功");

            } else if ("2".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                    MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }  else if ("3".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                    MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("4".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                    MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("5".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                    MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("6".equals(type)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                    MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("body", summary);
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                        object.put(entry.getKey(), entry.getValue());
                    }
                    object.put("date", dateFormat.format(new Date()));
                    jsonObject.put("extend", object);
                    MessageDbHelper.getInstance(context).saveMessage(jsonObject.toString(), AliCloud.getInstance().getAccount(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sent on every notification, after any save, so a receiver listening for this action can
        // reload stored messages.
        Intent intent = new Intent();
        intent.setAction("com.hybridlib.HybridCore.HybWebView.BROAD_CAST_ACTION");
        // Carries the app's package name so receivers can tell which app the event came from.
        intent.putExtra("packageName", PackageHelper.getPackageName(context));
        intent.putExtra("key", "ali_push_received");
        // The event carries no payload; the "key" alone identifies it.
        intent.putExtra("value", "");
        context.sendBroadcast(intent);

        // Logs the whole extras map through its toString.
        Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 推送通知被点击的回调方法
     *
     * @param context  上下文
     * @param title    推送的通知的标题
     * @param summary  推送的通知的内容
     * @param extraMap 推送的通知的扩展字段
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Here the extras arrive as one JSON string, not as a map.
        Log.e("MyMessageReceiver", "点击打开推送通知栏, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        SharedPreferences prefer = context.getSharedPreferences("TabMainActivity_Exit", Context.MODE_PRIVATE);
        boolean isBackgroud = prefer.getBoolean("exit", false);

        //点击了通知进入app    保存数据
        try {
            // If the extras string is not valid JSON, the exception is caught and no row is
            // changed.
            JSONObject jsonObject = new JSONObject(extraMap);
            // optString returns "" when "type" is absent, which matches only rows whose stored
            // type is "".
            String type = jsonObject.optString("type");
            // Sets inClosed to 1 on the stored row for this account and type; saveMessage resets
            // it to 0 when the next message of that type arrives.
            MessageDbHelper.getInstance(context).setInClosed(AliCloud.getInstance().getAccount(), type, 1);
        }catch (JSONException e){
            e.printStackTrace();
        }

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Removes all of this app's notifications, not only the one that was tapped.
            mNotificationManager.cancelAll();
        }
    }

    /**
     * 接收自定义消息通知回调
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

    }

    /**
     * 通知被点击但无跳转动作时的回调方法
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {

    }

    /**
     * 应用处于前台时通知的接收回调方法
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
        // A foreground notification is only logged here, not saved by this method.
        Log.e("ReceivedInApp--Receiver", "onNotificationReceivedInApp" +
                ", title: " + title +
                ", summary: " + summary +
                ", extraMap:" + extraMap +
                ", openType:" + openType +
                ", openActivity:" + openActivity +
                ", openUrl:" + openUrl);
    }

    /**
     * 通知被清除的回调方法
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {

    }
}
