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
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import com.fasterxml.jackson.core.type.TypeReference;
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
    private final Map<Object, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<Object, Map<String, Object>> companies = new ConcurrentHashMap<>();
    private final Map<Object, Map<Object, Object>> members = new ConcurrentHashMap<>();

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
        routes.put("/datasign/viewurl", in -> ok("viewUrl", url() + "/datasign/view/" + first(dataSigns, in, "businessId").get("businessId")));
        routes.put("/datasign/getsrcdata", in -> ok("data", Base64.getEncoder().encodeToString((byte[]) first(dataSigns, in, "businessId").get("file"))));
        routes.put("/datasign/getsrcandcert", in -> {
            Map<String, Object> record = first(dataSigns, in, "businessId");
            String name = String.valueOf(record.get("userName"));
            String digest = DigestUtils.sha256Hex((byte[]) record.get("file"));
            boolean matched = digest.equals(record.get("digest"));
            String date = ((String) record.get("time")).substring(0, 10);
            return ok("verifyinfo", map("signatory", "true".equals(in.get("sensitiveInfoInvisible")) ? name.charAt(0) + name.substring(1).replaceAll(".", "*") : name,
                    "serialNumber", digest, "signTime", record.get("time"), "signDate", date, "srcDate", date, "strAlgName", "SHA-256",
                    "code", matched ? 0 : 1, "signResult", matched ? "验签成功" : "验签失败", "msg", matched ? "摘要一致" : "摘要不一致"));
        });
        routes.put("/binary/sign", in -> ok("id", binarySign(in, "SIGNED")));
        routes.put("/binary/signurl", in -> ok("signUrl", url() + "/binary/signpage?id=" + binarySign(in, "SIGNING") + "&oaUrl=" + in.get("oaUrl")));
        routes.put("/binary/detail", in -> {
            Map<String, Object> record = first(binaries, in, "id", "bizId");
            Map<String, Object> result = new LinkedHashMap<>((Map<String, Object>) record.get("signatory"));
            result.put("status", record.get("status"));
            result.put("signTime", record.get("signTime"));
            return ok("result", result);
        });
        routes.put("/binary/download", in -> first(binaries, in, "id", "bizId").get("data"));
        routes.put("/ec/sso/new", in -> ok("result", Boolean.parseBoolean(System.getProperty("stub.newSso", "true"))));
        routes.put("/document/createbyofd", in -> {
            in.put("documentId", String.valueOf(ids.incrementAndGet()));
            documents.put(in.get("documentId"), in);
            return ok("documentId", in.get("documentId"));
        });
        routes.put("/document/unbind", in -> ok("result", first(documents, in, "documentId").put("bound", false)));
        routes.put("/document/invalid", in -> ok("result", first(documents, in, "documentId").put("status", "INVALID")));
        routes.put("/document/edit", in -> ok("result", first(documents, in, "documentId").put("title", in.get("title"))));
        routes.put("/evidence/download", in -> ("电子证据链: 合同 " + in.get("contractId") + ", 关联合同 " + relations(in)).getBytes(StandardCharsets.UTF_8));
        routes.put("/contractrelation/add", in -> ok("result", relations(in).addAll(relationIds(in))));
        routes.put("/contractrelation/query", in -> ok("result", relations(in)));
        routes.put("/contractrelation/delete", in -> ok("result", relations(in).removeAll(relationIds(in))));
        routes.put("/employee/create", in -> {
            Map<Object, Object> roles = members.get(company(in, true).get("companyId"));
            in.put("id", ids.incrementAndGet());
            in.put("status", "UNAUTH");
            users.put(in.get("id"), in);
            roles.put(in.get("id"), roles.isEmpty() ? "ADMIN" : "EMPLOYEE");
            return ok("result", String.valueOf(in.get("id")));
        });
        Endpoint remove = in -> {
            if (!members.get(company(in, false).get("companyId")).keySet().removeIf(id -> matches(users.get(id), in, "mobile", "number"))) {
                throw new IllegalStateException("no such member");
            }
            return ok("result", true);
        };
        routes.put("/company/removeemployee", remove);
        routes.put("/company/removeinneremployees", remove);
        routes.put("/user", in -> {
            Map<String, Object> user = new HashMap<>(first(users, in, "id", "mobile", "cardNo", "number", "bizId", "email", "accountNo"));
            user.put("companies", companies.values().stream().filter(company -> members.get(company.get("companyId")).containsKey(user.get("id")))
                    .map(company -> map("id", company.get("companyId"), "name", company.get("companyName"))).collect(Collectors.toList()));
            user.put("id", String.valueOf(user.get("id")));
            return ok("result", user);
        });
        routes.put("/rolelist", in -> {
            Map<String, Object> company = company(in, false);
            return ok("result", members.get(company.get("companyId")).entrySet().stream()
                    .filter(member -> in.get("roleType") == null || in.get("roleType").equals(member.getValue()))
                    .map(member -> map("companyId", company.get("companyId"), "companyName", company.get("companyName"), "roleType", member.getValue(),
                            "userId", member.getKey(), "name", users.get(member.getKey()).get("name"), "mobile", users.get(member.getKey()).get("mobile")))
                    .collect(Collectors.toList()));
        });
        routes.put("/userauth/notice", in -> {
            Map<String, Object> user = first(users, in, "id", "mobile");
            user.putAll(map("status", in.get("status"), "authSource", in.get("authSource"), "applyTime", now()));
            return ok("result", true);
        });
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
        in.put("id", ids.incrementAndGet());
        in.put("bizId", in.get("businessData"));
        in.put("signatory", in.get("signatory") == null ? new HashMap<>() : MAPPER.readValue((String) in.get("signatory"), Map.class));
        in.put("status", status);
        in.put("signTime", now());
        binaries.put(in.get("id"), in);
        return in.get("id");
    }

    /** Finds the company by companyId or companyName; makes it when asked to. */
    private Map<String, Object> company(Map<String, Object> in, boolean create) {
        if (!create || companies.values().stream().anyMatch(company -> matches(company, in, "companyId", "companyName"))) {
            return first(companies, in, "companyId", "companyName");
        }
        Map<String, Object> company = map("companyId", ids.incrementAndGet(), "companyName", in.get("companyName"));
        companies.put(company.get("companyId"), company);
        members.put(company.get("companyId"), new ConcurrentHashMap<>());
        return company;
    }

    private Set<Long> relations(Map<String, Object> in) {
        return relations.computeIfAbsent(Long.valueOf(String.valueOf(in.get("contractId"))), key -> new ConcurrentSkipListSet<>());
    }

    private static List<Long> relationIds(Map<String, Object> in) {
        return MAPPER.convertValue(in.get("relationContractIds"), new TypeReference<List<Long>>() { });
    }

    /** The first record whose value under one of the keys is the one sent under that key. */
    private static Map<String, Object> first(Map<Object, Map<String, Object>> store, Map<String, Object> in, String... keys) {
        for (Map<String, Object> record : store.values()) {
            if (matches(record, in, keys)) {
                return record;
            }
        }
        throw new IllegalStateException("not found: " + in);
    }

    private static boolean matches(Map<String, Object> record, Map<String, Object> in, String... keys) {
        for (String key : keys) {
            if (in.get(key) != null && in.get(key).toString().equals(String.valueOf(record.get(key)))) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(String key, Object value) {
        return map("code", 0, "message", "SUCCESS", key, value);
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
            reply = map("code", e instanceof SecurityException ? 401 : 1, "message", e.getMessage());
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
