/*
 * Shows a small profile popup for one user from a chat list, built from intent extras, and routes
 * taps to that user's profile screen, a one-to-one chat room or a favourite toggle. init reads the
 * extras once into fields, and the layout it picks decides what the shared click listener does
 * later: either the full popup with star and chat row, or a compact one with a single profile
 * button. The favourite toggle changes isFavor and the star before sending a server request, and
 * onTaskComplete undoes that change on FAIL. Most taps also close the popup with finish.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 채팅리스트에서 팝업으로 뜨는 프로필부분
 *
 */
public class ChatPopupProfileActivity extends Activity implements DoneTaskListener {

    private Context mContext;

    /**
     * Copied from the extras in init. An empty userFavorCD selects the compact layout, and an
     * empty userSEQ marks the popup as the current user's own profile.
     */
    private String userSEQ, userNickName, userImgUrl, userFavorCD;
    /**
     * True while the star shows the unfavorite icon, meaning a tap will send "N". Only "Y" in
     * FAVOR_CD starts it true.
     */
    private boolean isFavor = false;
    /**
     * Set only when userSEQ is empty and FAVOR_CD is not. The face and the profile button then
     * open the profile for Const.user_seq instead of userSEQ.
     */
    private boolean isMyProfile = false;

    /**
     * "A" or "S" selects the compact layout and makes the profile button open a chat room.
     */
    private String listType = "";

    private ImageView imgStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_list_popup);
        mContext = this;

        Log.d("TEST", "==================================");
        Log.d("TEST", "ChatPopupProfileActivity");
        Log.d("TEST", "==================================");

        init();

    }

    /**
     * Reads the extras, binds every clickable view to mOnClickListener, and loads the face image
     * and name. It then picks the first matching layout case: empty FAVOR_CD, empty USER_SEQ, list
     * type A or S, or the full popup. The first three cases produce the same compact layout; only
     * the last shows the star and the chat row.
     */
    private void init() {

        ImageDownloader_chat mImgDown = new ImageDownloader_chat(mContext);

        //데이터 셋팅
        Intent intent = getIntent();
        userSEQ = intent.getStringExtra("USER_SEQ");
        userNickName = intent.getStringExtra("USER_NAME");
        userImgUrl = intent.getStringExtra("IMG_USER_URL");
        userFavorCD = intent.getStringExtra("FAVOR_CD");
        String userNATCD = intent.getStringExtra("NATCD");

        listType = intent.getStringExtra("LIST_TYPE");

        imgStar = (ImageView)findViewById(R.id.chat_list_popup_img_star);
        RelativeLayout layChat = (RelativeLayout)findViewById(R.id.lay_chat_list_popup_chat);

        ImageView imgUser = (ImageView)findViewById(R.id.chat_list_popup_img_face);
        ImageView imgFlag = (ImageView)findViewById(R.id.chat_list_popup_img_flag);
        TextView txtUserName = (TextView)findViewById(R.id.chat_list_popup_nickname);

        findViewById(R.id.chat_list_popup_btn_close).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_chat_list_popup_profile_or_realtime).setOnClickListener(mOnClickListener);
        RelativeLayout layProfile = (RelativeLayout)findViewById(R.id.lay_chat_list_profile_or_realtime);
        findViewById(R.id.chat_list_popup_profile_bg).setOnClickListener(mOnClickListener);
        findViewById(R.id.lay_profile_bg).setOnClickListener(mOnClickListener);
        findViewById(R.id.img_chat_list_popup_btn_chat).setOnClickListener(mOnClickListener);
        imgUser.setOnClickListener(mOnClickListener);
        imgStar.setOnClickListener(mOnClickListener);
        layChat.setOnClickListener(mOnClickListener);
        layProfile.setOnClickListener(mOnClickListener);


        mImgDown.download(userImgUrl, imgUser);

        //이름 넣기
        txtUserName.setText(userNickName);

        //즐겨찾기 이미지 셋팅
        if(userFavorCD.equals("Y")) {
            isFavor = true;
            // The icon shows the action a tap would take, so an existing favourite shows the
            // unfavorite icon. A value other than Y, N or empty leaves the layout's icon and keeps
            // isFavor false.
            imgStar.setImageResource(R.drawable.common_popup_unfavorite_icon);
        }
        else if(userFavorCD.equals("N")) {
            isFavor = false;
            imgStar.setImageResource(R.drawable.common_popup_favorite_icon);
        }

        //플래그 이미지 셋팅
        if(!userNATCD.equals("0")) {
            // NATCD is used directly as a drawable resource name in this package. "0" skips the
            // lookup and keeps the layout's flag image.
            int imageResource = getResources().getIdentifier(userNATCD, "drawable", getPackageName());
            imgFlag.setImageResource(imageResource);
        }

        //즐겨찾기 여부로 판별
        if(userFavorCD.equals("")) {

            //즐겨찾기 버튼 안 보이게 하기
            imgStar.setVisibility(View.INVISIBLE);

            ((Button) findViewById(R.id.btn_chat_list_popup_profile_or_realtime)).setBackgroundResource(R.drawable.popup_profile_icon);

            layChat.setVisibility(View.GONE);

            layProfile.setBackgroundResource(R.drawable.popup_bg_bottom);

            // In the compact layout the profile row fills the width and is forced to 70dp high,
            // e.g. 140px at density 2.0, once the chat row is gone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = dp2px(70);
            layProfile.setLayoutParams(params);

            //구분선 강제로 사라지게함.
            ((RelativeLayout)findViewById(R.id.lay_bar)).setVisibility(View.GONE);

        } else {

            // This is reached only with a non-empty FAVOR_CD, so the own-profile case still needs
            // FAVOR_CD present in the intent.
            if (userSEQ.equals("")) {
                Log.d("TEST", "=================================3");
                //자신의 프로필 사진인 경우..
                //즐겨찾기 버튼 안 보이게 하기
                isMyProfile = true;
                imgStar.setVisibility(View.INVISIBLE);
                layChat.setVisibility(View.GONE);
                ((Button) findViewById(R.id.btn_chat_list_popup_profile_or_realtime)).setBackgroundResource(R.drawable.popup_profile_icon);

                layProfile.setBackgroundResource(R.drawable.popup_bg_bottom);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = dp2px(70);
                layProfile.setLayoutParams(params);

                //구분선 강제로 사라지게함.
                ((RelativeLayout)findViewById(R.id.lay_bar)).setVisibility(View.GONE);

            } else if (listType.equals("A") || listType.equals("S")) {

                Log.d("TEST", "=================================4");

                //즐겨찾기 버튼 안 보이게 하기
                imgStar.setVisibility(View.INVISIBLE);

                layChat.setVisibility(View.GONE);

                ((Button) findViewById(R.id.btn_chat_list_popup_profile_or_realtime)).setBackgroundResource(R.drawable.popup_profile_icon);

                layProfile.setBackgroundResource(R.drawable.popup_bg_bottom);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = dp2px(70);
                layProfile.setLayoutParams(params);

                //구분선 강제로 사라지게함.
                ((RelativeLayout)findViewById(R.id.lay_bar)).setVisibility(View.GONE);
            } else {
                Log.d("TEST", "=================================5");
                // Full popup: star and chat row are visible, and the profile button then only
                // closes the popup, since none of its branches match.
                imgStar.setVisibility(View.VISIBLE);
                layChat.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Converts density-independent pixels to pixels with the display metrics and truncates the
     * result, e.g. 70dp at density 1.5 gives 105.
     */
    public int dp2px(float dp)
    {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
        return px;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case mirrors the layout chosen in init, so the same button can open a profile,
            // open a chat room or do nothing, depending on the extras.
            switch (v.getId()) {
                case R.id.chat_list_popup_profile_bg:
                    finish();
                    break;
                case R.id.lay_chat_list_profile_or_realtime:
                case R.id.btn_chat_list_popup_profile_or_realtime:
                    // Empty FAVOR_CD opens the shown user's profile, and the own-profile case
                    // opens the current user's. List type A or S opens the chat room instead.
                    // finish runs in every case.
                    if(userFavorCD.equals(""))
                        goProfileInfoPopup(userSEQ);
                    else {
                        if(isMyProfile)
                            goProfileInfoPopup(Const.user_seq);
                        else {
                            if (listType.equals("A") || listType.equals("S")) {
                                goChatRoom(userSEQ);
                            }
                        }
                    }
                    finish();
                    break;
                case R.id.chat_list_popup_btn_close:
                    finish();
                    break;
                case R.id.img_chat_list_popup_btn_chat:
                // finish only marks the activity as finishing and does not stop this method, so
                // the chat room is still started from here.
                case R.id.lay_chat_list_popup_chat:
                    //1:1 화면으로 간다.
                    finish();
                    goChatRoom(userSEQ);
                    break;
                case R.id.chat_list_popup_img_face:
                    if(isMyProfile) {
                        goProfileInfoPopup(Const.user_seq);
                        finish();
                    } else {
                        // A user seq of "2" keeps the popup open and only logs. Any other seq
                        // opens that profile and closes the popup.
                        if(!userSEQ.equals("2")) {
                            goProfileInfoPopup(userSEQ);
                            finish();
                        } else {
                            Log.d("TEST", "===== 2");
                        }
                    }
                    break;
                case R.id.chat_list_popup_img_star:
                    // The icon and isFavor flip before the request is sent; onTaskComplete
                    // changes them back and shows a message on FAIL.
                    if(isFavor == false) {
                        imgStar.setImageResource(R.drawable.common_popup_unfavorite_icon);
                        isFavor = true;
                        // The request takes the current user's seq, the shown user's seq and the
                        // new flag, while the icon already shows the new state.
                        Protocol.getInstance().reqDEF_00112(mContext, Const.user_seq, userSEQ, "Y");
                    } else {
                        imgStar.setImageResource(R.drawable.common_popup_favorite_icon);
                        isFavor = false;
                        Protocol.getInstance().reqDEF_00112(mContext, Const.user_seq, userSEQ, "N");
                    } break;
            }
        }
    };

    /**
     * The partner is handed over through the static Const.otherSEQ instead of an intent extra, so
     * it is set before the activity starts.
     */
    public void goChatRoom(String sUserSeq) {
        Const.otherSEQ = sUserSeq;
        mStartActivity(ChatRoomActivity.class);
    }

    private void mStartActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }


    /**
     * Opens ProfileInfoNew for the given seq, which is Const.user_seq for the own profile and
     * userSEQ otherwise, tagged with MOVE_TYPE "chat".
     */
    private void goProfileInfoPopup(String userSeq) {
        Intent intent = new Intent(mContext, ProfileInfoNew.class);
        intent.putExtra("BOWN_SEQ", userSeq);
        intent.putExtra("MOVE_TYPE", "chat");
        startActivity(intent);
    }

    @Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        // A missing RESULT key throws JSONException to the caller. SUCCESS needs no action because
        // the star already shows the new state.
        String strResult = result.getString("RESULT");

        if(strResult.equals("SUCCESS")) {

        } else if(strResult.equals("FAIL")) {
            String serverMessage = mContext.getString(R.string.chat_list_data_fail);
            // The generic string stays when DESCRIPTION is missing or unreadable, because every
            // exception here is ignored.
            try {
                serverMessage = result.getString("DESCRIPTION");
            }catch (Exception ex){}
            isFavor = !isFavor;
            imgStar.setImageResource(isFavor ? R.drawable.common_popup_unfavorite_icon : R.drawable.common_popup_favorite_icon);
            showErrorMessage(serverMessage);
        }
    }

    /**
     * "NETWORK_ERROR" shows nothing and "N/A" is replaced by the generic failure string. Any other
     * text is shown as a short toast.
     */
    public void showErrorMessage(String serverMessage) {

        String strDataFail = mContext.getString(R.string.chat_list_data_fail);
        if (!serverMessage.equals("NETWORK_ERROR")) {
            Toast toast = Toast.makeText(this, serverMessage.equals("N/A") ? strDataFail : serverMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
