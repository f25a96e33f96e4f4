/*
 * Builds one page of an eight-slot emoji grid for a ViewPager and forwards a tapped emoji to one
 * of three screens picked by type. set inflates a page for a given position and fills its slots
 * from the shared list Const.arrEmo_list. The click listener works out the list index from the
 * pager's current page and the slot. The pager field is replaced on every set call, so clicks use
 * the pager passed most recently.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.EmoListData;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.ViewPager_3;
import com.cydetra.globalfriend_new.util.Utils;

public class ChatRoomViewPager {
    private View mainView = null;
    private ViewPager mPager;
    /**
     * Chooses the receiver in clickEmo: 0 sends to the chat room, 1 to story detail, and any other
     * value to the write screen.
     */
    private int type = 0;

    // type: 0 - 채팅 / 1 - 스토리 디테일 / 2 - 글쓰기
    public ChatRoomViewPager(int type) {
        this.type = type;
    }

    /**
     * Page position p shows list entries p*8 to p*8+7, and slots past the end of the list stay
     * invisible. For example, with 19 entries page 2 shows indices 16 to 18 and hides five slots.
     */
    public View set(Activity mActivity, ViewPager mPager, LayoutInflater mInflater, View mView, int position) {
        this.mPager = mPager;
        Log.d("TEST", "======================= chatRoom ViewPager");
        mainView = null;
        mainView = mInflater.inflate(R.layout.chat_room_emo, null);

        //전체 이모지중에서 한 화면에 나와야되는 것의 시작 -> 0, 8, 16, 24, 32, 40...
        // positon : 이모지를 화면에 뿌려줘야되는 페이지 숫자

        mainView.findViewById(R.id.emo_img_1).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_2).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_3).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_4).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_5).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_6).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_7).setOnClickListener(mPagerListener);
        mainView.findViewById(R.id.emo_img_8).setOnClickListener(mPagerListener);

        ImageView img_1 = (ImageView)mainView.findViewById(R.id.emo_img_1);
        ImageView img_2 = (ImageView)mainView.findViewById(R.id.emo_img_2);
        ImageView img_3 = (ImageView)mainView.findViewById(R.id.emo_img_3);
        ImageView img_4 = (ImageView)mainView.findViewById(R.id.emo_img_4);
        ImageView img_5 = (ImageView)mainView.findViewById(R.id.emo_img_5);
        ImageView img_6 = (ImageView)mainView.findViewById(R.id.emo_img_6);
        ImageView img_7 = (ImageView)mainView.findViewById(R.id.emo_img_7);
        ImageView img_8 = (ImageView)mainView.findViewById(R.id.emo_img_8);

        // All slots start invisible, so an empty, "N" or missing entry leaves a blank slot.
        img_1.setVisibility(View.INVISIBLE);
        img_2.setVisibility(View.INVISIBLE);
        img_3.setVisibility(View.INVISIBLE);
        img_4.setVisibility(View.INVISIBLE);
        img_5.setVisibility(View.INVISIBLE);
        img_6.setVisibility(View.INVISIBLE);
        img_7.setVisibility(View.INVISIBLE);
        img_8.setVisibility(View.INVISIBLE);

        final ImageView[] imgView = {img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8};

        int num = position * 8;

        Log.d("TEST", "SIZE : "+Const.arrEmo_list.size());

        for(int i = 0; i < 8; i++) {
            if(Const.arrEmo_list.size() > num + i) {
                String imgUrl = Const.arrEmo_list.get(num + i).getEmoUrl();
                // A slot is shown only when its URL is neither empty nor "N" and the ViewPager_3
                // instance exists to provide the emoji downloader.
                if(!imgUrl.equals("") && !imgUrl.equals("N")) {
                    if(ViewPager_3.getInstance() != null) {
                        Utils.Log("imgUrl:" + imgUrl);
                        if (ViewPager_3.getInstance() != null)
                            ViewPager_3.getInstance().getImgDownEmo().download_emo(imgUrl, imgView[i], null);
                        imgView[i].setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return mainView;
    }

    /**
     * 이모티콘을 클릭한다.
     */
    private void clickEmo(int pageNo, int position) {
        // The index repeats the page arithmetic of set, e.g. page 2, slot 3 gives entry 19. The
        // page comes from the pager, not from the position that set was called with.
        EmoListData eListData = Const.arrEmo_list.get((pageNo * 8)+position);

        String emoName = eListData.getEmoNum();
        String emoUrl = eListData.getEmoUrl();

        if(type == 0) {
            // Each target screen is reached through its static getInstance. The chat room gets
            // only the emoji number, while the story screens also get the URL.
            ChatRoomActivity.getInstance().sendEmo(emoName);
        } else if(type == 1){
            StoryDetailActivity.getInstance().sendEmo(emoName, emoUrl);
        } else {
            WriteActivity.getInstance().sendEmo(emoName, emoUrl);
        }

    }

    private View.OnClickListener mPagerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current item is read at tap time, so it names the page on screen when the user
            // taps.
            int pageNo = mPager.getCurrentItem();

            switch (v.getId()) {
                case R.id.emo_img_1:
                    clickEmo(pageNo, 0);
                    break;
                case R.id.emo_img_2:
                    clickEmo(pageNo, 1);
                    break;
                case R.id.emo_img_3:
                    clickEmo(pageNo, 2);
                    break;
                case R.id.emo_img_4:
                    clickEmo(pageNo, 3);
                    break;
                case R.id.emo_img_5:
                    clickEmo(pageNo, 4);
                    break;
                case R.id.emo_img_6:
                    clickEmo(pageNo, 5);
                    break;
                case R.id.emo_img_7:
                    clickEmo(pageNo, 6);
                    break;
                case R.id.emo_img_8:
                    clickEmo(pageNo, 7);
                    break;
            } //switch
        } //onClick
    }; //mPagerListener
}
