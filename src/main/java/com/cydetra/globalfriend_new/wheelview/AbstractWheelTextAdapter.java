package com.cydetra.globalfriend_new.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose rows are inflated from a layout with the item's text put in the TextView
 * of the text resource id. Subclasses give the count and the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** The text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(itemResourceId, parent, false);
		}
		((TextView) view.findViewById(itemTextResourceId)).setText(getItemText(index));
		return view;
	}

	/** No view is shown above the first and below the last item. */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
