/*
 * Supplies the path and parameter set that SdkV2Client hands to request building.
 */
package net.jaltenia.v2sdk.request;

import net.jaltenia.sdk.common.http.HttpParamers;

public interface SdkRequest {

    String getUrl();

    HttpParamers getHttpParamers();
}
