package com.lannero.suiwoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannero.suiwoo.activity.profile.LoginActivity;

import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.server.ReplacementServer;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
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
        logIn(phone, password, userId);
        return userId;
    }

    /** Signs in as signIn does and forgets the screens the login started; returns the userId. */
    protected String signedIn(String phone, String password, String nickname) {
        String userId = signIn(phone, password, nickname);
        forgetStarted();
        return userId;
    }

    /** Signs a registered user in through the login screen and waits until the app has them. */
    protected static void logIn(String phone, String password, String userId) {
        typeAndLogin(phone, password);
        waitFor(() -> SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") == Long.parseLong(userId));
    }

    /** Opens the login screen, types the phone and password and taps login. */
    protected static LoginActivity typeAndLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Posts a body to the server through the proxy as the app does for userId (its secsuiwoo
     * token added), and returns the answer.
     */
    protected JSONObject postAs(String userId, String path, JSONObject body) {
        body.put("secsuiwoo", new JSONObject().fluentPut("secuserid", userId)
                .fluentPut("sectoken", server.user(userId).getString("vcToken")));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next screen the app started (null when none). */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the screens started so far. */
    protected static void forgetStarted() {
        while (nextStarted() != null) {
            continue;
        }
    }

    /** Opens the screen an intent the app started names, checking it is the one expected. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps a view as a finger does: scrolled into sight, a touch down and up at its centre sent
     * through its window. It fails when the view isn't shown, has no size or lies off its window.
     */
    protected static void tap(View view) {
        scrollIntoSight(view);
        assertTrue("not shown", view.isShown());
        assertTrue("no size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("off its window at " + x + "," + y, x < window.getWidth() && y < window.getHeight());
        // A finger puts the screen in touch mode, as on a device: lists keep no selection.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A list takes a row's tap once the row's pressed look has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * A soft keyboard's action key on the box it types into: a new line where the box asks for no
     * action, else the box's action. The keyboard shows on a window with focus, as a shown screen's is.
     */
    protected static void pressKeyboardAction(EditText box) {
        assertTrue("the keyboard types into another box", box.hasFocus());
        box.getViewRootImpl().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        EditorInfo info = new EditorInfo();
        InputConnection input = box.onCreateInputConnection(info);
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            input.commitText("\n", 1);
        } else {
            input.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the view whole into sight, as a drag would, once what the screen was last given is laid out. */
    protected static void scrollIntoSight(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A bottom sheet asks for y = the screen's height; a device keeps it on the screen, at the bottom. */
    protected static Dialog keptOnScreen(Dialog sheet) {
        WindowManager.LayoutParams at = sheet.getWindow().getAttributes();
        at.gravity = Gravity.BOTTOM;
        at.y = 0;
        sheet.getWindow().setAttributes(at);
        return sheet;
    }

    /** Taps the row at a list's position (header rows count), scrolled into sight first. */
    protected static void tapRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    protected static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Takes the network down until the returned handle is closed: both proxies (plain and TLS
     * tunnel) point at a closed port, and no pooled connection to the server is reused.
     */
    protected static AutoCloseable networkDown() throws IOException {
        String http = System.getProperty("http.proxyPort");
        String https = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ConnectionPool.getDefault().evictAll();
        return () -> {
            System.setProperty("http.proxyPort", http);
            System.setProperty("https.proxyPort", https);
        };
    }

    /** Writes a small one-colour PNG picture to the cache folder; returns its path. */
    protected static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A content provider that only answers queries, each with the rows rows() gives. */
    public abstract static class RowsProvider extends ContentProvider {
        protected abstract List<Object[]> rows();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows()) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's pictures, as the media store lists them (path, folder "Camera"). */
    public static class Photos extends RowsProvider {
        public static final List<String> paths = new ArrayList<>();

        @Override
        protected List<Object[]> rows() {
            List<Object[]> rows = new ArrayList<>();
            for (String path : paths) {
                rows.add(new Object[]{path, "Camera"});
            }
            return rows;
        }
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
