/*
 * Registers the device with the cloud push service and the Xiaomi and Huawei channels, and ties it
 * to a user account through one shared instance. The account is kept in memory and under "account"
 * in the "AliCloud" preferences. bindAccount writes both places, unbindAccount clears both, and
 * initCloudChannel restores the saved account when none is held in memory. initCloudChannel is the
 * only method here that calls PushServiceFactory.init.
 */
package com.alibaba.alicloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;

public class AliCloud {
    private static volatile AliCloud aliCloud;

    private AliCloud() {

    }

    private String account;

    /**
     * Because the whole method is synchronized, concurrent first callers run one at a time, and
     * only the first creates the instance.
     */
    public static synchronized AliCloud getInstance(){
        if (aliCloud == null) {
            synchronized (AliCloud.class) {
                aliCloud = new AliCloud();
            }
        }
        return aliCloud;
    }

    String TAG = "AliCloud";
    String msg;


    /**
     * @param account 当前登录的用户账号
     */
    public void bindAccount(Context context, String account, CommonCallback commonCallback) {
        this.account = account;
        // A null context or an empty account skips saving, but the account still goes to the push
        // service below.
        if (!TextUtils.isEmpty(account) && context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("AliCloud", Context.MODE_PRIVATE).edit();
            editor.putString("account", account);
            editor.commit();
        }
        PushServiceFactory.getCloudPushService().bindAccount(account, commonCallback);
    }

    public String getAccount() {
        return account;
    }

    public String getMsg() {
        return msg;
    }

    //调用云推送初始化
    public void initCloudChannel(final Context context) {
        PushServiceFactory.init(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Drops any account binding on the push service before registering; the saved account is
        // bound again at the end of this method.
        pushService.unbindAccount(null);
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // 小米通道注册
        MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 华为通道注册
        HuaWeiRegister.register(context);

        // 恢复保存的账号并重新绑定
        if (TextUtils.isEmpty(account)) {
            // Runs only when memory holds no account; falls back to "" if nothing was saved.
            SharedPreferences sharedPreferences = context.getSharedPreferences("AliCloud", Context.MODE_PRIVATE);
            account = sharedPreferences.getString("account", "");
            this.bindAccount(context, account, null);
        }
    }

    public void unbindAccount(Context context, CommonCallback commonCallback) {
        // Emptying the in-memory value lets a later initCloudChannel read the saved account again.
        this.account = "";
        PushServiceFactory.getCloudPushService().unbindAccount(commonCallback);
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("AliCloud", Context.MODE_PRIVATE).edit();
            // An empty saved value makes the next initCloudChannel bind an empty account.
            editor.putString("account", "");
            editor.commit();
        }
    }
}
