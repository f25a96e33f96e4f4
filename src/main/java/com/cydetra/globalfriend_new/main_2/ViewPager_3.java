/*
 * Builds and runs the chat-list page of a view pager. set inflates the layout, hooks up the two
 * friend buttons and scroll forwarding, and publishes the object through the static instance.
 * getChatListHTTP sends the list request through Protocol, and onTaskComplete turns a
 * DEF_00100.jsp reply into three groups (my profile, favourites, chats) for ChatListAdapter. Block
 * or hide choices from the long-click dialog send DEF_00101, and a successful reply to that
 * triggers a reload. Every other method uses fields assigned in set, so set must run first.
 */
package com.cydetra.globalfriend_new.main_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.ChatListAdapter;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.activity.chat.Search_friend;
import com.cydetra.globalfriend_new.activity.chat.client.ChatListData;
import com.cydetra.globalfriend_new.activity.chat.client.ChatListTitle;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.activity.menu.BanListActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DBManager;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPager_3
{
	//클라스변수
	private static ViewPager_3 instance = null;

	private Activity mActivity = null;
	private Intent intent = null;
	private DBManager db = null;

	/**
	 * Set true by goChatRoom and by the ban-list button and never reset here, so once set, every
	 * later onResume refetches the list.
	 */
	private boolean isUpdate = false;		//친구관계에 수정이 되면 ChatList의 리스트를 다시 Get한다

	private ExpandableListView lstView = null;		//ExpandableListView
	private ChatListAdapter adpt = null;				//ExpandableListView 어뎁터

	/**
	 * The same list object is handed to the adapter once, then cleared and refilled on each reply,
	 * so notifyDataSetChanged is enough to show new data.
	 */
	private List<ChatListTitle> arrChatListTitle;		//ChatListTitle List 배열

	public ImageDownloader_chat imgDown = null;
	public ImageDownloader_chatroom imgDownEmo = null;

	private ImageView mIvProgress = null;
	/**
	 * A non-null mAnim doubles as the flag that the loading icon is showing; clearLoadingAnim acts
	 * only when it is set.
	 */
	private RotateAnimation mAnim = null;
	private AlertDialog mDialog = null;

	public static ViewPager_3 getInstance()
	{
		return instance;
	}

	/**
	 * 대기 아이콘을 보여준다.
	 */
	private void showLoadingAnim()
	{
		// Any exception is swallowed, for example if mIvProgress is still null because set has not
		// run.
		try
		{
			mAnim = Utils.getRotateAnim(1700);

			mIvProgress.startAnimation(mAnim);
			mIvProgress.setVisibility(View.VISIBLE);
		} catch (Exception ie) {}
	}

	/**
	 * 대기 아이콘을 해제한다.
	 */
	private void clearLoadingAnim()
	{
		try
		{
			// Makes repeated calls harmless: after the first reply, mAnim is null and later calls
			// do nothing.
			if (mAnim != null)
			{
				mAnim.cancel();
				mAnim = null;

				mIvProgress.clearAnimation();
				mIvProgress.setVisibility(View.GONE);
			}
		} catch (Exception ie) {}
	}

	/**
	 * 채팅 리스트 화면 View를 생성한다.
	 */
	public View set(Activity mActivity, ViewPager viewPag, LayoutInflater mInflater, View view)
	{
		View v = mInflater.inflate(R.layout.chat_list, null);
		this.mActivity = mActivity;
		// Registers this page globally so other classes can reach it through getInstance.
		instance = this;

		mIvProgress = (ImageView)v.findViewById(R.id.iv_loading);

		//이미지 Download 객체 생성
		imgDown = new ImageDownloader_chat(mActivity.getApplicationContext());
		imgDownEmo = new ImageDownloader_chatroom(mActivity.getApplicationContext());


		//리스트뷰 화면과 버튼이벤트를 설정한다.
		lstView = (ExpandableListView)v.findViewById(R.id.chat_list_expList);
		arrChatListTitle = new ArrayList<ChatListTitle>();		//리스트배열 생성

		v.findViewById(R.id.chat_list_text_search_friend).setOnClickListener(searchFriendClick);		//친구찾기이벤트
		v.findViewById(R.id.chat_list_img_friend).setOnClickListener(searchFriendClick);					//친구목록이벤트

		// Global flag set true here and reset to false by every getChatListHTTP call.
		Const.goChatRoomLIST = true;
		db = new DBManager(mActivity);

		lstView.setOnScrollListener(mScrollListener);//스크롤 이벤트
		return v;
	}

	/**
	 * isUpdate 가 true 이면( 채팅방이나 차단목록으로 이동했던 경우 )
	 * ChatList의 리스트를 다시 Get한다
	 */
	public void onResume()
	{
		// Refetches only after the user left for a chat room or the ban list.
		if (isUpdate)
		{
			getChatListHTTP();
		}
	}

	/**
	 * 차단, 숨기기를 설정하는 Dialog 위젯을 생성한다.
	 */
	@SuppressLint("NewApi")
	private AlertDialog createInflaterDialog(final String userSeq, final String nickName)
	{
		// Item order matters: the listener treats index 0 as block and 1 as hide, and ignores
		// index 2 (cancel), so the dialog just closes.
		final String[] modifyList = new String[] {mActivity.getString(R.string.chat_list_setting_frined_delete), mActivity.getString(R.string.chat_list_setting_frined_hide), mActivity.getString(R.string.exit_cancel)};

		AlertDialog.Builder ab;
		try
		{
			// The themed constructor can be missing on older API levels; the NoSuchMethodError
			// falls back to the plain builder.
			ab = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e)
		{
			ab = new AlertDialog.Builder(mActivity);
		}

		ab.setTitle(mActivity.getString(R.string.chat_setting));

		ab.setItems(modifyList, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				if (item == 0)// 차단
				{
					//차단 (인터셉트)프로토콜 전송
					Protocol.getInstance().reqDEF_00101(mActivity, Const.user_seq, userSeq, "B");
					// The toast appears at once, before any server reply arrives.
					Toast.makeText(mActivity, nickName + mActivity.getString(R.string.chat_list_friend_intercept), Toast.LENGTH_SHORT).show();
				}
				else if (item == 1)// 숨기기
				{
					//숨기기 프로토콜 전송
					Protocol.getInstance().reqDEF_00101(mActivity, Const.user_seq, userSeq, "H");
					Toast.makeText(mActivity, mActivity.getString(R.string.chat_list_complete), Toast.LENGTH_SHORT).show();
				}
			}
		});

		return ab.create();
	}
	public ImageDownloader_chat getImgDown()
	{
		// Recreates the downloader only while an activity is attached; if both fields are null, it
		// returns null.
		if (imgDown == null && mActivity != null)
		{
			imgDown = new ImageDownloader_chat(mActivity.getApplicationContext());
		}

		return imgDown;
	}
	public ImageDownloader_chatroom getImgDownEmo()
	{
		if (imgDownEmo == null && mActivity != null)
		{
			imgDownEmo = new ImageDownloader_chatroom(mActivity.getApplicationContext());
		}

		return imgDownEmo;
	}
	/**
	 * ChatList를 얻어오는 HTTP를 호출한다.
	 */
	private boolean isFirst = true;
	public void getChatListHTTP()
	{
		if (isFirst)
		{
			showLoadingAnim();
			isFirst = false;
		}

		Const.goChatRoomLIST = false;

		// onTaskComplete handles the result whose protocolType is DEF_00100.jsp.
		Protocol.getInstance().reqDEF_00100(mActivity, Const.user_seq);
	}

	/**
	 * 아이템 long Click 설정.
	 * userSeq 값이 비었거나 1, 2인 경우는 롱클릭을 못하게 한다
	 */
	public void onLongClick(ChatListData cd)
	{
		String userSeq = cd.getUserSeq();
		String nick = cd.getNickName();

		// The empty userSeq excluded here is the placeholder favourite row that onTaskComplete
		// creates, so that row opens no dialog.
		if (!userSeq.equals("") && !userSeq.equals("1") && !userSeq.equals("2"))
		{
			Log.d("TEST","=============== LONG CLICK:" + userSeq);
			mDialog = createInflaterDialog(userSeq, nick);
			mDialog.show();
		}
	}

	public void goChatRoom(ChatListData cd)
	{
		String userSeq = cd.getUserSeq();
		String timeCD = cd.getTimeCD();

		//채팅방으로 이동
		Const.otherSEQ = userSeq;
		Const.otherTimeCD = timeCD;

		Intent intent = new Intent(mActivity, ChatRoomActivity.class);
		mActivity.startActivity(intent);
		// When the user comes back, onResume refetches the list so unread counts and previews are
		// current.
		isUpdate = true;
	}

	/**
	 * 프로토콜 응답 결과를 처리한다. protocolType은 응답받은 프로토콜 타입
	 */
	public void onTaskComplete(JSONObject result) throws JSONException
	{
		// A missing RESULT or protocolType throws JSONException to the caller before the spinner
		// is cleared.
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");

		//대기아이콘을 해제한다
		clearLoadingAnim();

		// Because isFirst is already false by now, this reload runs without showing the spinner.
		if (strProtocolType.equals("DEF_00101.jsp") && strResult.equals("SUCCESS"))
		{
			//친구관계에 수정이 있을때 자신의 ChatList를 업데이트 한다
			getChatListHTTP();
		}

		if (strProtocolType.equals("DEF_00100.jsp"))
		{
			if (strResult.equals("SUCCESS"))
			{
				//리스트의 갯수가 몇개인지 받아온다.
				int count = result.getInt("COUNT");

				List<ChatListData> arrMyProfile = new ArrayList<ChatListData>();									//나의 프로파일 리스트 배열
				List<ChatListData> arrFavorite = new ArrayList<ChatListData>();									//즐겨찾기 리스트 배열
				List<ChatListData> arrChatList = new ArrayList<ChatListData>();										//채팅리스트

				// Clears the list shared with the adapter before rebuilding all groups.
				arrChatListTitle.clear();

				ChatListTitle chatlistTitleMyProfile = new ChatListTitle();						//나의 프로파일 리스트 데이터
				ChatListTitle chatlistTitleFavorite = new ChatListTitle();							//즐겨찾기 리스트 데이터
				ChatListTitle chatlistTitle = new ChatListTitle();										//채팅 리스트 데이터

				//타이틀 설정
				chatlistTitleMyProfile.setTitle(mActivity.getString(R.string.chat_list_title_my_info));
				chatlistTitleFavorite.setTitle(mActivity.getString(R.string.chat_list_title_bookmark));
				chatlistTitle.setTitle(mActivity.getString(R.string.chat_list_title_friends));

				// The total is rebuilt from scratch: rows "3", "0" and "2" give 5, and a
				// non-numeric count is skipped by the catch.
				Const.mainUnReadCnt = 0;

				//List 갯수가 하나라도 있다면
				if (count > 0)
				{
					// COUNT only decides whether to read CONTENT; the loop itself follows the
					// array length.
					JSONArray array = result.getJSONArray("CONTENT");

					//리스트의 모든 정보를 배열에 담는다
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject jobj = array.getJSONObject(i);

						String RECVSEQ = jobj.getString("RECVSEQ").toString();					//수신자 Seq
						String FAVORCD = jobj.getString("FAVORCD").toString();					//즐겨찾기 코드
						String NICKNAME = jobj.getString("NICKNAME").toString();			//닉네임
						String NATCD = jobj.getString("NATCD").toString();						//국가코드
						String IMG_URL = jobj.getString("IMG_URL").toString();						//이미지 URL
						String WRTTIME = jobj.getString("SHOWTIME").toString();			//작성시간 - 서버에서 셋팅해준 값사용
						String UNREADCNT = jobj.getString("UNREADCNT").toString();			//UnRead Count
						String MSGTEXT = jobj.getString("MSGTEXT").toString();					//메시지 텍스트
						String LNGCD = jobj.getString("LNGCD").toString();							//언어코드
						String LISTTYPE = jobj.getString("LISTTYPE").toString();					//리스트타입
						String TIMECD = jobj.getString("TIMECD").toString();							//채팅 TIMECD

						if (!UNREADCNT.equals("0"))
						{
							try
							{
								Const.mainUnReadCnt = Const.mainUnReadCnt + Integer.parseInt(UNREADCNT);
							} catch (Exception ie) {}
						}

						// For rows other than my own, when isOtherDataDB returns false and nothing
						// is unread, the time and preview text are blanked.
						if (!FAVORCD.equals("M") && NewMainActivity.getInstance() != null)
						{
							if (!NewMainActivity.getInstance().isOtherDataDB(RECVSEQ) && UNREADCNT.equals("0"))
							{
								WRTTIME = "";
								MSGTEXT = "";
							}
						}

						//리스트 한줄에 들어갈 내용을 설정
						ChatListData cd = new ChatListData(RECVSEQ, FAVORCD, NICKNAME, NATCD, IMG_URL, WRTTIME, UNREADCNT, MSGTEXT, LNGCD, LISTTYPE, TIMECD);

						//FAVORCD 값에 따라 분류해서 그에 알맞은 배열에 담는다.
						if (FAVORCD.equals("M"))
						{// 나의 정보
							arrMyProfile.add(cd);
						}else if (FAVORCD.equals("Y"))
						{// 즐겨찾기 리스트
							arrFavorite.add(cd);
						}else
						{// 일반 대화상대목록
							arrChatList.add(cd);
						}
					}

				}

				//나의 프로파일 입력
				chatlistTitleMyProfile.setDatas(arrMyProfile);
				arrChatListTitle.add(chatlistTitleMyProfile); //부모 리스트 TITLE 배열에 추가

				//즐겨찾기 값이 없다면 빈 값을 넣어준다.
				if (arrFavorite.size() == 0)
				{
					ChatListData cd = new ChatListData("", "", "", "", "", "", "", "", "", "", "");
					arrFavorite.add(cd);
				}

				//즐겨찾기 리스트를 넣어준다
				if (arrFavorite.size() != 0)
				{
					chatlistTitleFavorite.setDatas(arrFavorite);
					arrChatListTitle.add(chatlistTitleFavorite);		//부모 리스트 TITLE 배열에 추가
				}

				//채팅 리스트를 넣어준다
				chatlistTitle.setDatas(arrChatList);
				arrChatListTitle.add(chatlistTitle);			//부모 리스트 TITLE 배열에 추가

				//어뎁터가 없으면 새로 생성한다
				if (adpt == null)
				{
					adpt = new ChatListAdapter(mActivity, mActivity, lstView, arrChatListTitle);
					lstView.setAdapter(adpt);

					//리스트를 펼쳐준다
					lstView.expandGroup(0);
					lstView.expandGroup(1);
					if (arrFavorite.size() != 0)
						lstView.expandGroup(2);
				}

				adpt.notifyDataSetChanged();
			}
			else if (strResult.equals("FAIL"))
			{
				// A DESCRIPTION field in the reply overrides the default text; "N/A" and
				// "NETWORK_ERROR" get special handling in showErrorMessage.
				String serverMessage = mActivity.getString(R.string.chat_list_data_fail);	//실패메시지 XML의 메시지 그대로 표시
				try
				{
					serverMessage = result.getString("DESCRIPTION");
				} catch (Exception ie) {}

				showErrorMessage(serverMessage);
			}
		}
	}

	/**
	 * 네트웍 실패 팝업
	 */
	public void showExitPopup()
	{
		// Closes any open chat room first so the network dialog shows over this page.
		if (ChatRoomActivity.getInstance() != null)
		{
			ChatRoomActivity.getInstance().finish();
		}

		String strDataFailNetwork = mActivity.getString(R.string.chat_list_data_fail_check_network);

		//확인 스트링을 XML에서 가져온다
		String strOk = mActivity.getString(R.string.exit_ok);

		// The OK handler is empty; tapping it only dismisses the dialog.
		new AlertDialog.Builder(mActivity).setTitle(strDataFailNetwork).setPositiveButton(strOk, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	/**
	 * 에러 메시지 표시
	 */
	public void showErrorMessage(String serverMessage)
	{
		String s;
		String strDataFail = mActivity.getString(R.string.chat_list_data_fail);		//실패 스트링을 XML에서 가져온다
		// "NETWORK_ERROR" shows nothing here; "N/A" is replaced by the generic failure string, and
		// any other text is shown as given.
		if (!serverMessage.equals("NETWORK_ERROR"))
		{
			if (serverMessage.equals("N/A"))
			{
				s = strDataFail;
			} else
			{
				s = serverMessage;
			}
			Toast toast = Toast.makeText(mActivity, s, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	//강제 dispose 처리
	public void dispose()
	{
		// Only the image cache is cleared; imgDown stays set, so getImgDown keeps returning it
		// after dispose.
		if (imgDown != null)
		{
			imgDown.clearCache();
		}
		if (instance != null)
		{
			instance = null;
		}
		// After this, any method that uses mActivity, such as getChatListHTTP or goChatRoom, would
		// throw.
		if (mActivity != null)
		{
			mActivity = null;
		}
	}
	/**
	 * Turns true at the first touch-driven scroll and stays true, so scroll events before any
	 * touch are not forwarded to NewMainActivity.
	 */
	boolean isScroolFirstMove = false;
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener()
	{
		@Override public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState==SCROLL_STATE_TOUCH_SCROLL)
			{
				isScroolFirstMove= true;
			}

			if (isScroolFirstMove)
			{
				NewMainActivity.getInstance().scrollCheck(scrollState);
			}
		}

		@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (isScroolFirstMove)
			{
				NewMainActivity.getInstance().onDetectedListScroll(view, firstVisibleItem);
			}
		}
	};
	/**
	 * One listener serves both views, told apart by id; only the ban-list path sets isUpdate, so
	 * returning from friend search does not reload.
	 */
	View.OnClickListener searchFriendClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.chat_list_text_search_friend:
				{
					Intent intent = new Intent(mActivity, Search_friend.class);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.chat_list_img_friend:
				{
					Intent intent = new Intent(mActivity, BanListActivity.class);
					mActivity.startActivity(intent);
					isUpdate = true;
					break;
				}
			}
		}
	};
}
