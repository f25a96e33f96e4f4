/*
 * List adapter for a country picker: each row is inflated from the given layout and shows a flag
 * drawable, looked up by the lower-cased country code, next to the country name. Each row view is
 * tagged with a new ProfileInfoCountryData built from that item's code and name, so code reading a
 * clicked row can get the country from the view's tag.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;

import java.util.ArrayList;

public class AlertCountryDialogAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports an empty list.
     */
    ArrayList<ProfileInfoCountryData> items;
    LayoutInflater mInflater;
    Context context;
    int layout;
    ImageView imgPicture = null;

    public AlertCountryDialogAdapter(Context context, int layout, ArrayList<ProfileInfoCountryData> items) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ProfileInfoCountryData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their image, text and tag are overwritten.
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
        }

        ImageView imgCountry = (ImageView) convertView.findViewById(R.id.img_story_sorting_country);
        TextView txtCountry = (TextView) convertView.findViewById(R.id.txt_story_sorting_country);
        // Drawable names are lower case, so a code "KR" is looked up as "kr".
        imgCountry.setImageResource(setImgCountryCode(items.get(position).getCODE().toLowerCase()));
        txtCountry.setText(items.get(position).getNAME());

        // The tag is a new object per bind, not the list item itself.
        ProfileInfoCountryData cData = new ProfileInfoCountryData(items.get(position).getCODE(), items.get(position).getNAME());
        convertView.setTag(cData);

        return convertView;
    }

    /**
     * get country icon by country code
     *
     * @param code
     * @return
     */
    private int setImgCountryCode(String code) {

        // getIdentifier returns 0 when no drawable has that name, and that 0 is returned as is;
        // abw remains only when the lookup throws.
        int _ResId = R.drawable.abw;
        try {
            int resId = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
            _ResId = resId;
        } catch (Exception err) {
            Utils.Log("######### imgCountry error");
        }

        return _ResId;
    }
}
