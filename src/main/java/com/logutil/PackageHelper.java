/*
 * Returns the given context's package name, as a thin wrapper.
 */
package com.logutil;

import android.content.Context;

public class PackageHelper {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
