/*
 * Checked error of the v2 client; its only constructor takes a message and the underlying cause.
 */
package net.jaltenia.v2sdk.exception;

public class BaseSdkException extends Exception {

    public BaseSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
