/*
 * Shows the user's list of other users in one of two modes, picked by two tabs ("B" at start, "H"
 * on the second tab), and lets each listed user be removed with a button. Tab changes and the
 * first load send a DEF_00118 request, and onTaskComplete fills the shared arrMyData list that
 * MyAdapter draws. A row's button queues that row in arrDelData and sends DEF_00101. The DEF_00101
 * reply then takes the oldest queued row off the screen. Both requests answer through
 * onTaskComplete, which branches on the protocolType field.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanListActivity extends Activity implements DoneTaskListener {
    private final String MODE_1 = "B";
    private final String MODE_2 = "H";
    /**
     * Current tab mode, always MODE_1 or MODE_2. The first request in init uses the same "B"
     * value, so the start state matches tab 1.
     */
    private String mode = "B";
    private Activity mActivity;
	private ListView listView;
    private LinearLayout lay_no_list;
    private ImageDownloader_chat mImgdown;

    private RelativeLayout tab1;
    private RelativeLayout tab2;
    private TextView txt1;
    private TextView txt2;

    private MyAdapter myAdapter;
    /**
     * One list instance, shared by reference with MyAdapter, so rows added or removed here show
     * after notifyDataSetChanged.
     */
    private ArrayList<MyData> arrMyData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_banlist);
		init();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();

		// 이미지 다운로더 해제
		if (mImgdown != null) {
			// Drops cached images and the downloader reference so no list row can start a download
			// after the activity is gone.
			mImgdown.clearCache();
			mImgdown = null;
		}
	}
	
	private void init() {

		mActivity = this;
		mImgdown = new ImageDownloader_chat(this);
		arrMyData = new ArrayList<BanListActivity.MyData>();
        lay_no_list = (LinearLayout) findViewById(R.id.layout_banlist_no_list);
		myAdapter = new MyAdapter(mActivity, R.layout.menu_propose_banlist_data, arrMyData);
		listView = (ListView) findViewById(R.id.menu_list_propose_banlist_listView);

        tab1 = (RelativeLayout)findViewById(R.id.lay_tab_1);
        tab2=(RelativeLayout)findViewById(R.id.lay_tab_2);
        txt1 = (TextView)findViewById(R.id.txt_1);
        txt2 = (TextView)findViewById(R.id.txt_2);

        tab1.setOnClickListener(mOnClickLisener);
        tab2.setOnClickListener(mOnClickLisener);
		listView.setAdapter(myAdapter);

		// The first load uses mode "B". The reply, tagged DEF_00118.jsp, is handled in
		// onTaskComplete.
		Protocol.getInstance().reqDEF_00118(mActivity, Const.user_seq, "B");
	}

    View.OnClickListener mOnClickLisener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.lay_tab_1:
                    // Only a switch from the other tab does anything, so tapping the tab that is
                    // already active sends no new request.
                    if(mode == MODE_2) {
                        tab1.setBackgroundResource(R.drawable.side_friend_left_clk);
                        tab2.setBackgroundResource(R.drawable.side_friend_right_nml);
                        txt1.setTextColor(Color.parseColor("#ffffff"));
                        txt2.setTextColor(Color.parseColor("#000000"));

                        mode = MODE_1;

                        // Emptied before the new request because the reply appends rows. Without
                        // this, rows from both modes would mix.
                        arrMyData.clear();
                        Protocol.getInstance().reqDEF_00118(mActivity, Const.user_seq,mode);
                    }
                    break;
                case R.id.lay_tab_2:
                    if(mode == MODE_1) {
                        tab1.setBackgroundResource(R.drawable.side_friend_left_nml);
                        tab2.setBackgroundResource(R.drawable.side_friend_right_clk);
                        txt1.setTextColor(Color.parseColor("#000000"));
                        txt2.setTextColor(Color.parseColor("#ffffff"));

                        mode = MODE_2;
                        arrMyData.clear();
                        Protocol.getInstance().reqDEF_00118(mActivity, Const.user_seq, mode);
                    }
                    break;
            }
        }
    };
	
	@Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        // RESULT and protocolType are read first with getString, so a reply missing either one
        // throws JSONException before any branch runs.
        String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
        if (strProtocolType.equals("DEF_00118.jsp")) {
            if (strResult.equals("SUCCESS")) {
				// The loop runs to COUNT, not to the array length. CONTENT must hold at least
				// COUNT entries, or getJSONObject throws partway and the rows added so far stay in
				// the list.
				int cnt = result.getInt("COUNT");
				if (cnt>0) {
					lay_no_list.setVisibility(View.GONE);
					JSONArray array = result.getJSONArray("CONTENT");

					for (int i=0; i<cnt; i++) {
						JSONObject jobj = array.getJSONObject(i);
						String bUserSEQ = jobj.getString("BUSERSEQ").toString();
						String bImgUrl = jobj.getString("BIMG_URL").toString();
                        String bNickName = jobj.getString("BNICK_NAME").toString();
						String bBNLT = jobj.getString("BBNLT").toString();
						
						MyData myData = new MyData(bUserSEQ, bNickName, bBNLT, bImgUrl);
						arrMyData.add(myData);
					}
				}
				else {
					// COUNT of zero or less shows the empty-list layout instead of rows.
					lay_no_list.setVisibility(View.VISIBLE);
				}
				myAdapter.notifyDataSetChanged();
				
            } else if (strResult.equals("FAIL")) {
                String serverMessage = result.getString("DESCRIPTION");
                Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
            }
		}else if(strProtocolType.equals("DEF_00101.jsp")) {
            // The oldest queued row is taken off on every DEF_00101 reply, success or not. A
            // failed removal therefore leaves its row on screen but no longer queued. If the queue
            // is empty, delData is null, and remove(null) finds nothing to drop.
            MyData delData = arrDelData.isEmpty() ? null : arrDelData.remove(0);
            if (strResult.equals("SUCCESS")) {
                String strMessage = getString(R.string.propose_box_str_1);
                // arrDelData holds the rows whose button was tapped, in request order. A success
                // answer drops the row of the oldest request, if it is still in the shared list.
                arrMyData.remove(delData);

                Toast.makeText(this, strMessage,Toast.LENGTH_SHORT).show();

                // When the last row goes, the empty-list layout is shown again.
                if (arrMyData.size() == 0) {
                    lay_no_list.setVisibility(View.VISIBLE);
                }
                myAdapter.notifyDataSetChanged();
            }
		}
		else {
			// Any protocolType other than the two handled above is treated as an error and shows
			// its DESCRIPTION.
			String serverMessage = result.getString("DESCRIPTION");
            Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
		}  
    }
	
	/**
	 * One list row. Fields start as empty strings, and an empty userSEQ marks a placeholder row
	 * that getView draws as the no-data layout.
	 */
	private class MyData {
		String userSEQ = "";
		String bNickName = "";
		String bBNLT = "";
		String pImgUrl = "";
		
		public MyData(String userSEQ, String bNickName, String bBNLT, String pImgUrl) {
			super();
			this.userSEQ = userSEQ;
			this.bNickName = bNickName;
			this.bBNLT = bBNLT;
			this.pImgUrl = pImgUrl;
		}

		public String getUserSEQ() {
			return userSEQ;
		}

		public String getNickName() {
			return bNickName;
		}

		public String getBNLT() {
			return bBNLT;
		}

		public String getpImgUrl() {
			return pImgUrl;
		}
	}

	/**
	 * Draws MyData rows from the list it is given, inflating the given row layout only when no
	 * recycled view is offered.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<MyData> arrData;
		private int layout;
		
		public MyAdapter(Context context, int layout, ArrayList<MyData> arrMyData) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(layout, parent, false);
			}
			ImageView imgFace = (ImageView)convertView.findViewById(R.id.activity_menu_propose_banlist_img_face);
			ImageView imgFlag = (ImageView)convertView.findViewById(R.id.activity_menu_propose_banlist_img_flag);
			TextView txtNickName = (TextView)convertView.findViewById(R.id.activity_menu_propose_banlist_nickname);
			LinearLayout layoutData = (LinearLayout) convertView.findViewById(R.id.activity_menu_propose_banlist_data_layout);
			LinearLayout layoutNoData = (LinearLayout) convertView.findViewById(R.id.activity_menu_propose_banlist_data_layout_nodata);

			// Rows alternate colours by position. For example, position 3 gives 3 % 2 = 1 and gets
			// light grey, while position 4 gives 0 and gets white.
			if((position%2) == 1) {
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			}
			else {
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			
			final Button button = (Button)convertView.findViewById(R.id.activity_menu_propose_banlist_button);

			final MyData pData = arrData.get(position);
			final String imgUrl = pData.getpImgUrl();
			final String userSEQ = pData.getUserSEQ();
			String nickName = pData.getNickName();
			String BNLT =  pData.getBNLT();

			txtNickName.setText(nickName);

			// Each branch sets every visibility both ways because convertView may be a recycled
			// row that was left in the other state.
			if(userSEQ.equals("")) { //데이터 없음
				imgFlag.setVisibility(View.GONE);
				button.setVisibility(View.INVISIBLE);
				imgFace.setVisibility(View.INVISIBLE);
			} else {
				imgFlag.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
				imgFace.setVisibility(View.VISIBLE);
			}
			if(userSEQ.equals("")) {
				layoutData.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
			} else {
				layoutData.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
			}
			// BBNLT is used as the name of a drawable resource and looked up at run time. An empty
			// value clears the flag image, so a recycled row keeps no stale flag.
			if(BNLT.equals("")==false) {
				int imageResource = getResources().getIdentifier(BNLT, "drawable", getPackageName());
				imgFlag.setImageResource(imageResource);
			} else {
				imgFlag.setImageDrawable(null);
			}
			
			// A new listener is set on every bind, so a recycled button always acts on the row now
			// at this position.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
                public void onClick(View v) {
					switch (v.getId()) {
					case R.id.activity_menu_propose_banlist_button:
						delNum = position;
						// Queued before the request so the DEF_00101 reply in onTaskComplete can
						// find which row to drop. Taps on several rows queue in tap order.
						arrDelData.add(pData);
						Protocol.getInstance().reqDEF_00101(mActivity, Const.user_seq, userSEQ, "O");
						break;
					}
				}
			});
			
			// The values "", "N" and "null" all mean there is no picture, and they show the
			// default face drawable instead of downloading.
			if (!imgUrl.equals("") && !imgUrl.equals("N") && !imgUrl.equals("null")) {
				mImgdown.download(imgUrl, imgFace);
			}
			else {
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			}
			convertView.setTag(pData);
			return convertView;
		}
	}
	private int delNum = 0;
	/**
	 * FIFO queue of rows whose removal request is in flight. It is filled in getView and emptied
	 * one item per DEF_00101 reply.
	 */
	private ArrayList<MyData> arrDelData = new ArrayList<MyData>();
}
