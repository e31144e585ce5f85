/*
 * Sends signed HTTP requests to one server and turns the replies into maps. Every call builds an
 * Apache HttpClient request: request does this for parameter sets, and doServiceWithJson builds
 * its own. The request then goes to execute, which adds the three x- headers, buffers the body and
 * rejects any status other than 200. Text replies then pass through check, which throws when the
 * reply's code is present and non-zero. One default HttpClient is created per instance and shared
 * by all calls.
 */
package net.jaltenia.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.FileItem;
import net.jaltenia.sdk.common.http.HttpMethod;
import net.jaltenia.sdk.common.http.HttpParamers;
import net.jaltenia.sdk.common.json.JSONUtils;

/**
 * 服务端的客户端: 签名请求头, 发送请求, 解析返回结果
 */
public class SDKClient {

    /**
     * Joined to each path by plain string concatenation, so the slash between base and path must
     * come from one of the two.
     */
    private final String serverUrl;
    private final String accessToken;
    /**
     * Never sent itself; it only feeds the SHA-256 value placed in x-signature.
     */
    private final String accessSecret;
    private final CloseableHttpClient httpClient = HttpClients.createDefault();

    public SDKClient(String serverUrl, String accessToken, String accessSecret) {
        this.serverUrl = serverUrl;
        this.accessToken = accessToken;
        this.accessSecret = accessSecret;
    }

    /**
     * The body comes back as text because no output stream is given. check then turns a non-zero
     * reply code into a PrivateAppException carrying that code.
     */
    public Map<String, Object> doService(String path, HttpParamers paramers) throws PrivateAppException {
        return check(execute(request(path, paramers), null));
    }

    /**
     * The JSON string is posted as-is with an application/json body. It gets the same signing,
     * status check and code check as doService.
     */
    public Map<String, Object> doServiceWithJson(String path, String json) throws PrivateAppException {
        HttpPost post = new HttpPost(serverUrl + path);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return check(execute(post, null));
    }

    /**
     * request的非null字段作为表单参数发送
     */
    public Map<String, Object> doServiceByFormData(String path, Object request, HttpMethod method) throws PrivateAppException {
        // Anything other than GET, including a null method, gives a POST parameter set.
        HttpParamers paramers = method == HttpMethod.GET ? HttpParamers.httpGetParamers() : HttpParamers.httpPostParamers();
        // The bean is sent through JSON to become a map. The shared mapper leaves out null
        // properties, so they never become parameters. Example: a bean with id 5 and a null bizId
        // sends only id=5.
        for (Map.Entry<String, Object> field : JSONUtils.toMap(JSONUtils.toJson(request)).entrySet()) {
            paramers.addParam(field.getKey(), String.valueOf(field.getValue()));
        }
        return doService(path, paramers);
    }

    /**
     * Builds the request like doService, but the reply bytes go to outputStream. This method does
     * not close the stream.
     */
    public void download(String path, HttpParamers paramers, OutputStream outputStream) throws PrivateAppException {
        execute(request(path, paramers), outputStream);
    }

    /**
     * Parameters keep their insertion order from HttpParamers' LinkedHashMaps. Three request
     * shapes come out: a GET with a UTF-8 query string, a URL-encoded POST when there are no
     * files, or a multipart POST. Files are never sent with GET.
     */
    protected HttpRequestBase request(String path, HttpParamers paramers) {
        List<NameValuePair> params = new ArrayList<>();
        for (Map.Entry<String, String> param : paramers.getParams().entrySet()) {
            params.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        if (paramers.getMethod() == HttpMethod.GET) {
            // The '?' is always added, so an empty parameter set gives a URL ending in '?'.
            // Example: path /x with bizId=b1 gives serverUrl/x?bizId=b1.
            return new HttpGet(serverUrl + path + "?" + URLEncodedUtils.format(params, StandardCharsets.UTF_8));
        }
        HttpPost post = new HttpPost(serverUrl + path);
        if (paramers.getFiles().isEmpty()) {
            post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
            return post;
        }
        // Text parts are declared text/plain UTF-8 so non-ASCII values keep their encoding. Each
        // file part uses its map key as both part name and filename.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (NameValuePair param : params) {
            builder.addTextBody(param.getName(), param.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, FileItem> file : paramers.getFiles().entrySet()) {
            // The stream is read only when execute sends the entity, so it must still be open and
            // unread at that point.
            builder.addBinaryBody(file.getKey(), file.getValue().getInputStream(), ContentType.APPLICATION_OCTET_STREAM, file.getKey());
        }
        post.setEntity(builder.build());
        return post;
    }

    /**
     * 发送请求. outputStream为null时返回响应文本; 否则响应写入outputStream, 返回null
     */
    protected String execute(HttpRequestBase request, OutputStream outputStream) throws PrivateAppException {
        // x-signature is the SHA-256 hex of token, then this millisecond timestamp, then secret.
        // The same timestamp is sent in x-timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // setHeader replaces earlier values, so running the same request object again re-signs it
        // with a new timestamp.
        request.setHeader("x-access-token", accessToken);
        request.setHeader("x-timestamp", timestamp);
        request.setHeader("x-signature", DigestUtils.sha256Hex(accessToken + timestamp + accessSecret));
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            byte[] body = EntityUtils.toByteArray(response.getEntity());
            String text = new String(body, StandardCharsets.UTF_8);
            // Only exactly 200 passes; other 2xx codes fail too. Example: a 404 with body "no"
            // throws code 404 with the message "HTTP 404 no".
            if (status != 200) {
                throw new PrivateAppException(status, "HTTP " + status + " " + text);
            }
            if (outputStream == null) {
                return text;
            }
            // A download whose Content-Type contains "json" goes through check first, so a
            // non-zero code throws before any byte is written. With code 0 or no code, the JSON
            // text itself is written to the stream.
            Header type = response.getFirstHeader("Content-Type");
            if (type != null && type.getValue().contains("json")) {
                check(text);
            }
            outputStream.write(body);
            return null;
        } catch (IOException e) {
            throw new PrivateAppException("请求失败: " + request.getURI(), e);
        }
    }

    /**
     * A missing code counts as success; any other code throws with the reply's message field.
     * Example: {"code":1,"message":"x"} throws code 1, while {"result":5} is returned unchanged.
     */
    private Map<String, Object> check(String json) throws PrivateAppException {
        Map<String, Object> result = JSONUtils.toMap(json);
        Integer code = (Integer) result.get("code");
        if (code != null && code != 0) {
            throw new PrivateAppException(code, (String) result.get("message"));
        }
        return result;
    }
}
