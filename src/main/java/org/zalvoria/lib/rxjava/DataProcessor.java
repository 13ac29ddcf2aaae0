/*
 * Produces a result value and may throw any checked exception.
 */
package org.zalvoria.lib.rxjava;

/**
 * 数据处理(异步线程)
 */
public interface DataProcessor {

    Object onProcessor() throws Exception;
}
