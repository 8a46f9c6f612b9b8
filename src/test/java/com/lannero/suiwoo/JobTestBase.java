package com.lannero.suiwoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.lannero.suiwoo.activity.profile.LoginActivity;

import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.server.ReplacementServer;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement server once, as the JVM's proxy, and empties its store and the open
 * screens before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected ReplacementServer server;

    @Before
    public void resetServer() {
        server = ReplacementServer.start();
        server.reset();
        ActivityController.mActivityList.clear();
        com.hyphenate.chat.EMClient.reset(); // and the chat stand-in
        resetConstants();
        // What a screen asks for as it opens is on its way back before the test goes on, so
        // those answers come before the answers to what the test does next.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new OnResume() {
            @Override
            public void onActivityResumed(Activity activity) {
                waitForCalls(System.currentTimeMillis() + 10000);
            }
        });
    }

    private abstract static class OnResume implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Lets the app's calls still on their way finish before the next test, whose server store
     * they would otherwise reach and whose main looper they would otherwise answer into.
     */
    @After
    public void settleCalls() {
        waitForCalls(System.currentTimeMillis() + 10000);
        // The test's windows go too: a layout pass of one left behind would run while the next
        // test's application is being made, when there is none.
        android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's flags and deadlines in Constant (plain static fields) start from 0 each test. */
    private static void resetConstants() {
        try {
            for (Field f : Constant.class.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                    continue;
                }
                if (f.getType() == int.class) {
                    f.setInt(null, 0);
                } else if (f.getType() == long.class) {
                    f.setLong(null, 0);
                } else if (List.class.isAssignableFrom(f.getType())) {
                    ((List<?>) f.get(null)).clear();
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The number of the app's OkHttp calls queued or running (their answers not yet posted). */
    private static int callsInFlight() {
        try {
            Field client = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).getDispatcher();
            return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitForCalls(long end) {
        while (callsInFlight() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Registers a user on the server and signs in through the login screen, as A1 does; returns
     * the userId.
     */
    protected String signIn(String phone, String password, String nickname) {
        String userId = server.addUser(phone, password, nickname);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") == Long.parseLong(userId));
        return userId;
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive from OkHttp's
     * threads in between.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // A condition on the server's store can hold before the app has its answer:
                // let the calls on their way deliver theirs too.
                waitForCalls(System.currentTimeMillis() + 10000);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
