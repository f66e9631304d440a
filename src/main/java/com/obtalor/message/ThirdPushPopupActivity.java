/*
 * Stores a push notice that was opened from the Alibaba push SDK's popup-activity channel, then
 * announces it. onCreate may launch AppStartActivity and always closes this screen.
 * onSysNoticeOpened works on a background thread. It packs the title, the body, every extra entry
 * and a timestamp into one JSON object. It saves that object through MessageDbHelper under the
 * current AliCloud account and the extra's "type" value, and marks that type with setInClosed(...,
 * 1). A broadcast keyed "ali_push_received" is then sent so that receivers registered for its
 * action can react.
 */
package com.obtalor.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.alicloud.AliCloud;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.obtalor.AppStartActivity;
import com.obtalor.messagedb.MessageDbHelper;
import com.hyphenate.util.EasyUtils;
import com.logutil.PackageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米辅助弹窗通道的处理
 */
public class ThirdPushPopupActivity extends AndroidPopupActivity {

    final String tag = "ThirdPushPopupActivity";
    /**
     * Minute precision, so two notices opened within the same minute get the same "date" string.
     * The pattern uses the device's default locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "OnCreate 小米辅助弹窗通道打开, title:" + "---------------OnCreate");
        // AppStartActivity is launched only when EasyUtils.isSingleActivity(this) returns true.
        // Otherwise nothing new is started.
        if (EasyUtils.isSingleActivity(this))
            startActivity(new Intent(this, AppStartActivity.class));
        // finish() runs on both paths, so this activity never stays on screen as a visible page.
        finish();
    }

    @Override
    protected void onSysNoticeOpened(String title, String body, Map<String, String> extraMap) {
        Log.e(tag, "Receive 小米辅助弹窗通道打开, title: " + title + ", content: " + body + ", extraMap: " + extraMap);
        // The JSON building, both database writes and the broadcast all run on this new thread, so
        // the SDK callback returns at once.
        new Thread() {
            @Override
            public void run() {
                // With a null extraMap nothing is stored, but the broadcast below is still sent.
                if (extraMap != null) {
                    // A missing "type" key yields null, which matches none of the string checks
                    // and falls to the final else branch.
                    String type = extraMap.get("type");
                    // In the "0" and "1" branches, the save calls sit outside the try. A
                    // JSONException there is only printed, and the partly built ms is still
                    // stored. In every other branch a JSONException skips both writes.
                    if("0".equals(type)){
                        // Example: title "Hi", body "Text" and extraMap {"type":"0","id":"9"} give
                        // {"title":"Hi","body":"Text","extend":{"type":"0","id":"9","date":"yyyy-MM-dd
                        // HH:mm"}}, with the date filled in from the current time.
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            // Every extra entry is copied as a string, including "type" itself, so
                            // the stored JSON carries its own type.
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            // The date is put after the copy, so it replaces any extra that is
                            // also named "date".
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // saveMessage gets the JSON text, the account and the raw type string.
                        // setInClosed then flags that same account and type with 1. The account is
                        // read from AliCloud separately for each call.
                        MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                AliCloud.getInstance().getAccount(), type);
                        MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                AliCloud.getInstance().getAccount(), type, 1);
                    } else if ("1".equals(type)) {
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                AliCloud.getInstance().getAccount(), type);
                        MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                AliCloud.getInstance().getAccount(), type, 1);
                        // Only this branch logs a confirmation after storing.
                        Log.e("type=1",  "辅助弹窗-存储成功");
                    } else if ("2".equals(type)) {
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                            // From here on, the writes sit inside the try, so they happen only if
                            // every put succeeded.
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                    AliCloud.getInstance().getAccount(), type);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                    AliCloud.getInstance().getAccount(), type, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("3".equals(type)) {
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                    AliCloud.getInstance().getAccount(), type);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                    AliCloud.getInstance().getAccount(), type, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("4".equals(type)) {
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                    AliCloud.getInstance().getAccount(), type);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                    AliCloud.getInstance().getAccount(), type, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("5".equals(type)) {
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                    AliCloud.getInstance().getAccount(), type);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                    AliCloud.getInstance().getAccount(), type, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("6".equals(type)) {
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                    AliCloud.getInstance().getAccount(), type);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                    AliCloud.getInstance().getAccount(), type, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // This branch takes any type other than "0" to "6", and also a null type,
                        // and passes that value unchanged to the database helper.
                        JSONObject ms = new JSONObject();
                        try {
                            ms.put("title", title);
                            ms.put("body", body);
                            JSONObject extend = new JSONObject();
                            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                                extend.put(entry.getKey(), entry.getValue());
                            }
                            extend.put("date", dateFormat.format(new Date()));
                            ms.put("extend", extend);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).saveMessage(ms.toString(),
                                    AliCloud.getInstance().getAccount(), type);
                            MessageDbHelper.getInstance(ThirdPushPopupActivity.this).setInClosed(
                                    AliCloud.getInstance().getAccount(), type, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The broadcast is sent after any storing has finished, and whatever the type was.
                // Receivers match on this action string.
                Intent intent = new Intent();
                intent.setAction("com.hybridlib.HybridCore.HybWebView.BROAD_CAST_ACTION");
                // The package name lets receivers tell which app sent the broadcast.
                intent.putExtra("packageName", PackageHelper.getPackageName(ThirdPushPopupActivity.this));
                intent.putExtra("key", "ali_push_received");
                // The value is always empty; the key alone signals that a push was received.
                intent.putExtra("value", "");
                sendBroadcast(intent);
            }
        }.start();
    }
}
