/*
 * Fills a grid with one cell per entry of the titles array, showing each title together with a
 * common drawable loaded from resources. The cell count comes from titles alone, and a cell is
 * reused when the grid passes one back.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;

public class GirdviewHomeAdapter extends BaseAdapter {

    private Context mContext;
    private String [] mTitles;
    private int [] mImages;


    /**
     * The arrays are kept as passed, so changes the caller makes to them show up on the next
     * redraw.
     */
    public GirdviewHomeAdapter(Context context, int [] images, String [] titles){
        this.mContext = context;
        mImages = images;
        mTitles = titles;
    }


    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on every call, even when the passed view is reused.
        LayoutInflater layout = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A view is inflated only when none is passed in; title and image are set on either.
        if(convertView == null){

            convertView = new View(mContext);
            convertView = layout.inflate(R.layout.item_gridview_home, null);
        }
        ImageView imageView = (ImageView)convertView.findViewById(R.id.item_image_gv_home);
        TextView textView = (TextView)convertView.findViewById(R.id.item_text_gv_home);
        // The same drawable resource is decoded for every position, so every cell shows the same
        // image. The cast assumes that resource is a BitmapDrawable and throws ClassCastException
        // otherwise.
        Bitmap bm = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.common_full_open_on_phone)).getBitmap();
        textView.setText(mTitles[position]);
        imageView.setImageBitmap(bm);
        return convertView;
    }
}
