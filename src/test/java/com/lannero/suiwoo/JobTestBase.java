package com.lannero.suiwoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lannero.suiwoo.activity.profile.LoginActivity;

import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.server.ReplacementServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
