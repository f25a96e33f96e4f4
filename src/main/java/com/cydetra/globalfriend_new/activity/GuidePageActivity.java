/*
 * Shows a five-page swipeable image guide. The finish bar appears once the last page is selected,
 * and tapping it records isVirgin=false in SharedPreferences before closing. init builds the pager
 * and the finish bar, and the inner adapter creates one ImageView per page from fixed drawables.
 * The "type" extra from the starting intent decides whether the back key is honored.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydetra.globalfriend_new.R;

import kr.co.dratezo.jkh.library.Helper_ViewSizeSetter;

public class GuidePageActivity extends Activity
{
    private ViewPager mPager;
    private Activity mActivity;
    private LinearLayout layout_finish;
    private String type = "main";
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_guidepage);
        mActivity = this;

        init();

        // Read after init, so the default "main" is replaced by whatever extra the caller passed.
        type = getIntent().getStringExtra("type");

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
    @Override 
    public void onBackPressed() 
    {
    	// Back only works when the caller passed "main"; for any other type the key is swallowed,
    	// so the user must finish the guide.
    	if(type.equals("main"))
    		super.onBackPressed();
    }



	private void init() 
	{
		mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));
        mPager.setCurrentItem(0);


        // The listener refers to layout_finish, which is assigned a few lines later. This works
        // because onPageSelected only runs on later page changes, after the field is set.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //콜백 메서드 3개를 구현한다.
            public void onPageSelected(int position) {
                //페이지 변경되면서 호출됨
                //마지막 페이지(인덱스 4)니까
                if(mPager.getCurrentItem() == 4){
                	 // Once shown, the bar is never hidden again, even if the user swipes back to
                	 // an earlier page.
                	 layout_finish.setVisibility(View.VISIBLE);
                }
            }
            
            public void onPageScrolled(int position, float positionOffset, 
                                       int positionOffsetPixels) {
                //페이지 스크롤 중 호출됨
            }
            
            public void onPageScrollStateChanged(int state) {
                // 스크롤 상태가 변화될때 호출됨
            }
        });
        

        layout_finish = (LinearLayout)  findViewById(R.id.layout_finish);
        layout_finish.setVisibility(View.GONE);
        layout_finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	SharedPreferences pref = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
        		SharedPreferences.Editor editor = pref.edit();
        		// Stored under the same "SharedPreferences" file that SplashActivity uses for
        		// AuthKey.
        		editor.putBoolean("isVirgin",false);
        		editor.commit();
                finish();
            } 
        });

        // Scales the finish bar's height from the device size using the factors 1 and 6.
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(layout_finish, "height", 1, 6);
	}
    
    
    
	
	private class PagerAdapterClass extends PagerAdapter
	{
        /**
         * The context argument is ignored; pages are built with mActivity instead.
         */
        public PagerAdapterClass(Context c){}
        
		@Override
        public int getCount()
		{
            // Fixed at five pages, matching the last-page index of 4 checked in onPageSelected.
            return 5;
        }
        
        @Override
        public Object instantiateItem(View pager, int position)
        {
        	View v;
        	// Positions 0 to 3 get their own drawable, and any other position, which is only ever
        	// 4, gets guidepage_mark5.
        	if(position == 0){
        		v = new ImageView(mActivity);
        		v.setBackgroundResource(R.drawable.guidepage_mark1);
        	}else if(position == 1){
        		v = new ImageView(mActivity);
        		v.setBackgroundResource(R.drawable.guidepage_mark2);
        	}else if(position == 2){
        		v = new ImageView(mActivity);
        		v.setBackgroundResource(R.drawable.guidepage_mark3);
        		
        	}else if(position == 3){
        		v = new ImageView(mActivity);
        		v.setBackgroundResource(R.drawable.guidepage_mark4);
        	}else{
        		v = new ImageView(mActivity);
        		v.setBackgroundResource(R.drawable.guidepage_mark5);
        	}
        	
            ((ViewPager)pager).addView(v, 0);
            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity.
            return v;
        }
        
        @Override
        public void destroyItem(View pager, int position, Object view) 
        {
            ((ViewPager)pager).removeView((View)view);
        }
        
        @Override
        public boolean isViewFromObject(View pager, Object obj)
        {
            return pager == obj;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) 
        {
        	
        }
        
        @Override
        public Parcelable saveState() { return null; }
        
        @Override
        public void startUpdate(View arg0) 
        {
        	
        }
        
        @Override
        public void finishUpdate(View arg0) 
        {
        	
        }
	}
}
