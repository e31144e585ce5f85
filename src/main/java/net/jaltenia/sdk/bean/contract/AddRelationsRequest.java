/*
 * Carries a contract id plus the related contract ids to add or remove.
 */
package net.jaltenia.sdk.bean.contract;

import java.util.List;

import lombok.Data;

@Data
public class AddRelationsRequest {

    private Long contractId;
    private List<Long> relationContractIds;
}
