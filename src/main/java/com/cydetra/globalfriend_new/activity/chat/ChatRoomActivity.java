/*
 * Runs a one-to-one chat screen. It shows stored and fetched messages in a ListView, sends text,
 * emoticon, photo and voice messages through the ClientMain socket client, and also offers
 * translation, reporting and an emoticon pager. Startup is a chain of replies into onTaskComplete:
 * init requests DEF_00135 (emoticons); while no list exists, that reply requests DEF_00111; that
 * reply fills the peer fields in Const, builds the list from DBManager rows plus a DEF_00214
 * request for newer rows, and connects the socket 500 ms later. Every row lives in dataArray,
 * which DataAdapter reads directly, so each change must be followed by notifyDataSetChanged. Photo
 * and voice uploads first add placeholder rows, and the upload reply removes them before the real
 * message is added.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ChatData;
import com.cydetra.globalfriend_new.activity.chat.client.ClientMain;
import com.cydetra.globalfriend_new.activity.chat.client.EmoCategoryData;
import com.cydetra.globalfriend_new.activity.chat.client.EmoListData;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.activity.chat.client.TimerHandler;
import com.cydetra.globalfriend_new.activity.translate.AutoTranslateActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.ViewPager_3;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.DBManager;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.ProfilepicController;
import com.cydetra.globalfriend_new.util.RecordHandler;
import com.cydetra.globalfriend_new.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DoneTaskListener so Protocol replies arrive in onTaskComplete, OnDismissListener for
 * the photo dialog, and OnTouchListener for the hold-to-record send button.
 */
@SuppressLint("NewApi")
public class ChatRoomActivity extends Activity implements DoneTaskListener, DialogInterface.OnDismissListener, View.OnTouchListener
{
    /**
     * Set in onCreate and returned by getInstance. The DEF_00214 handler checks it before
     * deduplicating rows, and several requests pass it as their listener.
     */
    public static ChatRoomActivity instance = null;

    /**
     * The backing list shared by reference with DataAdapter, so rows added here show after the
     * next notifyDataSetChanged. It holds chat rows as well as the synthetic TIMEBAR and MESSAGE
     * rows.
     */
    private ArrayList<ChatData> dataArray = null;
    private ListView            listView  = null;
    private DBManager           db        = null;
    /**
     * The yyyyMMdd prefix of the last row that got a day bar. The starting value "0" is below any
     * eight-digit day, so the first parsable row added always gets a bar.
     */
    private String              preGubunTime = "0";
    ImageDownloader_chatroom    imgDown    = new ImageDownloader_chatroom(this);
    private ImageView            otherImage = null;
    private Activity             mActivity;
    private ImageView            imgEmoticon      = null;
    private LinearLayout         emoticonLayout   = null;
    private LinearLayout         plusLayout       = null;
    private Button               plusBtn;
    private EditText             editText;
    private boolean              isEmoticon       = false;
    private boolean              isPlus           = false;
    /**
     * Set by the plus-panel buttons before another screen opens, so onPause leaves the socket
     * client running; onResume clears it again.
     */
    private boolean              showOtherActivity = false;
    private ImageView            mIvProgress;
    private RotateAnimation      mAnim;
    private ProgressDialog       mLoagindDialog;
    private ProfilepicController mProfilepicController;
    /**
     * Adapter position of the row whose translation was last requested; drawTransMessage writes
     * the reply into that row.
     */
    private int                  translateNum = 0;
    private String               message_pop = "";
    /**
     * True only when this activity's own onPause paused ClientMain, so onResume resumes the client
     * once and only in that case.
     */
    private boolean              isPause = false;
    private String               otherImgUrl = "";
    /**
     * LISTTYPE from the DEF_00111 reply: "S" hides the unread marker on own rows and "A" hides the
     * text input bar.
     */
    private String               listType = "";

    public static ChatRoomActivity getInstance()
    {
        return instance;
    }

    /**
     * mActivity is assigned before super.onCreate and instance before init, because init's first
     * request and later replies use them. An "accept" type extra appends the MESSAGE row to the
     * dataArray that init has just created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room);
        instance = this;
        PushService.getInstance().checkPushClear(this, "C");

        init(savedInstanceState);

        recAniInit();

        String type = getIntent().getStringExtra("type");
        if (type != null)
        {
            if (type.equals("accept"))
            {
                addTopMessage();
            }
        }
    }

    /**
     * Starts the loading spinner; any exception, for example from a missing view, is swallowed.
     */
    private void showLoadingAnim()
    {
        try
        {
            mAnim = Utils.getRotateAnim(1700);
            mIvProgress.startAnimation(mAnim);
            mIvProgress.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Does nothing when no spinner runs. mAnim is set to null, so a second call is a no-op; it is
     * reached both from every protocol reply and from mHandlerDialog.
     */
    private void clearLoadingAnim()
    {
        try
        {
            if (mAnim != null)
            {
                mAnim.cancel();
                mAnim = null;
                mIvProgress.clearAnimation();
                mIvProgress.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Fills Const.otherSEQ from the bundle only when the shared value is null or empty, so a peer
     * id already set for the current room is never overwritten.
     */
    public void getConstData(Bundle savedInstanceState)
    {
        try
        {
            if (savedInstanceState != null)
            {
                if (Const.otherSEQ == null || Const.otherSEQ.equals(""))
                {
                    Const.otherSEQ = savedInstanceState.getString("otherSeq");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Members built lazily are created only when null, so the second call from
     * onRestoreInstanceState reuses them, while listeners are set again and DEF_00135 is requested
     * again. Const.otherSEQ must be non-null by the comparison below or it throws
     * NullPointerException.
     */
    private void init(Bundle savedInstanceState)
    {
        if (db == null)
        {
            db = new DBManager(this);
        }

        if (dataArray == null)
        {
            dataArray = new ArrayList<ChatData>();
        }

        mIvProgress = (ImageView) findViewById(R.id.iv_loading);

        if (mProfilepicController == null)
        {
            mProfilepicController = new ProfilepicController(this);
        }

        if (editText == null)
        {
            editText = (EditText) findViewById(R.id.chat_room_editText);
            editText.setOnClickListener(editTextClick);
            editText.hasFocus();
        }

        plusBtn = (Button) findViewById(R.id.chat_room_btn_plus);
        plusBtn.setOnClickListener(plusButtonClick);

        emoticonLayout = (LinearLayout) findViewById(R.id.chat_room_emoticon);
        plusLayout = (LinearLayout) findViewById(R.id.chat_room_pluss);

        imgEmoticon = (ImageView) findViewById(R.id.emoticon_icon);
        imgEmoticon.setOnClickListener(emoticonButtonClick);

        Button btnReport = (Button) findViewById(R.id.btn_report);
        btnReport.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                createReportDialog();
            }
        });

        // A recreated activity gets the peer id back from the bundle before it is read here.
        getConstData(savedInstanceState);
        // The report button is hidden for the two fixed peer ids "1" and "2".
        if (Const.otherSEQ.equals("1") || Const.otherSEQ.equals("2"))
        {
            btnReport.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.plus_btn_photo).setOnClickListener(mOnClickListener);
        findViewById(R.id.plus_btn_camera).setOnClickListener(mOnClickListener);
        findViewById(R.id.plus_btn_trans).setOnClickListener(mOnClickListener);
        findViewById(R.id.plus_btn_voice).setOnClickListener(mOnClickListener);

        // The spinner runs until the reply reaches onTaskComplete, which clears it first. "X"
        // takes the category-code position that setEmoticonCategory later fills with a real code.
        showLoadingAnim();
        Protocol.getInstance().reqDEF_00135(mActivity, Const.user_seq, "X");
    }

    /**
     * Restores the camera and crop targets saved in onSaveInstanceState, each only when the field
     * is still empty. init runs once more with the same bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        init(savedInstanceState);
        if (Myinfo_OriginalFileUri == null || Myinfo_OriginalFileUri.equals(""))
        {
            String imsiUriStr = savedInstanceState.getString("Myinfo_OriginalFileUri");
            if (imsiUriStr != null && !imsiUriStr.equals(""))
            {
                Myinfo_OriginalFileUri = Uri.parse(imsiUriStr);
            }
        }

        if (Myinfo_SaveFileUri == null || Myinfo_SaveFileUri.equals(""))
        {
            String imsiUriStr = savedInstanceState.getString("Myinfo_SaveFileUri");
            if (imsiUriStr != null && !imsiUriStr.equals(""))
            {
                Myinfo_SaveFileUri = Uri.parse(imsiUriStr);
            }
        }

        if (Myinfo_OriginalFilePath == null || Myinfo_OriginalFilePath.equals(""))
        {
            Myinfo_OriginalFilePath = savedInstanceState.getString("Myinfo_OriginalFilePath");
        }
        if (Myinfo_SaveFilePath == null || Myinfo_SaveFilePath.equals(""))
        {
            Myinfo_SaveFilePath = savedInstanceState.getString("Myinfo_SaveFilePath");
        }
    }

    /**
     * Saves the peer id and the four crop targets, because the camera or crop screen can cause
     * this activity to be destroyed and rebuilt before onActivityResult arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("otherSeq", Const.otherSEQ);

        if (Myinfo_OriginalFileUri != null)
        {
            outState.putString("Myinfo_OriginalFileUri", Myinfo_OriginalFileUri.toString());
        }
        if (Myinfo_SaveFileUri != null)
        {
            outState.putString("Myinfo_SaveFileUri", Myinfo_SaveFileUri.toString());
        }

        if (Myinfo_OriginalFilePath != null)
        {
            outState.putString("Myinfo_OriginalFilePath", Myinfo_OriginalFilePath);
        }
        if (Myinfo_SaveFilePath != null)
        {
            outState.putString("Myinfo_SaveFilePath", Myinfo_SaveFilePath);
        }
    }

    /**
     * Marks the chat room as showing through the two Const flags, and resumes ClientMain only when
     * this activity paused it.
     */
    @Override
    protected void onResume()
    {
        Const.goChatRoom = true;
        Const.goChatRoomLIST = true;

        if (isPause)
        {
            isPause = false;
            ClientMain.getInstance().onResume();
        }

        showOtherActivity = false;
        super.onResume();
    }

    /**
     * Fills the title bar from the Const peer fields set by the DEF_00111 reply. The flag drawable
     * is looked up by resource name from Const.otherNATCD. The clock shows the peer's local time
     * at the moment of the call, formatted in the Const.otherTimeCD zone.
     */
    private void setOtherInfo()
    {
        TextView nickName = (TextView) findViewById(R.id.chat_room_text_title_nickname);
        ImageView imgFlag = (ImageView) findViewById(R.id.chat_room_img_flag);
        TextView tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);

        nickName.setText(Const.otherNickName);

        if (!Const.otherNATCD.equals(""))
        {
            int imageResource = this.getResources().getIdentifier(Const.otherNATCD, "drawable", this.getPackageName());

            imgFlag.setImageResource(imageResource);
        }
        Date date = new Date();
        // Locale.US makes the "a" field print "AM" or "PM", so the comparison below can swap in
        // the app's own strings.
        SimpleDateFormat dateFormat_AM = new SimpleDateFormat("a", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone(Const.otherTimeCD);
        dateFormat.setTimeZone(timeZone);
        dateFormat_AM.setTimeZone(timeZone);
        String AMPM = dateFormat_AM.format(date);
        String mAMPM = getString(R.string.chat_pm);

        if (AMPM.equals("AM"))
        {
            mAMPM = getString(R.string.chat_am);
        }

        tvCurrentTime.setText(mAMPM+" "+dateFormat.format(date));
    }

    /**
     * Sends an emoticon id as an E message. On success the row goes through addMessage and into
     * the DB. On failure it is appended to dataArray directly with a false send result, so it
     * skips both the DB and the day-bar check in addChatData.
     */
    public void sendEmo(String message)
    {
        String strDT = getNowTime();
        boolean result = ClientMain.getInstance().sendSNI("E", "" + message, strDT, "", "", "", "", "");
        String deviceDate = getNowTime();
        ChatData chatData;
        if (result)
        {
            chatData = new ChatData("E", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, message, "", "", "", 0, 0, true);
            addMessage(chatData, true);
        }
        else
        {
            chatData = new ChatData("E", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, message, "", "", "", 0, 0, false);
            if (!checkListView())
            {
                return;
            }
            dataArray.add(chatData);
            DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
            dAdapter.notifyDataSetChanged();

            listView.setSelection(dataArray.size() - 1);
        }
    }

    /**
     * Sends the given text as a T message. Unlike the send button, a failed send also goes through
     * addMessage with insertDB true, so the unsent row is stored in the DB too. Whitespace-only
     * text sends nothing, and the input is cleared either way.
     */
    public void setNewTransMessage(String getMessage)
    {
        ChatData chatData;
        String imsiGetMessage = getMessage.trim();
        if (imsiGetMessage.getBytes().length > 0)
        {
            String strDT = getNowTime();
            boolean result = ClientMain.getInstance().sendSNI("T", getMessage, strDT, "", "", "", "", "");
            String deviceDate = getNowTime();

            if (result)
            {
                chatData = new ChatData("T", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, getMessage, "", "", "", 0, 0, true);
                addMessage(chatData, true);
            }
            else
            {
                chatData = new ChatData("T", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, getMessage, "", "", "", 0, 0, false);
                addMessage(chatData, true);
            }
        }
        editText.setText("");
    }

    /**
     * Builds a 17-character stamp: 14 characters of yyyyMMddkkmmss followed by the millisecond
     * padded to three digits, so 7 becomes "007" and 45 becomes "045". The millisecond comes from
     * a separate calendar read. These stamps are what checkKeyData and checkReadData compare with
     * getDate().
     */
    private String getNowTime()
    {
        String strDT = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
        int milliscond = new GregorianCalendar().get(Calendar.MILLISECOND);
        String sMilliscond = "" + milliscond;
        if (milliscond < 10)
        {
            sMilliscond = "00" + milliscond;
        }
        else if (milliscond < 100)
        {
            sMilliscond = "0" + milliscond;
        }
        return strDT += sMilliscond;
    }

    /**
     * Must run after the peer fields are set. addData fills dataArray from the DB first, and then
     * the adapter is attached to that same list. A non-null listView is also what other code takes
     * as "list is built". ALWAYS_SCROLL keeps the newest row in view; drawTransMessage switches to
     * NORMAL, and the input and panel handlers switch back.
     */
    private void setListView()
    {
        addData();
        DataAdapter dAdapter = new DataAdapter(this, R.layout.chat_room_item, dataArray);
        listView = (ListView) findViewById(R.id.chat_room_list_chat_log);
        listView.setAdapter(dAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setSelection(dataArray.size() - 1);
        listView.setClickable(false);
    }

    /**
     * Returns false when a row with the same stamp is already among the newest rows, so server
     * rows that are already shown are not added again. k runs from 0 to 100, so at most 101 rows
     * from the end are checked, and the loop stops before index 0. An empty list returns true.
     */
    public boolean checkKeyData(String wrttime)
    {
        for (int i = dataArray.size() - 1, k = 0; i > 0 && k <= 100; i--)
        {
            k++;
            ChatData aData = dataArray.get(i);
            String date = aData.getDate();
            if (wrttime.equals(date))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the newest row whose stamp equals wrttime as read, refreshes the list and writes the
     * flag to the DB. It stops at the first match and changes nothing when no row matches.
     */
    public void checkReadData(String wrttime)
    {
        if (!checkListView())
        {
            return;
        }
        for (int i = dataArray.size() - 1; i > 0; i--)
        {
            ChatData aData = dataArray.get(i);
            String date = aData.getDate();

            if (wrttime.equals(date))
            {
                aData.setRead(true);
                DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
                dAdapter.notifyDataSetChanged();
                db.updateRead(aData);
                return;
            }
        }
    }

    /**
     * Replays the DB history through addChatData so the day bars are rebuilt, then asks DEF_00214
     * for rows after the last stored stamp. lastTime stays empty when the DB returned no rows, and
     * onTaskComplete merges the reply with duplicate checks.
     */
    private void addData()
    {
        String lastTime = "";
        if (db != null)
        {
            ArrayList<ChatData> arrData = db.selectAll(Const.user_seq, Const.otherSEQ);

            for (int i = 0; i < arrData.size(); i++)
            {
                Log.d("TEST", "arrData type: " + arrData.get(i).getNickName() + ":" + arrData.get(i).getMessage());
                addChatData(arrData.get(i));
                lastTime = arrData.get(i).getDate();
            }
        }
        Protocol.getInstance().reqDEF_00214(mActivity, Const.user_seq, Const.otherSEQ, lastTime);
    }

    /**
     * Writes the translation reply into the row at translateNum. NORMAL transcript mode keeps the
     * list from jumping to the bottom. The translated flag is set after notifyDataSetChanged, so
     * it shows on the next redraw, and updateTransMessage saves it to the DB.
     */
    private void drawTransMessage(String tnsText)
    {
        if (checkListView())
        {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
            ChatData aData = dAdapter.getItem(translateNum);
            aData.setTransMessage(tnsText);
            dAdapter.notifyDataSetChanged();
            aData.setTranslation(true);

            if (db != null)
            {
                db.updateTransMessage(aData);
            }
        }
    }

    /**
     * Adds the MESSAGE notice row, which getView draws with fixed text and no sender layout.
     */
    private void addTopMessage()
    {
        ChatData TimeData = new ChatData("MESSAGE", 0, Const.user_seq, "", "", "", "", true, true, "", "", "", "", 0, 0, true);
        dataArray.add(TimeData);
    }

    /**
     * Inserts a TIMEBAR row before chatData when the row's first eight characters, read as a
     * number, exceed the last barred day. Example: with preGubunTime "0" the first row gets a bar,
     * a later row from the same day compares equal and gets none, and a row from an older day
     * compares smaller and also gets none. A parse failure leaves zeros and adds no bar. The date
     * must have at least eight characters, or substring throws.
     */
    private void addChatData(ChatData chatData)
    {
        String realTime = chatData.getDate();
        String checkTime = realTime.substring(0, 8);
        int iPreGubunTime = 0;
        int iNowCheckTime = 0;

        try
        {
            iPreGubunTime = Integer.parseInt(preGubunTime);
            iNowCheckTime = Integer.parseInt(checkTime);
        }
        catch (Exception e)
        {

        }

        if (iPreGubunTime < iNowCheckTime)
        {
            if (!preGubunTime.equals(checkTime))
            {
                preGubunTime = checkTime;
                // The bar carries the row's own stamp so that getBarTime can print its day.
                ChatData TimeData = new ChatData("TIMEBAR", 11, Const.user_seq, "", realTime, realTime, Const.otherNickName, true, true, "", "", "", "", 0, 0, true);
                dataArray.add(TimeData);
            }
        }

        dataArray.add(chatData);
    }

    /**
     * The row is added to dataArray, and stored in the DB when insertDB is set, before the list
     * check runs. So even when checkListView closes the screen, the DB still holds the row.
     */
    public void addMessage(ChatData chatData, boolean insertDB)
    {
        addChatData(chatData);

        if (insertDB && db != null)
        {
            Log.d("TEST", "add : "+chatData.getMessage());
            db.insertData(chatData);
        }
        if (!checkListView())
        {
            return;
        }
        DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
        dAdapter.notifyDataSetChanged();

        listView.setSelection(dataArray.size() - 1);
    }

    /**
     * Treats a missing list as a failed load: it finishes the activity, shows the network-failure
     * toast and returns false. Callers return at once on false.
     */
    private boolean checkListView()
    {
        if (listView == null)
        {
            finish();
            String strNetWork = getString(R.string.chat_list_data_fail_check_network);
            Toast.makeText(mActivity, strNetWork, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Tapping the input closes both panels and turns auto-scroll back on.
     */
    OnClickListener editTextClick = new OnClickListener()
    {
        public void onClick(View view)
        {
            hideEmoticon();
            hidePlus();
            if (listView != null)
            {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
    };

    /**
     * Fires only while the text field is non-empty, because onTouch consumes the touch otherwise.
     * Whitespace-only input is not sent but is still cleared.
     */
    OnClickListener myButtonClick = new OnClickListener()
    {
        public void onClick(View view)
        {
            sendButtonClick();
            ChatData chatData;
            String getMessage = editText.getText().toString();

            String imsiGetMessage = getMessage.trim();
            if (imsiGetMessage.getBytes().length > 0)
            {
                String strDT = getNowTime();
                boolean result = ClientMain.getInstance().sendSNI("T", getMessage, strDT, "", "", "", "", "");
                String deviceDate = getNowTime();

                if (result)
                {
                    chatData = new ChatData("T", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, getMessage, "", "", "", 0, 0, true);
                    addMessage(chatData, true);
                }
                else
                {
                    // Unsent message is shown in the list only, not stored in the DB
                    chatData = new ChatData("T", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, getMessage, "", "", "", 0, 0, false);
                    if (!checkListView())
                    {
                        return;
                    }
                    dataArray.add(chatData);
                    DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
                    dAdapter.notifyDataSetChanged();
                    listView.setSelection(dataArray.size() - 1);
                }
            }
            editText.setText("");
        }
    };

    /**
     * Tapping any row hides the keyboard and both panels.
     */
    OnItemClickListener mOnItemClickListener = new OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            hideKeyboard();
            hideEmoticon();
            hidePlus();
        }
    };

    /**
     * Converts dp to pixels using the screen density and truncates the result; at density 3.0, 50
     * dp gives 150 px.
     */
    public int dp2px(float DP)
    {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Pauses the socket client only when the user is not leaving for a plus-panel screen, and
     * records that in isPause so onResume can undo it.
     */
    @Override
    protected void onPause()
    {
        if (!showOtherActivity)
        {
            isPause = true;
            ClientMain.getInstance().onPause();
        }

        super.onPause();
    }

    /**
     * Releases the socket client, image cache, DB, recording timer and recorder. timerHandler is
     * set to null after dispose, so nothing may touch it after this point.
     */
    @Override
    protected void onDestroy()
    {
        ClientMain.getInstance().dispose();
        if (imgDown != null)
        {
            imgDown.clearCache();
            imgDown = null;
        }
        if (db != null)
        {
            db.dispose();
            db = null;
        }
        if (listView != null)
        {
            listView = null;
        }
        if (mProfilepicController != null)
        {
            mProfilepicController = null;
        }

        timerHandler.dispose();
        timerHandler = null;

        RecordHandler.getInstance().dispose();

        super.onDestroy();
    }

    /**
     * Reads the shared dataArray directly. Each row is one inflated layout holding six
     * sub-layouts, and getView shows the one that fits the row's type and user.
     */
    private class DataAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private ArrayList<ChatData> items;
        private int layout;

        public DataAdapter(Context context, int layout, ArrayList<ChatData> items)
        {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.layout = layout;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public ChatData getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reads characters 8 to 11 of the stamp as hour and minute. The hour is parsed to an int,
         * so a leading zero drops: "0905" there gives "9:05". When a read fails, the parts not yet
         * read keep the defaults 1 and "00".
         */
        private String getTime(String sTime)
        {
            int hour = 1;
            String min = "00";
            try
            {
                min = sTime.substring(10, 12);
                hour = Integer.parseInt(sTime.substring(8, 10));
            }
            catch (Exception e)
            {

            }
            return (hour + ":" + min);
        }

        /**
         * Formats the yyyyMMdd prefix as yyyy.MM.dd, padding month and day to two digits; a parse
         * failure falls back to fixed values.
         */
        private String getBarTime(String sTime)
        {
            int year;
            int month;
            int day = 3;
            try
            {
                year = Integer.parseInt(sTime.substring(0, 4));
                month = Integer.parseInt(sTime.substring(4, 6));
                day = Integer.parseInt(sTime.substring(6, 8));
            }
            catch (Exception e)
            {
                year = 2013;
                month = 10;
            }

            String sMonth = "" + month;
            if (month < 10)
            {
                sMonth = "0" + month;
            }
            String sDay = "" + day;
            if (day < 10)
            {
                sDay = "0" + day;
            }

            return (year + "." + sMonth + "." + sDay);
        }

        /**
         * convertView is recycled, so all six sub-layouts are hidden first, and every view and
         * listener on the chosen one is set again for this row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final int posi = position;
            if (convertView == null)
            {
                convertView = mInflater.inflate(layout, parent, false);
            }

            LinearLayout layout_other_img = (LinearLayout) convertView.findViewById(R.id.include_room_other_image);
            LinearLayout layout_other_text = (LinearLayout) convertView.findViewById(R.id.include_room_other_text);
            LinearLayout layout_me_img = (LinearLayout) convertView.findViewById(R.id.include_room_me_image);
            LinearLayout layout_me_text = (LinearLayout) convertView.findViewById(R.id.include_room_me_text);
            LinearLayout layout_timebar = (LinearLayout) convertView.findViewById(R.id.include_room_timebar);
            LinearLayout layout_top_message = (LinearLayout) convertView.findViewById(R.id.include_room_top_message);
            LinearLayout nowLayout;
            layout_other_text.setVisibility(View.GONE);
            layout_other_img.setVisibility(View.GONE);
            layout_me_text.setVisibility(View.GONE);
            layout_me_img.setVisibility(View.GONE);
            layout_timebar.setVisibility(View.GONE);
            layout_top_message.setVisibility(View.GONE);

            String type = getItem(position).getType();
            int user = getItem(position).getUser();
            final String message = getItem(position).getMessage();
            final String message2 = message;
            final String transMessage = getItem(position).getTransMessage();
            final String date = getItem(position).getDate();
            final String fileimgUrlTM = getItem(position).getFileImgUrl() + "TM";
            final String fileImgUrl = getItem(position).getFileImgUrl();
            final int OImgWidth = getItem(position).getOImgWidth();
            final int OImgHeight = getItem(position).getOImgHeight();
            int fileImgWidth = getItem(position).getOImgWidth();
            final int fileImgHeight = getItem(position).getOImgHeight();
            final boolean isRead = getItem(position).isRead();
            final boolean isSend = getItem(position).isSend();
            final boolean isTranslation = getItem(position).isTranslation();
            TextView txtTopMessage;
            TextView txtMessage;
            TextView txtMessageTrans;
            LinearLayout transBar;
            TextView txtTime;
            TextView txtRead;
            TextView txtTimebarTime;
            ImageView img;

            if (type.equals("MESSAGE"))
             {
                 txtTopMessage = (TextView) layout_top_message.findViewById(R.id.chat_room_top_message);
                 txtTopMessage.setText(getString(R.string.chat_top_message));
                 layout_top_message.setVisibility(View.VISIBLE);
             }
            else if (type.equals("TIMEBAR"))
            {
                txtTimebarTime = (TextView) layout_timebar.findViewById(R.id.chat_room_timebar_time);
                txtTimebarTime.setText(getBarTime(date));
                layout_timebar.setVisibility(View.VISIBLE);
            }
            else
            {
                // Rows other than MESSAGE and TIMEBAR must have user 1 (own) or 2 (peer) and type
                // T, P, V or E. Any other combination leaves nowLayout null, and the next
                // findViewById throws.
                nowLayout = null;
                if (user == 1)
                {
                    if (type.equals("T"))
                    {
                        nowLayout = layout_me_text;
                    }
                    else if (type.equals("P"))
                    {
                        nowLayout = layout_me_img;
                    }
                    else
                    if (type.equals("V"))
                    {
                        nowLayout = layout_me_img;
                    }
                    else
                    if (type.equals("E"))
                    {
                        nowLayout = layout_me_img;
                    }
                }
                else if (user == 2)
                {
                    if (type.equals("T"))
                    {
                        nowLayout = layout_other_text;
                    }
                    else if (type.equals("P"))
                    {
                        nowLayout = layout_other_img;
                    }
                    else
                    if (type.equals("V"))
                    {
                        nowLayout = layout_other_img;
                    }
                    else
                    if (type.equals("E"))
                    {
                        nowLayout = layout_other_img;
                    }
                }

                txtTime = (TextView) nowLayout.findViewById(R.id.chat_room_text_time);
                txtTime.setText(getTime(date));

                // Own rows show an unread marker until the row is flagged read, except when
                // listType is "S".
                if (user == 1)
                {
                    txtRead = (TextView) nowLayout.findViewById(R.id.chat_room_text_read);
                    if (isRead)
                    {
                        txtRead.setVisibility(View.GONE);
                        txtRead.setText("");
                    }
                    else
                    {
                        if (listType.equals("S"))
                        {
                            txtRead.setVisibility(View.GONE);
                            txtRead.setText("");
                        }
                        else
                        {
                            txtRead.setVisibility(View.VISIBLE);
                            txtRead.setText(mActivity.getString(R.string.chat_no_read_message));
                        }
                    }

                    TextView txtSend = (TextView) nowLayout.findViewById(R.id.chat_room_text_resend);
                    // An unsent row hides its time and read marker and shows a resend label
                    // instead.
                    if (isSend)
                    {
                        txtSend.setVisibility(View.GONE);
                        txtSend.setText("");
                        txtTime.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtSend.setVisibility(View.VISIBLE);
                        txtSend.setText(mActivity.getString(R.string.chat_resend_message));
                        txtRead.setVisibility(View.GONE);
                        txtTime.setVisibility(View.GONE);
                        // Resend removes the row at the position captured when this view was
                        // bound, then sends the text again as a new T message with fresh stamps.
                        // Both outcomes go through addMessage with insertDB true.
                        txtSend.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dataArray.remove(posi);
                                String strDT = getNowTime();
                                boolean result = ClientMain.getInstance().sendSNI("T", message2, strDT, "", "", "", "", "");
                                String deviceDate = getNowTime();

                                ChatData chatData;
                                if (result)
                                {
                                    chatData = new ChatData("T", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, message2, "", "", "", 0, 0, true);
                                    addMessage(chatData, true);
                                }
                                else
                                {
                                    chatData = new ChatData("T", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, message2, "", "", "", 0, 0, false);
                                    addMessage(chatData, true);
                                }
                            }
                        });
                    }
                }
                else if (user == 2)
                {
                    // Peer rows copy the drawable otherImage holds at bind time, and tapping the
                    // avatar opens the peer profile. While otherImage is null, the recycled view
                    // keeps its earlier picture and listener.
                    img = (ImageView) nowLayout.findViewById(R.id.chat_room_img_otherImg);
                    if (otherImage != null)
                    {
                        img.setImageDrawable(otherImage.getDrawable());
                        img.setOnClickListener(new OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                goProfileInfoPopup(Const.otherSEQ);
                            }
                        });
                    }
                }

                if (type.equals("T"))
                {
                    txtMessage = (TextView) nowLayout.findViewById(R.id.chat_room_message);
                    txtMessage.setText(message);
                    final String tMessage = message;

                    // Long press copies the original text; returning false leaves the long click
                    // unconsumed.
                    txtMessage.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View view)
                        {
                            txtCopy(tMessage, "");

                            return false;
                        }
                    });

                    // Only peer text rows get a translate button. Tapping it records the row
                    // position, sends DEF_TRANSLATE with the peer's language code before the
                    // user's, and starts the spinner; mHandlerDialog stops the spinner after 900
                    // ms even if no reply has come.
                    if (user == 2)
                    {
                        ImageView imgMessageTransBtn = (ImageView) nowLayout.findViewById(R.id.chat_room_img_translate_btn);
                        txtMessageTrans = (TextView) nowLayout.findViewById(R.id.chat_room_text_translation);
                        transBar = (LinearLayout) nowLayout.findViewById(R.id.chat_room_layout_trans_bar);
                        imgMessageTransBtn.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                translateNum = posi;
                                Protocol.getInstance().reqDEF_TRANSLATE(instance, Const.otherLNGCD, Const.myLNGCD, message2);
                                showLoadingAnim();
                                mHandlerDialog.sendEmptyMessageDelayed(0, 900);
                            }
                        });

                        if (isTranslation)
                        {
                            imgMessageTransBtn.setVisibility(View.GONE);
                        }
                        else
                        {
                            imgMessageTransBtn.setVisibility(View.VISIBLE);
                        }

                        // The translation bar is shown only when the row is flagged as translated
                        // and the translated text is not empty.
                        if (!isTranslation)
                        {
                            transBar.setVisibility(View.GONE);
                            txtMessageTrans.setVisibility(View.GONE);
                        }
                        else if (!transMessage.equals(""))
                        {
                            txtMessageTrans.setText(transMessage);
                            transBar.setVisibility(View.VISIBLE);
                            txtMessageTrans.setVisibility(View.VISIBLE);
                            final String tTransMessage = transMessage;

                            txtMessageTrans.setOnLongClickListener(new View.OnLongClickListener()
                            {
                                @Override
                                public boolean onLongClick(View view)
                                {
                                    txtCopy(tTransMessage, "");

                                    return false;
                                }
                            });
                        }
                        else
                        {
                            transBar.setVisibility(View.GONE);
                            txtMessageTrans.setVisibility(View.GONE);
                        }
                    }
                }
                else if (type.equals("V"))
                {
                    // Voice rows use a fixed 50 dp square on a white background. An empty file URL
                    // marks the pending row from upLoadChatVoice, which shows a spinner until the
                    // upload reply replaces it.
                    ImageView imgView = (ImageView) nowLayout.findViewById(R.id.chat_room_img);

                    RelativeLayout rl = (RelativeLayout) nowLayout.findViewById(R.id.layout_my_image_layout);
                    if (rl != null)
                    {
                        rl.setBackgroundResource(R.drawable.white);
                    }
                    RelativeLayout r2 = (RelativeLayout) nowLayout.findViewById(R.id.layout_other_image_layout);
                    if (r2 != null)
                    {
                        r2.setBackgroundResource(R.drawable.white);
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.width = dp2px(50);
                    params.height = dp2px(50);
                    imgView.setLayoutParams(params);

                    ProgressBar progress = (ProgressBar) nowLayout.findViewById(R.id.chat_room_progress);
                    if (fileImgUrl.equals(""))
                    {
                        progress.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        imgView.setImageResource(R.drawable.voice_popup_play_icon2);
                        progress.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                    }

                    // Opens the voice popup in play mode with this row's URL.
                    imgView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(ChatRoomActivity.this, ChatRoomVoicePopup.class);
                            intent.putExtra("file_url", fileImgUrl);
                            intent.putExtra("type", "play");
                            intent.putExtra("from", "chat");
                            startActivity(intent);
                        }
                    });

                }
                else if (type.equals("P"))
                {
                    ImageView imgView = (ImageView) nowLayout.findViewById(R.id.chat_room_img);

                    RelativeLayout rl = (RelativeLayout) nowLayout.findViewById(R.id.layout_my_image_layout);
                    if (rl != null)
                    {
                        rl.setBackgroundResource(R.drawable.chat_my_text_bg);
                    }
                    RelativeLayout r2 = (RelativeLayout) nowLayout.findViewById(R.id.layout_other_image_layout);
                    if (r2 != null)
                    {
                        r2.setBackgroundResource(R.drawable.chat_you_text_bg);
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Scales the stored original size so the longer side becomes 100 dp. At
                    // density 3.0, a 400 x 300 image gets 300 x (300 * 300 / 400) = 300 x 225 px.
                    // The 20 x 28 placeholder is taller, so it gets height 300 and width 300 * 20
                    // / 28 = 214 px. A zero width is first replaced by 50 dp, so a 0 x 0 size
                    // takes the first branch and gets height 0 instead of dividing by zero.
                    if (fileImgWidth == 0)
                    {
                        fileImgWidth = dp2px(50);
                    }

                    if (fileImgWidth > fileImgHeight)
                    {
                        params.width = dp2px(100);
                        params.height = (params.width * fileImgHeight) / fileImgWidth;
                    }
                    else
                    {
                        params.height = dp2px(100);
                        params.width = (params.height * fileImgWidth) / fileImgHeight;
                    }

                    imgView.setLayoutParams(params);

                    ProgressBar progress = (ProgressBar) nowLayout.findViewById(R.id.chat_room_progress);
                    if (fileImgUrl.equals(""))
                    {
                        progress.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        // Loads a thumbnail from the stored URL with "TM" appended; a tap passes
                        // the full URL and the original size to the viewer.
                        imgDown.download(fileimgUrlTM, imgView, progress);
                        progress.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                    }

                    imgView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(ChatRoomActivity.this, ChatRoomImgViewActivity.class);
                            intent.putExtra("img_url", fileImgUrl);
                            intent.putExtra("img_width", OImgWidth);
                            intent.putExtra("img_height", OImgHeight);
                            startActivity(intent);
                        }
                    });

                }
                else if (type.equals("E"))
                {
                    // Emoticon rows are 150 dp squares loaded from Const.SVR_EMO joined with the
                    // row's message. The empty click listener replaces any listener left on a
                    // recycled view.
                    ImageView imgView = (ImageView) nowLayout.findViewById(R.id.chat_room_img);

                    RelativeLayout rl = (RelativeLayout) nowLayout.findViewById(R.id.layout_my_image_layout);
                    if (rl != null)
                    {
                        rl.setBackgroundResource(R.drawable.white);
                    }
                    RelativeLayout r2 = (RelativeLayout) nowLayout.findViewById(R.id.layout_other_image_layout);
                    if (r2 != null)
                    {
                        r2.setBackgroundResource(R.drawable.white);
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.width = dp2px(150);
                    params.height = dp2px(150);
                    imgView.setLayoutParams(params);
                    imgView.setVisibility(View.VISIBLE);

                    ProgressBar progress = (ProgressBar) nowLayout.findViewById(R.id.chat_room_progress);
                    progress.setVisibility(View.GONE);

                    imgView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                        }
                    });

                    imgDown.download_emo(Const.SVR_EMO + message, imgView, progress);
                    progress.setVisibility(View.GONE);
                    imgView.setVisibility(View.VISIBLE);
                }

                nowLayout.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Copies oMessage to the clipboard, adding tMessage on a new line only when it is non-empty,
     * then confirms with a toast.
     */
    private void txtCopy(String oMessage, String tMessage)
    {
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (!tMessage.equals(""))
        {
            mClipboardManager.setText(oMessage + "\n" + tMessage);
        }
        else
        {
            mClipboardManager.setText(oMessage);
        }

        Toast.makeText(this.getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
    }

    private void goProfileInfoPopup(String userSeq)
    {
        Intent intent = new Intent(mActivity, ProfileInfoNew.class);
        intent.putExtra("BOWN_SEQ", userSeq);
        intent.putExtra("MOVE_TYPE", "chat");
        startActivity(intent);
    }
    
    /**
     * Clears the spinner when the delayed message from the translate button arrives, whether or
     * not the reply came first.
     */
    public Handler mHandlerDialog = new Handler(){
    	public void handleMessage(Message msg){
    	    clearLoadingAnim();
    	}
    };

    /**
     * Vibrates for 35 ms, and only in normal or vibrate ringer mode; silent mode gets no
     * vibration.
     */
    public void vibrator()
    {
        int ss = 35;

        AudioManager mAudioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
        {
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(ss);
        }
    }

    /**
     * Gives vibration feedback and sets the send button back to btn_voice, the icon
     * setEditTextChange uses for an empty field.
     */
    public void sendButtonClick()
    {
        Log.d("TEST", "=== click");
        vibrator();
        btn_send.setImageResource(R.drawable.btn_voice);
    }

    /**
     * Back closes an open panel first, the emoticon panel before the plus panel, and finishes only
     * when neither is open.
     */
    @Override
    public void onBackPressed()
    {
        if (isEmoticon)
        {
            hideEmoticon();
        }
        else if (isPlus)
        {
            hidePlus();
        }
        else
        {
            finish();
        }
    }

    /**
     * Single entry point for every Protocol reply. RESULT and protocolType are required, or
     * JSONException reaches the caller. The type blocks are separate ifs, and the SUCCESS/FAIL
     * block at the end runs for every reply, so a FAIL from any request shows an error and may
     * finish the activity.
     */
    @Override
    public void onTaskComplete(JSONObject result) throws JSONException
    {
        String strResult = result.getString("RESULT");
        
        String strProtocolType = result.getString("protocolType");
        Log.d("TEST", "result : " + result);
        
        // Clearing here for every reply also ends the spinner that the DEF_00135 branch restarts
        // for DEF_00111.
        clearLoadingAnim();

        if (strProtocolType.equals("account/black/register"))
        {
            if (strResult.equals("SUCCESS"))
            {
                String msg = getString(R.string.story_report_ok_msg);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            else if (strResult.equals("901"))
            {
            	String msg = getString(R.string.story_report_ok_901);
            	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
            else if (strResult.equals("902"))
            {
            	String msg = getString(R.string.story_report_ok_902);
            	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
            else
            {
                String description = result.getString("DESCRIPTION");
                Toast.makeText(this, description, Toast.LENGTH_LONG).show();
            }
        }
        
        if (strProtocolType.equals("DEF_00214.jsp"))
        {
            if (strResult.equals("SUCCESS"))
            {
            	int count = result.getInt("COUNT");
            	if (count > 0) {
                	JSONArray array = result.getJSONArray("CONTENT");
                    // Each row's text is URL-decoded as UTF-8; if that charset is refused,
                    // decodeMsg stays empty.
                    for (int i = 0; i < array.length(); i++)
                    {
                    	JSONObject data = array.getJSONObject(i);
                        String mType = data.getString("MSGTYPE").toString();
                        String mText = data.getString("MSGTEXT");
                        String mWrtTimet = data.getString("WRTTIME").toString();
                        String mFileSeq = data.getString("FILESEQ").toString();
                        int mOImgW = 0;
                        int mOImgH = 0;
                        // Only P and E rows carry original sizes; other types keep 0 x 0.
                        if (mType.equals("P") || mType.equals("E"))
                        {
                            mOImgW = data.getInt("OIMGWIDTH");
                            mOImgH = data.getInt("OIMGHEIGHT");
                        }
                        String mMySeq = data.getString("SENDSEQ").toString();
                         
                        String nickName = "aa";
                        
                        int mUser;
                        // A row whose SENDSEQ equals the user's own id is drawn as own (1); any
                        // other is drawn as peer (2).
                        if (Const.user_seq.equals(mMySeq))
                        {
                        	mUser = 1;
                        }
                        else
                        {
                        	mUser = 2;
                        }
                        
                        Log.d("TEST", "mText1 : " + mText);
                        
                        String decodeMsg = "";
                        try
                        {
                            decodeMsg = URLDecoder.decode(mText, "UTF-8");
                            Log.d("TEST", "decodeMsg2 : " + decodeMsg);
                        }
                        catch (UnsupportedEncodingException e1)
                        {
                            e1.printStackTrace();
                        }
                        
                        // For P and V rows, the decoded text is the file URL, which getView uses
                        // for the thumbnail or the voice link.
                        String imgUrl = "";
                        if (mType.equals("P"))
                        {
                        	imgUrl = decodeMsg;
                        }
                        else if (mType.equals("V"))
                        {
                        	imgUrl = decodeMsg;
                        }
                        boolean dataCheck = false;
                        ChatData cd = new ChatData(mType, mUser, Const.user_seq, Const.otherSEQ, mWrtTimet, mWrtTimet, nickName, true, false, decodeMsg, "", imgUrl, mFileSeq, mOImgW, mOImgH, true);
                        
                        // A row is added only when the instance is set and no row with the same
                        // WRTTIME is among the newest rows, so rows already replayed from the DB
                        // are skipped. Added rows are stored with insertDB true.
                        if (getInstance() != null)
                        {
                        	dataCheck = checkKeyData(mWrtTimet);
                        }
                        
                        if (dataCheck)
                        {
                            addMessage(cd, true);
                        }
                    }

            	}
            }
        }

        if (strProtocolType.equals("DEF_00135.jsp"))
        {
            if (strResult.equals("SUCCESS"))
            {
                // A non-empty list replaces the shared emoticon and category lists and points
                // mSelectedCategory at the position whose EMOCODE equals DEFCODE. When none
                // matches, it keeps its previous value.
                int count = result.getInt("COUNT2");
                String DEF_Code = result.getString("DEFCODE");
                if (count > 0)
                {
                    Const.arrEmo_list.clear();
                    JSONArray array = result.getJSONArray("CONTENT2");
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject data = array.getJSONObject(i);
                        String emoNum = data.getString("EMONUM").toString();
                        String emoUrl = data.getString("EMOURL").toString();

                        Const.arrEmo_list.add(new EmoListData(emoNum, emoUrl, ""));
                    }
                    
                    Const.mEmoCategoryDatas.clear();
                    if (Const.mEmoCategoryDatas.size() == 0)
                    {
                        JSONArray categoryArray = result.getJSONArray("CONTENT1");
                        
                        for (int i = 0; i < categoryArray.length(); i++)
                        {
                            JSONObject data = categoryArray.getJSONObject(i);
                            String emoCode = data.getString("EMOCODE").toString();
                            String emoCodeUrl = data.getString("EMOCODEURL").toString();

                            Const.mEmoCategoryDatas.add(new EmoCategoryData(emoCode, emoCodeUrl));
                            
                            if (emoCode.equals(DEF_Code))
                            {
                                mSelectedCategory = i;
                            }
                        }
                    }

                    // initAdapter assigns mPager and mPageMark, so it must run before
                    // setEmoticonCategory and the visibility calls that follow.
                    initAdapter();
                    setEmoticonCategory();
                    mPageMark.setVisibility(View.VISIBLE);
                    mPager.setVisibility(View.VISIBLE);
                }else{
                	mPageMark.setVisibility(View.INVISIBLE);
                    mPager.setVisibility(View.INVISIBLE);
                }
                // listView is null only until the first DEF_00111 reply builds the list. Category
                // taps, whose replies also come back here, therefore do not fetch peer info again.
                if (listView == null)
                {
                    showLoadingAnim();
                    Protocol.getInstance().reqDEF_00111(instance, Const.user_seq, Const.otherSEQ);
                }
            }
        }
        if (strProtocolType.equals("DEF_00111.jsp"))
        {
            if (strResult.equals("SUCCESS"))
            {
                // Stores the user's language code and the peer's nickname, country, language, time
                // zone id and avatar URL. setOtherInfo, translation requests and new ChatData rows
                // read these fields.
                String ACCIP = result.getString("ACCIP");
                Const.myLNGCD = result.getString("LNGCD1");
                Const.otherNickName = result.getString("NICKNAME2");
                Const.otherNATCD = result.getString("NATCD2");
                Const.otherLNGCD = result.getString("LNGCD2");
                Const.otherTimeCD = result.getString("TIMECD2");
                otherImgUrl = result.getString("IMG_URL2");
                listType = result.getString("LISTTYPE");
                
                if (listType.equals("A"))
                {
                	findViewById(R.id.chat_room_text_bar).setVisibility(View.GONE);
                }
                
                // A non-empty ACCIP replaces Const.CHAT_IP before the socket connects at the end
                // of this branch.
                if (!ACCIP.equals("") && ACCIP != null)
                {
                    Const.CHAT_IP = ACCIP;
                }
                // An empty or "N" avatar URL uses the bundled default picture. Otherwise the
                // picture is downloaded into an ImageView that is not attached to any layout, and
                // getView copies its drawable.
                if (otherImgUrl.equals("") || otherImgUrl.equals("N"))
                {
                    ImageView img = new ImageView(instance);
                    img.setImageResource(R.drawable.menu2_1_male_user);
                    otherImage = img;
                }
                else
                {
                    ImageView img = new ImageView(instance);
                    ImageDownloader_chat cImgDown = new ImageDownloader_chat(instance);
                    cImgDown.download(otherImgUrl, img);
                    otherImage = img;
                }

                // Order of steps: the title bar first, then the list with DB history and the
                // DEF_00214 request, then the socket connection through mHandlerInfo 500 ms later.
                setOtherInfo();
                Log.d("TEST", "arrData type: =============================== aa");
                setListView();
                mHandlerInfo.sendEmptyMessageDelayed(0, 500);
            }
        }
        if (strResult.equals("SUCCESS"))
        {
            if (strProtocolType.equals("DEF_TRANSLATE.jsp"))
            {
                String tnsText = result.getString("TNSTEXT");
                drawTransMessage(tnsText);
            }
            else
                if (strProtocolType.equals("DEF_UPIMG_CHAT.jsp"))
                {
                    // Sends the uploaded picture to the peer over the socket with its id and the
                    // original and thumbnail sizes. The original size is also parsed to ints for
                    // the local row and stays 0 when not numeric.
                    String imgUrl = result.getString("IMGURL");
                    String imgSeq = result.getString("IMGSEQ");
                    String oImgWidth = result.getString("OIMGWIDTH");
                    String oImgHeight = result.getString("OIMGHEIGHT");
                    String tImgWidth = result.getString("TIMGWIDTH");
                    String tImgHeight = result.getString("TIMGHEIGHT");

                    int iWidth = 0;
                    int iHeight = 0;
                    try
                    {
                        iWidth = Integer.parseInt(oImgWidth);
                        iHeight = Integer.parseInt(oImgHeight);
                    }
                    catch (Exception e)
                    {
                    }

                    ChatData chatData;
                    String strDT = getNowTime();
                    boolean result2 = ClientMain.getInstance().sendSNI("P", imgUrl, strDT, imgSeq, oImgWidth, oImgHeight, tImgWidth, tImgHeight);
                    String deviceDate = getNowTime();

                    // Remove pending image placeholders before adding the uploaded image
                    for (int i = 0; i < dataArray.size(); i++)
                    {
                        // Removes every pending photo row, meaning those with an empty URL. The
                        // i-- is needed because a removal shifts the next row into index i. With
                        // [T, P(empty), P(empty)], removing index 1 moves the second placeholder
                        // to index 1, where it is checked again.
                        ChatData cd = dataArray.get(i);
                        if (cd.getType().equals("P") && cd.getFileImgUrl().equals(""))
                        {
                            dataArray.remove(i);
                            i--;
                        }
                    }

                    // If the socket send fails, the pending row is gone and the network message
                    // says that the picture was not sent.
                    if (result2)
                    {
                        // On success the real row gets fresh stamps and goes through addMessage,
                        // so it lands at the end of the list and in the DB.
                        chatData = new ChatData("P", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, "", "", imgUrl, imgSeq, iWidth, iHeight, true);
                        addMessage(chatData, true);
                    }
                    else
                    {
                        ((DataAdapter) listView.getAdapter()).notifyDataSetChanged();
                        Toast.makeText(mActivity, getString(R.string.chat_list_data_fail_check_network), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                if (strProtocolType.equals("DEF_UPFILE_CHAT.jsp"))
                {
                    // Same flow as the photo reply, for a voice file: send V over the socket,
                    // remove the pending V rows, then add the real row or show the network toast.
                    String fileUrl = result.getString("FILEURL");
                    String fileSeq = result.getString("FILESEQ");

                    ChatData chatData;
                    String strDT = getNowTime();
                    boolean result2 = ClientMain.getInstance().sendSNI("V", fileUrl, strDT, fileSeq, "", "", "", "");
                    String deviceDate = getNowTime();

                    // Remove pending voice placeholders before adding the uploaded file
                    for (int i = 0; i < dataArray.size(); i++)
                    {
                        ChatData cd = dataArray.get(i);
                        if (cd.getType().equals("V") && cd.getFileImgUrl().equals(""))
                        {
                            dataArray.remove(i);
                            i--;
                        }
                    }

                    if (result2)
                    {
                        chatData = new ChatData("V", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, "", "", fileUrl, fileSeq, 0, 0, true);
                        addMessage(chatData, true);
                    }
                    else
                    {
                        ((DataAdapter) listView.getAdapter()).notifyDataSetChanged();
                        Toast.makeText(mActivity, getString(R.string.chat_list_data_fail_check_network), Toast.LENGTH_SHORT).show();
                    }
                }
        }
        else
        if (strResult.equals("FAIL"))
        {
            // DESCRIPTION is optional and falls back to the default failure text. errorCheck reads
            // CODE and throws JSONException when it is missing.
            String serverMessage = mActivity.getString(R.string.chat_list_data_fail);
            try
            {
                serverMessage = result.getString("DESCRIPTION");
            }
            catch (Exception e)
            {
            }
            showErrorMessage(serverMessage);
            errorCheck(result);
        }
    }

    /**
     * CODE "0001" closes the room; any other code only leaves the toast.
     */
    private void errorCheck(JSONObject jsonObj) throws JSONException
    {
        String errCode = jsonObj.getString("CODE");

        if (errCode.equals("0001"))
        {
            finish();
        }
    }

    /**
     * "NETWORK_ERROR" shows nothing, "N/A" is replaced by the default failure text, and any other
     * message is shown as given.
     */
    public void showErrorMessage(String serverMessage)
    {
        String strDataFail = mActivity.getString(R.string.chat_list_data_fail);
        if (!serverMessage.equals("NETWORK_ERROR"))
        {
            Toast toast = Toast.makeText(this, serverMessage.equals("N/A") ? strDataFail : serverMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Profile Pic kind select popup
        ChatRoomPhotoDialog mDialog = (ChatRoomPhotoDialog) dialog;
        // The cast above accepts only ChatRoomPhotoDialog. For the camera choice, both file
        // targets are created before capture starts, so onActivityResult finds their paths.
        int id = mDialog.getId();
        ImageView targetImgview = mDialog.getTargetImgview();

        if (id == R.id.chat_room_photo_dialog_btnProfileFromCamera)
        {// From Camera
            Myinfo_OriginalFileUri = mProfilepicController.createOriginalFile();
            Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();

            Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
            Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();

            mProfilepicController.doTakePhotoAction(targetImgview, Myinfo_OriginalFileUri);
        }
        else
        if (id == R.id.chat_room_photo_dialog_btnProfileFromAlbum)
        {// From Gallery
            mProfilepicController.doTakeAlbumAction(targetImgview);
        }
    }

    /**
     * Location the camera writes to, or the picked image; saved and restored across recreation.
     */
    public Uri Myinfo_OriginalFileUri = null;

    /**
     * Crop output location; upLoadChatImage uploads the matching Myinfo_SaveFilePath.
     */
    public Uri Myinfo_SaveFileUri = null;

    public String Myinfo_OriginalFilePath = null;

    public String Myinfo_SaveFilePath = null;

    /**
     * Posts the connect call onto the main looper with no further delay, after the 500 ms delay
     * set by the DEF_00111 branch.
     */
    public Handler mHandlerInfo = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                	ClientMain.getInstance().connectServer(Const.user_seq, Const.otherSEQ);
                }
            }, 0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results are ignored. The three request codes chain camera or album, then crop,
        // then upload.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            // The crop target is recreated. If the camera has not written the original file yet,
            // myTaskTransform polls for it, then launches a 1:1 crop once it is there. Otherwise
            // the crop starts at once without aspect extras.
            case PICK_FROM_CAMERA: // Standby for Crop from Camera
                Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
                Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();

                File mFile = new File(Myinfo_OriginalFilePath);
                if (!mFile.exists())
                {
                    new myTaskTransform().execute();
                }
                else
                {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Myinfo_SaveFileUri);
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, CROP_FROM_IMG);
                }
                break;

            case PICK_FROM_ALBUM: // Standby for Crop from Gallery
                // When the result carries no URI, nothing happens. Otherwise copyFile is given the
                // picked file and the crop target before the crop starts.
                Myinfo_OriginalFileUri = data.getData();
                if (Myinfo_OriginalFileUri != null)
                {
                    Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();
                    File original_file = new File(Myinfo_OriginalFilePath);

                    Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
                    Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();

                    File cpoy_file = new File(Myinfo_SaveFilePath);
                    mProfilepicController.copyFile(original_file, cpoy_file);

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Myinfo_SaveFileUri);
                    startActivityForResult(intent, CROP_FROM_IMG);
                }
                break;

            case CROP_FROM_IMG:
                // A list that is not built yet, as after recreation, is awaited by
                // myTaskListviewRefresh before the upload.
                if (listView == null)
                {
                    new myTaskListviewRefresh().execute();
                }
                else
                {
                    upLoadChatImage();
                }
                break;

            }
        }
    }

    /**
     * Adds a pending P row with an empty URL and a 20 x 28 size, which getView draws as a spinner,
     * then uploads the cropped file with DEF_UPIMG_CHAT. The upload reply removes the pending row.
     * The row is added before the list check, so it stays in dataArray even when the check
     * finishes the activity.
     */
    private void upLoadChatImage()
    {
        ChatData chatData;
        String imgUrl = "";
        String imgSeq = "";

        String strDT = getNowTime();
        String deviceDate = getNowTime();
        chatData = new ChatData("P", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, "", "", imgUrl, imgSeq, 20, 28, true);
        dataArray.add(chatData);

        if (!checkListView())
        {
            return;
        }
        DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
        dAdapter.notifyDataSetChanged();
        listView.setSelection(dataArray.size() - 1);

        String filePath = Myinfo_SaveFilePath;
        String userSeq = ClientMain.getInstance().getMyId();
        String recvSeq = ClientMain.getInstance().getOtherId();
        Protocol.getInstance().reqDEF_UPIMG_CHAT(instance, filePath, userSeq, recvSeq);
    }

    /**
     * Same pending-row pattern for a voice file: the V row with an empty URL shows a spinner until
     * the upload reply removes it. recSend calls this with the recorder's file path.
     */
    public void upLoadChatVoice(String filePath)
    {
        ChatData chatData;
        String imgUrl = "";
        String imgSeq = "";

        String strDT = getNowTime();
        String deviceDate = getNowTime();
        chatData = new ChatData("V", 1, Const.user_seq, Const.otherSEQ, deviceDate, strDT, Const.otherNickName, false, true, "", "", imgUrl, imgSeq, 10, 10, true);
        dataArray.add(chatData);

        if (!checkListView())
        {
            return;
        }
        DataAdapter dAdapter = (DataAdapter) listView.getAdapter();
        dAdapter.notifyDataSetChanged();
        listView.setSelection(dataArray.size() - 1);

        String userSeq = ClientMain.getInstance().getMyId();
        String recvSeq = ClientMain.getInstance().getOtherId();

        Protocol.getInstance().reqDEF_UPVOICE_CHAT(instance, filePath, userSeq, recvSeq);
    }

    /**
     * Rebuilds the emoticon pager on each DEF_00135 reply. The page count comes from
     * Const.arrEmo_list, and a single ChatRoomViewPager built with 0 creates every page. The page
     * listener moves the active dot from mPrevPosition to the new page.
     */
    private void initAdapter()
    {
        mPagerViewClass_first = new ChatRoomViewPager(0);
        mPager = (ViewPager) findViewById(R.id.chatroom_pager);
        mPageMark = (LinearLayout) findViewById(R.id.lay_profile_mark);
        mPageMark.removeAllViews();

        mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                if (mPageMark == null)
                {

                }

                if (mPageMark.getChildAt(mPrevPosition) == null)
                {

                }

                mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.profile_none_dot);
                mPageMark.getChildAt(position).setBackgroundResource(R.drawable.profile_active_dot);

                mPrevPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels)
            {
                return;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        initPageMark();
    }

    private int getEmoPageCount()
    {
        // Pages hold eight emoticons, rounded up: 17 emoticons give ceil(2.125) = 3 pages, and an
        // empty list gives 0.
        double count = (double) Const.arrEmo_list.size() / 8.0;
        int pageCount = (int) Math.ceil(count);

        return pageCount;
    }

    /**
     * Adds one dot per page with 10 px side margins, the first one active, and resets
     * mPrevPosition to 0 so it matches that first dot.
     */
    private void initPageMark()
    {
        for (int i = 0; i < getEmoPageCount(); i++)
        {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
            margin.setMargins(10, 0, 10, 0);
            iv.setLayoutParams(new LinearLayout.LayoutParams(margin));

            if (i == 0)
            {
                iv.setBackgroundResource(R.drawable.profile_active_dot);
            }
            else
            {
                iv.setBackgroundResource(R.drawable.profile_none_dot);
            }

            mPageMark.addView(iv);
        }
        mPrevPosition = 0;
    }

    /**
     * Waits in the background for the list, then runs upLoadChatImage. The loading dialog cannot
     * be cancelled while it waits.
     */
    public class myTaskListviewRefresh extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mLoagindDialog = ProgressDialog.show(mActivity, null, "Loading...", true, false);
        }

        /**
         * Checks once per second, ten times at most, until setListView() has run. A list that is
         * still missing then closes the room in upLoadChatImage() with the network message.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            // Wait until the chat list has been created
            int wait = 0;
            while (listView == null && wait++ < 10)
            {
                try
                {
                    Thread.sleep(1000);
                    if (listView != null)
                    {
                        break;
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            mLoagindDialog.dismiss();
            upLoadChatImage();
        }

    }

    /**
     * Waits for the camera file, then starts a square crop into Myinfo_SaveFileUri with request
     * code CROP_FROM_IMG.
     */
    public class myTaskTransform extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mLoagindDialog = ProgressDialog.show(mActivity, null, "Loading...", true, false);
        }

        /**
         * Checks once per second, ten times at most, until the camera output exists. The file path
         * is read once, so it must not change while the task runs.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            // Wait until the camera has written the original file
            File mFile = new File(Myinfo_OriginalFilePath);
            int wait = 0;
            while (!mFile.exists() && wait++ < 10)
            {
                try
                {
                    Thread.sleep(1000);
                    if (mFile.exists())
                    {
                        break;
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            mLoagindDialog.dismiss();
            // If the file never appeared, the dialog closes and nothing else happens.
            if (!new File(Myinfo_OriginalFilePath).exists())
            {
                return;
            }
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Myinfo_SaveFileUri);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, CROP_FROM_IMG);
        }

    }

    /**
     * Uses the View-based PagerAdapter callbacks. Each page view is its own key object, so
     * isViewFromObject compares identity, and saveState returns null so no page state is kept.
     */
    private class BkPagerAdapter extends PagerAdapter
    {
        private LayoutInflater mInflater;

        public BkPagerAdapter(Context con)
        {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount()
        {
            return getEmoPageCount();
        }

        @Override
        public Object instantiateItem(View view, int position)
        {
            View v = null;

            if (position == 0)
            {
                v = mPagerViewClass_first.set(mActivity, mPager, mInflater, view, position);
            }
            else
            {
                v = mPagerViewClass_first.set(mActivity, mPager, mInflater, view, position);
            }

            ((ViewPager) view).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view)
        {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            return view == obj;
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }

    }

    /**
     * The emoticon and plus panels are exclusive, because each show method hides the other panel.
     * The input's right-hand drawable and the plus button background follow which panel is open.
     */
    private void hideEmoticon()
    {
        isEmoticon = false;
        emoticonLayout.setVisibility(View.GONE);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_emo_off_icon, 0);
    }

    private void showEmoticon()
    {
        hidePlus();
        isEmoticon = true;
        emoticonLayout.setVisibility(View.VISIBLE);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_emo_on_icon, 0);
        if (listView != null)
        {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    private void hidePlus()
    {
        isPlus = false;
        plusLayout.setVisibility(View.GONE);
        plusBtn.setBackgroundResource(R.drawable.chat_add_bt_nml);
    }

    private void showPlus()
    {
        hideEmoticon();
        isPlus = true;
        plusLayout.setVisibility(View.VISIBLE);
        plusBtn.setBackgroundResource(R.drawable.chat_add_bt_clk);
        if (listView != null)
        {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Opening goes through two handlers: the keyboard is hidden first, and the panel is shown in a
     * later message 30 ms afterwards.
     */
    OnClickListener plusButtonClick = new OnClickListener()
    {
        public void onClick(View view)
        {
            if (isPlus)
            {
                hidePlus();
            }
            else
            {
                mHandlerShowPlus_1.sendEmptyMessageDelayed(0, 0);
            }
        }
    };
    
    public Handler mHandlerShowPlus_1 = new Handler() {
        public void handleMessage(Message msg) {
        	hideKeyboard();
        	mHandlerShowPlus_2.sendEmptyMessageDelayed(0, 30);
        }
    };
    
    public Handler mHandlerShowPlus_2 = new Handler() {
        public void handleMessage(Message msg) {
        	showPlus();
        }
    };

    /**
     * Same two-step opening as the plus button: hide the keyboard, then show the emoticon panel 30
     * ms later.
     */
    OnClickListener emoticonButtonClick = new OnClickListener()
    {
        public void onClick(View view)
        {
            if (isEmoticon)
            {
                hideEmoticon();
            }
            else
            {
                mHandlerShowEmoticon_1.sendEmptyMessageDelayed(0, 0);
            }
        }
    };
    
    public Handler mHandlerShowEmoticon_1 = new Handler() {
        public void handleMessage(Message msg) {
        	hideKeyboard();
            mHandlerShowEmoticon_2.sendEmptyMessageDelayed(0, 30);
        }
    };
    
    public Handler mHandlerShowEmoticon_2 = new Handler() {
        public void handleMessage(Message msg) {
        	showEmoticon();
        }
    };

    /**
     * Builds a camera-or-album chooser. The themed Builder(Context, int) constructor is tried
     * first, and the plain one is used when that constructor is missing on older platforms. The
     * camera choice creates both file targets before capture, as the plus panel does.
     */
    @SuppressLint("NewApi")
    private AlertDialog createInflaterDialog()
    {
        final String[] modifyList = new String[]
        { mActivity.getString(R.string.dialog_profilepic_camera), mActivity.getString(R.string.dialog_profilepic_album) };

        AlertDialog.Builder ab = null;
        try
        {
            ab = new AlertDialog.Builder(mActivity, 3);
        }
        catch (NoSuchMethodError e)
        {
            ab = new AlertDialog.Builder(mActivity);
        }

        ab.setTitle(mActivity.getString(R.string.chat_send_img));
        ab.setItems(modifyList, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                ImageView targetImgview = null;
                if (item == 0)
                { // From Camera
                    Myinfo_OriginalFileUri = mProfilepicController.createOriginalFile();
                    Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();

                    Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
                    Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();

                    mProfilepicController.doTakePhotoAction(targetImgview, Myinfo_OriginalFileUri);
                }
                else if (item == 1)
                { // From Album
                    mProfilepicController.doTakeAlbumAction(targetImgview);
                }
            }
        });

        return ab.create();
    }

    private ViewPager        mPager;
    private LinearLayout     mPageMark;
    private int              mPrevPosition;
    private ChatRoomViewPager mPagerViewClass_first = null;
    /**
     * Request codes matched in onActivityResult.
     */
    private final int PICK_FROM_CAMERA = 28;
    private final int PICK_FROM_ALBUM  = 18;
    private final int CROP_FROM_IMG    = 19;
    private LinearLayout     llEmoticonCategory;
    /**
     * Index of the highlighted emoticon category, set from DEFCODE and by category taps.
     */
    private int              mSelectedCategory;
    /**
     * Each action sets showOtherActivity before leaving, so onPause keeps the socket client
     * running. The camera action creates the original and crop files first, so their paths are
     * saved across recreation and found again in onActivityResult.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.plus_btn_photo:
            	showOtherActivity = true;
                ImageView targetImgview2 = null;
                mProfilepicController.doTakeAlbumAction(targetImgview2);
                break;
            case R.id.plus_btn_camera:
                showOtherActivity = true;
                ImageView targetImgview = null;
                Myinfo_OriginalFileUri = mProfilepicController.createOriginalFile();
                Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();
                Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
                Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();
                mProfilepicController.doTakePhotoAction(targetImgview, Myinfo_OriginalFileUri);
                break;
            case R.id.plus_btn_trans:
            	showOtherActivity = true;
                Intent transIntent = new Intent(ChatRoomActivity.this, AutoTranslateActivity.class);
                transIntent.putExtra("type", 1002);
                startActivity(transIntent);
                break;
            case R.id.plus_btn_voice:
            	showOtherActivity = true;
                Intent intent = new Intent(ChatRoomActivity.this, ChatRoomVoicePopup.class);
                intent.putExtra("type", "rec");
                intent.putExtra("from", "chat");
                intent.putExtra("file_url", "");
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * seletedItems always holds exactly one index: it starts at 0 and each choice replaces it. The
     * code sent is that index plus one, "1" to "4", with the fixed place "4" and the peer from
     * Const.otherSEQ.
     */
    @SuppressLint("NewApi")
    private void createReportDialog()
    {
        final String str_title = getString(R.string.story_report_title);
        final String str_1 = getString(R.string.story_report_1);
        final String str_2 = getString(R.string.story_report_2);
        final String str_3 = getString(R.string.story_report_3);
        final String str_4 = getString(R.string.story_report_4);
        final String str_ok_btn = getString(R.string.story_report_ok_btn);
        final String str_calcel_btn = getString(R.string.exit_cancel);

        final CharSequence[] items =
        { str_1, str_2, str_3, str_4 };

        final ArrayList<Integer> seletedItems = new ArrayList<Integer>();
        seletedItems.add(0);

        AlertDialog.Builder builder = null;

        try
        {
            builder = new AlertDialog.Builder(this, 3);
        }
        catch (NoSuchMethodError e1)
        {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(str_title);
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int index)
            {
                seletedItems.remove(0);
                seletedItems.add(index);
            }
        }).setPositiveButton(str_ok_btn, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                int index = seletedItems.get(0);

                String place = "4";
            	String otherSeq = Const.otherSEQ;
            	String blogSeq = "";
            	String code = "" + (index + 1);

            	Protocol.getInstance().reqDEF_00130(mActivity, Const.user_seq, otherSeq, "zh", place, code, blogSeq);
            }
        }).setNegativeButton(str_calcel_btn, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rebuilds the category strip from Const.mEmoCategoryDatas. Icons are fetched through
     * ViewPager_3's downloader only when that instance exists, and the selected look uses the same
     * URL with "C" appended. Tapping a different category highlights it and requests DEF_00135 for
     * its code; that reply rebuilds the pager and this strip.
     */
    private void setEmoticonCategory()
    {
        llEmoticonCategory = (LinearLayout) findViewById(R.id.ll_emoticon_category);
        llEmoticonCategory.removeAllViews();

        for (int i = 0; i < Const.mEmoCategoryDatas.size(); i++)
        {
            final EmoCategoryData data = Const.mEmoCategoryDatas.get(i);
            
            View view = getLayoutInflater().inflate(R.layout.item_emoticon_category, null);
            final ImageView ivEmoCategory = (ImageView) view.findViewById(R.id.iv_emo_category);
            ImageView ivEmoCategoryClick = (ImageView) view.findViewById(R.id.iv_emo_category_click);

            if (ViewPager_3.getInstance() != null)
            {
                ViewPager_3.getInstance().getImgDownEmo().download_emo(data.getEmoCodeUrl(), ivEmoCategory, null);
                ViewPager_3.getInstance().getImgDownEmo().download_emo(data.getEmoCodeUrl() + "C", ivEmoCategoryClick, null);
            }

            final int index = i;
            ivEmoCategory.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mSelectedCategory != index)
                    {
                        mSelectedCategory = index;
                        setEmoCategoryClick(index);
                        Protocol.getInstance().reqDEF_00135(mActivity, Const.user_seq, data.getEmoCode());
                    }
                }
            });

            llEmoticonCategory.addView(view);
        }

        setEmoCategoryClick(mSelectedCategory);
    }

    /**
     * Shows the alternate icon and the highlight color on the item at index and the plain icon on
     * all others; an index past the end highlights nothing.
     */
    private void setEmoCategoryClick(int index)
    {
        int size = llEmoticonCategory.getChildCount();
        for (int i = 0; i < size; i++)
        {
            View view = llEmoticonCategory.getChildAt(i);
            final ImageView ivEmoCategory = (ImageView) view.findViewById(R.id.iv_emo_category);
            ImageView ivEmoCategoryClick = (ImageView) view.findViewById(R.id.iv_emo_category_click);

            if (index == i)
            {
                ivEmoCategory.setVisibility(View.INVISIBLE);
                ivEmoCategoryClick.setVisibility(View.VISIBLE);
                view.setSelected(true);
                view.setBackgroundColor(getResources().getColor(R.color.category_click_bg));
            }
            else
            {
                ivEmoCategory.setVisibility(View.VISIBLE);
                ivEmoCategoryClick.setVisibility(View.INVISIBLE);
                view.setSelected(false);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    
    // ==================================== record sound
    private final int STATUS_STOP = 0;
    /**
     * status stays STATUS_MOVE while the send button is held for recording.
     */
    private final int STATUS_MOVE = 1;
    private ImageView btn_send = null;
    private int status = STATUS_STOP;
    private LinearLayout lay_text_cancel = null;
    private TimerHandler timerHandler = null;
    /**
     * Checked by mHandler_time in 100 ms steps, so it is reached on the 1210th tick.
     */
    private int time_Max = 121000; // 2min + alpha;
    /**
     * Drag bounds in pixels, set in recAniInit: leftMax is half the screen width and rightMax is
     * the width minus 60 dp.
     */
    private int btn_width = 0;
    private int rightMax = 0;
    private int leftMax = 0;
    /**
     * Current input length; a non-zero value switches the send button from recording to sending
     * text.
     */
    private int editTextCnt = 0;
    private int currentRecTime = 0;
    
    private RelativeLayout lay_rec_main;
    private TextView txt_time;
    /**
     * setDeviceWH must run first, because leftMax and rightMax are derived from
     * Const.device_width. The send button gets a touch listener for recording and a click listener
     * for text.
     */
    private void recAniInit()
    {
        setDeviceWH();

        plusBtn = (Button) findViewById(R.id.chat_room_btn_plus);
        editText = (EditText) findViewById(R.id.chat_room_editText);
        txt_time = (TextView) findViewById(R.id.chat_room_txt_time);
        lay_rec_main = (RelativeLayout) findViewById(R.id.lay_rec_main);

        btn_send = (ImageView) findViewById(R.id.chat_room_button);
        lay_text_cancel = (LinearLayout) findViewById(R.id.lay_text);

        btn_send.setOnTouchListener(this);
        btn_send.setOnClickListener(myButtonClick);
        setEditTextChange();

        btn_width = dp2px(30);
        leftMax = Const.device_width / 2;
        rightMax = Const.device_width - dp2px(60);
        timerHandler = new TimerHandler();
    }

    private void setEditTextChange()
    {
        // Typing cancels any recording in progress and switches the send icon; clearing the field
        // switches it back.
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                editTextCnt = editText.getText().length();
                if (editTextCnt > 0)
                {
                    recCancel();
                    btn_send.setImageResource(R.drawable.btn_text_send);
                }
                else
                {
                    btn_send.setImageResource(R.drawable.btn_voice);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    /**
     * Returning false while text is typed lets the click listener send it. Returning true
     * otherwise consumes the touch, so holding the button records instead. Down starts recording,
     * move drags the button, and up stops and sends.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean result = false;
        if (editTextCnt > 0)
        {
            return result;
        }

        result = true;
        int event_X = (int) event.getRawX();

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            status = STATUS_MOVE;
            startAni(btn_send, R.anim.scale_up);
            move_btn_move(event_X);
            vibrator();
            startRec();
            setRecLayout(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // MOVE and UP are ignored once status is STOP, which a left-drag cancel, typing, or
            // the time limit can cause before the finger is lifted.
            if (status == STATUS_MOVE)
            {
                move_btn_move(event_X);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (status == STATUS_MOVE)
            {
                status = STATUS_STOP;
                startAni(btn_send, R.anim.scale_down);
                move_btn_start();
                vibrator();
                recSend();
                setRecLayout(false);
            }
            break;
        }
        return result;
    }

    private void setRecLayout(boolean isShow)
    {
        if (isShow)
        {
            editText.setCursorVisible(false);
            lay_text_cancel.setVisibility(View.VISIBLE);
            txt_time.setVisibility(View.VISIBLE);
            plusBtn.setBackgroundResource(R.drawable.btn_voice_trash);
            startAni(plusBtn, R.anim.fade_in_out);
            startAni(lay_text_cancel, R.anim.slide_in_left);
        }
        else
        {
            editText.setCursorVisible(true);
            startAni(lay_text_cancel, R.anim.slide_out_right);
            lay_text_cancel.setVisibility(View.GONE);
            txt_time.setVisibility(View.GONE);
            startAni(plusBtn, R.anim.slide_out_left);
            // The plus button gets its normal background back 100 ms later through
            // mHandler_btn_ani, after the slide-out has started.
            mHandler_btn_ani.sendEmptyMessageDelayed(0, 100);
        }
    }

    private Handler mHandler_btn_ani = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            plusBtn.setBackgroundResource(R.drawable.chat_add_bt_nml);
            startAni(plusBtn, R.anim.slide_in_right);
        }
    };

    /**
     * Counts recording time in 100 ms ticks. The chain stops scheduling itself as soon as status
     * leaves STATUS_MOVE.
     */
    Handler mHandler_time = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (status == STATUS_MOVE)
            {
                currentRecTime += 100;
                if (currentRecTime < 0)
                {
                    return;
                }
                if (currentRecTime < time_Max)
                {
                    mHandler_time.sendEmptyMessageDelayed(0, 100);
                }
                else
                {
                    // Sent as if released, so the later release sends nothing more.
                    status = STATUS_STOP;
                    startAni(btn_send, R.anim.scale_down);
                    move_btn_start();
                    recSend();
                    setRecLayout(false);
                }
            }
        }
    };

    /**
     * Resets the counter, then starts the tick chain, the on-screen timer and the recorder
     * together.
     */
    private void startRec()
    {
        currentRecTime = 0;
        mHandler_time.sendEmptyMessageDelayed(0, 100);

        timerHandler.start(txt_time, time_Max);

        RecordHandler.getInstance().startRec();
    }

    private void stopRec()
    {
        timerHandler.stopTime();

        RecordHandler.getInstance().stopRec();
    }

    /**
     * Uploads only recordings longer than 1300 ms: a release after 13 ticks (1300) is discarded,
     * and after 14 ticks (1400) it is sent.
     */
    private void recSend()
    {
        stopRec();
        if (currentRecTime > 1300)
        {
            Log.d("TEST", "======================================= send protocol");
            String filePath = RecordHandler.getInstance().getFilePath();
            upLoadChatVoice(filePath);
        }
    }

    /**
     * Stops recording without uploading. It acts only while recording, so typing at other times
     * changes nothing here.
     */
    private void recCancel()
    {
        if (status == STATUS_MOVE)
        {
            status = STATUS_STOP;
            startAni(btn_send, R.anim.scale_down);
            move_btn_start();
            vibrator();
            stopRec();
            setRecLayout(false);
        }
    }

    /**
     * Places the button slightly right of the finger, by a fifth of the distance to the right
     * edge. Example at width 1080 and density 3 (btn_width 90, rightMax 900, leftMax 540): x =
     * 1000 gives 926, clamped to 900; x = 600 gives 606; x = 500 gives 526, clamped to 540, and
     * the recording is cancelled.
     */
    private void move_btn_move(int event_x)
    {
        int GAP = (Const.device_width - event_x) / 5;
        int move_X = event_x - btn_width + GAP;

        if (move_X > rightMax)
        {
            move_X = rightMax;
        }
        else if (move_X < leftMax)
        {
            move_X = leftMax;
            recCancel();
        }
        btn_send.setX(move_X);
        move_text_move();
        lay_rec_main.invalidate();
    }

    /**
     * Keeps the cancel hint 30 dp left of the button and fades it toward the left bound. With
     * leftMax 540, a button at 566 gives 26/260 = 0.1, kept as is; at 900 it gives 1.38, minus 0.2
     * = 1.18; left of the bound it gives 0.
     */
    private void move_text_move()
    {
        int move_X = (int) btn_send.getX() - lay_text_cancel.getWidth() - dp2px(30);
        lay_text_cancel.setX(move_X);

        float alpha = (float) ((float) (btn_send.getX() - leftMax) / 260.0f);
        if (alpha > 0.2)
        {
            alpha = alpha - 0.2f;
        }
        else if (alpha < 0)
        {
            alpha = 0;
        }
        lay_text_cancel.setAlpha(alpha);
    }

    /**
     * Slides the button back right one 30 dp step per handler message, then snaps it to rightMax.
     * With rightMax 900 and a step of 90: 540 goes to 630, 720 and 810, then 810 is past 720 and
     * snaps to 900.
     */
    private void move_btn_start()
    {
        int mX = dp2px(30);
        if (btn_send.getX() <= rightMax - mX * 2)
        {
            float move_X = btn_send.getX() + mX;
            if (move_X > rightMax - mX)
            {
                move_X = 0;
            }
            btn_send.setX(move_X);
            mHandler_MoveStart.sendEmptyMessageDelayed(0, 2);
        }
        else
        {
            btn_send.setX(rightMax);
        }
        move_text_move();
        lay_rec_main.invalidate();
    }

    /**
     * Each message steps the button once more, 2 ms apart, until move_btn_start snaps it to
     * rightMax.
     */
    private Handler mHandler_MoveStart = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            move_btn_start();
        }
    };

    private void startAni(View view, int ani)
    {
        Animation a = AnimationUtils.loadAnimation(mActivity, ani);
        view.startAnimation(a);
    }

    /**
     * Stores the screen width in Const.device_width, which the drag bounds and the GAP in
     * move_btn_move read.
     */
    private void setDeviceWH()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Const.device_width = displayMetrics.widthPixels;
    }
}
