/*
 * Checked exception for an empty response body, with a fixed message.
 */
package com.zalvibex.net;

/**
 * 服务器返回body为null异常
 */

public class ResponseBodyNullException extends Exception {
    public ResponseBodyNullException() {
        super("返回数据为空");
    }
}
