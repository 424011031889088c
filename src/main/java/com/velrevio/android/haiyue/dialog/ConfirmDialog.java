/*
 * Builds and shows a platform AlertDialog; the Builder only collects the message and the confirm
 * listener, and nothing is shown until show().
 */
package com.velrevio.android.haiyue.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question: new ConfirmDialog.Builder(context).message("…").onPositiveClick(listener).show().
 * "确定" runs the listener, "取消" only closes.
 */
public class ConfirmDialog {

    public static class Builder {
        private final Context context;
        private String message;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Optional; if never set the listener stays null and the confirm button, like the cancel
         * button, only dismisses the dialog.
         */
        public Builder onPositiveClick(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds and shows a fresh dialog from the current fields and returns it so the
         * caller can dismiss it later; the context must be able to host a window, typically an
         * activity.
         */
        public AlertDialog show() {
            return new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("确定", positiveListener)
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
