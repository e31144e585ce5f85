/*
 * Exposes one boolean query, isNewSso, which takes no parameters.
 */
package net.jaltenia.sdk.api;

import net.jaltenia.sdk.common.exception.PrivateAppException;

public interface EcSsoService {

    boolean isNewSso() throws PrivateAppException;
}
