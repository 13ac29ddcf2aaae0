/*
 * Turns a raw response body into a TransferObject result.
 */
package org.zalvoria.lib.net.impl;

import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 数据过滤器
 */
public interface DataFilter {

    TransferObject filter(String body);
}
