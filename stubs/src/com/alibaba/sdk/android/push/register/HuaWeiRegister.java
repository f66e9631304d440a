// Stand-in for the push SDK's Huawei vendor channel (stubs/): that channel needs the vendor's
// service on the phone, which is not here, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {

    public static void register(Context context) {
    }
}
