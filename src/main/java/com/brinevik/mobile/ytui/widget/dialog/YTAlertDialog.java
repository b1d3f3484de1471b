/*
 * Thin AlertDialog subclass that adds a positive button whose label is given as a string resource.
 */
package com.brinevik.mobile.ytui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The UI kit's message dialog.
 */
public class YTAlertDialog extends AlertDialog {

    public YTAlertDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        // Resolves the label through the dialog's context before setting it.
        setButton(BUTTON_POSITIVE, getContext().getString(textResId), listener);
    }
}
