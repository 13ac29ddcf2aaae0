/*
 * Adds a modal progress dialog to the toast error listener: onStart shows the dialog, and
 * onCompleted or either onError closes it. The dialog appears only when a non-empty message was
 * given and the context is an Activity, so the no-argument constructor never shows one. Errors
 * from showing or closing the dialog are printed, not thrown.
 */
package com.drarelin.wallet.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import org.zalvoria.lib.rxjava.TransferObject;

public class ProgressTaskListener extends ToastTaskListener {
    private String message;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    public ProgressTaskListener() {
        this(null, null);
    }

    public ProgressTaskListener(Context context) {
        this(context, "正在处理,请稍等...");
    }

    public ProgressTaskListener(Context context, String message) {
        super(context);
        this.message = message;
        // A null or empty message turns the dialog off for the whole life of this listener, even
        // when the context is an Activity.
        this.showProgress = message != null && !message.isEmpty();
    }

    public static ProgressTaskListener create(Context context) {
        return new ProgressTaskListener(context);
    }

    public static ProgressTaskListener create(Context context, String message) {
        return new ProgressTaskListener(context, message);
    }

    private void showProgress() {
        try {
            if (showProgress && context instanceof Activity && message != null) {
                // The last two arguments make the spinner indeterminate and let the user cancel
                // the dialog, so it can be gone before dismissProgress runs.
                progressDialog = ProgressDialog.show(context, null, message, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The field is cleared even when it was already null, so calling dismissProgress twice
            // does nothing the second time.
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
    }

    @Override
    public void onError(TransferObject transferObject) {
        dismissProgress();
        // The dialog is closed first, then the parent shows the toast for the error.
        super.onError(transferObject);
    }

    @Override
    public void onStart() {
        showProgress();
    }
}
