/*
 * Default AsyncTaskListener that ignores start, completion and thrown errors and reports
 * TransferObject errors as short toasts. Three fixed what codes map to fixed texts; any other code
 * shows the text of obj, and nothing is shown when there is no context or no obj.
 */
package com.drarelin.wallet.api;

import android.content.Context;
import android.widget.Toast;

import org.zalvoria.lib.rxjava.AsyncTaskListener;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 异常监听
 */
public class ToastTaskListener implements AsyncTaskListener {
    protected Context context;

    public ToastTaskListener() {
        this(null);
    }

    public ToastTaskListener(Context context) {
        this.context = context;
    }

    public void showToast(String text) {
        // Listeners built without a context never show anything.
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onError(TransferObject transferObject) {
        if (transferObject.what == 251658241) {
            showToast("网络连接错误");
        } else if (transferObject.what == 251658244) {
            showToast("网络请求超时");
        } else if (transferObject.what == 251658242) {
            showToast("服务器返回错误");
        } else if (transferObject.obj != null) {
            showToast(transferObject.obj.toString());
        }
    }
}
