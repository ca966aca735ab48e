/*
 * Stands in for the object store behind the OSS Android SDK (Aliyun OSS) and its STS credential
 * service, which cannot be reached from this machine. The app's real SDK is pointed at it by the
 * settings oss_endpoint and oss_sts_url.
 *
 * GET /sts hands out fresh temporary credentials in the JSON form OSSAuthCredentialsProvider reads.
 * The SDK addresses an IP endpoint path-style, so a PUT to /BUCKET/KEY stores the object when it is
 * signed with issued credentials, and answers with the ETag PutObjectResult reads; GET /BUCKET/KEY
 * serves a stored object back (the KYC page shows the photos from here).
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

public final class ObjectStoreStandIn {
    public static final int DEFAULT_PORT = 18081;
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static int port;
    /** "bucket/key" to the stored object, in upload order. */
    private static final Map<String, StoredObject> OBJECTS = new LinkedHashMap<>();
    /** Issued access key id to {secret, security token, expiry millis}. */
    private static final Map<String, String[]> CREDENTIALS = new LinkedHashMap<>();

    private static final class StoredObject {
        final byte[] bytes;
        final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private ObjectStoreStandIn() {
    }

    /** Serves until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        start(DEFAULT_PORT);
        Thread.currentThread().join();
    }

    /** Starts the store on 127.0.0.1:port; a second call in the same JVM does nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = LenderStandIn.serve(port, "object-store-stand-in", ObjectStoreStandIn::handle);
        ObjectStoreStandIn.port = port;
    }

    /** Forgets every stored object and issued credential. */
    public static synchronized void reset() {
        OBJECTS.clear();
        CREDENTIALS.clear();
    }

    /** The bytes stored under bucket and key, or null. */
    public static synchronized byte[] object(String bucket, String key) {
        StoredObject o = OBJECTS.get(bucket + "/" + key);
        return o == null ? null : o.bytes.clone();
    }

    /** Every stored object as "bucket/key". */
    public static synchronized Set<String> keys() {
        return new TreeSet<>(OBJECTS.keySet());
    }

    /**
     * The URL of the latest object whose key is name or ends in "/" + name (the app keeps only the
     * file part of a key as the picture name), or null when none is stored.
     */
    public static synchronized String urlOf(String name) {
        String found = null;
        for (String bucketKey : OBJECTS.keySet()) {
            String key = bucketKey.substring(bucketKey.indexOf('/') + 1);
            if (key.equals(name) || key.endsWith("/" + name)) {
                found = bucketKey;
            }
        }
        try {
            return found == null ? null : new URI("http", null, "127.0.0.1", port, "/" + found, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", randomHex(12).toUpperCase());
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(method) && "/sts".equals(path)) {
                send(ex, 200, "application/json", issueToken().toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            int slash = path.indexOf('/', 1);
            if (slash < 0 || slash == path.length() - 1) {
                sendError(ex, 400, "InvalidObjectName", "Expected /bucket/key, got " + path);
                return;
            }
            String bucketKey = path.substring(1);
            if ("PUT".equals(method)) {
                String denied = checkSignedWithIssuedToken(ex);
                if (denied != null) {
                    sendError(ex, 403, "InvalidAccessKeyId", denied);
                    return;
                }
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                // Any bucket name is accepted, as if the bucket existed, unlike OSS, which answers
                // NoSuchBucket. A Content-MD5 request header is ignored, whereas OSS rejects a
                // body whose digest does not match it.
                synchronized (ObjectStoreStandIn.class) {
                    OBJECTS.remove(bucketKey);
                    OBJECTS.put(bucketKey, new StoredObject(body, contentType));
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                send(ex, 200, null, new byte[0]);
            } else if ("GET".equals(method)) {
                StoredObject o;
                synchronized (ObjectStoreStandIn.class) {
                    o = OBJECTS.get(bucketKey);
                }
                if (o == null) {
                    sendError(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(o.bytes) + "\"");
                send(ex, 200, o.contentType == null ? "application/octet-stream" : o.contentType, o.bytes);
            } else {
                sendError(ex, 405, "MethodNotAllowed", method + " is not supported here");
            }
        } catch (RuntimeException e) {
            sendError(ex, 500, "InternalError", String.valueOf(e));
        }
    }

    private static synchronized JsonObject issueToken() {
        String ak = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String sk = randomHex(20);
        String token = randomHex(32);
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        CREDENTIALS.put(ak, new String[]{sk, token, String.valueOf(expiry)});
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", ak);
        o.addProperty("AccessKeySecret", sk);
        o.addProperty("SecurityToken", token);
        o.addProperty("Expiration", utc.format(new Date(expiry)));
        return o;
    }

    /** Null when the request carries an issued, unexpired key id with its security token. */
    private static synchronized String checkSignedWithIssuedToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return "The request is not signed.";
        }
        String[] issued = CREDENTIALS.get(auth.substring(4, auth.indexOf(':')));
        if (issued == null || Long.parseLong(issued[2]) < System.currentTimeMillis()) {
            return "The access key id was not issued by /sts or has expired.";
        }
        if (!issued[1].equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return "The security token does not belong to the access key id.";
        }
        // Only the key id and its security token are compared here. The HMAC signature after the
        // colon is never recomputed, unlike OSS, which refuses a request whose signature does not
        // match with SignatureDoesNotMatch.
        return null;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message><RequestId>"
                + ex.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
