/*
 * Drives the profile summary, profile editing and settings screens against the fake server from
 * JobTestBase, then checks what the screens show, what the server stored, the shared preferences
 * and the toasts. Tests sign in through the base helper, open screens by clicking through
 * ProfileActivity, and hand child results back by hand with returnResult, because a finished
 * child's result has to be passed to its parent explicitly. Counts, wallet and profile fields are
 * written straight into the server's tables, so each assertion on a screen traces back to a row
 * added in the same test.
 */
package com.lannero.suiwoo.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.JobTestBase;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.common.CityListActivity;
import com.lannero.suiwoo.bean.AreaBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * H1-H6 of notes/jobs.md: the profile summary, editing the profile, and the settings screen's
 * cache, feedback, recommend and about rows.
 */
public class ProfileJobsTest extends JobTestBase {
    /**
     * Same preference singleton the app writes; its userId, nickname, signture, userSex, location
     * and userAvatar values are checked after edits.
     */
    private final SuiWooSharedPreference sp = SuiWooSharedPreference.getSharedPreference();

    /** Signs in as in A1 and forgets the screens that started; returns the userId. */
    private String signIn() {
        // Every test here uses the same phone, password and nickname; the userId given back keys
        // server.user lookups.
        return signedIn("13800138000", "secret12", "小明");
    }

    /** Clicks a view and returns the intent of the screen it starts. */
    private static Intent click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        // Gives null if the click starts nothing.
        return nextStarted();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    private static void returnResult(Activity child, Intent started, Activity parent) {
        // The child must have finished before its result is passed on, otherwise its result code
        // and intent may not be final.
        assertTrue(child.isFinishing());
        // Passes the child's result back as the reply to the intent that started it, so the
        // parent's onActivityResult runs as it would on a device.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * ProfileDetails → a row opening UpdateProfileActivity, typed and saved, result returned;
     * gives the text the editor opened with.
     */
    private String editRow(ProfileDetailsActivity details, int rowId, String value) {
        Intent started = click(details, rowId);
        UpdateProfileActivity update = open(UpdateProfileActivity.class, started);
        // Read before overwriting, so the caller can check what the editor was prefilled with, for
        // example an empty real name.
        String before = ((EditText) update.findViewById(R.id.et_profile)).getText().toString();
        ((EditText) update.findViewById(R.id.et_profile)).setText(value);
        // The title bar's right text is the save action; saving ends by finishing the editor once
        // the server has replied.
        update.findViewById(R.id.right_text).performClick();
        waitFor(update::isFinishing);
        returnResult(update, started, details);
        return before;
    }

    private ProfileDetailsActivity details() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Opened through the profile's avatar, so each call builds a fresh profile and a fresh
        // details screen.
        return open(ProfileDetailsActivity.class, click(profile, R.id.img_personal_avatar));
    }

    private static void clickInDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the dialog the previous click should have opened is not on screen.
        assertTrue(dialog.isShowing());
        dialog.findViewById(viewId).performClick();
    }

    @Test
    public void h1_profileShowsTheStoredUserAndTheCountsFromTheStore() {
        String me = server.addUser("13800138000", "secret12", "小明");
        // A vipGrade of 1 is what makes the verified badge visible below.
        server.user(me).put("vipGrade", "1");
        server.user(me).put("note", "在路上");
        // Signs in by setting the login fields directly, without the base helper.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret12");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> sp.getPrefLong("userId") > 0);
        String other = server.addUser("13900139000", "secret12", "小红");
        follow(me, other);
        follow(other, me);
        // Credits 30 to the wallet; the screen showing 30 is the signal that its data has loaded.
        server.credit(me, 30, "充值", null);

        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        // The summary loads asynchronously, so the wallet text is awaited before the other fields
        // are read.
        waitFor(() -> "30".equals(text(profile, R.id.tv_wallet)));
        assertEquals("小明", text(profile, R.id.tv_nickname));
        assertEquals("在路上", text(profile, R.id.tv_signature));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_auth).getVisibility());
        // Following in both directions gives one followed user and one follower; with no schemes
        // published the footprint count is 0.
        assertEquals("1", text(profile, R.id.tv_collect));
        assertEquals("1", text(profile, R.id.tv_funs));
        assertEquals("0", text(profile, R.id.tv_foot));

        JSONObject scheme = new JSONObject();
        scheme.put("user_id", me);
        scheme.put("title", "北京三日");
        scheme.put("position_go_cityid", "101");
        com.lannero.suiwoo.server.SchemeApi.publish(server, scheme);
        follow(server.addUser("13700137000", "secret12", "小刚"), me);
        // Pausing and resuming makes the screen load again, picking up the new scheme and the
        // third user's follow.
        controller.pause().resume();
        // Two followers now, and the published scheme raises the footprint count from 0 to 1.
        waitFor(() -> "2".equals(text(profile, R.id.tv_funs)));
        assertEquals("1", text(profile, R.id.tv_foot));
    }

    private void follow(String userId, String toUserId) {
        JSONObject row = new JSONObject();
        row.put("user_id", userId);
        row.put("to_user_id", toUserId);
        // Writes the follow straight into the server's follows table, with no request from the
        // app.
        server.table("follows").add(row);
    }

    @Test
    public void h2_eachRowSavesOnTheServerAndShowsTheNewValue() {
        String me = signIn();
        ProfileDetailsActivity details = details();

        editRow(details, R.id.layout_nickname, "大明");
        editRow(details, R.id.layout_signature, "说走就走");
        // The real-name row is empty for a fresh account, and editRow gives back that empty
        // prefill.
        assertEquals("", editRow(details, R.id.tv_realname, "王明"));
        details.findViewById(R.id.layout_sex).performClick();
        // The second button of the sex dialog picks female, stored on the server as gender 2.
        clickInDialog(R.id.dialog_bottom_list_btn2);
        waitFor(() -> "女".equals(text(details, R.id.tv_sex)));

        Intent cityIntent = click(details, R.id.layout_address);
        CityListActivity cities = open(CityListActivity.class, cityIntent);
        ListView list = cities.findViewById(R.id.country_lvcountry);
        // Waits for the full city list, four entries, before filtering so the filter acts on
        // loaded data.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // the filter takes the city's pinyin
        EditText filter = cities.findViewById(R.id.filter_edit);
        tap(filter);
        filter.setText("chengdu");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("成都", ((AreaBean) list.getAdapter().getItem(0)).getName());
        // Choosing the one remaining row finishes the city list with its result, which
        // returnResult hands to the details screen.
        tapRow(list, 0);
        returnResult(cities, cityIntent, details);
        waitFor(() -> "成都".equals(text(details, R.id.tv_address)));

        JSONObject user = server.user(me);
        assertEquals("大明", user.getString("nickname"));
        assertEquals("说走就走", user.getString("note"));
        assertEquals("王明", user.getString("username"));
        assertEquals("2", user.getString("gender"));
        assertEquals("成都", user.getString("resideZone"));
        // The chosen city's id is saved alongside its name.
        assertEquals("103", user.getString("servicePositionCityid"));
        assertEquals("大明", text(details, R.id.tv_nickname));
        assertEquals("说走就走", text(details, R.id.tv_pro_signature));
        assertEquals("王明", text(details, R.id.tv_realname));
        assertEquals("大明", sp.getPrefString("nickname"));
        // The preference key is spelled signture, the key the app writes.
        assertEquals("说走就走", sp.getPrefString("signture"));
        assertEquals("2", sp.getPrefString("userSex"));
        assertEquals("成都", sp.getPrefString("location"));
        // A freshly built details screen must show the saved real name, so the value comes from
        // storage and not only from the edited view.
        assertEquals("王明", text(details(), R.id.tv_realname)); // and shown when the screen opens again
    }

    @Test
    public void h2_avatarFromTheAlbumIsUploadedAndSaved() throws IOException {
        String me = signIn();
        ProfileDetailsActivity details = details();
        // The screen fetches the upload credentials as it opens; the reply leaves nothing to see.
        waitFor(() -> server.requests("/external/alitoken/token").size() == 1);
        // Waits a further second of wall time after the request is seen, so the credentials reply
        // has been handled before the avatar flow starts.
        long replied = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > replied);

        // Storage is reported as mounted before the album is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        details.findViewById(R.id.layout_avatar).performClick();
        clickInDialog(R.id.dialog_bottom_list_btn2);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40×40 PNG in the cache directory stands as the picked image, passed back as a
        // file Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick the screen asks for a crop, and the cropped bitmap comes back in the data
        // extra.
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        // The upload and the profile update are asynchronous; the avatar URL on the user's row
        // shows both finished.
        waitFor(() -> !server.user(me).getString("avatar").isEmpty());
        String avatar = server.user(me).getString("avatar");
        assertTrue(avatar, avatar.startsWith("http://files.example/image/"));
        waitFor(() -> avatar.equals(sp.getPrefString("userAvatar")));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        // Fetches the stored URL to check that the upload really produced a file with content.
        HttpURLConnection uploaded = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals(200, uploaded.getResponseCode());
        assertTrue(uploaded.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void h2_h4_formsCheckTheirInputAndSendNothing() {
        signIn();
        UpdateProfileActivity nickname = Robolectric.buildActivity(UpdateProfileActivity.class,
                new Intent().setFlags(UpdateProfileActivity.FLAG_SET_NICKNAME)).setup().get();
        ((EditText) nickname.findViewById(R.id.et_profile)).setText("一个很长很长的昵称");
        nickname.findViewById(R.id.right_text).performClick();
        assertEquals("昵称不能为空且不超过8个字", ShadowToast.getTextOfLatestToast());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with an empty feedback field is refused before any request.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        waitFor(() -> true);
        assertEquals(0, server.requests("/external/mine/modifyNickName").size());
        assertEquals(0, server.requests("/Home/Common/suggestion_add.html").size());
    }

    private SettingActivity settings() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Settings is opened from the profile's gear icon each time, on a new profile screen.
        return open(SettingActivity.class, click(profile, R.id.iv_setting));
    }

    @Test
    public void h3_clearCacheRemovesTheCachedFiles() throws IOException {
        signIn();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes make a cache of 2048 / 1024 = 2.00 K, the size the settings screen should
            // show.
            out.write(new byte[2048]);
        }
        SettingActivity setting = settings();
        assertEquals("2.00K", text(setting, R.id.tv_cache_size));

        // Clearing runs before the next line returns, so the file is gone and the size shows 0K
        // with no wait.
        setting.findViewById(R.id.layout_clean).performClick();

        assertFalse(cached.exists());
        assertEquals("0K", text(setting, R.id.tv_cache_size));
    }

    @Test
    public void h4_feedbackIsStoredOnTheServer() {
        String me = signIn();
        FeedbackActivity feedback = open(FeedbackActivity.class, click(settings(), R.id.layout_question));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多城市");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        // The first feedback row must carry the signed-in user's id and the typed text in des.
        JSONObject stored = server.table("feedback").get(0);
        assertEquals(me, stored.getString("user_id"));
        assertEquals("希望增加更多城市", stored.getString("des"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void h5_recommendOpensTheShareDialogAndSharingFails() {
        signIn();
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_commend).performClick();
        // The share dialog opens after a request to the recommend endpoint, so the wait covers
        // both before the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        clickInDialog(R.id.base_share_wechat);
        // Sharing to WeChat fails in the test environment and shows the failure toast.
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("/Home/Share/recommend_friend.html").size());
    }

    @Test
    public void h6_aboutShowsTheVersionAndItsTexts() {
        signIn();
        AboutActivity about = open(AboutActivity.class, click(settings(), R.id.layout_about));
        // The about screen shows version 1.0.
        assertEquals("1.0", text(about, R.id.tv_app_version));

        AboutDetailsActivity secret = open(AboutDetailsActivity.class, click(about, R.id.tv_secret));
        assertEquals(about.getString(R.string.text_content_secret), text(secret, R.id.tv_content));
        // From here on, the name server means this details screen, not the fake server field
        // inherited from JobTestBase.
        AboutDetailsActivity server = open(AboutDetailsActivity.class, click(about, R.id.tv_server));
        assertEquals(about.getString(R.string.text_content_server), text(server, R.id.tv_content));
    }
}
