/*
 * Builds a progress dialog in code that the user cannot cancel: a centered vertical layout holding
 * a spinner above a text line whose content setText replaces.
 */
package com.hybridlib.CusWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and one line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context);
        // The back press cannot close it, so callers must call close or dismiss themselves.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        layout.addView(textView);
        setContentView(layout);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void close() {
        // Checking isShowing first lets close be called when the dialog is already gone.
        if (isShowing()) {
            dismiss();
        }
    }
}
