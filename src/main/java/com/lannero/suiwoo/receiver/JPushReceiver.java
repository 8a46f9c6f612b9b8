/*
 * Receives broadcasts from the JPush SDK and turns them into app state and navigation. onReceive
 * stores the context in a field, logs the extras, then routes custom messages to handlerMessage
 * and opened notifications to handlerNotification. Both methods parse the EXTRA_EXTRA JSON into a
 * PushEntity and switch on its msgtype string. Custom messages set static Constant flags and
 * counts, refresh the foreground activity or show a dialog. Opened notifications call the
 * launchApp methods to build an activity stack. Those launch methods read the context field, so
 * they depend on onReceive having set it first.
 */
package com.lannero.suiwoo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.activity.interest.InterestActivity;
import com.lannero.suiwoo.activity.profile.dh_packeage.Dh_Activity;
import com.lannero.suiwoo.activity.scheme.SchemeMsgListActivity;
import com.lannero.suiwoo.bean.PushEntity;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.JPushUtil;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import com.lannero.suiwoo.widget.CommonConfirmDialogReward;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Set on each onReceive call and read by the launchApp methods, so it holds whatever context
     * the latest broadcast brought.
     */
    private Context context;
    /**
     * Holds the VIP dialog built in handlerMessage so the shared click listener can dismiss it
     * later.
     */
    private CommonConfirmDialog customDialog;
    /**
     * Shared by both dialog kinds. Only a click on the view with id positiveButton acts,
     * dismissing customDialog when it exists and is showing; any other id falls through to
     * default.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positiveButton:
                    if (null != customDialog && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Stored before any branch because launchAppSchemeMsg and the other launch methods use
        // this field rather than a parameter.
        this.context = context;
        // printBundle walks every extra key, so this log line holds each value formatted by its
        // type.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // This check stands apart from the else-if chain below, so a custom message also reaches
        // the final else and is logged as unhandled after being processed.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // 发送消息
            processCustomMessage(context, bundle);
        }
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Only logged; an arriving notification changes no state here.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId +
                    ":content:" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)
            );
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Opening a notification is the only branch that navigates, and the extra JSON carries
            // the msgtype that picks the screen.
            handlerNotification(bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Messages without extra JSON are dropped, since msgtype lives inside it.
        if (!JPushUtil.isEmpty(extras)) {
            handlerMessage(extras);
        }

    }

    /**
     * 根据MsgType处理对应任务
     *
     * @param content
     */
    public void handlerMessage(String content) {
        // All work depends on a foreground activity. With none, the message is ignored and no
        // Constant flag changes.
        Activity currentActivity = ActivityController.getCurrentActivity();
        if (null != currentActivity) {
            PushEntity pushEntity = FastJsonUtils.fromJson(content, PushEntity.class);
            // Compared against distinct string literals, so each value matches at most one of the
            // independent if blocks below; unknown types do nothing.
            String msgType = pushEntity.msgtype;
            //16：申请vip通知
            if ("16".equals(msgType)) {
                // Stored as a string, not a number.
                SuiWooSharedPreference.getSharedPreference().setPrefString("vipGrade", "1");
                // Kept in the field so onClickListener can dismiss this instance; a newer VIP
                // message replaces the reference.
                customDialog = new CommonConfirmDialog(currentActivity);
                customDialog.show(
                        currentActivity.getResources().getString(R.string.text_auth_succ),
                        currentActivity.getResources().getString(R.string.text_know),
                        null, onClickListener);
            }

            if ("1".equals(msgType)) {
                Constant.HAVEMESG = 1;
                Constant.MESSAGENUM = 1;
                // msgnum is parsed only when it is non-empty and accepted by
                // StringUtils.isInteger. For a msgnum of "12" that passes, SCHEME_COUNT becomes
                // 12; a value that fails leaves the previous count untouched.
                if (!TextUtils.isEmpty(pushEntity.msgnum) && StringUtils.isInteger(pushEntity.msgnum)) {
                    Constant.SCHEME_COUNT = Integer.parseInt(pushEntity.msgnum);
                }
                // Only a SchemeActivity in front is asked to refresh; on any other screen the
                // flags simply stay set.
                if (currentActivity instanceof SchemeActivity) {
                    SchemeActivity mSchemeActivity = (SchemeActivity) currentActivity;
                    mSchemeActivity.handleSchemeMsg();
                }
            }
            //合计变为1是提醒的作用
            if ("3".equals(msgType)) {
                // No count is read for this type; only the flag is raised.
                Constant.HEJI = 1;
                if (currentActivity instanceof InterestActivity) {
                    InterestActivity interestActivity = (InterestActivity) currentActivity;
                    interestActivity.handleSchemeMsg();
                }
            }

            if ("2".equals(msgType)) {
                Constant.HAVEMESG = 1;
                Constant.MESSAGENUM = 1;
                if (!TextUtils.isEmpty(pushEntity.msgnum) && StringUtils.isInteger(pushEntity.msgnum)) {
                    // Same rule as type 1, but the parsed count goes to CIRCLE_COUNT.
                    Constant.CIRCLE_COUNT = Integer.parseInt(pushEntity.msgnum);
                }
                if (currentActivity instanceof SchemeActivity) {
                    SchemeActivity mSchemeActivity = (SchemeActivity) currentActivity;
                    mSchemeActivity.handleSchemeMsg();
                }
            }
            if ("4".equals(msgType)) {
                // Type 4 raises EXCHANGE and writes CIRCLE_COUNT from msgnum when it parses.
                Constant.EXCHANGE = 1;
                if (!TextUtils.isEmpty(pushEntity.msgnum) && StringUtils.isInteger(pushEntity.msgnum)) {
                    Constant.CIRCLE_COUNT = Integer.parseInt(pushEntity.msgnum);
                }
                if (currentActivity instanceof Dh_Activity) {
                    Dh_Activity mSchemeActivity = (Dh_Activity) currentActivity;
                    mSchemeActivity.handleSchemeMsg();

                }
            }

            // A system message shows an image dialog only when picurl is non-empty;
            // showNoticeDialog checks the path again itself.
            if ("0".equals(msgType)
                    && !TextUtils.isEmpty(pushEntity.picurl)) {
                showNoticeDialog(pushEntity.picurl);
            }
        }
    }

    /**
     * 根据不同类型通知显示到对应页面
     *
     * @param content
     */
    public void handlerNotification(String content) {
        // Empty or null extras skip all navigation.
        if (!TextUtils.isEmpty(content)) {
            PushEntity pushEntity = FastJsonUtils.fromJson(content, PushEntity.class);
            String msgType = pushEntity.msgtype;
            LogMgr.e("uuuuuuu===" + msgType);
            // Unlike handlerMessage, no foreground activity is required here, since the launch
            // methods can start the app. Types 1 and 2 raise HAVEMESG before launching, and type 3
            // has no branch.
            if ("1".equals(msgType)) {
                Constant.HAVEMESG = 1;
                launchAppSchemeMsg();
            }

            if ("2".equals(msgType)) {
                Constant.HAVEMESG = 1;
                launchAppCircleMsg();
            }
            if ("0".equals(msgType)) {
                launchAppSystemMsg();
            }
            if ("4".equals(msgType)) {
                Constant.EXCHANGE = 1;
                launchAppExchangeMsg();
            }
        }
    }

    /**
     * Needs a foreground activity to host the dialog. Without one, or with an empty path, nothing
     * is shown.
     */
    public void showNoticeDialog(final String path) {
        Activity currActivity = ActivityController.getCurrentActivity();
        if (currActivity != null) {
            if (!TextUtils.isEmpty(path)) {
                final CommonConfirmDialogReward customDialog = new CommonConfirmDialogReward(currActivity);
                customDialog.show(
                        path, onClickListener);
            }
        }
    }

    //方案消息
    public void launchAppSchemeMsg(){
        // The branch chosen decides how deep the started back stack is. A live process gets one or
        // two screens; a dead one also gets the launcher entry below them.
        if (SystemUtil.isAppAlive(context, "com.lannero.suiwoo")) {

            Log.i("NotificationReceiver", "the app process is alive");
            Intent intent=new Intent();
            // An explicit component, used only to ask the package manager whether SchemeActivity
            // resolves.
            intent.setClassName("com.lannero.suiwoo",SchemeActivity.class.getName());
            Log.i("NotificationReceiver", "he app process is alive=="+context.getPackageManager().resolveActivity(intent,0));
            // When it does not resolve, SchemeActivity and the message list are started together.
            // startActivities stacks them so the list sits on top and Back returns to
            // SchemeActivity.
            if (context.getPackageManager().resolveActivity(intent,0)==null){

                Intent homeIntent = new Intent(context, SchemeActivity.class);
                // From a receiver context, the first intent of the stack needs
                // FLAG_ACTIVITY_NEW_TASK; the later ones join that task.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent msgListIntent = new Intent(context, SchemeMsgListActivity.class);
                Intent[] intents = {homeIntent,
                        msgListIntent};
                context.startActivities(intents);

            }else {
                // When it resolves, only the list is opened in a new task, on top of whatever the
                // live app shows.
                Intent msgListIntent = new Intent(context, SchemeMsgListActivity.class);
                msgListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(msgListIntent);

            }


        }else {
            Log.i("NotificationReceiver", "the app process is dead");

            // The launcher intent starts the app from its entry point and carries the same flags a
            // launcher start uses.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.lannero.suiwoo");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Intent homeIntent = new Intent(context, SchemeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent msgListIntent = new Intent(context, SchemeMsgListActivity.class);
            // Order matters: the launcher entry sits at the bottom, SchemeActivity in the middle
            // and the message list on top, so Back walks down to the entry screen.
            Intent[] intents = {launchIntent,homeIntent,
                    msgListIntent};
            context.startActivities(intents);

        }
    }

    //圈子消息
    public void launchAppCircleMsg(){
        // Follows the same three-way logic as launchAppSchemeMsg and ends on the same
        // SchemeMsgListActivity; only msgtype 2 leads here.
        if (SystemUtil.isAppAlive(context, "com.lannero.suiwoo")) {

            Log.i("NotificationReceiver", "the app process is alive");
            Intent intent=new Intent();
            intent.setClassName("com.lannero.suiwoo",SchemeActivity.class.getName());
            if (context.getPackageManager().resolveActivity(intent,0)==null){
                Intent homeIntent = new Intent(context, SchemeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent msgListIntent = new Intent(context, SchemeMsgListActivity.class);
                Intent[] intents = { homeIntent,
                        msgListIntent};
                context.startActivities(intents);

            }else {
                Intent msgListIntent = new Intent(context, SchemeMsgListActivity.class);
                msgListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(msgListIntent);
            }


        }else {
            Log.i("NotificationReceiver", "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.lannero.suiwoo");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Intent homeIntent = new Intent(context, SchemeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent msgListIntent = new Intent(context, SchemeMsgListActivity.class);
            Intent[] intents = {launchIntent,homeIntent,
                    msgListIntent};
            context.startActivities(intents);

        }
    }

    /**
     * Same structure as the other launchers, but every intent targets Dh_Activity, so both the
     * resolve check and the stacks use that class.
     */
    public void launchAppExchangeMsg(){
        if (SystemUtil.isAppAlive(context, "com.lannero.suiwoo")) {

            Log.i("NotificationReceiver", "the app process is alive");
            Intent intent=new Intent();
            intent.setClassName("com.lannero.suiwoo",Dh_Activity.class.getName());
            if (context.getPackageManager().resolveActivity(intent,0)==null){

                Intent homeIntent = new Intent(context, Dh_Activity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent msgListIntent = new Intent(context, Dh_Activity.class);
                Intent[] intents = {homeIntent,
                        msgListIntent};
                context.startActivities(intents);
            }else {
                Intent msgListIntent = new Intent(context, Dh_Activity.class);
                msgListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(msgListIntent);
            }

        }else {
            Log.i("NotificationReceiver", "the app process is dead");
            // When the process is dead, the launcher entry goes first and the Dh_Activity screens
            // are stacked on top.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.lannero.suiwoo");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Intent homeIntent = new Intent(context, Dh_Activity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent msgListIntent = new Intent(context, Dh_Activity.class);
            Intent[] intents = {launchIntent,homeIntent,
                    msgListIntent};
            context.startActivities(intents);
        }
    }
    //系统消息
    public void launchAppSystemMsg(){
        // Opens no specific screen. A live app just brings the current activity's class forward,
        // and a dead one is started through its launcher intent.
        if (SystemUtil.isAppAlive(context, "com.lannero.suiwoo")) {

            Log.i("NotificationReceiver", "the app process is alive");
            Activity currentActivity = ActivityController.getCurrentActivity();
            // If the app is alive but no activity is tracked, nothing is started.
            if (null != currentActivity) {
                Intent intent = new Intent(context,
                        currentActivity.getClass());
                // Starting from a receiver context needs NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Log.i("NotificationReceiver", "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.lannero.suiwoo");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one newline-prefixed "key:..., value:..." entry per extra, reading each key with
        // the getter its type needs.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // The notification id is stored as an int, so getString would not return it.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is skipped with a log line and adds no entry.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each field of the JSON extra becomes its own entry, all labelled with the
                    // outer key. For {"msgtype":"1"}, one entry reads value: [msgtype - 1].
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; that key adds no entry and the loop moves on
                    // to the next key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // All other keys are read as strings.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
