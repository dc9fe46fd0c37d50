/*
 * Runs the shared HeXinNetworkManager against an in-process HTTP server on a free local port.
 * setUp starts the server and points the client at it before HeXinKit.init builds the client. Each
 * test puts the JSON reply for an endpoint path into replies, calls a manager method and waits
 * until the callback or listener has written its result. The server's handler records what each
 * request carried, per path, in queries, so tests can check the parameters and token header sent.
 * tearDown clears the server setting and stops the server.
 */
package com.sc.hexin.tool;

import com.sc.hexin.AppTest;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.entity.VersionEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The manager against a local HTTP server whose replies each test sets: the envelope, the codes
 * that reach callbacks and listeners, failed requests and the entity helpers.
 */
public class HeXinNetworkManagerTest extends AppTest {

    private HttpServer server;

    /**
     * Reply body per request path; a path with no entry gets an empty 200 reply. It is concurrent
     * because the server's own thread reads it while the test thread writes it.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    /**
     * Per path, the last request's query, token header and body joined by "|"; a missing query or
     * header shows as "null", so a GET with query type=5 and no token records "type=5|null|". Only
     * the latest request to a path is kept.
     */
    private final Map<String, String> queries = new ConcurrentHashMap<>();

    private final HeXinNetworkManager manager = HeXinNetworkManager.getInstance();

    /** What a callback received: the payload or the error code. */
    private Object result;

    /**
     * Error codes are stored as Integer, so tests compare result with ints, and on success they
     * cast it to the entity. Tests wait for result to become non-null, so it must be null before
     * each call.
     */
    private final OnCommonCallback callback = new OnCommonCallback() {
        @Override
        public void onSuccess(Object data) {
            result = data;
        }

        @Override
        public void onError(int code) {
            result = code;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the server
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.put(path, String.valueOf(exchange.getRequestURI().getQuery()) + "|"
                    + exchange.getRequestHeaders().getFirst("token") + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = replies.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which an empty reply needs; a
            // length of 0 would mean chunked encoding of any length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("hexin.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // The setting is read when the client is built.
        HeXinKit.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the setting so that clients built after this test do not point at the stopped
        // server.
        System.clearProperty("hexin.server");
        server.stop(0);
    }

    private static String path(String url) {
        return url.substring(url.indexOf('/', 8)).replaceAll("\\?.*", "");
    }

    @Test
    public void successGivesTheTypedPayloadAndSendsParameters() {
        replies.put(path(HeXinServer.VERSION), "{\"code\":200,\"msg\":\"ok\",\"data\":{\"versionCode\":7,\"versionUrl\":\"u\",\"status\":1,\"content\":\"c\"}}");
        // The envelope's data reaches onSuccess already typed as VersionEntity.
        manager.version(callback);
        waitFor(() -> result != null);
        VersionEntity version = (VersionEntity) result;
        assertEquals(7, version.getVersionCode());
        assertEquals(1, version.getStatus());

        // Cleared because the next waitFor watches for a new non-null result.
        result = null;
        replies.put(path(HeXinServer.MESSAGE_LIST), "{\"code\":200,\"msg\":\"ok\",\"data\":[]}");
        manager.getMessageList(5, callback);
        waitFor(() -> result != null);
        // The type argument went out as the whole query string, with nothing else before the token
        // field.
        assertTrue(queries.get(path(HeXinServer.MESSAGE_LIST)).startsWith("type=5|"));
    }

    @Test
    public void serverCodeReachesCallbackAndListener() {
        replies.put(path(HeXinServer.LOGIN), "{\"code\":400,\"msg\":\"验证码错误\",\"data\":null}");
        // A refusal code in the envelope reaches onError unchanged, not as -1.
        manager.codeLogin("13800000000", "000000", callback);
        waitFor(() -> result != null);
        assertEquals(400, result);

        // A one-element array, so the lambda can write it; 0 marks that no answer has come yet.
        int[] code = {0};
        replies.put(path(HeXinServer.GET_CODE), "{\"code\":200,\"msg\":\"ok\",\"data\":null}");
        manager.getCode("13800000000", 3, c -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(200, code[0]);
        // The number went out as a query parameter.
        assertTrue(queries.get(path(HeXinServer.GET_CODE)).contains("mobile=13800000000"));
    }

    @Test
    public void failedRequestsGiveMinusOne() {
        // A reply that is not the JSON envelope counts as a failure and gives -1.
        replies.put(path(HeXinServer.CAROUSEL), "<html>not the envelope</html>");
        manager.getHome(callback);
        waitFor(() -> result != null);
        assertEquals(-1, result);

        int[] count = {0};
        // With the server down, the request cannot connect, and the listener still gets -1.
        server.stop(0);
        manager.getMessageCount(c -> count[0] = c);
        waitFor(() -> count[0] != 0);
        assertEquals(-1, count[0]);
    }

    @Test
    public void pageEntityAndEntityHelpers() {
        replies.put(path(HeXinServer.ORDER_LIST), "{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[{\"id\":12}],\"count\":1,\"lastPage\":3}}");
        manager.getOrderList(-1, 1, callback);
        waitFor(() -> result != null);
        // A paged envelope comes back as ResponsePageEntity, with lastPage read from data.
        ResponsePageEntity page = (ResponsePageEntity) result;
        assertEquals(3, page.getLastPage());
        // A number inside parsed data keeps its form when it lands in a String field.
        UserEntity user = manager.getEntity(page.getList().get(0), UserEntity.class);
        assertEquals("12", user.getId());
        assertEquals("t", manager.getEntity("{\"token\":\"t\"}", UserEntity.class).getToken());
        // Unparseable text gives null rather than throwing.
        assertNull(manager.getEntity("not json", UserEntity.class));
        assertEquals(2, manager.getEntityList("[{},{}]", UserEntity.class).size());
    }

    @Test
    public void expiredTokenSignsOut() {
        UserEntity user = new UserEntity();
        user.setToken("old");
        // Stores a user whose token "old" must then go out in the token header.
        HeXinKit.refresh(user);
        replies.put(path(HeXinServer.SELF_INFO), "{\"code\":1003,\"msg\":\"expired\",\"data\":null}");
        manager.getUserInfo(callback);
        waitFor(() -> result != null);
        assertEquals(1003, result);
        // The token sits between the first and second "|" of the record, so this shows that the
        // header carried it.
        assertTrue(queries.get(path(HeXinServer.SELF_INFO)).contains("|old|"));
        // Besides reaching onError, code 1003 leaves the app needing a new login.
        assertTrue(HeXinKit.needsLogin());
    }
}
