/*
 * Handles JPush messages whose first token, before any "^", is a type letter followed by data (for
 * example "C123^Hello" gives type C and data "123"). pushCheck stores the message, sets the badge,
 * drops types muted in preferences, then inspects the running tasks and either launches
 * PushDialogActivity when the screen is off or refreshes open screens in place. clickNotifi parses
 * the same format and routes through startApp to NewMainActivity or the splash screen via Const
 * fields. setRegistID obtains the JPush registration ID and reports it through Protocol. gcm_msg,
 * isTopActivity and topClassName are shared between pushCheck, isTopActivity() and
 * showDialogPopup.
 */
package com.cydetra.globalfriend_new.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cydetra.globalfriend_new.PushDialogActivity;
import com.cydetra.globalfriend_new.SplashActivity;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Push Service
 */
public class PushService {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    public static PushService instance = null;
    /**
     * Last message given to pushCheck; showDialogPopup sends this field rather than a parameter,
     * so it stays "" until pushCheck has run in this process.
     */
    private String gcm_msg = "";
    /**
     * Both this and topClassName are reset and refilled by each isTopActivity() call.
     */
    private boolean isTopActivity = false;
    private String topClassName = "";


    public static PushService getInstance() {
        if (instance == null) {
            instance = new PushService();
        }
        return instance;
    }


    /**
     * set notification count:
     * displayed on notification icon
     *
     * @param mContext context used to send the broadcast
     * @param BadgeCnt notification count
     */
    public void badgeCount(Context mContext, int BadgeCnt) {
        try {

            // Broadcast for launchers that listen for this action to show a count on the app icon;
            // the receiver reads the extras below by these exact keys.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_packae_name", mContext.getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the resulting NullPointerException is caught below and no broadcast is sent.
            intent.putExtra("badge_count_class_name", mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent().getClassName());
            intent.putExtra("badge_count", BadgeCnt);

            mContext.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * check push
     * handles a received push message depending on the app and screen state
     *
     * @param mContext
     * @param msg
     */
    public void pushCheck(Context mContext, String msg) {

        // push message:
        // store once a message:
        // click the handler for the processing block
        gcm_msg = msg;
        // The badge is always set to 1, not incremented, and this happens before the preference
        // filter, so muted types still set it.
        badgeCount(mContext, 1);
        // storing push message content:
        setPreference(mContext, "gcmMSG", msg);


        // type token:
        // extracting a parse:

        String tmpS = "";
        String pushMsg = "";
        String pushType = "";
        String pushData = "";
        // StringTokenizer skips leading and repeated "^", so "C12^^hi" yields "C12" then "hi"; a
        // message with no "^" yields only the first token.
        StringTokenizer st = new StringTokenizer(msg, "^");
        if (st.hasMoreTokens()) {
            tmpS = st.nextToken();

        }
        // message:
        if (st.hasMoreTokens()) {
            pushMsg = st.nextToken();
        }


        // Requires a non-empty first token: an empty or all-"^" message leaves tmpS "" and
        // substring throws out of pushCheck, after the message was already stored and the badge
        // set.
        pushType = tmpS.substring(0, 1);
        pushData = tmpS.substring(1);

        // lock screen state check:
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);


        // notification settings per message type:
        String sChat = getPreference(mContext, "chat");
        // A value of "N" mutes that category; a missing key reads as "" and counts as enabled.
        String sStory = getPreference(mContext, "story");
        String sMailBox = getPreference(mContext, "mailbox");
        boolean isValidMsg = true;

        // C is muted by the chat setting, P by mailbox, B and A by story; any other type is never
        // filtered out.
        if ((pushType.equals("C") && sChat.equals("N")) || (pushType.equals("P") && sMailBox.equals("N")) || ((pushType.equals("B") || pushType.equals("A")) && sStory.equals("N"))) {
            isValidMsg = false;
        }

        if (isValidMsg == false) {
            return;
        }


        // Must run before both branches, since it refills topClassName and isTopActivity, which
        // the dialog and the in-app refresh both read.
        isTopActivity(mContext);
        // With the screen off, every type that passed the filter opens the dialog activity,
        // whether or not the app is in front.
        if (!powerManager.isScreenOn()) {
            showDialogPopup(mContext, isTopActivity, topClassName);
        } else { // screen is on:

            // In-app refresh only when this app's task is at the front and NewMainActivity has a
            // live instance; otherwise only the F check below can act.
            if (isTopActivity == true && NewMainActivity.getInstance() != null) {
                NewMainActivity.getInstance().resetNew();

                // 1-1. chat push message:
                if (pushType.equals("C")) {
                    // in chatting room:
                    if (topClassName.equals(".main_2.NewMainActivity")) {
                        // The chat-room flags are set before reset() is called on the main
                        // activity.
                        Const.goChatRoom = true;
                        Const.goChatRoomLIST = true;
                        NewMainActivity.getInstance().reset();
                    }

                } else if (pushType.equals("F")) {
                    Const.goChatRoom = true;
                    Const.goChatRoomLIST = true;
                    NewMainActivity.getInstance().reset();
                } else if (pushType.equals("B") || pushType.equals("A")) {
                    // Story comments are refreshed only when the story detail screen is on top and
                    // reports isMyPage().
                    if (topClassName.equals(".activity.story.StoryDetailActivity")) {

                        if (StoryDetailActivity.getInstance() != null) {
                            if (StoryDetailActivity.getInstance().isMyPage()) {
                                StoryDetailActivity.getInstance().resetComment();
                            }
                        }
                    }
                }

            }

            // For type F, all notifications are cancelled whenever the screen is on, even when the
            // app is not in front.
            if (pushType.equals("F")) {
                checkPush(mContext);
            }


        }


    }


    /**
     * checks whether this application is the top running task
     *
     * @param context
     */
    private void isTopActivity(Context context) {

        topClassName = "";
        isTopActivity = false;

        String packageName = context.getPackageName();
        String topActivity = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks come back most recent first, so index 0 is the front task.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(50);

        int k = 0;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {

            topActivity = runningTaskInfo.topActivity.getPackageName();

            String getShortClassName = runningTaskInfo.topActivity.getShortClassName();

            if (topActivity.equals(packageName) == true) {
                // k counts every task, not just this app's, so isTopActivity is true only when
                // this app owns the very first task.
                if (k == 0) { // top:
                    isTopActivity = true;
                }

                // Short class name is relative to the package, e.g. ".main_2.NewMainActivity".
                // Only the first matching task in the list, the one nearest the front, is kept.
                if (topClassName.equals("")) {
                    topClassName = getShortClassName;
                }
            }

            k++;
        }

    }


    /**
     * clear Notification from status bar
     *
     * @param context
     */
    public void clearNotification(Context context) {

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancelAll();
    }

    /**
     * check and get device push key
     *
     * @param context
     */
    public void setRegistID(Context context) {

        // Runs only while no key is cached in Const; once a key is set, later calls do nothing.
        if (Const.device_push_key == null) {
            String imsi_pushKey = JPushInterface.getRegistrationID(context);
            // 레지스터가 실패된 경우 저장된 값을 다시가져옴
            if (imsi_pushKey == null || imsi_pushKey.equals("")) {
                // Falls back to the key saved by an earlier successful run.
                imsi_pushKey = Utils.getPreference(context, "devicepushKey", "pushkey");
            }

            if (imsi_pushKey == null || imsi_pushKey.equals("")) {

                // jpush 를 한번 정지 했다가 재시작.
                JPushInterface.stopPush(context);
                // Stops, resumes and re-initialises JPush, then reads the ID again and repeats the
                // saved-key fallback.
                JPushInterface.resumePush(context);
                JPushInterface.init(context);

                imsi_pushKey = JPushInterface.getRegistrationID(context);

                // 다시 시도뒤에 재확인.

                if (imsi_pushKey == null || imsi_pushKey.equals("")) {
                    imsi_pushKey = Utils.getPreference(context, "devicepushKey", "pushkey");
                }


                if (imsi_pushKey == null || imsi_pushKey.equals("")) {
                    // On this path Const.device_push_key stays null, so the next setRegistID call
                    // tries the whole sequence again.
                    Log.d("TEST", "############################### setRegisID = null fail");

                } else {

                    Const.device_push_key = imsi_pushKey;
                    Log.d("TEST", "############################### setRegisID2 :" + Const.device_push_key);
                    Utils.setPreference(context, "devicepushKey", "pushkey", Const.device_push_key);
                    // The key is cached in memory, saved to preferences and sent to the server
                    // with Const.user_seq.
                    Protocol.getInstance().reqDEF_019(context, Const.user_seq, Const.device_push_key);
                }

            } else {

                Const.device_push_key = imsi_pushKey;
                Log.d("TEST", "############################### setRegisID :" + Const.device_push_key);
                Utils.setPreference(context, "devicepushKey", "pushkey", Const.device_push_key);
                Protocol.getInstance().reqDEF_019(context, Const.user_seq, Const.device_push_key);
            }

        }
    }


    /**
     * check and clear push message
     *
     * @param context
     * @param activeWindow
     */
    public void checkPushClear(Context context, String activeWindow) {

        // Reads the message saved by pushCheck; "" when none was ever stored, and the stored value
        // is left in place here.
        String imsi_gcm_msg = getPreference(context, "gcmMSG");
        if (imsi_gcm_msg.equals("") == false) {

            try {

                String token = "";
                StringTokenizer st = new StringTokenizer(imsi_gcm_msg, "^");
                if (st.hasMoreTokens()) {
                    token = st.nextToken();

                }

                String pushType = "";
                try {
                    // A failing substring leaves pushType "", which matches no window code.
                    pushType = token.substring(0, 1);
                } catch (Exception err) {
                }

                // Only chat clears notifications: stored "C12^hi" with activeWindow "C" cancels
                // all; any other type or window does nothing.
                if (pushType.equals(activeWindow)) {
                    if (pushType.equals("C")) {
                        clearNotification(context);
                    }
                }
            } catch (Exception err) {
            }

        }
    }


    /**
     * show message as a dialog
     *
     * @param mContext
     * @param isTopActivity
     * @param topClassName
     */
    public void showDialogPopup(Context mContext, boolean isTopActivity, String topClassName) {

        try {
            // message content and top activity state passed to the dialog:
            Bundle mBun = new Bundle();
            Intent alertIntent = new Intent(mContext, PushDialogActivity.class);
            // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP with
            // SINGLE_TOP reuses a dialog already on top.
            alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Passed as the strings "true" or "false", not as a boolean extra.
            String s_isTopActivity = "false";
            if (isTopActivity == true) {
                s_isTopActivity = "true";
            }

            mBun.putString("GCM_MSG", gcm_msg);
            mBun.putString("isTopActivity", s_isTopActivity);
            mBun.putString("topClassName", topClassName);

            alertIntent.putExtras(mBun);

            // notify a user:
            PendingIntent p = PendingIntent.getActivity(mContext, 0, alertIntent, PendingIntent.FLAG_ONE_SHOT);
            // send() fires the launch at once, so the PendingIntent is a one-shot launcher here
            // rather than a notification action.
            p.send();

        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }


    }


    // clears all notifications from the status bar
    private void checkPush(Context mContext) {
        // Cancels every notification this app has posted, the same effect as clearNotification.
        NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancelAll();
    }


    /**
     * when clicking on the system push, this function called
     *
     * @param context
     * @param pushInfo
     */
    public void clickNotifi(Context context, String pushInfo) {

        // Same format as pushCheck: for "B45^text", type B gives otherSEQ "45"; for "K9^text", K
        // is not in the list below, so otherSEQ stays "" and pushTnsCommentSEQ receives "".
        String tmpS = "";
        StringTokenizer st = new StringTokenizer(pushInfo, "^");
        if (st.hasMoreTokens()) {
            tmpS = st.nextToken();
        }
        String otherSEQ = "";
        // An empty first token makes substring throw before any routing.
        String pushType = tmpS.substring(0, 1);

        if (pushType.equals("C")) {
            otherSEQ = tmpS.substring(1);
        }

        if (pushType.equals("B")) {
            otherSEQ = tmpS.substring(1);
        }

        if (pushType.equals("A")) {
            otherSEQ = tmpS.substring(1);
        }

        if (pushType.equals("L")) {
            otherSEQ = tmpS.substring(1);
        }

        if (pushType.equals("M")) {
            otherSEQ = tmpS.substring(1);
        }


        if (pushType.equals("W")) {
            otherSEQ = tmpS.substring(1);
        }

        Log.d("TEST", "otherSEQ : " + otherSEQ);
        // click action
        startApp(context, pushType, otherSEQ);
    }


    // if push notification is clicked
    // start program
    private void startApp(Context context, String pushType, String otherSEQ) {

        Log.d("TEST", "startApp FlowPushService Notification");

        // saved for the action in NewMainActivity:
        if (pushType.equals("C")) {
            // C, L, M and W feed Const.otherSEQ; B and A feed the story comment field; K feeds the
            // Tns comment field.
            Const.otherSEQ = otherSEQ;
        } else if (pushType.equals("L")) {
            Const.otherSEQ = otherSEQ;
        } else if (pushType.equals("M")) {
            Const.otherSEQ = otherSEQ;
        } else if (pushType.equals("B")) {
            Const.pushStoryCommentSEQ = otherSEQ;
        } else if (pushType.equals("A")) {
            Const.pushStoryCommentSEQ = otherSEQ;
        } else if (pushType.equals("K")) {
            Const.pushTnsCommentSEQ = otherSEQ;
        } else if (pushType.equals("W")) {
            Const.otherSEQ = otherSEQ;
        }


        // When the main activity is alive, it handles the type directly; otherwise the type is
        // left in Const.pushType and the app starts from the splash screen.
        if (NewMainActivity.getInstance() != null) {

            NewMainActivity.getInstance().goPushPage(pushType);

        } else {
            Const.pushType = pushType;
            startNewSplashActivity(context);
        }
    }


    private void startNewSplashActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            p.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    private int getNowTime() {
        // Formats the current hour with the "kk" pattern and parses it to an int.
        int strDT = Integer.parseInt(DateFormat.format("kk", System.currentTimeMillis()).toString());
        return strDT;
    }


    private String getPreference(Context mContext, String key) {
        String _ret = "";
        // Every key shares the "preference" file in private mode (0); a missing key reads as "".
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        _ret = pref.getString(key, "");
        return _ret;
    }


    private void setPreference(Context mContext, String key, String value) {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so a later checkPushClear reads the message just stored.
        editor.commit();
    }


}
