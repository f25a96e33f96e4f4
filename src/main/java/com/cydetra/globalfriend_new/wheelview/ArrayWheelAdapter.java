/*
 * Supplies wheel row texts from a fixed array: CharSequence items as they are, other items by
 * toString(), and null items as empty text.
 */
package com.cydetra.globalfriend_new.wheelview;

import android.content.Context;

/**
 * Wheel rows for the items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array gives null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item == null ? "" : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
