/*
 * Checked error raised by every SDK call. Only the (code, message) constructor sets code; the
 * other two leave it at 0. A code of 0 therefore means no server or HTTP code was available.
 */
package net.jaltenia.sdk.common.exception;

/**
 * 调用服务失败: 服务端返回的错误码与消息, 或请求本身的错误
 */
public class PrivateAppException extends Exception {

    private int code;

    public PrivateAppException(int code, String message) {
        super(message);
        this.code = code;
    }

    public PrivateAppException(String message) {
        super(message);
    }

    public PrivateAppException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }
}
