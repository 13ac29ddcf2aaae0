/*
 * Turns a response data string into a TransferObject result.
 */
package org.zalvoria.lib.net.impl;

import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 数据转换器
 */
public interface DataWrapper {

    TransferObject wrapper(String data);
}
