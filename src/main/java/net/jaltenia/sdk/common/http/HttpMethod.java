/*
 * The two request kinds; request building treats every value except GET as POST.
 */
package net.jaltenia.sdk.common.http;

public enum HttpMethod {
    GET, POST
}
