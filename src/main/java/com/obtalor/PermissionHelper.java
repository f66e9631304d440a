/*
 * Checks and requests runtime permissions: hasPermissions asks the context about the current
 * process and uid, and requestPermissions starts the system prompt on devices where runtime
 * permissions exist.
 */
package com.obtalor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionHelper {

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array has nothing to fail, so the result is true.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult under requestCode. Before
     * API 23 permissions are granted at install, so nothing is asked.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // On older devices no callback ever arrives, so callers must not wait for one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
