/*
 * Identifies signed data either by numeric id or by bizId.
 */
package net.jaltenia.sdk.bean.datasign;

import lombok.Data;

@Data
public class DataSignRequest {

    private Long id;
    private String bizId;
}
