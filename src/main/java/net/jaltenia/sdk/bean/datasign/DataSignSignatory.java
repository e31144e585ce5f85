/*
 * Holds signatory details: tenant name, seal id, status text and sign time as text.
 */
package net.jaltenia.sdk.bean.datasign;

import lombok.Data;

@Data
public class DataSignSignatory {

    private String tenantName;
    private Long sealId;
    private String status;
    private String signTime;
}
