/*
 * Checks, through the request bodies that the base class's server records, that enqueueAsyPost
 * adds a secsuiwoo object holding the saved userId and token as strings beside the caller's own
 * fields. With nothing saved and a null body, that object with two empty strings is all that is
 * sent. The helper post sends one request and returns the first body recorded at the path.
 */
package com.lannero.suiwoo.common.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.SuiWooSharedPreference;

import org.junit.Test;

/**
 * enqueueAsyPost splices the stored user id and token into every request body.
 */
public class OkHttpUtilsTokenTest extends JobTestBase {
    private static final String PATH = "/Home/Common/token_check.html";

    private JSONObject post(String json) {
        new OkHttpUtils().enqueueAsyPost("http://api.example" + PATH, json, null, null);
        // The post is asynchronous, so the body is read only once the server holds exactly one
        // request for the path.
        waitFor(() -> server.requests(PATH).size() == 1);
        return server.requests(PATH).get(0);
    }

    @Test
    public void savedUserAndTokenAreMergedIntoTheBody() {
        SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();
        sp.setPrefLong("userId", 42L);
        sp.setPrefString("token", "tok-1");

        JSONObject body = post("{\"page_no\":1,\"key\":\"a\"}");

        // userId is saved as the long 42 but arrives as the string "42".
        assertEquals("42", body.getJSONObject("secsuiwoo").getString("secuserid"));
        assertEquals("tok-1", body.getJSONObject("secsuiwoo").getString("sectoken"));
        assertEquals(1, body.getIntValue("page_no"));
        assertEquals("a", body.getString("key"));
    }

    @Test
    public void withoutAUserTheTokenFieldsAreEmpty() {
        JSONObject body = post(null);

        assertEquals("", body.getJSONObject("secsuiwoo").getString("secuserid"));
        assertEquals("", body.getJSONObject("secsuiwoo").getString("sectoken"));
        // A size of 1 shows that a null body adds no fields beside secsuiwoo.
        assertEquals(1, body.size());
    }
}
