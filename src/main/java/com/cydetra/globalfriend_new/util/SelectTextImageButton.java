/*
 * Keeps a row of image-plus-label buttons in a single-selection state, tracked by index. The
 * caller must fill m_imageView and m_textView for every slot up to MaxButton before calling init
 * or OnButtonEvent, which loop over all slots. The selected label turns white and the others grey.
 * OnButtonEvent finds the tapped view by comparing ids. SetSelectButtonIndex only stores the index
 * and changes no view.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectTextImageButton {
		
	private int MAX_BUTTON;
	private int m_SelectIndex;
	
	public ImageView m_imageView[];
	public TextView   m_textView[];
	
	
	public SelectTextImageButton(int MaxButton, Context context)
	{
		MAX_BUTTON = MaxButton;
		m_SelectIndex = 0;
		
		m_imageView = new ImageView[MAX_BUTTON];
		m_textView  = new TextView[MAX_BUTTON]; 
	}
	
	/**
	 * Greys every label but marks only the chosen image as selected; the selected state of the
	 * other images is left as it was.
	 */
	public void init(int selectIndex)
	{
		for(int i = 0; i < MAX_BUTTON; i++)
		{
			m_textView[i].setTextColor(Color.parseColor("#616161"));
		}
		
		m_SelectIndex = selectIndex;
		m_imageView[m_SelectIndex].setSelected(true);
		m_textView[m_SelectIndex].setTextColor(Color.parseColor("#FFFFFF"));
	}
	
	public void SetSelectButtonIndex(int selectIndex)
	{
		m_SelectIndex = selectIndex;
	}
	
	public int GetSelectButtonIndex()
	{
		return m_SelectIndex;
	}
	
	/**
	 * After this, MAX_BUTTON is 0, so the loop in OnButtonEvent runs no iterations.
	 */
	public void Destory() 
	{
		m_imageView = null;
		m_textView = null;
		
		m_SelectIndex = 0;
		MAX_BUTTON = 0;
	}

	public void OnButtonEvent(View target)
	{
		for(int i = 0;i < MAX_BUTTON; i++)
		{

			if(target.getId() != m_imageView[i].getId())
			{
				m_imageView[i].setSelected(false);
				m_textView[i].setTextColor(Color.parseColor("#616161"));
			}
			else
			{
				// Tapping a button that is already selected changes nothing.
				if(target.isSelected() == false)
				{
					target.setSelected(true);
					m_SelectIndex = i;
					m_textView[i].setTextColor(Color.parseColor("#FFFFFF"));
				}
			}

		}
	}

}
