package com.lannero.suiwoo.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * enqueueAsyPost splices the stored user id and token into every request body.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTokenTest {
    private HttpServer server;
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<String>(4);

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] out = "{\"success\":true,\"msg\":\"\",\"obj\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private JSONObject post(String json) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/test";
        new OkHttpUtils().enqueueAsyPost(url, json, null, null);
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", body);
        return JSON.parseObject(body);
    }

    @Test
    public void savedUserAndTokenAreMergedIntoTheBody() throws Exception {
        SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();
        sp.setPrefLong("userId", 42L);
        sp.setPrefString("token", "tok-1");

        JSONObject body = post("{\"page_no\":1,\"key\":\"a\"}");

        assertEquals("42", body.getJSONObject("secsuiwoo").getString("secuserid"));
        assertEquals("tok-1", body.getJSONObject("secsuiwoo").getString("sectoken"));
        assertEquals(1, body.getIntValue("page_no"));
        assertEquals("a", body.getString("key"));
    }

    @Test
    public void withoutAUserTheTokenFieldsAreEmpty() throws Exception {
        JSONObject body = post(null);

        assertEquals("", body.getJSONObject("secsuiwoo").getString("secuserid"));
        assertEquals("", body.getJSONObject("secsuiwoo").getString("sectoken"));
        assertEquals(1, body.size());
    }
}
