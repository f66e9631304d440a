// Stand-in for the IM SDK's EasyUtils (stubs/): no registry here serves that SDK.
package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

public class EasyUtils {

    /**
     * True when the given activity is the only one in its task: as it is being created it is the
     * top of the task, so it is alone when it is also the task's root.
     */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
