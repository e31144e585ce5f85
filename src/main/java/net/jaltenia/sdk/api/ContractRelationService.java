/*
 * Manages links between a contract and other contract ids. Adding and removing links take the same
 * request shape, and queryRelations returns a raw list.
 */
package net.jaltenia.sdk.api;

import java.util.List;

import net.jaltenia.sdk.bean.contract.AddRelationsRequest;
import net.jaltenia.sdk.common.exception.PrivateAppException;

public interface ContractRelationService {

    void addRelation(AddRelationsRequest request) throws PrivateAppException;

    List queryRelations(Long contractId) throws Exception;

    void removeRelation(AddRelationsRequest request) throws PrivateAppException;
}
