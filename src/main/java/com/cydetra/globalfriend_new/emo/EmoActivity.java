/*
 * Hosts an emoticon picker as a five-page CustomViewPager with swiping turned off. Three tabs jump
 * to pages 0 to 2, while pages 3 and 4 are reached only through openPage with a URL. The adapter
 * creates each page object as its view is instantiated and keeps it in a field. onTaskComplete
 * forwards every response to all pages created so far, and openPage uses the same fields to load
 * content. The mTYPE extra decides where sendEmoticon delivers the chosen emoticon, through the
 * static getInstance of ChatRoomActivity, StoryDetailActivity or WriteActivity. The back key and
 * the back button return from page 4 to page 1 and from page 3 to page 2.
 */
package com.cydetra.globalfriend_new.emo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.util.CustomViewPager;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmoActivity extends Activity implements DoneTaskListener
{
	private CustomViewPager pager;
	private Activity activity;
	private String pageType;
	private ImageView backButton;

	/**
	 * A tab's button and its layout share a case, so tapping either opens the same page.
	 * line_bottom_1 is registered with this listener but matches no case, so tapping it does
	 * nothing.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

				case R.id.btn_tab_1:
				case R.id.lay_tab_1:
					showPage(0);
					break;

				case R.id.btn_tab_2:
				case R.id.lay_tab_2:
					showPage(1);
					break;

				case R.id.btn_tab_3:
				case R.id.lay_tab_3:
					showPage(2);
					break;
			}
		}
	};

	/**
	 * No filtering happens here: the same response reaches every page that exists, in the order
	 * one, two, three, four, five.
	 */
	@Override
	public void onTaskComplete(JSONObject responseObj) throws JSONException
	{
		if(pageOne != null)
			pageOne.handleResponse(responseObj);

		if(pageTwo != null)
			pageTwo.handleResponse(responseObj);

		if(pageThree != null)
			pageThree.handleResponse(responseObj);

		if(pageFour != null)
			pageFour.handleResponse(responseObj);

		if(pageFive != null)
			pageFive.handleResponse(responseObj);
	}

	private void setupPager()
	{
		pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(new EmoPagerAdapter(getApplicationContext()));

		findViewById(R.id.lay_tab_1).setOnClickListener(tabClickListener);
		findViewById(R.id.lay_tab_2).setOnClickListener(tabClickListener);
		findViewById(R.id.lay_tab_3).setOnClickListener(tabClickListener);

		findViewById(R.id.btn_tab_1).setOnClickListener(tabClickListener);
		findViewById(R.id.btn_tab_2).setOnClickListener(tabClickListener);
		findViewById(R.id.btn_tab_3).setOnClickListener(tabClickListener);

		findViewById(R.id.line_bottom_1).setOnClickListener(tabClickListener);

		// With paging off, the page changes only through showPage, openPage or onBackPressed. An
		// offscreen limit equal to pageCount keeps all five pages attached once created, so the
		// page fields keep pointing at live views.
		pager.setPagingEnabled(false);
		pager.setCurrentItem(0);
		pager.setOffscreenPageLimit(pageCount);
	}

	/**
	 * Resets all three tabs to gray, then turns the selected one orange. Indexes 3 and 4 match no
	 * tab and leave them all gray.
	 */
	private void highlightTab(int index)
	{
		int color = Color.rgb(255, 80, 0);
		int color_non = Color.rgb(150, 150, 150);

		findViewById(R.id.lay_tab_1).setBackgroundColor(color_non);
		findViewById(R.id.lay_tab_2).setBackgroundColor(color_non);
		findViewById(R.id.lay_tab_3).setBackgroundColor(color_non);

		if(index == 0)
			findViewById(R.id.lay_tab_1).setBackgroundColor(color);
		else if(index == 1)
			findViewById(R.id.lay_tab_2).setBackgroundColor(color);
		else if(index == 2)			
			findViewById(R.id.lay_tab_3).setBackgroundColor(color);
	}

	/**
	 * Passing false jumps straight to the page with no scroll animation.
	 */
	public void showPage(int tabIndex)
	{
		pager.setCurrentItem(tabIndex, false);
	}

	/**
	 * Each stays null until instantiateItem creates that page, which is why onTaskComplete and
	 * openPage check for null first.
	 */
	EmoPageOne pageOne = null;
	EmoPageTwo pageTwo = null;
	EmoPageThree pageThree = null;
	EmoPageFive pageFive = null;
	EmoPageFour pageFour = null;

	private class EmoPagerAdapter extends PagerAdapter
	{
		private LayoutInflater inflater;

		public EmoPagerAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return pageCount;
		}

		@Override
		public float getPageWidth(int position)
		{
			return 1.0F;
		}

		/**
		 * The returned view also serves as the page key for isViewFromObject. A position outside 0
		 * to 4 would leave view null, but getCount limits positions to 0 to 4.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			View view = null;
			float page = getPageWidth(position);
			if(position == 0)
			{
				pageOne = new EmoPageOne();
				view = pageOne.createView(activity, pager, inflater, container);
			}
			else if(position == 1)
			{
				pageTwo = new EmoPageTwo();
				view = pageTwo.createView(activity, pager, inflater, container);
			}
			else if(position == 2)
			{
				pageThree = new EmoPageThree();
				view = pageThree.createView(activity, pager, inflater, container);
			}
			else if(position == 3)
			{
				pageFour = new EmoPageFour();
				view = pageFour.createView(activity, pager, inflater, container);
			}
			else if(position == 4)
			{
				pageFive = new EmoPageFive();
				view = pageFive.createView(activity, pager, inflater, container);
			}
			((ViewPager) container).addView(view, 0);

			return view;
		}

		/**
		 * Together with saveState returning null, this turns off saving and restoring pager state.
		 */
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
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}

	public void setupPageChangeListener()
	{
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Selecting page 3 or 4 calls nothing, so the previous tab highlight stays on.
				if(position == 0)
				{
					highlightTab(0);
				}
				else if(position == 1)
				{
					highlightTab(1);
				}
				else if(position == 2)
				{
					highlightTab(2);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	/**
	 * Jumps first, then loads the URL into page 3 or 4 and shows the back button. If that page has
	 * not been created yet, the URL is not loaded. Page numbers 0 to 2 only jump.
	 */
	public void openPage(int pageNumber, String url)
	{
		pager.setCurrentItem(pageNumber, false);

		if(pageNumber == 3)
		{
			backButton.setVisibility(View.VISIBLE);
			if(pageFour != null)
				pageFour.load(url);
		}
		else if(pageNumber == 4)
		{
			backButton.setVisibility(View.VISIBLE);
			if(pageFive != null)
				pageFive.load(url);
		}
	}

	/**
	 * Any pageType other than CHAT or STORY_REPLY goes to WriteActivity. Only the chat target
	 * receives msgCd without the image URL.
	 */
	public void sendEmoticon(String msgCd, String imageUrl)
	{
		if(pageType.equals("CHAT"))
			ChatRoomActivity.getInstance().sendEmo(msgCd);
		else if(pageType.equals("STORY_REPLY"))
			StoryDetailActivity.getInstance().sendEmo(msgCd, imageUrl);
		else
			WriteActivity.getInstance().sendEmo(msgCd, imageUrl);
	}

	/**
	 * Although declared after its uses, this is initialized at construction, before onCreate calls
	 * setupPager, so getCount and the offscreen limit both see 5.
	 */
	private int pageCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.setOrientation(this);

		setContentView(R.layout.emo_activity);
		activity = this;

		// Read before the pager is built; sendEmoticon depends on it for every tap on an emoticon.
		pageType = getIntent().getExtras().getString("mTYPE");

		setupPager();
		// Runs after setupPager because it attaches to the pager created there.
		setupPageChangeListener();

		Button button1 = (Button) findViewById(R.id.btn_tab_1);
		button1.setSelected(true);

		ImageView close = (ImageView) findViewById(R.id.img_close);
		backButton = (ImageView) findViewById(R.id.img_back);
		// Stays hidden until openPage shows page 3 or 4.
		backButton.setVisibility(View.INVISIBLE);

		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.finish();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Maps each detail page back to its tab, 4 to 1 and 3 to 2, and hides the back button. On
		// pages 0 to 2 the activity closes as usual.
		if(pager.getCurrentItem() == 4)
		{
			showPage(1);
			backButton.setVisibility(View.INVISIBLE);
		}
		else if(pager.getCurrentItem() == 3)
		{
			showPage(2);
			backButton.setVisibility(View.INVISIBLE);
		}
		else
			super.onBackPressed();
	}

	/**
	 * pageOne and pageTwo are released before their references are dropped; the other pages, the
	 * activity and the pager are only set to null.
	 */
	protected void onDestroy()
	{
		super.onDestroy();

		if (pageOne != null)
		{
			pageOne.release();
			pageOne = null;
		}

		if (pageTwo != null)
		{
			pageTwo.release();
			pageTwo = null;
		}

		if (pageThree != null)
			pageThree = null;

		if (pageFour != null)
			pageFour = null;

		if (pageFive != null)
			pageFive = null;

		if(activity != null)
			activity = null;

		if(pager != null)
			pager = null;
	}
}
