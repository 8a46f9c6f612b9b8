package com.lannero.suiwoo.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A1, A2 and A8 of notes/jobs.md: signing in, third-party sign-in and signing in again when the
 * session has expired.
 */
public class AccountJobsTest extends JobTestBase {
    private static final String LOGIN = "/external/entrance/getLogin";

    private final SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();

    private LoginActivity typeAndLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void a1_loginWithPhoneAndPasswordOpensTheInterestHome() {
        String userId = server.addUser("13800138000", "secret12", "小明");

        typeAndLogin("13800138000", "secret12");
        waitFor(() -> sp.getPrefLong("userId") > 0);

        assertEquals(Long.parseLong(userId), sp.getPrefLong("userId"));
        assertEquals(server.user(userId).getString("vcToken"), sp.getPrefString("token"));
        assertEquals("hx_" + userId, sp.getPrefString("hxAccount"));
        assertEquals("小明", sp.getPrefString("nickname"));
        assertEquals(1, server.requests("/Home/Common/access_record.html").size());
        assertTrue(server.user(userId).getString("jpushRegistrationid").length() > 0);
        assertEquals(InterestActivityNew.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void a1_wrongPasswordShowsTheServersMessage() {
        server.addUser("13800138000", "secret12", "小明");

        typeAndLogin("13800138000", "wrong123");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(-1L, sp.getPrefLong("userId"));
        assertNull(nextStarted());
    }

    @Test
    public void a1_emptyOrInvalidInputSendsNothing() {
        typeAndLogin("", "secret12");
        typeAndLogin("12345", "secret12");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        typeAndLogin("13800138000", "123");
        assertEquals("请输入6到12位密码", ShadowToast.getTextOfLatestToast());

        waitFor(() -> true);
        assertEquals(0, server.requests(LOGIN).size());
    }

    @Test
    public void a2_qqAndWechatSignInNeverCompletes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.iv_login_qq).performClick();
        waitFor(() -> "授权登录失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        login.findViewById(R.id.iv_login_wechat).performClick();
        waitFor(() -> "授权登录失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(-1L, sp.getPrefLong("userId"));
        assertNull(nextStarted());
    }

    @Test
    public void a8_expiredSessionAsksToLogInAgain() {
        String userId = server.addUser("13800138000", "secret12", "小明");
        sp.setPrefLong("userId", Long.parseLong(userId));
        sp.setPrefString("token", "expired-token");
        sp.setPrefString("nickname", "小明");

        Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog relogin = ShadowDialog.getLatestDialog();
        relogin.findViewById(R.id.positiveButton).performClick();

        assertEquals(-1L, sp.getPrefLong("userId"));
        assertEquals("", sp.getPrefString("token"));
        assertEquals("", sp.getPrefString("nickname"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
