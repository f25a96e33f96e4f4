/*
 * Shows a friend search screen: the search button sends the trimmed query to the server through
 * Protocol, and the reply arrives in onTaskComplete. That reply replaces the contents of
 * arrMyData, which MyAdapter shares by reference, and notifyDataSetChanged redraws the ListView.
 * Each row shows a nickname, a flag drawable looked up by name, and a profile image loaded through
 * mImgdown. Tapping a row opens ProfileInfoNew for that user. onDestroy clears the image cache.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_friend extends Activity implements DoneTaskListener {//게시판 이미지 다운로드
	/**
	 * Created in init and released in onDestroy. getView calls it for every row that has a photo
	 * URL, so it must be set while rows are drawn.
	 */
	private ImageDownloader_chat mImgdown;

	private ListView listView;
	private View header;
	private EditText editText;
	// ------------------------------------- 클라이언트 부분 전역 변수 ------------------------------------- //
	private Activity mActivity;	

	/**
	 * The same list object is handed to MyAdapter, so onTaskComplete changes it in place instead
	 * of assigning a new list, then notifies the adapter.
	 */
	private ArrayList<MyData> arrMyData;
	private MyAdapter myAdapter;

	// ------------------------------------- onCreate ------------------------------------- //
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_search_friend);

		init();
	}

	// ------------------------------------- onDestroy ------------------------------------- //
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(mImgdown != null){
			mImgdown.clearCache();
			mImgdown=null;
		}
	}

	// ------------------------------------- 초기 세팅 ------------------------------------- //
	private void init() {
		mActivity = this;
		mImgdown = new ImageDownloader_chat(this);
		
		arrMyData = new ArrayList<MyData>();
		myAdapter = new MyAdapter(mActivity, R.layout.chat_list_search_friend_data, arrMyData);

		// ------------------------------- ListView ------------------------------- //
		listView = (ListView)findViewById(R.id.chat_list_search_listView);
		// The header is added before setAdapter is called, which older Android versions require
		// for ListView headers.
		header = getLayoutInflater().inflate(R.layout.chat_list_search_friend_top, null, false);
		listView.addHeaderView(header);

		// ------------------------------- Button ------------------------------- //
		findViewById(R.id.chat_search_button).setOnClickListener(myButtonClick);

		// ------------------------------- EdiText ------------------------------- //
		editText = (EditText)findViewById(R.id.chat_search_editText);
		// Called only after editText is assigned, because showKeyboard uses its window token.
		showKeyboard();

		// ------------------------------- ListView ------------------------------- //
		listView.setAdapter(myAdapter);
	}

	// ------------------------------------- 버튼 클릭 ------------------------------------- //
	View.OnClickListener myButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String getMessage = editText.getText().toString();
			// Trimming means input such as "   " becomes empty, so the field is just cleared and
			// no request is sent.
			String imsiGetMessage = getMessage.trim();

			if(imsiGetMessage.getBytes().length  <= 0){
				editText.setText("");
			}else{
				// The query goes out with the fixed language code "zh". mActivity is this
				// activity, which implements DoneTaskListener, so the server reply is handled in
				// onTaskComplete.
				Protocol.getInstance().reqDEF_030(mActivity, imsiGetMessage, "zh");
				hideKeyboard();
			}
		}
	};
	
	// ------------------------------------- Key보드 숨기기 ------------------------------------- //
	private void hideKeyboard()
	{
		//키보드 숨기기
		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}	
	
	// ------------------------------------- Key보드 나타나기 ------------------------------------- //
	private void showKeyboard()
	{
		//키보드 보이기
		InputMethodManager im = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
		// Two calls are made: one through the application window token with SHOW_FORCED, and one
		// directly on editText.
		im.showSoftInputFromInputMethod (editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
		im.showSoftInput(editText, 0);
	}		

	// ------------------------------------- 서버 응답 부분 ------------------------------------- //
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		// RESULT is read before protocolType is checked, so a reply without RESULT throws
		// JSONException even for other protocols.
		String strResult = result.getString("RESULT");

		// Only DEF_00030.jsp replies update the list. Any other protocol type shows its
		// DESCRIPTION as an error.
		if(result.getString("protocolType").equals("DEF_00030.jsp")){ // 친구 검색
			if(strResult.equals("SUCCESS")){
				int cnt = result.getInt("COUNT");				
				// Clearing first makes each new search replace the old rows. A COUNT of 0 also
				// empties the list before the toast is shown.
				arrMyData.clear();
				
				if(cnt > 0){
					JSONArray array = result.getJSONArray("CONTENT");
					// The loop runs COUNT times, so CONTENT must hold at least COUNT entries or
					// getJSONObject throws JSONException.
					for(int i=0;i<cnt;i++)
					{
						JSONObject jobj = array.getJSONObject(i);				
						String bUserSEQ =jobj.getString("USERSEQ").toString();
						String nickName =jobj.getString("NICK_NAME").toString();
						String bnlt =jobj.getString("BNLT").toString();
						String pimg =jobj.getString("PIMG").toString();
						MyData myData = new MyData(bUserSEQ, nickName, bnlt, pimg);
						arrMyData.add(myData);	
					}
				}
				else{
					Toast.makeText(mActivity, mActivity.getString(R.string.chat_search_no_result), Toast.LENGTH_SHORT).show();
				}
				
				// This runs after both branches, so an empty result also removes the rows from the
				// previous search.
				myAdapter.notifyDataSetChanged();
			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}
		}else{
			String serverMessage = result.getString("DESCRIPTION");
			Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
		}
	}

	// ------------------------------------- 내부 클래스 ------------------------------------- //
	// MyData 클래스
	private class MyData {
		String userSEQ = "";
		String bNickName = "";
		String bBNLT = "";
		String pImgUrl = "";
		
		public MyData(String userSEQ, String bNickName, String bBNLT, String pImgUrl) {
			this.userSEQ = userSEQ;
			this.bNickName = bNickName;
			this.bBNLT = bBNLT;
			this.pImgUrl = pImgUrl;
		}

		//user seq
		public String getUserSEQ() {
			return userSEQ;
		}		
				
		//닉네임
		public String getNickName() {
			return bNickName;
		}
		
		//국가 구분
		public String getBNLT() {
			return bBNLT;
		}
		
		//이미지 Url
		public String getpImgUrl() {
			return pImgUrl;
		}	
	}
	// ------------------------------------- 내부 클래스 ------------------------------------- //
	// Adapter 클래스
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;		
		private ArrayList<MyData> arrData;
		private int layout;

		public MyAdapter(Context context, int layout, ArrayList<MyData> arrMyData) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This keeps a reference to the activity's list, not a copy, so getCount reflects
			// changes made in onTaskComplete.
			arrData = arrMyData;
			this.layout = layout;
		}

		public int getCount() {
			return arrData.size();
		}

		public MyData getItem(int position) {
			return arrData.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {			
			// Recycled views are reused as they are. Every image, text, visibility, colour and
			// listener below is set again on each call, so no state from an earlier row is left
			// behind.
			if(convertView == null){
				convertView = mInflater.inflate(layout, parent, false);
			}
			
			// 이미지 정의 부분 ************
			ImageView imgFace = (ImageView)convertView.findViewById(R.id.activity_chat_search_friend_img_face);
			ImageView imgFlag = (ImageView)convertView.findViewById(R.id.activity_chat_search_friend_img_flag);

			
			// TextView 정의 부분 ************
			TextView txtNickName = (TextView)convertView.findViewById(R.id.activity_chat_search_friend_nickname);
			LinearLayout layoutData = (LinearLayout)convertView.findViewById(R.id.activity_chat_search_friend_data_layout);
			LinearLayout layoutNoData = (LinearLayout)convertView.findViewById(R.id.activity_chat_search_friend_data_layout_nodata);			

			
			// Positions start at 0, so rows alternate: position 0 is white (255,255,255), position
			// 1 is grey (242,243,245), position 2 is white again.
			if(position % 2 == 1){ // 짝수열(0부터 시작하므로 1이 짝수열임)
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			}else{	// 홀수열
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));
			}			
						
			MyData pData = arrData.get(position);
			// The listener reads the row's data back from the view's tag, so a click always uses
			// the data set by this call.
			layoutData.setTag(pData);
			layoutData.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
				MyData cd = (MyData)v.getTag();
				String userSEQ = cd.getUserSEQ();
				
				//인스턴스 살아 있으면 삭제
				if(ProfileInfoNew.getInstance() != null){
					ProfileInfoNew.getInstance().finish();
				}				
				
				//프로파일 보기
				Intent intent = new Intent(mActivity, ProfileInfoNew.class);
				intent.putExtra("BOWN_SEQ", userSEQ);
				intent.putExtra("MOVE_TYPE", "blog");
				mActivity.startActivity(intent);				
			}});
			
			// 이미지 및 닉네임 Set
			String imgUrl = pData.getpImgUrl();
			String userSEQ = pData.getUserSEQ();
			String nickName = pData.getNickName();
			String BNLT = pData.getBNLT();
			txtNickName.setText(nickName);
			
			// A row with an empty userSEQ hides both images, and the check below swaps in the
			// no-data layout instead.
			if(userSEQ.equals("")){
				imgFlag.setVisibility(View.GONE);
				imgFace.setVisibility(View.INVISIBLE);
			}else{
				imgFlag.setVisibility(View.VISIBLE);
				imgFace.setVisibility(View.VISIBLE);
			}
					
			if(userSEQ.equals("")){
				layoutData.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
			}else{
				layoutData.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
			}	
			
			// BNLT is used as a drawable resource name, and "0" shows the none drawable.
			// getIdentifier returns 0 when no drawable has that name.
			if(!BNLT.equals("0")){
				int imageResource = getResources().getIdentifier(BNLT, "drawable", getPackageName());
				imgFlag.setImageResource(imageResource);
			}
			else
				imgFlag.setImageResource(R.drawable.none);			
			
			// 이미지 및 닉네임 Set
			if(imgUrl.equals("") || imgUrl.equals("N") || imgUrl.equals("null")){
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			}else{
				// The download URL is the stored URL with "TM" appended.
				mImgdown.download(imgUrl + "TM", imgFace);
			}			
					
			convertView.setTag(pData);	
			return convertView;
		}
	}
}
