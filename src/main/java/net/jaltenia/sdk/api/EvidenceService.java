/*
 * Writes the evidence file for one contract id into the caller's output stream.
 */
package net.jaltenia.sdk.api;

import java.io.OutputStream;

import net.jaltenia.sdk.common.exception.PrivateAppException;

public interface EvidenceService {

    void download(Long contractId, OutputStream outputStream) throws PrivateAppException;
}
