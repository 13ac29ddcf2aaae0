/*
 * Receives a task's typed result value.
 */
package org.zalvoria.lib.rxjava;

/**
 * 数据回调(主线程)
 */
public interface DataCallback<T> {

    void callback(T data);
}
