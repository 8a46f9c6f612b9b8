/*
 * Drives the account screens under Robolectric against the test server from JobTestBase. The tests
 * type into real views and tap buttons, then wait until shared preferences, a toast or a dialog
 * change. They then assert on stored preferences, the server's tables, its recorded requests and
 * the next started intent. The helpers chain in a fixed order: open a screen, type the fields,
 * read the SMS code from the server's smscodes table, submit, and finally use logsIn to find which
 * password still works. Shared preferences hold the session: a positive userId means signed in,
 * and the tests expect -1 when nobody is.
 */
package com.lannero.suiwoo.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;

import cn.jpush.android.api.JPushInterface;

import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A1-A8 of notes/jobs.md: signing in, third-party sign-in, registering, resetting and changing the
 * password, changing the phone number, logging out and signing in again when the session has expired.
 */
public class AccountJobsTest extends JobTestBase {
    /**
     * Path of the login request; tests count its recorded calls to prove a login was or was not
     * sent.
     */
    private static final String LOGIN = "/external/entrance/getLogin";

    /**
     * The app's preference store, taken from its static accessor; userId, token, nickname and
     * isLogin read from it are the session the tests poll and reset.
     */
    private final SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();

    /** Clicks a view and returns the intent of the screen it starts. */
    private static Intent click(Activity screen, int viewId) {
        // performClick runs the listener at once, so the intent it starts can be read straight
        // after.
        screen.findViewById(viewId).performClick();
        return nextStarted();
    }

    private static void type(Activity screen, int viewId, String text) {
        EditText field = screen.findViewById(viewId);
        // Every field typed into must show a hint, so a test also fails if a screen's input lost
        // its placeholder text.
        assertTrue("no hint", field.getHint() != null && field.getHint().length() > 0);
        field.setText(text);
    }

    /** Taps "get code" and reads the code the server sent, as the user reads the SMS. */
    private String getCode(Activity screen, String phone) {
        type(screen, R.id.et_login_name, phone);
        tap(screen.findViewById(R.id.btn_getcode));
        // Polls the smscodes table until a row for this phone appears, because the code exists
        // only once the server has handled the request; the first matching row gives the code.
        waitFor(() -> !rows("smscodes", "phone", phone).isEmpty());
        return rows("smscodes", "phone", phone).get(0).getString("code");
    }

    /** Logs in through the login screen and tells whether the user got in. */
    private boolean logsIn(String phone, String password) {
        // Clearing toasts first makes the wait below end on this attempt's outcome, not on a toast
        // left by an earlier step.
        ShadowToast.reset();
        typeAndLogin(phone, password);
        // Either outcome ends the wait: a stored userId means success, and any toast means the
        // server refused.
        waitFor(() -> sp.getPrefLong("userId") > 0 || ShadowToast.getTextOfLatestToast() != null);
        boolean in = sp.getPrefLong("userId") > 0;
        // Forgets the user afterwards so a second call starts signed out; for example logsIn with
        // the old password then logsIn with the new one each begin with userId at -1.
        sp.setPrefLong("userId", -1L);
        return in;
    }

    /** Waits until the base logout has forgotten the user, then the login screen is the last started. */
    private void waitForLogout() {
        // A userId below zero marks that logout ran; the loop then drains every queued intent so
        // that only the last screen started is checked.
        waitFor(() -> sp.getPrefLong("userId") < 0);
        Intent last = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            last = next;
        }
        assertEquals(LoginActivity.class.getName(), last.getComponent().getClassName());
        // The token is expected to be cleared to the empty string rather than removed.
        assertEquals("", sp.getPrefString("token"));
    }

    /** LoginActivity → register, filled in but for the code. */
    private RegisterActivity register(String phone, String nickname) {
        // Starts from a fresh login screen so that the register link itself is exercised.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity reg = open(RegisterActivity.class, click(login, R.id.tv_register));
        type(reg, R.id.et_login_name, phone);
        type(reg, R.id.et_nick_name, nickname);
        type(reg, R.id.et_pwd, "secret12");
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        return reg;
    }

    /**
     * Linear scan of a server table comparing field values as strings; rows without the field are
     * skipped because equals(null) is false, and no match gives an empty list.
     */
    private List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : server.table(table)) {
            if (value.equals(row.getString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * Checks everything a successful login stores: userId equals the server id, the token equals
     * the user's vcToken, and the chat account is hx_ plus the id (id 5 gives hx_5). It also
     * expects one access record to be sent and the push id to reach the server.
     */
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
    public void a1_loginBeforeThePushIdExistsStillOpensTheInterestHome() throws Exception {
        String userId = server.addUser("13800138000", "secret12", "小明");
        // The field is private and static, so setAccessible is needed and set(null, ...) takes no
        // instance.
        Field pushId = JPushInterface.class.getDeclaredField("registrationId");
        pushId.setAccessible(true);
        pushId.set(null, ""); // the push service hasn't registered this device yet
        try {
            typeAndLogin("13800138000", "secret12");
            // Waits for the login request to be recorded rather than for userId to change.
            waitFor(() -> server.requests(LOGIN).size() == 1);
        } finally {
            // Setting null in finally keeps the empty value from leaking into later tests even if
            // the wait above fails.
            pushId.set(null, null);
        }

        assertEquals(Long.parseLong(userId), sp.getPrefLong("userId"));
        assertTrue(sp.getPrefBoolean("isLogin"));
        assertEquals(InterestActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, server.requests("/portal/external/entrance/getJPush").size());
    }

    /**
     * A refused login leaves userId at -1 and starts no screen, and the toast must match the
     * server's message exactly.
     */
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
        // The empty-phone attempt is checked only through the request count at the end.
        typeAndLogin("", "secret12");
        typeAndLogin("12345", "secret12");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        typeAndLogin("13800138000", "123");
        assertEquals("请输入6到12位密码", ShadowToast.getTextOfLatestToast());

        // The condition is already true, so this wait only passes control through waitFor before
        // the requests are counted.
        waitFor(() -> true);
        assertEquals(0, server.requests(LOGIN).size());
    }

    @Test
    public void a2_qqAndWechatSignInNeverCompletes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        tap(login.findViewById(R.id.iv_login_qq));
        waitFor(() -> "授权登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reset between the buttons so the second wait cannot pass on the first button's toast.
        ShadowToast.reset();
        tap(login.findViewById(R.id.iv_login_wechat));
        waitFor(() -> "授权登录失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(-1L, sp.getPrefLong("userId"));
        assertNull(nextStarted());
    }

    @Test
    public void a8_expiredSessionAsksToLogInAgain() {
        String userId = server.addUser("13800138000", "secret12", "小明");
        // Fakes a session by writing preferences directly, with a token the server never issued.
        sp.setPrefLong("userId", Long.parseLong(userId));
        sp.setPrefString("token", "expired-token");
        sp.setPrefString("nickname", "小明");

        Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog relogin = ShadowDialog.getLatestDialog();
        // Confirming the dialog must wipe userId, token and nickname and open the login screen.
        tap(relogin.findViewById(R.id.positiveButton));

        assertEquals(-1L, sp.getPrefLong("userId"));
        assertEquals("", sp.getPrefString("token"));
        assertEquals("", sp.getPrefString("nickname"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void a3_registerWithTheSmsCodeLogsInAndOpensTheInterestHome() {
        RegisterActivity reg = register("13900139000", "小红");
        type(reg, R.id.et_code, getCode(reg, "13900139000"));
        tap(reg.findViewById(R.id.btn_reg));
        waitFor(() -> sp.getPrefLong("userId") > 0);

        // get(0) needs at least one row for the phone and throws on an empty list.
        JSONObject user = rows("users", "phone", "13900139000").get(0);
        assertEquals("小红", user.getString("nickname"));
        assertEquals(user.getString("userId"), String.valueOf(sp.getPrefLong("userId")));
        assertEquals("小红", sp.getPrefString("nickname"));
        assertEquals(InterestActivityNew.class.getName(), nextStarted().getComponent().getClassName());

        // The agreement link must open a screen showing the protocol text from string resources.
        tap(reg.findViewById(R.id.tv_agree));
        AboutDetailsActivity agreement = open(AboutDetailsActivity.class, nextStarted());
        assertEquals(reg.getString(R.string.text_content_protocol),
                ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void a3_wrongCodeAndRegisteredPhoneAreRefused() {
        RegisterActivity reg = register("13900139000", "小红");
        String code = getCode(reg, "13900139000");
        // Picks a code that can never equal the real one: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(reg.findViewById(R.id.btn_reg));
        waitForToast("验证码错误");

        // This time the correct code is sent, so the refusal must come from the phone already
        // being registered.
        server.addUser("13800138000", "secret12", "小明");
        reg = register("13800138000", "小明二号");
        type(reg, R.id.et_code, getCode(reg, "13800138000"));
        tap(reg.findViewById(R.id.btn_reg));
        waitForToast("该手机号已注册");

        // Only the user added above exists, so neither refused attempt created a row.
        assertEquals(1, server.table("users").size());
        assertEquals(-1L, sp.getPrefLong("userId"));
    }

    @Test
    public void a3_a4_screensCheckTheirInputAndSendNothing() {
        RegisterActivity reg = register("13900139000", "小红");
        type(reg, R.id.et_code, "123456");
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(false);
        tap(reg.findViewById(R.id.btn_reg));
        assertEquals("请先阅读并同意用户注册协议", ShadowToast.getTextOfLatestToast());

        GetVerifyCodeActivity verify = Robolectric.buildActivity(GetVerifyCodeActivity.class,
                new Intent().setFlags(GetVerifyCodeActivity.FLAG_UPDATE_PWD)).setup().get();
        type(verify, R.id.et_login_name, "1390013");
        tap(verify.findViewById(R.id.btn_getcode));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("phone", "13900139000")).setup().get();
        type(reset, R.id.et_pwd_new, "newpass1");
        type(reset, R.id.et_pwd_new_confirm, "newpass2");
        tap(reset.findViewById(R.id.btn_submit));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        waitFor(() -> true);
        assertEquals(0, server.requests("/external/entrance/getRegistered").size());
        assertEquals(0, server.requests("/external/entrance/getRetrievePwd").size());
        assertEquals(0, server.requests("/api/captcha/get").size());
    }

    @Test
    public void a4_resetForgottenPasswordThroughTheSmsCode() {
        server.addUser("13800138000", "secret12", "小明");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GetVerifyCodeActivity verify = open(GetVerifyCodeActivity.class, click(login, R.id.tv_forget_pwd));
        String code = getCode(verify, "13800138000");
        type(verify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(verify.findViewById(R.id.btn_verify));
        waitForToast("验证码错误");
        assertNull(nextStarted());
        type(verify, R.id.et_code, code);
        tap(verify.findViewById(R.id.btn_verify));
        // A one-element array lets the lambda store the intent it found, because lambdas can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next[0]);
        type(reset, R.id.et_pwd_new, "newpass1");
        type(reset, R.id.et_pwd_new_confirm, "newpass1");
        tap(reset.findViewById(R.id.btn_submit));
        waitForToast("密码重置成功");

        // The reset screen finishes itself after success.
        assertTrue(reset.isFinishing());
        assertFalse(logsIn("13800138000", "secret12"));
        assertTrue(logsIn("13800138000", "newpass1"));
    }

    @Test
    public void a5_changePasswordLogsOutAndTheNewOneLogsIn() {
        signIn("13800138000", "secret12", "小明");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Drops one queued started intent so that the click below reads its own.
        nextStarted();
        ProfileDetailsActivity details = open(ProfileDetailsActivity.class, click(profile, R.id.img_personal_avatar));
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, click(details, R.id.layout_update_pwd));

        type(update, R.id.et_pwd_old, "wrong123");
        type(update, R.id.et_pwd_new, "newpass1");
        type(update, R.id.et_pwd_new_confirm, "newpass1");
        tap(update.findViewById(R.id.btn_submit));
        waitForToast("原密码错误");
        assertTrue(sp.getPrefLong("userId") > 0);

        type(update, R.id.et_pwd_old, "secret12");
        tap(update.findViewById(R.id.btn_submit));
        waitForLogout();

        assertFalse(logsIn("13800138000", "secret12"));
        assertTrue(logsIn("13800138000", "newpass1"));
    }

    @Test
    public void a6_changePhoneNumberWithTheNewNumbersCode() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class).setup().get();
        GetVerifyCodeActivity verify = open(GetVerifyCodeActivity.class, click(details, R.id.layout_phone));
        // The details screen must launch the verify screen with the update-phone flag.
        assertEquals(GetVerifyCodeActivity.FLAG_UPDATE_PHONE, verify.getIntent().getFlags());

        // The code is requested for the new number, so after verification only that number logs
        // in, still with the unchanged password.
        type(verify, R.id.et_code, getCode(verify, "13700137000"));
        tap(verify.findViewById(R.id.btn_verify));
        waitForLogout();

        // vcType is compared as the string 3 on the first recorded captcha request.
        assertEquals("3", server.requests("/api/captcha/get").get(0).getString("vcType"));
        assertFalse(logsIn("13800138000", "secret12"));
        assertTrue(logsIn("13700137000", "secret12"));
    }

    @Test
    public void a7_logoutFromSettings() {
        signIn("13800138000", "secret12", "小明");
        nextStarted();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        SettingActivity setting = open(SettingActivity.class, click(profile, R.id.iv_setting));
        // Confirms the chat session was open as hx_ plus the user's id, so the null after logout
        // shows a real sign-out.
        assertEquals("hx_" + server.table("users").get(0).getString("userId"), EMClient.getInstance().getCurrentUser());

        setting.findViewById(R.id.btn_logout).performClick();
        waitForLogout();

        assertEquals(1, server.requests("/external/entrance/getQuitLogin").size());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", sp.getPrefString("nickname"));
        assertNull(server.table("users").get(0).getString("jpushRegistrationid"));
    }
}
