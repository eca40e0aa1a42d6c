/*
 * Feeds a dialog list with one row per entry of ISO and writes the same string into both text
 * views of each row. getItem returns null and getItemId returns 0 for every row, so a click
 * handler has to index ISO itself.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;

public class DialogIsoAdapter extends BaseAdapter{

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Public so callers can map a clicked position back to its label; index 0 is the automatic
     * choice and the other entries are numbers.
     */
    public static final String[] ISO = {
            "Automático",
            "100",
            "200",
            "400",
            "800",
            "1600",
    };
    /**
     * These fields are overwritten on each getView call and end up pointing at the last row built.
     */
    private TextView mIsoImageLabel;
    private TextView mIsoLabel;

    public DialogIsoAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return ISO.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_dialog_iso, null);

        mIsoImageLabel = (TextView)view.findViewById(R.id.iso_image_label);
        mIsoLabel = (TextView)view.findViewById(R.id.iso_label);
        mIsoImageLabel.setText(ISO[position]);
        mIsoLabel.setText(ISO[position]);
        return view;
    }
}
