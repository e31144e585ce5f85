/*
 * Business id plus a flag that, when true, asks for the signatory name to be masked.
 */
package net.jaltenia.sdk.bean.sign;

import lombok.Data;

@Data
public class QueryDataRequest {

    private String bizId;
    private Boolean sensitiveInfoInvisible;
}
