/*
 * Small screen helpers: one converts dips to pixels with the system display density, the other
 * closes the soft keyboard for an activity's window.
 */
package com.logutil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

    public static float dipToPx(float dip) {
        // At density 2.0, 16 dip gives 32 px.
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
