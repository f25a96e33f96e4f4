/*
 * Searches for users by typed text and lists the matches, letting the user open a match's profile
 * or remove it after confirming. A tap on the search button sends the trimmed query through
 * Protocol.reqDEF_062 along with the TYPE extra. onTaskComplete handles replies whose protocolType
 * is DEF_00062.jsp, refilling arrMyData and notifying MyAdapter, which holds that same list. A
 * row's button stores the row index in delNum before opening a dialog whose OK button sends
 * reqDEF_061 and removes that index locally. The image downloader is created in init and its cache
 * is cleared in onDestroy.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myinfo_MyProfile_Follow_Search_Friend extends Activity implements DoneTaskListener {
	
	/**
	 * The default "FW" is always replaced in init by the TYPE extra. The caller must supply TYPE,
	 * because getStringExtra returns null without it and the equals call in init then throws.
	 */
	private String type = "FW";
	private ListView listView;
	private EditText editText;
	private MyAdapter myAdapter;
	private ArrayList<MyData> arrMyData;
	private View header;
	private Activity mActivity;
	private LinearLayout lay_no_list;
	private ImageDownloader_chat mImgdown;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.menu_myinfo_follow_search);
        init();
	}
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Clears the downloaded-image cache and drops the reference once the screen is destroyed.
    	if(mImgdown!=null){
    		mImgdown.clearCache();
    		mImgdown=null;
    	}
    }
    
    private void init(){
    	mActivity = this;
    	mImgdown = new ImageDownloader_chat(this);
    	arrMyData = new ArrayList<MyData>();
    	// The adapter keeps a reference to arrMyData rather than a copy, so every clear, add or
    	// remove here is what the list shows after notifyDataSetChanged.
    	myAdapter = new MyAdapter(mActivity, R.layout.menu_myinfo_follow_data, arrMyData);
    	listView = (ListView)findViewById(R.id.menu_list_propose_banlist_listView);
    	lay_no_list = (LinearLayout)findViewById(R.id.layout_banlist_no_list);
    	header = getLayoutInflater().inflate(R.layout.menu_myinfo_follow_search_top, null, false);
    	// The header is added before setAdapter, as older ListView versions require. Positions
    	// passed to MyAdapter.getView do not count the header, so they match arrMyData indexes.
    	listView.addHeaderView(header);
    	((Button)findViewById(R.id.chat_search_button)).setOnClickListener(myButtonClick);
    	editText = (EditText)findViewById(R.id.chat_search_editText);
    	showKeyboard();
        listView.setAdapter(myAdapter);
        type  = getIntent().getStringExtra("TYPE");
        if(type.equals("FW") ){
        	
        }
    }
    
    private void hideKeyboard(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    private void showKeyboard(){
    	InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the user can type a query as soon as the screen
		// appears.
		im.showSoftInputFromInputMethod(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);  
		im.showSoftInput(editText, 0);
    }
    
    View.OnClickListener myButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String getMessage = editText.getText().toString();

			String imsiGetMessage = getMessage.trim();
			// A query that trims to zero bytes, such as "   ", only clears the field and sends
			// nothing.
			if(imsiGetMessage.getBytes().length<=0) {
				editText.setText("");
			} else {
				// The trimmed text is what gets sent, so " kim " goes out as "kim".
				Protocol.getInstance().reqDEF_062(mActivity, Const.user_seq,type,imsiGetMessage);
				hideKeyboard();
			}
		}
	};
    
	@SuppressLint("NewApi")
	private AlertDialog createDeleteDialog(final String userSEQ) {
			AlertDialog.Builder ab;
			// Tries the two-argument Builder constructor with a theme value and falls back to the
			// one-argument constructor when that method is not present.
			try {
				// for android version upper than hc
				ab = new AlertDialog.Builder(this,3);
			} catch ( NoSuchMethodError e ) {
				ab = new AlertDialog.Builder(this);
				
			}       
			ab.setMessage("\n"+getString(R.string.story_follow_del)+"\n");
			// The positive button carries the cancel label and only dismisses the dialog. The
			// negative button carries the OK label and performs the removal.
			ab.setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
      		public void onClick(DialogInterface arg0, int arg1) {
      		}
    		});
    		ab.setNegativeButton(getString(R.string.exit_ok),new DialogInterface.OnClickListener() {
          		public void onClick(DialogInterface arg0,int arg1) {
          			// The row is removed locally at once, without waiting for the DEF_00061 reply.
          			// delNum must still hold the index set by that row's button.
          			Protocol.getInstance().reqDEF_061(mActivity, Const.user_seq, userSEQ, type);
          			arrMyData.remove(delNum);
          			
	    			myAdapter.notifyDataSetChanged();
          		}
    		});
    		return ab.create(); 
	}	
	
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		
		// Both keys must be present, since getString throws JSONException, which propagates to the
		// caller.
		String strResult =result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		
		if(strProtocolType.equals("DEF_00062.jsp")){
			if(strResult.equals("SUCCESS")){
				// COUNT, not the array's length, drives the loop. A COUNT of 2 reads CONTENT[0]
				// and CONTENT[1], and a COUNT larger than the array makes getJSONObject throw. The
				// list is cleared first, so each search replaces the previous results. A result
				// other than SUCCESS leaves the list untouched.
				int cnt = result.getInt("COUNT");
				arrMyData.clear();
				if(cnt > 0){
					lay_no_list.setVisibility(View.GONE);
					JSONArray jArray = result.getJSONArray("CONTENT");
					for (int i=0; i<cnt;i++){
						JSONObject jobj = jArray.getJSONObject(i);
						String bUserSEQ = jobj.getString("FWUSERSEQ").toString();
						String bImgUrl = jobj.getString("IMG_URL").toString();
						String bNickName = jobj.getString("NICKNAME").toString();
						String bBNLT = jobj.getString("NATCD").toString();
						// The fifth argument, "V", is not stored by the constructor.
						MyData myData = new MyData(bUserSEQ,bNickName, bBNLT, bImgUrl, "V");
						arrMyData.add(myData);						
					}
				}else{
					
					lay_no_list.setVisibility(View.VISIBLE);
				}
				myAdapter.notifyDataSetChanged();
					
			}
		}else if(strProtocolType.equals("DEF_00061.jsp")){
			if(strResult.equals("SUCCESS")){
				
			}
		}
	}
	
	private class MyData{
		/**
		 * The fields start as "", and getView tests for "" to decide how a row is shown.
		 */
		String userSEQ ="";
		String bNickName = "";
		String bBNLT = "";
		String pImgUrl = "";
		
		public MyData(String userSEQ,String bNickName,String bBNLT,String pImgUrl,String pCommType){
			this.userSEQ = userSEQ;
			this.bNickName = bNickName;
			this.bBNLT = bBNLT;
			this.pImgUrl = pImgUrl;
		}
		
		public String getUserSEQ(){
			return userSEQ;
		}
		
		public String getNickName(){
			return bNickName;
		}
		
		public String getBNLT(){
			return bBNLT;
		}
		
		public String getpImgUrl(){
			return pImgUrl;
		}
		
	}
	
	private class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private ArrayList<MyData> arrData;
		private int layout;
		
		public MyAdapter(Context context, int layout, ArrayList<MyData> arrMyData){
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arrData = arrMyData;
			this.layout = layout;
		}
		
		@Override
		public int getCount() {
			return arrData.size();
		}

		@Override
		public MyData getItem(int position) {
			return arrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so nothing here depends on stable item ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every background, listener, visibility and image below is set
			// again on each call to clear any state left from a previous row.
			if (convertView == null) {
				convertView = mInflater.inflate(layout, parent, false);
			}
			ImageView imgFace = (ImageView) convertView.findViewById(R.id.activity_menu_propose_banlist_img_face);
			ImageView imgFlag = (ImageView) convertView.findViewById(R.id.activity_menu_propose_banlist_img_flag);	
			TextView txtNickName = (TextView) convertView.findViewById(R.id.activity_menu_propose_banlist_nickname);
			LinearLayout layoutData = (LinearLayout) convertView.findViewById(R.id.activity_menu_propose_banlist_data_layout);
			LinearLayout layoutNoData = (LinearLayout) convertView.findViewById(R.id.activity_menu_propose_banlist_data_layout_nodata);
			
			// Alternates row backgrounds: odd positions such as 1 and 3 are grey, and even
			// positions are white.
			if(position%2==1){
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			}else{
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			
			MyData pData = arrData.get(position);
			
			layoutData.setTag(pData);
			layoutData.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					MyData cd = (MyData)v.getTag();
					String userSEQ = cd.getUserSEQ();
					
					// Any existing ProfileInfoNew instance is finished before a new one is started
					// for the tapped user.
					if(ProfileInfoNew.getInstance()!=null){
						ProfileInfoNew.getInstance().finish();
					}
					Intent intent = new Intent(mActivity, ProfileInfoNew.class);
					intent.putExtra("BOWN_SEQ", userSEQ);
					intent.putExtra("MOVE_TYPE", "blog");
					mActivity.startActivity(intent);
				}
			});
			
			String imgUrl = pData.getpImgUrl();
			final String userSEQ = pData.getUserSEQ();
			String nickName = pData.getNickName();
			String BNLT  = pData.getBNLT();
			
			txtNickName.setText(nickName);
			
			// A row with an empty userSEQ hides the user layout and shows the no-data layout
			// instead.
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
			
			if(!BNLT.equals("")){
				// The NATCD value is used as the name of a drawable resource in this package.
				int ok = getResources().getIdentifier(BNLT, "drawable", getPackageName());
				imgFlag.setImageResource(ok);
			}else{
				imgFlag.setImageDrawable(null);
			}			
			
			Button button = (Button)convertView.findViewById(R.id.activity_menu_propose_banlist_button);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.activity_menu_propose_banlist_button:					
						// delNum is a single shared field, so the button tapped most recently
						// decides which index the confirmation removes.
						delNum = position;
						createDeleteDialog(userSEQ).show();
						break;
					default:
						break;
					}
				}
			});			
			
			// The values "", "N" and "null" mean there is no photo, so the default drawable is
			// shown. Any other value is downloaded with "TM" appended, so "abc" is requested as
			// "abcTM".
			if(imgUrl.equals("")||imgUrl.equals("N")||imgUrl.equals("null")){
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			}else{
				mImgdown.download(imgUrl+"TM", imgFace);
			}
			convertView.setTag(pData);
			return convertView;
		}
		
	}
	/**
	 * Written by a row's delete button and read by the dialog's OK handler.
	 */
	private int delNum = 0;
	
}
