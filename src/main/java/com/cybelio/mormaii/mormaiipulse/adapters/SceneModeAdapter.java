/*
 * Supplies grid cells for scene modes, each pairing the drawable in sceneImage with the label at
 * the same index in SCENE. The count comes from sceneImage, so both arrays must keep the same
 * length and matching order, and both hold eleven entries. getItem and getItemId return null and
 * 0, so callers map a clicked position through the public SCENE array.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;

public class SceneModeAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Shown as-is as the cell labels, and public so a caller can map a position back to its name.
     */
    public static final String[] SCENE = {
            "auto",
            "hdr",
            "night",
            "night-portrait",
            "landscape",
            "action",
            "beach",
            "fireworks",
            "party",
            "snow",
            "sunset",

    };

    public int[] sceneImage = {R.drawable.ic_auto, R.drawable.ic_hdr_mode, R.drawable.ic_camera_night, R.drawable.ic_night_portrait, R.drawable.ic_night_landscape, R.drawable.ic_moving_mode, R.drawable.ic_beach_mode, R.drawable.ic_fireworks, R.drawable.ic_party_mode, R.drawable.ic_snowflake, R.drawable.ic_sunrise};
    /**
     * Reassigned on every getView call, so these hold only the last cell built.
     */
    private ImageView mSceneModeImage;
    private TextView mSceneModeLabel;

    public SceneModeAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return sceneImage.length;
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
        // A new cell is inflated for every position, and convertView is never reused.
        View view = mLayoutInflater.inflate(R.layout.item_scene_mode_grid, null);
        mSceneModeImage = (ImageView) view.findViewById(R.id.scenemode_image);
        mSceneModeLabel = (TextView) view.findViewById(R.id.scenemode_label);
        mSceneModeImage.setImageDrawable(mContext.getResources().getDrawable(sceneImage[position]));
        mSceneModeLabel.setText(SCENE[position]);
        return view;

    }
}
