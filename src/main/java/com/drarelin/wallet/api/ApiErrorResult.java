/*
 * Wraps a failed server response in a TransferObject with a fixed what code, the response's parsed
 * code in arg1 and its msg text in obj.
 */
package com.drarelin.wallet.api;

import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 接口异常返回
 */
public class ApiErrorResult extends TransferObject {

    public static ApiErrorResult fromError(String errorJson) {
        ApiErrorResult apiErrorResult = new ApiErrorResult();
        apiErrorResult.what = 251658247;
        apiErrorResult.arg1 = ResponseParser.getCode(errorJson);
        apiErrorResult.obj = ResponseParser.getMessage(errorJson);
        return apiErrorResult;
    }
}
