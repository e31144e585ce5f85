/*
 * Stand-in for the electronic-signing server, which can't be had here: a small in-memory HTTP
 * server on 127.0.0.1 that answers the SDK's calls from what they send, for tests and the example.
 */
package net.jaltenia.stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

    interface Endpoint {
        Object handle(Map<String, Object> in) throws Exception;
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final String token;
    private final String secret;
    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<Object, Map<String, Object>> dataSigns = new ConcurrentHashMap<>();
    private final Map<Object, Map<String, Object>> binaries = new ConcurrentHashMap<>();
    private final Map<Object, Map<String, Object>> documents = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> relations = new ConcurrentHashMap<>();

    private StubServer(int port, String token, String secret) throws IOException {
        this.token = token;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        routes.put("/datasign/sign", in -> {
            if (dataSigns.putIfAbsent(in.get("businessId"), in) != null) {
                throw new IllegalStateException("businessId already signed");
            }
            in.put("time", now());
            in.put("digest", DigestUtils.sha256Hex((byte[]) in.get("file")));
            return ok("result", in.get("digest"));
        });
        routes.put("/datasign/viewurl", in -> ok("viewUrl", url() + "/datasign/view/" + find(dataSigns, in.get("businessId")).get("businessId")));
        routes.put("/datasign/getsrcdata", in -> ok("data", Base64.getEncoder().encodeToString((byte[]) find(dataSigns, in.get("businessId")).get("file"))));
        routes.put("/datasign/getsrcandcert", in -> {
            Map<String, Object> record = find(dataSigns, in.get("businessId"));
            String name = String.valueOf(record.get("userName"));
            String digest = DigestUtils.sha256Hex((byte[]) record.get("file"));
            boolean matched = digest.equals(record.get("digest"));
            Map<String, Object> verify = new LinkedHashMap<>();
            verify.put("signatory", "true".equals(in.get("sensitiveInfoInvisible")) ? name.charAt(0) + name.substring(1).replaceAll(".", "*") : name);
            verify.put("serialNumber", digest);
            verify.put("signTime", record.get("time"));
            verify.put("signDate", ((String) record.get("time")).substring(0, 10));
            verify.put("srcDate", ((String) record.get("time")).substring(0, 10));
            verify.put("strAlgName", "SHA-256");
            verify.put("code", matched ? 0 : 1);
            verify.put("signResult", matched ? "验签成功" : "验签失败");
            verify.put("msg", matched ? "摘要一致" : "摘要不一致");
            return ok("verifyinfo", verify);
        });
        routes.put("/binary/sign", in -> ok("id", binarySign(in, "SIGNED")));
        routes.put("/binary/signurl", in -> ok("signUrl", url() + "/binary/signpage?id=" + binarySign(in, "SIGNING") + "&oaUrl=" + in.get("oaUrl")));
        routes.put("/binary/detail", in -> {
            Map<String, Object> record = binary(in);
            Map<String, Object> result = new LinkedHashMap<>((Map<String, Object>) record.get("signatory"));
            result.put("status", record.get("status"));
            result.put("signTime", record.get("signTime"));
            return ok("result", result);
        });
        routes.put("/binary/download", in -> binary(in).get("data"));
        routes.put("/ec/sso/new", in -> ok("result", Boolean.parseBoolean(System.getProperty("stub.newSso", "true"))));
        routes.put("/document/createbyofd", in -> {
            Long id = ids.incrementAndGet();
            documents.put(id, in);
            return ok("documentId", String.valueOf(id));
        });
        routes.put("/document/unbind", in -> document(in, "bound", false));
        routes.put("/document/invalid", in -> document(in, "status", "INVALID"));
        routes.put("/document/edit", in -> document(in, "title", in.get("title")));
        routes.put("/evidence/download", in -> ("电子证据链: 合同 " + in.get("contractId") + ", 关联合同 " + relations(in)).getBytes(StandardCharsets.UTF_8));
        routes.put("/contractrelation/add", in -> ok("result", relations(in).addAll(relationIds(in))));
        routes.put("/contractrelation/query", in -> ok("result", relations(in)));
        routes.put("/contractrelation/delete", in -> ok("result", relations(in).removeAll(relationIds(in))));
    }

    public static StubServer start(int port, String token, String secret) throws IOException {
        StubServer stub = new StubServer(port, token, secret);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in signing server at " + start(Integer.parseInt(args[0]), args[1], args[2]).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Object binarySign(Map<String, Object> in, String status) throws IOException {
        Object id = ids.incrementAndGet();
        in.put("signatory", in.get("signatory") == null ? new HashMap<>() : MAPPER.readValue((String) in.get("signatory"), Map.class));
        in.put("status", status);
        in.put("signTime", now());
        binaries.put(id, in);
        return id;
    }

    private Map<String, Object> binary(Map<String, Object> in) {
        if (in.get("id") != null) {
            return find(binaries, id(in.get("id")));
        }
        for (Map<String, Object> record : binaries.values()) {
            if (in.get("bizId") != null && in.get("bizId").equals(record.get("businessData"))) {
                return record;
            }
        }
        throw new IllegalStateException("no record for bizId " + in.get("bizId"));
    }

    private Map<String, Object> document(Map<String, Object> in, String key, Object value) {
        Map<String, Object> document = find(documents, id(in.get("documentId")));
        document.put(key, value);
        return ok("title", document.get("title"));
    }

    private Set<Long> relations(Map<String, Object> in) {
        return relations.computeIfAbsent(id(in.get("contractId")), key -> new ConcurrentSkipListSet<>());
    }

    private static List<Long> relationIds(Map<String, Object> in) {
        List<Long> relationIds = new ArrayList<>();
        for (Object id : (List<Object>) in.get("relationContractIds")) {
            relationIds.add(id(id));
        }
        return relationIds;
    }

    private static Long id(Object value) {
        return Long.valueOf(String.valueOf(value));
    }

    private static Map<String, Object> find(Map<Object, Map<String, Object>> store, Object key) {
        Map<String, Object> record = store.get(key);
        if (record == null) {
            throw new IllegalStateException("not found: " + key);
        }
        return record;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", "SUCCESS");
        reply.put(key, value);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            Headers headers = exchange.getRequestHeaders();
            String timestamp = headers.getFirst("x-timestamp");
            if (!token.equals(headers.getFirst("x-access-token"))
                    || !DigestUtils.sha256Hex(token + timestamp + secret).equals(headers.getFirst("x-signature"))) {
                throw new SecurityException("signature mismatch");
            }
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                throw new IllegalStateException("no endpoint " + exchange.getRequestURI().getPath());
            }
            reply = endpoint.handle(parse(exchange));
        } catch (Exception e) {
            reply = ok("code", e instanceof SecurityException ? 401 : 1);
            ((Map<String, Object>) reply).put("message", e.getMessage());
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Query, url-encoded form, multipart (files as byte[]) and JSON body, all in one map. */
    private Map<String, Object> parse(HttpExchange exchange) throws Exception {
        Map<String, Object> in = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
        List<NameValuePair> pairs = new ArrayList<>(URLEncodedUtils.parse(exchange.getRequestURI(), StandardCharsets.UTF_8));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            pairs.addAll(URLEncodedUtils.parse(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }
        for (NameValuePair pair : pairs) {
            in.put(pair.getName(), pair.getValue());
        }
        if (type.startsWith("application/json")) {
            in.putAll(MAPPER.readValue(body, Map.class));
        }
        if (type.startsWith("multipart/")) {
            for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
                public String getCharacterEncoding() { return "UTF-8"; }
                public String getContentType() { return type; }
                public int getContentLength() { return body.length; }
                public InputStream getInputStream() { return new ByteArrayInputStream(body); }
            }).values()) {
                in.put(items.get(0).getFieldName(), items.get(0).isFormField() ? items.get(0).getString("UTF-8") : items.get(0).get());
            }
        }
        return in;
    }
}
