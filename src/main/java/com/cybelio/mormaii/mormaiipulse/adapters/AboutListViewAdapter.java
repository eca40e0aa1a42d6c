/*
 * Supplies rows for a list view from two parallel fixed arrays, where each row shows a string
 * resource from titles next to the matching text from values. The row count comes from titles
 * alone, so both arrays must keep the same length and order.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;

public class AboutListViewAdapter extends BaseAdapter {

    /**
     * These are string resource ids, not text, and getItem returns them as boxed integers.
     */
    private final int [] titles = {R.string.About_Version};
    private final String [] values = {"1.0.19"};
    private Context context;


    public AboutListViewAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is never reused.
        View view = inflater.inflate(R.layout.item_list_about, null);

        TextView mTitle = (TextView) view.findViewById(R.id.about_item_title);
        mTitle.setText(titles[position]);

        TextView mValue = (TextView) view.findViewById(R.id.about_item_value);
        mValue.setText(values[position]);

        return view;

    }

}
