/*
 * Mutable holder for one request's method, text parameters and files. It can only be made through
 * the two static factories because the constructor is private. Both maps are LinkedHashMaps, so
 * entries are sent in the order they were added. Adding a name again replaces its value but keeps
 * its original position.
 */
package net.jaltenia.sdk.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * 请求方式、参数与文件
 */
@Getter
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class HttpParamers {

    private final HttpMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileItem> files = new LinkedHashMap<>();

    public static HttpParamers httpGetParamers() {
        return new HttpParamers(HttpMethod.GET);
    }

    public static HttpParamers httpPostParamers() {
        return new HttpParamers(HttpMethod.POST);
    }

    /**
     * 值为null的参数不发送
     */
    public void addParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    /**
     * Any file turns a POST into a multipart request; under GET, files are never sent.
     */
    public void addFile(String name, FileItem file) {
        files.put(name, file);
    }
}
