/*
 * Task lifecycle callbacks; errors arrive either as a thrown exception or as a result object.
 */
package org.zalvoria.lib.rxjava;

/**
 * 异步任务监听
 */
public interface AsyncTaskListener {

    void onStart();

    void onCompleted();

    void onError(Throwable e);

    void onError(TransferObject result);
}
