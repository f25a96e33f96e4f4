/*
 * GridView adapter over a list of gallery items. Row 0 is the marker row, and its data string
 * ("profile", "image" or "video") sets the mode. Tapping row 0 opens the camera for a result.
 * Other rows depend on the mode. In image mode they toggle selection in the shared
 * Const.arrSelectPath and Const.arrSelectNum lists, up to 10 items. In profile mode they return
 * the path as the result. In video mode they pass the path to VideoEngine. Each item's num field
 * holds its place in the selection order.
 */
package com.cydetra.globalfriend_new.gallery_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.gallery.ImageLoader;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.vitamio.VideoEngine;

import java.util.ArrayList;

public class GalleryRecyclerView_Adapter_new extends BaseAdapter {

	/**
	 * Filled through onCreateData from Gallery.flushRows. Index 0 is always the marker row added
	 * first by the loader.
	 */
	private ArrayList<GalleryRecyclerView_DTO> mListData = new ArrayList<GalleryRecyclerView_DTO>();
	/**
	 * Starts empty and is set only when getView binds a marker row. Until row 0 has been bound, no
	 * checkboxes or video badges are shown.
	 */
	private String G_Type = "";
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private FrameLayout.LayoutParams mParams;

	public GalleryRecyclerView_Adapter_new(Activity context) {
		this.mActivity = context;
		// At construction the list is empty, so no position passes the size check. isFirst stays
		// true for the first getView after data arrives.
		checkFirst();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Tiles are a third of the screen width. The width subtracts 2dp and the height subtracts
		// a dimension resource. For example, a 1080px screen at density 3 gives a width of 360 - 6
		// = 354px.
		mParams.width = Utils.getDeviceWidth(mActivity) / 3 - Utils.convertDipsToPixels(mActivity, 2);
		mParams.height = Utils.getDeviceWidth(mActivity) / 3 - (int)mActivity.getResources().getDimension(R.dimen.thumbnail_height_margin);
		mImageLoader = new ImageLoader( mActivity );
	}

	boolean isFirst = true;
	/**
	 * Restores selection numbers from Const.arrSelectNum. Each stored position inside the list's
	 * range gets 1, 2, 3 and so on in stored order. Out-of-range or negative positions are skipped
	 * without using up a number. For example, [3, 50, 7] over 20 rows gives row 3 the number 1 and
	 * row 7 the number 2.
	 */
	private void checkFirst() {
		if( isFirst ) {
			int iNum = 1;
			if( Const.arrSelectNum != null ) {
				for( int i = 0; i < Const.arrSelectNum.size(); i++ ) {
					int posi = Const.arrSelectNum.get( i );
					if( mListData.size() > posi ) {
						if( posi < 0 )
							continue;
						GalleryRecyclerView_DTO mData = mListData.get( posi );
						mData.setNum( iNum );
						iNum++;
					}
				}
			}
		}
		// Cleared only once rows exist, so the restore runs exactly once after the data has
		// loaded.
		if( !mListData.isEmpty() )
			isFirst = false;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		checkFirst();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recyclerview_gallery_item, null, false);

			holder.recyclerView_item_ImageView = (ImageView) convertView.findViewById(R.id.recyclerView_item_ImageView);
			holder.recyclerView_item_Layout = convertView.findViewById(R.id.recyclerView_item_Layout);
			holder.recycleView_item_textView = (TextView) convertView.findViewById(R.id.recycleView_item_textView);
			holder.mCbGallery = (CheckBox) convertView.findViewById(R.id.cb_gallery);
			holder.imgGallery = (ImageView) convertView.findViewById(R.id.img_gallery);

			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The current position is stored on the tag, so a recycled view's click listener reads the
		// row it now shows, not the one it was created for.
		holder.recyclerView_item_Layout.setTag(position);
		final GalleryRecyclerView_DTO mData = mListData.get( position );

		holder.recyclerView_item_Layout.setLayoutParams(mParams);
		holder.recyclerView_item_ImageView.setLayoutParams(mParams);

		holder.recycleView_item_textView.setVisibility(View.GONE);
		// Position 0 is the camera tile and never gets a checkbox.
		if( position != 0 && G_Type.equals("image") )
			holder.mCbGallery.setVisibility( View.VISIBLE);
		else
			holder.mCbGallery.setVisibility( View.GONE);

		if( position != 0 && G_Type.equals("video") ) {
			holder.imgGallery.setVisibility( View.VISIBLE );
			// VideoEngine.isOver on the video path chooses between the two badge drawables.
			boolean isOver = VideoEngine.getInstanse().isOver(mListData.get(position).strGalleryData);
			if (isOver){
				holder.imgGallery.setBackgroundResource(R.drawable.story_write_video_nml);
			}else {
				holder.imgGallery.setBackgroundResource(R.drawable.story_write_video_clk);
			}
		} else
			holder.imgGallery.setVisibility( View.GONE );

		if(mData.strGalleryData == null) {
			Glide.with( mActivity )
					.load(R.drawable.photo_defult)
					.into( holder.recyclerView_item_ImageView );
		}
		else if(mData.strGalleryData.equals("profile")) {
			// Binding the marker sets the mode that the other rows' branches read. Those branches
			// therefore depend on row 0 having been bound at least once.
			G_Type = "profile";

			Glide.with( mActivity )
					.load( R.drawable.photo_defult )
					.into( holder.recyclerView_item_ImageView );
		}
		else if(mData.strGalleryData.equals( "image" )) {
			G_Type = "image";

			Glide.with( mActivity )
					.load( R.drawable.photo_defult )
					.into( holder.recyclerView_item_ImageView );
		}
		else if(mData.strGalleryData.equals( "video" )) {
			G_Type = "video";

			Glide.with( mActivity )
					.load( R.drawable.add_video )
					.into( holder.recyclerView_item_ImageView );
		}
		else {
			if( G_Type.equals("video") ) {
				Glide.with( mActivity )
						.load( mData.strGalleryData )
						.placeholder( R.drawable.video_back_thumnail )
						.into( holder.recyclerView_item_ImageView );
			}
			else {
				Glide.with( mActivity )
						.load( mData.strGalleryData )
						.placeholder( R.drawable.story_write_camera_nml )
						.into( holder.recyclerView_item_ImageView );
			}

			// The checked look comes from whether the path is in Const.arrSelectPath. This resets
			// any state a recycled holder carried over from another row.
			if( Const.arrSelectPath != null ) {
				if( Const.arrSelectPath.contains( mData.strGalleryData ) ) {
					setClick(holder, true);
				} else {
					setClick(holder, false);
				}
			}
		}

		final ViewHolder holder1 = holder;
		holder.recyclerView_item_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int pos = (Integer) v.getTag();
				// The mode is read from row 0's data instead of the field, so clicks do not depend
				// on the order rows were bound in.
				String G_Type = mListData.get(0).strGalleryData;
				if( pos == 0 ) {
					if( G_Type.equals("image") ) {
						Intent intent = new Intent();
						intent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
						// The result comes back to GalleryActivity.onActivityResult, which reloads
						// the list.
						mActivity.startActivityForResult( intent, 100 );
					} else if( G_Type.equals("profile") ) {
						Intent intent = new Intent();
						intent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
						mActivity.startActivityForResult( intent, 101 );
					} else {
						Intent intent = new Intent();
						intent.setAction( MediaStore.ACTION_VIDEO_CAPTURE );
						mActivity.startActivityForResult( intent, 102 );
					}
				}
				else {
					clickImageThum(holder1, pos, G_Type);
				}
			}
		});

		return convertView;
	}

	/**
	 * Selection shows a translucent black overlay and a checked box. Either way, the activity
	 * badge is updated to the size of Const.arrSelectPath.
	 */
	private void setClick(ViewHolder holder, boolean isClick ) {
		if( isClick ) {
			holder.recyclerView_item_Layout.setBackgroundColor(Color.parseColor("#7a000000"));
			holder.mCbGallery.setChecked(true);

		} else {
			holder.recyclerView_item_Layout.setBackgroundColor(Color.parseColor("#00000000"));
			holder.mCbGallery.setChecked(false);
		}
		if (GalleryActivity.getInstance()!=null){
			if (Const.arrSelectPath!=null){
				GalleryActivity.getInstance().setSelectedCount(Const.arrSelectPath.size());
			}
		}
	}

	private void clickImageThum(ViewHolder holder, int position, String G_Type) {
		GalleryRecyclerView_DTO dto = mListData.get(position);
		if (G_Type.equals("image")) {
			if (Const.arrSelectPath != null) {
				// Const.arrSelectNum is kept parallel to Const.arrSelectPath by index, so the
				// matching entry is removed from both. calcNum then closes the gap in the
				// numbering.
				if (Const.arrSelectPath.contains(dto.strGalleryData)) {
					for (int i = 0; i < Const.arrSelectPath.size(); i++) {
						if (Const.arrSelectPath.get(i).equals(dto.strGalleryData)) {

							Const.arrSelectPath.remove(i);
							if( Const.arrSelectNum.size() > i )
								Const.arrSelectNum.remove(i);
						}
					}
					setClick( holder, false );
					calcNum( dto.getNum() );
				} else {
					// Adding is limited to 10 paths. The new item's number equals the new list
					// size, so the fourth pick gets 4. At the limit only a short toast appears.
					if (Const.arrSelectPath.size() < 10) {
						Const.arrSelectPath.add(dto.strGalleryData);
						Const.arrSelectNum.add(position);
						setClick(holder, true);
						dto.setNum(Const.arrSelectPath.size());
						holder.recycleView_item_textView.setText("" + Const.arrSelectPath.size());
					} else {
						Toast.makeText(mActivity, "사진은 최대 10장까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// The first selection ever creates both shared lists, each holding this one entry.
				Const.arrSelectPath = new ArrayList<String>();
				Const.arrSelectPath.add(dto.strGalleryData);

				Const.arrSelectNum = new ArrayList<Integer>();
				Const.arrSelectNum.add(position);

				setClick(holder, true);
			}
		} else if (G_Type.equals("profile")) {
			Intent intent = new Intent();
			// The path goes back to the caller as the "data" extra with RESULT_OK, and the screen
			// closes.
			intent.putExtra("data", mListData.get(position).strGalleryData);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		} else {
			// VideoEngine decides whether the chosen video is accepted. Only on true does the
			// screen set Const.isUpdateVideo and close.
			boolean isResult = VideoEngine.getInstanse().activityResultMovieAlbum( mActivity, mActivity.getBaseContext(), mListData.get(position).strGalleryData );
			if (isResult){
				Const.isUpdateVideo = true;
				mActivity.finish();
			}else {
				Const.isUpdateVideo = false;
			}
		}
	}

	public void dispose() {
		mImageLoader.clearCache();
	}

	/**
	 * Removes number num from the sequence and shifts later numbers down by one. For example,
	 * numbers 1, 2, 3 with 2 removed become 1, 0, 2. minusNum never goes below 0.
	 */
	private void calcNum(int num) {

		for( int i = 0 ; i < mListData.size(); i++ ) {
			GalleryRecyclerView_DTO dto = mListData.get(i);
			if(dto.getNum() == num)
				dto.setNum(0);
			else if(dto.getNum() > num)
				dto.minusNum();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without notifying. The caller calls notifyDataSetChanged after a batch.
	 */
	public void onCreateData(String id, String data, String thumb) {
		GalleryRecyclerView_DTO grvDTO = new GalleryRecyclerView_DTO();
		grvDTO.strGalleryId = id;
		grvDTO.strGalleryData = data;
		grvDTO.strGalleryThumb = thumb;
		mListData.add( grvDTO );
	}

	/**
	 * Inserts right after the marker row. The list must already hold at least one row, or add(1,
	 * ...) throws IndexOutOfBoundsException.
	 */
	public void addData(String id, String data, String thumb) {
		GalleryRecyclerView_DTO grvDTO = new GalleryRecyclerView_DTO();
		grvDTO.strGalleryId = id;
		grvDTO.strGalleryData = data;
		grvDTO.strGalleryThumb = thumb;
		mListData.add(1, grvDTO);
	}

	static class ViewHolder {
		private ImageView recyclerView_item_ImageView;
		private TextView recycleView_item_textView;
		private View recyclerView_item_Layout;
		private CheckBox mCbGallery;
		private ImageView imgGallery;
	}

	/**
	 * Converts dp to pixels using the display metrics and truncates toward zero.
	 */
	public int dp2px( float DP ) {
		int px = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, DP, mActivity.getResources().getDisplayMetrics() );
		return px;
	}
}
