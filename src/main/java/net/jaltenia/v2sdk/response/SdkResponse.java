/*
 * Typed v2 reply: code, message, and a result of the caller's type.
 */
package net.jaltenia.v2sdk.response;

import lombok.Data;

@Data
public class SdkResponse<T> {

    private Integer code;
    private String message;
    private T result;
}
