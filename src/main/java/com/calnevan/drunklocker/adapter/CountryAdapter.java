/*
 * Supplies views for a drop-down control built from Country items. The closed selection shows only
 * the country code, tinted with the color given at construction. Each drop-down row shows the flag
 * image, the name and the code. The adapter starts empty, so items must be added through
 * ArrayAdapter's add methods before anything appears.
 */
package com.calnevan.drunklocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.model.Country;

public class CountryAdapter extends ArrayAdapter<Country> {

    private LayoutInflater mLayoutInflater;
    private int mColor;

    public CountryAdapter(Context context, int color) {
        // The resource is 0 because both view methods inflate their own layouts and fill their own
        // text views.
        super(context, 0);
        mLayoutInflater = LayoutInflater.from(context);
        mColor = color;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        // The holder is stored as the view's tag, so a recycled convertView skips the findViewById
        // lookups and reads the holder back.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.item_country_drop, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = view.findViewById(R.id.image);
            viewHolder.mNameView = view.findViewById(R.id.country_name);
            viewHolder.mCodeView = view.findViewById(R.id.country_code);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        Country item = getItem(position);

        if (item != null) {
            viewHolder.mNameView.setText(item.getName());
            viewHolder.mCodeView.setText(item.getCountryCodeStr());
            viewHolder.mImageView.setImageResource(item.getResId());
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Country item = getItem(position);

        // A recycled view is reused as it is; only its text and color are reset below.
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_country, null);
        }
        TextView textView = view.findViewById(R.id.txt_country_code);
        // The color is set on every bind because a recycled view keeps whatever was set on it
        // before.
        textView.setTextColor(mColor);
        textView.setText(item.getCountryCodeStr());

        return view;
    }

    // ViewHolder Object
    private static class ViewHolder {
        public TextView mNameView, mCodeView;
        public LinearLayout mContainer;
        public ImageView mImageView;
    }
}
