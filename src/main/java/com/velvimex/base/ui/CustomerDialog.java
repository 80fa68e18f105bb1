package com.velvimex.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velvimex.R;

/**
 * Dialogs shared by several screens.
 */
public class CustomerDialog {

    /**
     * A translucent dialog with a spinner and the given text; it cannot be cancelled with back.
     * The caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        TextView textTip = (TextView) dialog.findViewById(R.id.textTip);
        if (textTip != null && text != null) {
            textTip.setText(text);
        }
        dialog.setCancelable(false);
        return dialog;
    }
}
