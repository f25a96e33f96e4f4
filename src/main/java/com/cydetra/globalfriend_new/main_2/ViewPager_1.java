/*
 * Builds and drives a story feed page: it inflates a layout that holds both a pull-to-refresh grid
 * and a pull-to-refresh list, and it binds both adapters to one shared SocialData list. The user
 * can switch between a global feed and a friend feed, and each feed can be shown as a grid or a
 * list. Every load goes through protocol51 using the current showType, SocialPage and srType
 * fields. onTaskComplete parses each reply by its protocolType, drops duplicate posts, and
 * notifies whichever adapter is visible. The shared scroll listener requests the next page at the
 * bottom of the list, gated by isListUpdate, isRefresh and isScroolFirstMove. set() publishes the
 * object through the static instance so other screens can call updateContent, addBlog, addComment,
 * removeComment and removeBlog, and dispose() clears it.
 */
package com.cydetra.globalfriend_new.main_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.activity.story.newpage.StoryGridViewAdapter;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.ImageDownloader_new;
import com.cydetra.globalfriend_new.util.SocialCommentData;
import com.cydetra.globalfriend_new.util.SocialData;
import com.cydetra.globalfriend_new.util.SocialImageData;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.vitamio.VideoEngine;
import com.cydetra.globalfriend_new.vitamio.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 페이스북, 인스타 같이 DEF_00051.jsp 프로토콜 사용함
*/

public class ViewPager_1 {

    /**
     * Static handle assigned in set() and cleared in dispose(). It is null before set() runs and
     * after dispose(), so getInstance callers can receive null.
     */
    private static ViewPager_1 instance = null;
    private Activity mActivity = null;
    private Context mContext = null;

    public static ViewPager_1 getInstance() {
        return instance;
    }

    /**
     * These two values are the showType sent with each feed request. Every tab click compares
     * against them to decide whether anything needs to change.
     */
    public static final String GLOBAL_STROY_TYPE = "A";
    public static final String FRIEND_STROY_TYPE = "FW";
    /**
     * "L" and "G" are the per-tab display modes that are saved to preferences. "N" is only used as
     * the initial srType sent with every feed request.
     */
    public static final String LISTVIEW_TYPE = "L";
    public static final String GRIDVIEW_TYPE = "G";
    public static final String NEW_LIST_TYPE = "N";

    /**
     * Both pull-to-refresh views exist in the layout at the same time. Only one is visible, chosen
     * from the display mode of the current tab.
     */
    private PullToRefreshGridView socialListGrid;
    private PullToRefreshListView socialListList;

    /**
     * mRlSelection1 is visible while grid mode is active and mRlSelection2 while list mode is
     * active. Tapping the visible one switches to the other mode (see mOnClick).
     */
    private RelativeLayout mRlTabGlobal, mRlTabFriend, mRlSelection1, mRlSelection2;
    private ImageView mIvTabIndicator1, mIvTabIndicator2;
    /**
     * Each tab keeps its own display mode, so switching tabs restores that tab's layout. Both
     * default to list mode here and are then overwritten from preferences by getListType() in
     * set().
     */
    private String mListType_G = LISTVIEW_TYPE;
    private String mListType_F = LISTVIEW_TYPE;

    /**
     * Handles taps on the two tabs and on the two mode toggles. A tab tap does nothing when that
     * tab is already shown. Otherwise it updates the selected state and the indicators, assigns
     * showType, reloads the feed, and shows the toggle that matches that tab's stored mode.
     */
    View.OnClickListener mOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_tab_global:
                    if (!showType.equals(GLOBAL_STROY_TYPE)) {
                        Log.d("TEST", "=========== showType : " + GLOBAL_STROY_TYPE);
                        Log.d("TEST", "=========== ListType : " + mListType_G + " : " + mListType_F);
                        mRlTabGlobal.setSelected(true);
                        mRlTabFriend.setSelected(false);
                        mIvTabIndicator1.setVisibility(View.VISIBLE);
                        mIvTabIndicator2.setVisibility(View.GONE);
                        showType = GLOBAL_STROY_TYPE;
                        // chageStoryList reads showType to choose both the feed and the view to
                        // show. It therefore has to run after the assignment above, or it would
                        // reload the previous tab.
                        chageStoryList();

                        if (mListType_G.equals(GRIDVIEW_TYPE)) {
                            mRlSelection1.setVisibility(View.VISIBLE);
                            mRlSelection2.setVisibility(View.GONE);
                        } else {
                            mRlSelection2.setVisibility(View.VISIBLE);
                            mRlSelection1.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.rl_tab_friend:
                    if (!showType.equals(FRIEND_STROY_TYPE)) {
                        Log.d("TEST", "=========== showType : " + FRIEND_STROY_TYPE);
                        Log.d("TEST", "=========== ListType : " + mListType_G + " : " + mListType_F);
                        mRlTabGlobal.setSelected(false);
                        mRlTabFriend.setSelected(true);
                        mIvTabIndicator1.setVisibility(View.GONE);
                        mIvTabIndicator2.setVisibility(View.VISIBLE);
                        showType = FRIEND_STROY_TYPE;
                        chageStoryList();

                        if (mListType_F.equals(GRIDVIEW_TYPE)) {
                            mRlSelection1.setVisibility(View.VISIBLE);
                            mRlSelection2.setVisibility(View.GONE);
                        } else {
                            mRlSelection2.setVisibility(View.VISIBLE);
                            mRlSelection1.setVisibility(View.GONE);
                        }
                    }
                    break;

                // Switches the current tab to grid mode. The mode field must be set before
                // chageStoryList, which reads it to choose the visible view. saveListType then
                // persists the modes of both tabs.
                case R.id.rl_selection_2:
                    Log.d("TEST", "=========== showType : " + showType);
                    mRlSelection1.setVisibility(View.VISIBLE);
                    mRlSelection2.setVisibility(View.GONE);
                    if (showType.equals(GLOBAL_STROY_TYPE)) {
                        mListType_G = GRIDVIEW_TYPE;
                    } else if (showType.equals(FRIEND_STROY_TYPE)) {
                        mListType_F = GRIDVIEW_TYPE;
                    }
                    Log.d("TEST", "=========== G ListType : " + mListType_G + " : " + mListType_F);
                    chageStoryList();
                    saveListType();
                    break;

                // Mirror of the case above: it returns the current tab to list mode, reloads page
                // 1 in the list view, and saves the modes.
                case R.id.rl_selection_1:
                    Log.d("TEST", "=========== showType : " + showType);
                    mRlSelection2.setVisibility(View.VISIBLE);
                    mRlSelection1.setVisibility(View.GONE);
                    if (showType.equals(GLOBAL_STROY_TYPE)) {
                        mListType_G = LISTVIEW_TYPE;
                    } else if (showType.equals(FRIEND_STROY_TYPE)) {
                        mListType_F = LISTVIEW_TYPE;
                    }
                    Log.d("TEST", "=========== L ListType : " + mListType_G + " : " + mListType_F);
                    chageStoryList();
                    saveListType();
                    break;

                // Taps on the two indicator images also reach this listener, but their ids match
                // no case, so they end here and do nothing.
                default:
                    break;
            }
        }
    };

    private LinearLayout layNoSocialImg;
    private TextView mTvEmptyMsg;

    /**
     * Loads the poster's avatar into each list row. Its cache is cleared in dispose().
     */
    private ImageDownloader_chat roundDown;
    private ImageDownloader_chatroom imgDown; //이모티콘 클릭시 다운로드용
    private ImageDownloader_new imgDownNew; //스토리 이미지 리사이즈용

    /**
     * Spinner image and its rotation. A non-null mAnim is how clearLoadingAnim knows there is a
     * running animation to stop.
     */
    private ImageView mIvProgress;
    private RotateAnimation mAnim;

    private StoryGridViewAdapter socialAdapterGrid = null;
    private SocialListAdapter socialAdapter = null;
    /**
     * One-based page number sent with each feed request. setFirst resets it to 1, and the scroll
     * listener raises it by one when the bottom is reached.
     */
    private int SocialPage = 1;
    /**
     * Starts as true, so scrolling cannot ask for page 2 before any reply has arrived.
     * onTaskComplete clears it only inside its parse loop, so a reply with no posts leaves it
     * unchanged.
     */
    private boolean isListUpdate = true; //통신중이면 true
    /**
     * While this is true, the next successful feed reply replaces the shared list instead of
     * appending to it.
     */
    public boolean isFirst = true; // 리스트 첫로딩시 true, 위로 Refresh 하면 true, 아래로 자동 로딩되면 false
    public boolean isUpBtnClick = false;
    public boolean isDownBtnClick = false;
    /**
     * While this is true, the scroll listener will not request further pages. onTaskComplete
     * clears it after ending the pull-to-refresh state.
     */
    private boolean isRefresh = false; //true 이면 위로 refresh 버튼 누룰때임, 오픈시, 카테고리 선택
    /**
     * Shared by both adapters and by the update methods called from other screens. This class
     * fills and empties it in place and never reassigns it after set(), because both adapters hold
     * this same reference.
     */
    public ArrayList<SocialData> socialArrayList = null;
    /**
     * Passed as the srType argument of every feed request. Nothing in this class changes it.
     */
    private String srType = NEW_LIST_TYPE;

    private String showType = GLOBAL_STROY_TYPE;

    /**
     * Row position recorded by the like, detail and comment taps. After a like reply, the row at
     * this index receives the new count, and then the value is set back to -1. It starts at 0.
     */
    private int imsiSeq = 0;
    /**
     * Set just before the translation request is sent. The translation reply writes its text into
     * the row at this position.
     */
    private int transPosi; //번역이벤트 발생한 List POSITION

    /**
     * Converts dp to pixels using the screen density, rounding to the nearest integer. For
     * example, 4 dp at density 2.0 gives 4*2+0.5 = 8.5, which casts to 8; 3 dp at density 1.5
     * gives 4.5+0.5 = 5.0, which becomes 5.
     */
    public static int convertDipsToPixels(Context context, int dips) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Builds the page view, wires every listener, and starts the first page-1 load of the global
     * feed. It must run before any other instance method, because it assigns the activity, the
     * downloaders, the views and the shared list. The pager and view arguments are not read.
     */
    public View set(final Activity _mActivity,
                    ViewPager _vpPager,
                    LayoutInflater _inflater,
                    View _v) {

        View rootView = _inflater.inflate(R.layout.fragment_story_thumbnail, null);

        mActivity = _mActivity;
        mContext = _mActivity;
        instance = this;

        //이미지 다운로더
        imgDown = new ImageDownloader_chatroom(mContext);
        imgDownNew = new ImageDownloader_new(mContext);

        // getListType reads preferences through mActivity, so it must come after mActivity is
        // assigned. The modes it loads decide below which view appears first.
        getListType();

        instance = this;

        roundDown = new ImageDownloader_chat(mContext);

        socialListGrid = (PullToRefreshGridView) rootView.findViewById(R.id.listView_social_grid);
        socialListList = (PullToRefreshListView) rootView.findViewById(R.id.listView_social_list);
        mRlTabGlobal = (RelativeLayout) rootView.findViewById(R.id.rl_tab_global);
        mRlTabFriend = (RelativeLayout) rootView.findViewById(R.id.rl_tab_friend);
        mRlSelection1 = (RelativeLayout) rootView.findViewById(R.id.rl_selection_1);
        mRlSelection2 = (RelativeLayout) rootView.findViewById(R.id.rl_selection_2);
        mIvTabIndicator1 = (ImageView) rootView.findViewById(R.id.iv_tab_indicator1);
        mIvTabIndicator2 = (ImageView) rootView.findViewById(R.id.iv_tab_indicator2);
        mIvProgress = (ImageView) rootView.findViewById(R.id.iv_loading);

        // The list is created before the adapters, so both adapters wrap this same object.
        socialArrayList = new ArrayList<SocialData>();

        // Pull-to-refresh sets refresh mode and resets to page 1, so the reply replaces the list
        // rather than extending it. It then shows the spinner and sends the request. The list view
        // below uses the same steps.
        socialListGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                isRefresh = true;
                setFirst();
                showLoadingAnim();
                protocol51();
            }

        });

        socialListList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                setFirst();
                showLoadingAnim();
                protocol51();
            }

        });

        // Both adapters wrap socialArrayList. One change to the list plus a notify on the visible
        // adapter updates the screen.
        socialAdapterGrid = new StoryGridViewAdapter(mActivity, socialArrayList);
        socialListGrid.setAdapter(socialAdapterGrid);

        socialAdapter = new SocialListAdapter(mActivity, R.layout.story_row_list, socialArrayList);
        socialListList.setAdapter(socialAdapter);

        // Only the global tab's mode is checked here, because showType starts out as the global
        // feed.
        if (mListType_G.equals(GRIDVIEW_TYPE)) {
            socialListList.setVisibility(View.GONE);
            socialListGrid.setVisibility(View.VISIBLE);
            mRlSelection1.setVisibility(View.VISIBLE);
            mRlSelection2.setVisibility(View.GONE);
        } else {
            mRlSelection1.setVisibility(View.GONE);
            mRlSelection2.setVisibility(View.VISIBLE);
            socialListList.setVisibility(View.VISIBLE);
            socialListGrid.setVisibility(View.GONE);
        }
        // First load, using the same sequence as a pull-to-refresh. The reply replaces the list
        // and ends the refresh state.
        isRefresh = true;
        setFirst();
        showLoadingAnim();
        protocol51();

        // One listener object serves both views, so they share isScroolFirstMove and the paging
        // flags.
        socialListGrid.setOnScrollListener(mScrollListener);
        socialListList.setOnScrollListener(mScrollListener);

        layNoSocialImg = (LinearLayout) rootView.findViewById(R.id.layout_social_no_list);
        mTvEmptyMsg = (TextView) rootView.findViewById(R.id.tv_empty_list);

        // gridview 이벤트 리스너
        socialListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Grid positions map directly to indexes in socialArrayList.
                SocialData data = socialArrayList.get(position);

                Intent intent = new Intent(mContext, StoryDetailActivity.class);
                intent.putExtra("BLOG_SEQ", data.getBlogSeq());
                intent.putExtra("MOVE_TYPE", "SOCIAL");
                mContext.startActivity(intent);
            }
        });

        // listview 이벤트 리스너
        socialListList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // List positions count header rows, so the header count is subtracted. With one
                // header, tapped position 1 maps to list index 0.
                SocialData data = socialArrayList.get(position - ((ListView) adapter).getHeaderViewsCount());

                Intent intent = new Intent(mContext, StoryDetailActivity.class);
                intent.putExtra("BLOG_SEQ", data.getBlogSeq());
                intent.putExtra("MOVE_TYPE", "SOCIAL");
                mContext.startActivity(intent);
            }
        });

        // showType still holds its initial global value at this point, so this selects the global
        // empty-history message.
        if (showType.equals(FRIEND_STROY_TYPE)) {
            mTvEmptyMsg.setText(mActivity.getString(R.string.msg_no_data));
        } else {
            mTvEmptyMsg.setText(mActivity.getString(R.string.story_no_histroy));
        }

        mRlTabGlobal.setOnClickListener(mOnClick);
        mRlTabFriend.setOnClickListener(mOnClick);

        mRlSelection1.setOnClickListener(mOnClick);
        mRlSelection2.setOnClickListener(mOnClick);

        mIvTabIndicator1.setOnClickListener(mOnClick);
        mIvTabIndicator2.setOnClickListener(mOnClick);

        // The global tab starts selected, matching the initial showType.
        mRlTabGlobal.setSelected(true);

        return rootView;

    }

    /**
     * Paging and the main screen's scroll reactions start only after a touch scroll since the last
     * reload. Any scroll callbacks that arrive before that, such as those after the list is
     * cleared, are ignored.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                isScroolFirstMove = true;
            }

            if (isScroolFirstMove) {
                // Once a touch scroll has been seen, every later state change is forwarded to the
                // main activity, including fling and idle.
                NewMainActivity.getInstance().scrollCheck(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (isScroolFirstMove) {
                // The bottom is reached when the first visible index plus the visible count equals
                // the total. For example, 10 + 5 == 15. isListUpdate is set before the request, so
                // repeated onScroll calls at the bottom send only one request per page.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!isListUpdate) {
                        if (!isRefresh) {
                            SocialPage = SocialPage + 1;
                            isListUpdate = true;
                            showLoadingAnim();
                            protocol51();
                        }
                    }
                }

                // Every scroll after the first touch is passed to the main activity with the first
                // visible index.
                NewMainActivity.getInstance().onDetectedListScroll(view, firstVisibleItem);
            }
        }
    };

    /**
     * Sends the feed request from the current showType, user seq, page number as a string, and
     * srType. All paging state lives in fields, so callers must set them before calling this.
     */
    private void protocol51() {
        Protocol.getInstance().reqDEF_051(mContext, showType, Const.user_seq, "", Integer.toString(SocialPage), srType, "zh", false);
    }

    /**
     * Writes both tabs' modes to the TYPE_INFO preferences. clear() first removes any other key in
     * that file, and commit() writes synchronously.
     */
    public void saveListType() {
        SharedPreferences pref = mActivity.getSharedPreferences("TYPE_INFO", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.clear();
        editor.putString("listtype_g", mListType_G);
        editor.putString("listtype_f", mListType_F);
        editor.commit();
    }

    /**
     * Reads both modes, and a missing key defaults to list mode. Every check in this class
     * compares against "G", so any other stored value is treated as list.
     */
    public void getListType() {
        SharedPreferences pref = mActivity.getSharedPreferences("TYPE_INFO", Activity.MODE_PRIVATE);
        mListType_G = pref.getString("listtype_g", LISTVIEW_TYPE);
        mListType_F = pref.getString("listtype_f", LISTVIEW_TYPE);
    }

    /**
     * Reloads the current tab from page 1. It shows the main screen's bottom bar, empties the
     * shared list, and notifies the adapter for the active mode so the old rows disappear at once.
     * It then shows the matching view and requests page 1.
     */
    public void chageStoryList() {
        //Tab 전환시 항상 보이게.
        NewMainActivity.getInstance().ShowBottom();
        // If showType matched neither tab constant, mListType stays empty and the list view is
        // used.
        socialArrayList.clear();

        String mListType = "";
        if (showType.equals(GLOBAL_STROY_TYPE)) {
            mListType = mListType_G;
        } else if (showType.equals(FRIEND_STROY_TYPE)) {
            mListType = mListType_F;
        }

        if (mListType.equals(GRIDVIEW_TYPE)) {
            socialAdapterGrid.notifyDataSetChanged();
            socialListList.setVisibility(View.GONE);
            socialListGrid.setVisibility(View.VISIBLE);
        } else {
            socialAdapter.notifyDataSetChanged();
            socialListList.setVisibility(View.VISIBLE);
            socialListGrid.setVisibility(View.GONE);
        }

        // Uses the same flags as a pull-to-refresh, so the reply replaces the list.
        // isScroolFirstMove is reset so that paging waits for a new touch scroll.
        isRefresh = true;
        isScroolFirstMove = false;
        setFirst();
        showLoadingAnim();

        protocol51();
        NewMainActivity.getInstance().setInit5();
    }

    /**
     * Makes the next feed reply replace the list and the next request ask for page 1. Every reload
     * path calls this before protocol51.
     */
    public void setFirst() {
        isFirst = true;
        SocialPage = 1;
    }

    /**
     * Set to true on the first touch scroll and reset by chageStoryList. The scroll listener
     * ignores events while it is false.
     */
    boolean isScroolFirstMove = false;

    /**
     * Builds the confirmation shown before a video plays. The negative button, which carries the
     * OK label, calls saveMOVINFO and then starts the video. The positive button, which carries
     * the cancel label, only closes the dialog. If the themed Builder constructor is missing at
     * runtime, the one-argument constructor is used instead.
     */
    private AlertDialog dialogMOVWarning(final String movUrl) {

        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(mActivity, 3);
        } catch (java.lang.NoSuchMethodError NSME) {
            builder = new AlertDialog.Builder(mContext);
        }

        builder.setMessage(mContext.getString(R.string.msg_movie_warning));

        builder.setNegativeButton(mContext.getString(R.string.exit_ok),
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int which) {
                    VideoEngine.getInstanse().saveMOVINFO(mActivity);
                    startVideo(movUrl);
                }
            });

        builder.setPositiveButton(mContext.getString(R.string.exit_cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                }
            });

        return builder.create();

    }

    /**
     * Opens the player activity with the stream URL in the "path" extra.
     */
    private void startVideo(String httpVideoUri) {
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        intent.putExtra("path", httpVideoUri);
        mActivity.startActivity(intent);
    }

    /**
     * Each call creates a new rotation from Utils.getRotateAnim(1700). The reference is kept so
     * clearLoadingAnim can cancel it.
     */
    private void showLoadingAnim() {
        mAnim = Utils.getRotateAnim(1700);
        mIvProgress.startAnimation(mAnim);
        mIvProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no animation is stored, so it can be called for every reply even when no
     * spinner was started.
     */
    private void clearLoadingAnim() {
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
            mIvProgress.clearAnimation();
            mIvProgress.setVisibility(View.GONE);
        }
    }

    //한번의 프로토콜만 사용하는 클래스들의 이벤트를 받는다
    public void onTaskComplete(JSONObject result) throws JSONException {

        // Handles replies for three request types, told apart by protocolType. RESULT and
        // protocolType must both be present, or getString throws JSONException to the caller. The
        // loading dialog and the spinner are cleared first for every reply.
        if (CDialog.isShowing()) {
            CDialog.hideLoading();
        }
        clearLoadingAnim();

        String strResult = result.getString("RESULT");
        String strProtocolType = result.getString("protocolType");

        //리스트 가져오기
        if (strProtocolType.equals("DEF_00051.jsp") && strResult.equals("SUCCESS")) {

            // For a page-1 load, the old rows are dropped only at this point. During a
            // pull-to-refresh, the previous posts therefore stay on screen until the new data
            // arrives.
            if (isFirst) {
                socialArrayList.clear();
            }

            // COUNT arrives as a string, and a non-numeric value throws NumberFormatException.
            // Exactly COUNT entries are read from CONTENT, so CONTENT must hold at least that
            // many, or getJSONObject throws.
            int cnt = Integer.parseInt(result.getString("COUNT"));

            if (cnt > 0) {

                JSONArray array = result.getJSONArray("CONTENT");

                for (int i = 0; i < cnt; i++) {
                    JSONObject jobj = array.getJSONObject(i);
                    String blog_seq = jobj.getString("BLOGSEQ").toString();

                    SocialData socialData = setBlogData(jobj);

                    // A post whose BLOGSEQ is already in the list is skipped, so overlapping pages
                    // do not show the same post twice. The check is a linear scan for each post.
                    boolean isData = checkSocialData(blog_seq);

                    if (!isData)
                        socialArrayList.add(socialData);

                    // This is cleared inside the loop, so it changes whenever at least one entry
                    // arrived, even if every entry was a duplicate.
                    isListUpdate = false;

                }

            }

            // A first-page reply always notifies, even when empty, so a cleared list redraws.
            // Later pages notify only when isListUpdate is false. Clearing isFirst makes the next
            // scroll-driven page append.
            if (isFirst) {
                notiChanged();
                isFirst = false;
                Utils.showLog(2, "isFirst");
            } else if (!isListUpdate) {
                notiChanged();
            }

            // Shows the empty placeholder when the shared list is empty after this reply.
            setLayoutNoListImage();

            // Ends the pull-to-refresh state on whichever view the current tab's mode shows. It
            // then clears isRefresh, which lets scroll paging resume.
            if (isRefresh) {
                if (showType.equals(GLOBAL_STROY_TYPE)) {
                    if (mListType_G.equals(GRIDVIEW_TYPE)) {
                        socialListGrid.onRefreshComplete();
                    } else {
                        socialListList.onRefreshComplete();
                    }
                } else if (showType.equals(FRIEND_STROY_TYPE)) {
                    if (mListType_F.equals(GRIDVIEW_TYPE)) {
                        socialListGrid.onRefreshComplete();
                    } else {
                        socialListList.onRefreshComplete();
                    }
                }
                isRefresh = false;
            }

        }
        if (strProtocolType.equals("DEF_00054.jsp") && strResult.equals("SUCCESS")) {

            // Like reply: when a row index was recorded, it stores the returned UPCNT and sets the
            // vote to "U", which getView draws as the filled heart. The index is the row position
            // at the time of the tap.
            if (imsiSeq != -1) {
                Log.d("TEST", "===== imsiSeq : " + imsiSeq);

                SocialData sd = socialArrayList.get(imsiSeq);

                String upCnt = result.getString("UPCNT");
                sd.setLikeCnt(upCnt);
                sd.setVoteCnt("U");
                // Only the list adapter is notified, because only list rows draw the heart and the
                // like count.
                socialAdapter.notifyDataSetChanged();
            }

            // Reset to -1, so a later like reply changes nothing unless a new tap records a row
            // first.
            imsiSeq = -1;
            NewMainActivity.getInstance().setInit5();

        }
        // Translation reply. On SUCCESS it vibrates and stores TNSTEXT on row transPosi; getView
        // then shows the translation block and hides the translate button. On FAIL it shows
        // DESCRIPTION in a toast. Any other RESULT is ignored apart from the dialog being hidden
        // above.
        if (strProtocolType.equals("DEF_TRANSLATE_BLOG.jsp")) {

            if (strResult.equals("SUCCESS")) {
                vibrator(100);

                String txtTrans = result.getString("TNSTEXT");

                SocialData sd = socialAdapter.getItem(transPosi);
                sd.setTransContext(txtTrans);

                socialAdapter.notifyDataSetChanged();
            } else if (strResult.equals("FAIL")) {
                String msg = result.getString("DESCRIPTION");

                Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                toast.show();
            }

        }

    }

    /**
     * The placeholder follows the size of the whole shared list, not the number of posts in the
     * last reply.
     */
    private void setLayoutNoListImage() {

        if (socialArrayList.size() == 0)
            layNoSocialImg.setVisibility(View.VISIBLE);
        else
            layNoSocialImg.setVisibility(View.GONE);

    }

    /**
     * Linear search by blog sequence that stops at the first match.
     */
    private boolean checkSocialData(String blogSeq) {

        boolean isData = false;

        for (int i = 0; i < socialArrayList.size(); i++) {

            SocialData sd = socialArrayList.get(i);

            if (blogSeq.equals(sd.getBlogSeq())) {
                isData = true;
                break;
            }
        }

        return isData;
    }

    /**
     * Maps one CONTENT entry to a SocialData. Every key read here is required, so a missing one
     * throws JSONException and ends processing of the rest of the reply. COMENTCNT decides how
     * many COMMENTCONTENT entries are read, so that array must hold at least that many.
     */
    private SocialData setBlogData(JSONObject jobj) throws JSONException {

        String blog_seq = jobj.getString("BLOGSEQ");
        String bown_seq = jobj.getString("BOWNSEQ");
        String vote_cnt = jobj.getString("VOTECNT");
        String bown_nick_nm = jobj.getString("BOWNNICKNM");
        String bown_img_url = jobj.getString("BOWNIMG_URL");
        String org_lng_cd = jobj.getString("ORGLNGCD");
        String social_context = jobj.getString("CONTEXT");
        String up_cnt = jobj.getString("UPCNT");
        String bnlt = jobj.getString("BNLT");
        String comentcnt = jobj.getString("COMENTCNT");
        String wrt_date = jobj.getString("WRTDATE");
        String show_type = jobj.getString("SHOWTYPE");
        String voiceUrl = jobj.getString("VOCURL");
        String voiceSec = jobj.getString("VOCSEC");
        String latitude = jobj.getString("LATITUDE");
        String longitude = jobj.getString("LONGITUDE");
        String movFileNm = jobj.getString("MOVFILENM");
        String thumType = jobj.getString("THUMTYPE");
        String emoNumMain = jobj.getString("EMONUM");

        int coment_cnt = Integer.parseInt(comentcnt);

        JSONArray array2 = jobj.getJSONArray("COMMENTCONTENT");
        ArrayList<SocialCommentData> socialCommentArrayList = new ArrayList<SocialCommentData>();
        for (int j = 0; j < coment_cnt; j++) {
            JSONObject jobj2 = array2.getJSONObject(j);

            String comment_seq = jobj2.getString("COMMENTSEQ");
            String cown_seq = jobj2.getString("COWNSEQ");
            String corg_lng_cd = jobj2.getString("CORGLNGCD");
            String comment_context = jobj2.getString("CONTEXT");
            String cre_date = jobj2.getString("CRE_DATE");
            String cown_nic_nm = jobj2.getString("COWNNICNM");
            String cown_bnlt = jobj2.getString("COWNBNLT");
            String cown_url = jobj2.getString("COWNURL");
            // Comments always get emoticon "0"; no emoticon key is read for comments.
            String emoNum = "0";

            SocialCommentData CommentData = new SocialCommentData(comment_seq, cown_seq, corg_lng_cd,
                comment_context, cre_date, cown_nic_nm,
                cown_bnlt, cown_url, emoNum);

            socialCommentArrayList.add(CommentData);
        }

        ArrayList<SocialImageData> arrImgData = new ArrayList<SocialImageData>();

        JSONArray jsonArray = jobj.getJSONArray("IMGCONTENT");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObject = jsonArray.getJSONObject(i);

            String imgUrl = jObject.getString("IMG_URL");
            String yn = jObject.getString("THUM_YN");

            // Images whose URL is "N" are skipped, and width and height are read only for the
            // others. When THUM_YN is "Y", "TM" is appended to the URL, so "img01" becomes
            // "img01TM".
            if (!imgUrl.equals("N")) {
                String imgW = jObject.getString("IMG_WIDTH");
                String imgH = jObject.getString("IMG_HEIGHT");

                if (yn.equals("Y")) {
                    arrImgData.add(new SocialImageData(imgUrl + "TM", imgW, imgH));
                } else {
                    arrImgData.add(new SocialImageData(imgUrl, imgW, imgH));
                }
            }
        }

        // The arguments are positional and must follow SocialData's constructor order. addBlog
        // builds its object with the same layout, including the two empty strings.
        SocialData socialData = new SocialData(blog_seq, bown_seq, bown_nick_nm, bown_img_url, org_lng_cd,
            social_context, up_cnt, "", bnlt, comentcnt, wrt_date,
            show_type, vote_cnt, socialCommentArrayList, voiceSec, voiceUrl, arrImgData, latitude, longitude, movFileNm, thumType, emoNumMain, "");

        return socialData;
    }

    /**
     * Vibrates for the given number of milliseconds, but only when the ringer is in normal or
     * vibrate mode. Silent mode gives no feedback.
     */
    public void vibrator(int millis) {
        AudioManager mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ||
            mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            Vibrator vibe = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(millis);
        }
    }

    /**
     * Finds the post by blog seq and copies the edited fields into the existing object, so both
     * adapters see the change. Comments and like counts are kept. It stops at the first match. If
     * no post matches, nothing changes, but setInit5 is still called.
     */
    public void updateContent(String seq, SocialData new_socialData) {

        SocialData socialData;

        for (int i = 0; i < socialArrayList.size(); i++) {
            socialData = socialArrayList.get(i);

            if (socialData.getBlogSeq().equals(seq)) {
                socialData.setContent(new_socialData.getContext());
                socialData.setArrImgData(new_socialData.getArrImgData());
                socialData.setContent(new_socialData.getContext());
                socialData.setContent(new_socialData.getContext());
                socialData.setVoiceSec(new_socialData.getVoiceSec());
                socialData.setVoiceUrl(new_socialData.getVoiceUrl());
                socialData.setMoviefileNm(new_socialData.getMovFileNm());
                socialData.setWrtDate(new_socialData.getWrtDate());
                socialData.setEmoNum(new_socialData.getEmoNum());

                notiChanged();
                break;
            }
        }
        NewMainActivity.getInstance().setInit5();
    }

    /**
     * Builds a SocialData for the current user's new post, with zero likes, zero votes and no
     * comments. It inserts the post at the top of the shared list whichever tab is showing, then
     * refreshes the visible view and the placeholder.
     */
    public void addBlog(String blogSeqIn, String context, String wrtDateIn, String showTypeIn, String userNickNameIn,
                               String userImgUrlIn, String userBnltIn, String voiceSec, String voiceUrl,
                               ArrayList<SocialImageData> arrImgData, String latitude, String longitude, String movFileNm, String thumType, String emoNumMain) {
        String blog_seq = blogSeqIn;
        String bown_seq = Const.user_seq;

        String bown_nick_nm = userNickNameIn;
        String bown_img_url = userImgUrlIn;
        // The device's language code, such as "en", is stored as the post's original language.
        String org_lng_cd = Locale.getDefault().getLanguage();
        String social_context = context;


        String up_cnt = "0";
        String bnlt = userBnltIn;
        String comentcnt = "0";
        String wrt_date = wrtDateIn;
        String show_type = showTypeIn;

        String vote_cnt = "0";

        ArrayList<SocialCommentData> mySocialCommentArrayList = new ArrayList<SocialCommentData>();

        SocialData socialData = new SocialData(blog_seq, bown_seq, bown_nick_nm, bown_img_url, org_lng_cd,
            social_context, up_cnt, "", bnlt, comentcnt, wrt_date,
            show_type, vote_cnt, mySocialCommentArrayList, voiceSec, voiceUrl, arrImgData, latitude, longitude, movFileNm, thumType, emoNumMain, "");

        // Inserted at index 0 so it appears first. If a later feed reply contains the same
        // BLOGSEQ, checkSocialData will skip that copy.
        socialArrayList.add(0, socialData);

        notiChanged();
        setLayoutNoListImage();

    }

    private void notiChanged() { //GridView와 ListView 구분해서 notifyDataSetChanged을 호출한다

        // Notifies only the adapter of the mode in use. If showType matches neither tab constant,
        // nothing is notified.
        if (showType.equals(GLOBAL_STROY_TYPE)) {
            if (mListType_G.equals(GRIDVIEW_TYPE)) {
                socialAdapterGrid.notifyDataSetChanged();
            } else {
                socialAdapter.notifyDataSetChanged();
            }
        } else if (showType.equals(FRIEND_STROY_TYPE)) {
            if (mListType_F.equals(GRIDVIEW_TYPE)) {
                socialAdapterGrid.notifyDataSetChanged();
            } else {
                socialAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Appends the comment to the first post with this blog seq and raises its count. Only the list
     * adapter is notified, because grid cells are not refreshed here.
     */
    public void addComment(String blog_seq, SocialCommentData socialCommentData) {

        SocialData socialData;

        for (int i = 0; i < socialArrayList.size(); i++) {
            socialData = socialArrayList.get(i);
            if (blog_seq.equals(socialData.getBlogSeq())) {
                ArrayList<SocialCommentData> arrSocialCommentData = socialData.getArrayCommentContent();
                arrSocialCommentData.add(socialCommentData);
                socialData.addCommentCnt();
                socialAdapter.notifyDataSetChanged();
                break;

            }
        }

    }

    /**
     * Returns the post with the matching blog seq. When the list is empty, the caller receives a
     * new empty SocialData.
     */
    public SocialData getSocialData(String blog_seq) {

        SocialData socialData = new SocialData();
        for (int i = 0; i < socialArrayList.size(); i++) {
            socialData = socialArrayList.get(i);
            String seq = socialData.getBlogSeq();
            if (seq.equals(blog_seq)) {
                break;
            }
        }

        return socialData;
    }

    /**
     * Every post with a matching blog seq is searched. Within each one, the first comment with the
     * given seq is removed, its count is lowered, and the list adapter is notified.
     */
    public void removeComment(String blog_seq, String comment_seq) {

        SocialData socialData;
        for (int i = 0; i < socialArrayList.size(); i++) {
            socialData = socialArrayList.get(i);
            if (blog_seq.equals(socialData.getBlogSeq())) {

                ArrayList<SocialCommentData> arrSocialCommentData = socialData.getArrayCommentContent();
                for (int j = 0; j < arrSocialCommentData.size(); j++) {
                    SocialCommentData commentData = arrSocialCommentData.get(j);

                    if (comment_seq.equals(commentData.getCommentSeq())) {
                        arrSocialCommentData.remove(j);
                        socialData.removeCommentCnt();
                        socialAdapter.notifyDataSetChanged();
                        break;
                    }

                }
            }
        }

    }

    /**
     * Removes the first post with this blog seq. It then notifies the visible adapter and updates
     * the empty placeholder in case that was the last post.
     */
    public void removeBlog(String blog_seq) {

        SocialData socialData;

        for (int i = 0; i < socialArrayList.size(); i++) {
            socialData = socialArrayList.get(i);
            if (blog_seq.equals(socialData.getBlogSeq())) {

                socialArrayList.remove(i);

                notiChanged();
                setLayoutNoListImage();
                break;
            }
        }

    }

    /**
     * List-mode adapter over the shared list. getView rebuilds a row entirely from its SocialData
     * on each call and binds fresh listeners, because rows are recycled. The open state of each
     * row's button group lives in SocialData, so a recycled view shows the right state.
     */
    class SocialListAdapter extends BaseAdapter {
        Context context;
        int layout;
        ArrayList<SocialData> items;
        LayoutInflater mInflater;

        public SocialListAdapter(Context context, int layout, ArrayList<SocialData> items) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.layout = layout;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SocialData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        //하단 메뉴 숨기기
        public void hideBtnGroup(View convertView) {

            //하나의 BtnGroup만 사용하도록 한다
            for (int i = 0; i < getCount(); i++) {

                // Stops at the first item whose button group is open. Its flag is cleared, and the
                // passed row view is reset; the notifyDataSetChanged below then redraws every row
                // from the flags.
                SocialData sd = items.get(i);
                if (sd.isOpenBtnGroup()) {

                    LinearLayout layout_btn_group = (LinearLayout) convertView.findViewById(R.id.layout_btn_group);
                    Button btn_group = (Button) convertView.findViewById(R.id.btn_social_all);

                    items.get(i).setOpenBtnGroup(false);
                    layout_btn_group.setVisibility(View.INVISIBLE);
                    btn_group.setBackgroundResource(R.drawable.trans_bt_nml);

                    break;
                }
            }

            // Uses the outer socialAdapter field, which is this same adapter in this class.
            socialAdapter.notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // pos is captured by the tap listeners, which record it in imsiSeq or transPosi so the
            // reply can find this row.
            final int pos = position;

            if (convertView == null) {
                convertView = mInflater.inflate(layout, parent, false);
            }

            // Final copies let the listeners below reach this row's view and item.
            final View convertView2 = convertView;
            final SocialData socialData = items.get(position);

            ImageView imgUser = (ImageView) convertView.findViewById(R.id.img_social_user);
            ImageView imgCoCode = (ImageView) convertView.findViewById(R.id.img_social_user_country_code);
            TextView txtUserName = (TextView) convertView.findViewById(R.id.txt_social_user_name);
            TextView txtSocialContext = (TextView) convertView.findViewById(R.id.txt_social_context); // 원문
            TextView txtSocialDate = (TextView) convertView.findViewById(R.id.txt_social_date);
            TextView txtTranslate = (TextView) convertView.findViewById(R.id.txt_social_context_translate); // 번역글

            RelativeLayout layContents = (RelativeLayout) convertView.findViewById(R.id.layout_social_click); // 번역영역및 갤러리 영역
            FrameLayout shadow = (FrameLayout) convertView.findViewById(R.id.shadow); // 갤러리 하단 그림자

            TextView txtLikes = (TextView) convertView.findViewById(R.id.txt_social_likes); // 1,200 좋아요 | 340 댓글

            RelativeLayout line = (RelativeLayout) convertView.findViewById(R.id.line);
            RelativeLayout layout_voice = (RelativeLayout) convertView.findViewById(R.id.frameLayout_voice);
            TextView txt_voice_sec = (TextView) convertView.findViewById(R.id.txt_social_detail_voice);

            ImageView imgHeart = (ImageView) convertView.findViewById(R.id.img_social_heart);
            ImageView imgCommnet = (ImageView) convertView.findViewById(R.id.img_social_comment);

            //동영상 화살표 표시 용.
            ImageView imgMoveArrow = (ImageView) convertView.findViewById(R.id.movie_arrow);

            //등록된 이모티콘 번호
            ImageView imgEmoMain = (ImageView) convertView.findViewById(R.id.img_emo);

            // An empty emoticon number hides the image. Otherwise the image is downloaded from
            // Const.SVR_EMO plus the number, and a new ProgressBar is created for each bind.
            String txtEmoMainNum = socialData.getEmoNum();

            if (txtEmoMainNum.equals("")) {

                imgEmoMain.setVisibility(View.GONE);

            } else {
                ProgressBar progress = new ProgressBar(mContext);
                imgDown.download_emo(Const.SVR_EMO + txtEmoMainNum, imgEmoMain, progress);
                imgEmoMain.setVisibility(View.VISIBLE);
            }

            String movFileNm = socialData.getMovFileNm();
            // "N" or an empty name means the post has no video. Otherwise the arrow is shown to
            // mark that tapping an image plays a video.
            if (movFileNm.equals("N") || movFileNm.equals("")) {
                imgMoveArrow.setVisibility(View.GONE);
            } else {
                imgMoveArrow.setVisibility(View.VISIBLE);
            }

            final String voiceUrl = socialData.getVoiceUrl();
            final String voiceSec = socialData.getVoiceSec();

            // Voice uses the same "N"/empty rule. The label shows the length, so "12" becomes
            // "12sec".
            if (voiceUrl.equals("N") || voiceUrl.equals("")) {
                layout_voice.setVisibility(View.GONE);
            } else {
                layout_voice.setVisibility(View.VISIBLE);
                txt_voice_sec.setText(voiceSec + "sec");
            }

            // The listener is bound even when the voice area is hidden, but a GONE view receives
            // no taps.
            layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, ChatRoomVoicePopup.class);
                    intent.putExtra("file_url", voiceUrl);
                    intent.putExtra("type", "play");
                    intent.putExtra("from", "chat");
                    mActivity.startActivity(intent);

                }
            });

            LinearLayout transLay = (LinearLayout) convertView.findViewById(R.id.layout_social_translate);

            // Bnlt is used as a drawable name, and "0" shows the none image. If no drawable has
            // that name, getIdentifier returns 0, and setImageResource(0) leaves the flag empty.
            if (!socialData.getBnlt().equals("0")) {
                imgCoCode.setImageResource(setImgCountryCode(socialData.getBnlt()));
            } else {
                imgCoCode.setImageResource(R.drawable.none);
            }

            txtUserName.setText(socialData.getbOwnNickName());

            txtSocialDate.setText(socialData.getWrtDate());

            txtSocialContext.setText(socialData.getContext());
            if (socialData.getContext().equals("")) {
                txtSocialContext.setVisibility(View.GONE);
            } else {
                txtSocialContext.setVisibility(View.VISIBLE);
            }

            // "U" means the current user's like is recorded. The like reply sets it locally.
            if (socialData.getVoteCnt().equals("U")) {
                imgHeart.setImageResource(R.drawable.like_bt_clk);
            } else {
                imgHeart.setImageResource(R.drawable.like_bt_nml);
            }

            String likeCnt = socialData.getLikeCnt();
            String commentCnt = socialData.getCommentCnt();
            String sLike = mContext.getString(R.string.my_like); // 좋아요
            String sComment = mContext.getString(R.string.my_comment); //댓글

            String strLike = likeCnt + " " + sLike;
            String strComment = commentCnt + " " + sComment;

            // Builds the summary line. For example, likes "3" and comments "2" give "3 <like> & 2
            // <comment>". If both are "0", no branch runs, and the check below hides the view so
            // text from a recycled row is not seen.
            if (!likeCnt.equals("0") && !commentCnt.equals("0"))
                txtLikes.setText(strLike + " & " + strComment);
            else if (!likeCnt.equals("0"))
                txtLikes.setText(strLike);
            else if (!commentCnt.equals("0"))
                txtLikes.setText(strComment);

            if (likeCnt.equals("0") && commentCnt.equals("0")) {
                txtLikes.setVisibility(View.GONE);
            } else {
                txtLikes.setVisibility(View.VISIBLE);
            }

            // Shows the translation block when text exists, and otherwise clears it. This keeps a
            // recycled row from showing another post's translation.
            String transText = socialData.getTransContext();
            if (!transText.equals("")) {
                txtTranslate.setText(transText);
                transLay.setVisibility(View.VISIBLE);
            } else {
                txtTranslate.setText("");
                transLay.setVisibility(View.GONE);
            }


            // An avatar URL of "N" gets the default user drawable. Any other value is downloaded
            // into the view.
            if ("N".equals(socialData.getbOwnImgUrl())) { //대표 이미지 없을때 처리
                imgUser.setBackgroundResource(R.drawable.menu2_1_male_user);
            } else {
                roundDown.download(socialData.getbOwnImgUrl(), imgUser);
            }

            ArrayList<SocialImageData> arrImgData = socialData.getArrImgData();

            // The post counts as having no images when the list is empty or its first URL is "N".
            // Lists from setBlogData never hold "N" URLs, but lists passed to addBlog can.
            String isImg = "N";
            if (arrImgData.size() > 0) {
                isImg = arrImgData.get(0).getImgUrl();
            }

            if (arrImgData.size() > 0 && !isImg.equals("N")) {

                // A new PagerAdapterClass is set on every bind, because a recycled row may have
                // shown another post's images.
                ViewPager mPager = (ViewPager) convertView.findViewById(R.id.pager);
                mPager.setAdapter(new PagerAdapterClass(mContext, arrImgData, socialData.getBlogSeq(), movFileNm, pos));

                // With two or more images, 4 dp side padding and clipToPadding false let
                // neighbouring pages show at the edges, with 2 dp between pages. A single image
                // gets no padding or margin.
                if (arrImgData.size() >= 2) {
                    int dips = convertDipsToPixels(mActivity, 4);
                    mPager.setPadding(dips, 0, dips, 0);
                    mPager.setClipToPadding(false);
                    mPager.setPageMargin(convertDipsToPixels(mActivity, 2));
                } else {
                    mPager.setPadding(0, 0, 0, 0);
                    mPager.setPageMargin(0);
                    mPager.setPageMargin(0);
                }

                // The limit is the image count minus one, so every page stays loaded; for example,
                // 3 images give a limit of 2. ViewPager raises any value below 1 to 1.
                if (arrImgData.size() != 0)
                    mPager.setOffscreenPageLimit(arrImgData.size() - 1);

                // The gallery shadow and divider are shown only when images are shown.
                shadow.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                shadow.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            //        _________ button event ________//
            final Button btn_group = (Button) convertView.findViewById(R.id.btn_social_all);
            final LinearLayout layout_btn_group = (LinearLayout) convertView.findViewById(R.id.layout_btn_group);
            final Button btn_copy = (Button) convertView.findViewById(R.id.btn_social_t1);
            final Button btn_trans = (Button) convertView.findViewById(R.id.btn_social_t3);

            // The group's visibility comes from the item's flag, so a recycled row shows the
            // correct open or closed state.
            if (socialData.isOpenBtnGroup()) {
                layout_btn_group.setVisibility(View.VISIBLE);
                btn_group.setBackgroundResource(R.drawable.trans_bt_clk);
            } else {
                layout_btn_group.setVisibility(View.INVISIBLE);
                btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
            }

            btn_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening first closes any other open group through hideBtnGroup and then sets
                    // this item's flag. Closing relies on hideBtnGroup to clear this item's flag,
                    // since it is the open one.
                    if (!socialData.isOpenBtnGroup()) {
                        hideBtnGroup(convertView2);
                        socialData.setOpenBtnGroup(true);
                        layout_btn_group.setVisibility(View.VISIBLE);
                        btn_group.setBackgroundResource(R.drawable.trans_bt_clk);
                    } else {
                        hideBtnGroup(convertView2);
                        layout_btn_group.setVisibility(View.INVISIBLE);
                        btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
                    }
                }
            });

            // With no text, the button group toggle is hidden, because copy and translate both act
            // on the text.
            if (("").equals(socialData.getContext())) {
                btn_group.setVisibility(View.INVISIBLE);
            } else {
                btn_group.setVisibility(View.VISIBLE);
            }

            // Captured at bind time. A translation that arrives later is copied only after the row
            // is rebound, which the notify in onTaskComplete triggers.
            final String txtContext = txtSocialContext.getText().toString();
            final String transText2 = socialData.getTransContext();

            btn_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the original text, plus the translation on a new line when there is
                    // one, using the older ClipboardManager.setText call.
                    ClipboardManager mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (!transText2.equals(""))
                        mClipboardManager.setText(txtContext + "\n" + transText2);
                    else {
                        mClipboardManager.setText(txtContext);
                    }

                    Toast.makeText(mContext, mActivity.getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
                    hideBtnGroup(convertView2);
                }
            });

            // The translate button is hidden when the post has no text or already has a
            // translation.
            if (("").equals(socialData.getContext())) {
                btn_trans.setVisibility(View.GONE);
            } else if (!("").equals(socialData.getTransContext())) {
                btn_trans.setVisibility(View.GONE);
            } else {
                btn_trans.setVisibility(View.VISIBLE);
            }

            btn_trans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows the loading dialog, which onTaskComplete hides when any reply arrives.
                    // It records the row in transPosi and then sends the request with the blog
                    // seq, the original language, the server language and the text.
                    CDialog.showLoading(mContext, true);
                    transPosi = pos;
                    Protocol.getInstance().reqDEF_TRANSLATE_BLOG(mActivity, socialData.getBlogSeq(), "B", socialData.getOrgLnCd(), Const.server_blang, txtContext);
                    hideBtnGroup(convertView2);
                }
            });

            // ================= 이미지 클릭 시 프로필창 이동 ===================//
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping your own avatar does nothing. For someone else's profile, any open
                    // ProfileInfoNew is finished first, so only one profile screen stays open.
                    if (!socialData.getbOwnSeq().equals(Const.user_seq)) {
                        if (ProfileInfoNew.getInstance() != null) {
                            ProfileInfoNew.getInstance().finish();
                        }

                        Intent i = new Intent(context, ProfileInfoNew.class);
                        i.putExtra("BOWN_SEQ", socialData.getbOwnSeq());
                        i.putExtra("MOVE_TYPE", "blog");
                        context.startActivity(i);
                        hideBtnGroup(convertView2);
                    }
                }
            });

            // ================= 번역 클릭 시 자세히 보기 ================= //
            layContents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The content area opens the detail screen with no transition animation and
                    // records the row in imsiSeq.
                    imsiSeq = pos;
                    Intent intent = new Intent(context, StoryDetailActivity.class);
                    intent.putExtra("BLOG_SEQ", socialData.getBlogSeq());
                    intent.putExtra("MOVE_TYPE", "SOCIAL");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                    hideBtnGroup(convertView2);
                }
            });

            // ============ 하트 to 좋아요 0054===============//
            imgHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row and shows the spinner before sending the like request with
                    // "U". The DEF_00054 branch of onTaskComplete applies the reply to row
                    // imsiSeq.
                    imsiSeq = pos;
                    showLoadingAnim();
                    Protocol.getInstance().reqDEF_054(mActivity, Const.user_seq, socialData.getBlogSeq(), "U");
                    hideBtnGroup(convertView2);
                }
            });

            // ============= 댓글 달기 ===================== //
            imgCommnet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with MOVE_COMMENT set to "Y", which the comment tap
                    // adds and the content tap does not.
                    imsiSeq = pos;
                    Intent intent = new Intent(context, StoryDetailActivity.class);
                    intent.putExtra("BLOG_SEQ", socialData.getBlogSeq());
                    intent.putExtra("MOVE_TYPE", "SOCIAL");
                    intent.putExtra("MOVE_COMMENT", "Y");
                    context.startActivity(intent);
                    hideBtnGroup(convertView2);
                }
            });

            return convertView;
        }

    }

    /**
     * Pages of one post's images. A tap on a page opens the detail screen, or plays the video when
     * the post has one. It uses the View-based PagerAdapter callbacks, and each page's ImageView
     * is also its key.
     */
    private class PagerAdapterClass extends PagerAdapter {

        private ArrayList<SocialImageData> arrImgData;
        private String blogSeq;
        private String movFileNm;
        /**
         * Position of the owning row, copied into imsiSeq when an image opens the detail screen.
         */
        private int pos = 0;

        public PagerAdapterClass(Context context, ArrayList<SocialImageData> arrImgData, String blogSeq, String movFileNm, int pos) {
            this.arrImgData = arrImgData;
            this.blogSeq = blogSeq;
            this.movFileNm = movFileNm;
            this.pos = pos;
        }

        @Override
        public int getCount() {
            return arrImgData.size();
        }

        @Override
        public float getPageWidth(int position) {

            // Returns the default full width, so each page fills the pager apart from its padding.
            return super.getPageWidth(position);
        }

        @Override
        public Object instantiateItem(View pager, int position) {

            ImageView imgv = null;
            // Only the iteration where i equals position builds a view, so one ImageView is
            // created for the requested page.
            for (int i = 0; i < getCount(); i++) {

                if (position == i) {

                    imgv = new ImageView(mContext);

                    String imgUrl = arrImgData.get(i).getImgUrl();
                    String imgW = arrImgData.get(i).getImgW();
                    String imgH = arrImgData.get(i).getImgH();

                    // imgReSize loads the image into the new view using the width and height
                    // strings stored with it.
                    imgDownNew.imgReSize(imgv, imgUrl, imgW, imgH);

                    imgv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            // Without a video, the image opens the detail screen with no
                            // transition. With a video, the stream URL is built by inserting
                            // movFileNm into a fixed playlist path. When getMOVINFO returns true,
                            // the warning dialog is shown before playback.
                            if (movFileNm.equals("N") || movFileNm.equals("")) {
                                imsiSeq = pos;
                                Intent intent = new Intent(mContext, StoryDetailActivity.class);
                                intent.putExtra("BLOG_SEQ", blogSeq);
                                intent.putExtra("MOVE_TYPE", "SOCIAL");
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                            } else {
                                String movUrl = "http://mov.app.example/bu2943vol00/_definst_/" + movFileNm + "/playlist.m3u8";

                                if (VideoEngine.getInstanse().getMOVINFO(mActivity)) {
                                    dialogMOVWarning(movUrl).show();
                                } else {
                                    startVideo(movUrl);
                                }
                            }

                        }
                    });
                }
            }

            ((ViewPager) pager).addView(imgv, 0);

            // The ImageView itself is returned as the page key, and isViewFromObject compares it
            // with the view.
            return imgv;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);

        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // An identity comparison matches, because instantiateItem returns the view as its own
            // key.
            return pager == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {

            // No state is saved, so pages are rebuilt from arrImgData after a restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }

    // 받은 사용자 국가 코드명으로 국기 이미지 리소스를 찾는다

    private int setImgCountryCode(String code) {
        // Looks up a drawable in the app package whose name equals the code, such as "kr" for
        // R.drawable.kr. It returns 0 when there is none.
        int imageResource = mActivity.getResources().getIdentifier(code, "drawable", mActivity.getPackageName());
        return imageResource;
    }

    /**
     * Clears the static handle and the activity, empties the avatar cache, disposes of the grid
     * adapter and stops the spinner. After this, mActivity and roundDown are null, so the object
     * should not be used again.
     */
    public void dispose() {

        if (instance != null) {
            instance = null;
        }

        if (mActivity != null) {
            mActivity = null;
        }

        if (roundDown != null) {
            roundDown.clearCache();
            roundDown = null;
        }

        if (socialAdapterGrid != null)
            socialAdapterGrid.dispose();

        clearLoadingAnim();
    }

}
