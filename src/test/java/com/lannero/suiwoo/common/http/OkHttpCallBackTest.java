/*
 * Checks how OkHttpCallBack sends each outcome to its IOkHttpResponse listener and to the
 * placeholder it puts in a parent layout. A success reaches the listener and clears the
 * placeholder; a server failure shows the server's message, counts one failure and adds the
 * load-failed placeholder; "secfail" only opens a dialog; a transport failure shows the
 * exception's message or the network text. The callback posts to the main thread, so every test
 * runs the main looper before asserting.
 */
package com.lannero.suiwoo.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * OkHttpCallBack's branches: success, a failure with the server's message, "secfail", and a
 * failed transport; the load-failed placeholder comes and goes with them.
 */
public class OkHttpCallBackTest extends JobTestBase {
    /**
     * A real LoginActivity provides the context the callback needs for toasts and dialogs.
     */
    private LoginActivity activity;
    /**
     * The container the callback adds its placeholder to and removes it from; its child count
     * shows whether a placeholder is present.
     */
    private FrameLayout parent;
    private OkHttpCallBack callBack;
    /**
     * Stays null unless onResponseSuccess is called, so assertNull proves the listener got no
     * success.
     */
    private HttpResponseBody succeeded;
    private int failures;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        parent = new FrameLayout(activity);
        callBack = new OkHttpCallBack(parent, null, activity, new IOkHttpResponse() {
            @Override
            public void onResponseSuccess(HttpResponseBody body) {
                succeeded = body;
            }

            @Override
            public void onResponseFailed() {
                failures++;
            }
        });
    }

    private static HttpResponseBody body(boolean success, String msg) {
        HttpResponseBody body = new HttpResponseBody();
        body.setSuccess(success);
        body.setMsg(msg);
        body.setObj("");
        return body;
    }

    /**
     * Runs the tasks posted to the main looper, where the callback does its work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successReachesTheScreenAndRemovesThePlaceholder() throws IOException {
        // A failure first puts the placeholder in, so the success that follows can be seen
        // removing it.
        callBack.onFailure(null, new IOException("timeout"));
        idle();
        assertEquals(1, parent.getChildCount());

        HttpResponseBody ok = body(true, "");
        callBack.onResponse(ok);
        idle();

        assertSame(ok, succeeded);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void serverFailureShowsItsMessageAndThePlaceholder() throws IOException {
        callBack.onResponse(body(false, "余额不足"));
        idle();

        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, failures);
        assertNull(succeeded);
        // The one child added on a server failure is the view with id layout_load.
        assertEquals(R.id.layout_load, parent.getChildAt(0).getId());
    }

    @Test
    public void secfailOpensTheReloginDialogOnly() throws IOException {
        // "secfail" as the message takes a separate branch: no failure is counted and no
        // placeholder is added.
        callBack.onResponse(body(false, "secfail"));
        idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, failures);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void transportFailureToastsTheErrorOrTheNetworkText() {
        callBack.onFailure(null, new IOException("timeout"));
        idle();
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());

        // With no message, the toast falls back to the net_failed string.
        callBack.onFailure(null, new IOException());
        idle();
        assertEquals(activity.getString(R.string.net_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, failures);
        // Two failures leave a single placeholder, so a second failure does not add another.
        assertEquals(1, parent.getChildCount());
    }
}
