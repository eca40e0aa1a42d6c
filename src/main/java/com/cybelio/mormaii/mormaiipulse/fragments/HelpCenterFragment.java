/*
 * Shows a list of help topics, each a label from a string array with the icon at the same
 * position, and opens a help screen for the tapped row. Rows 0 to 2 open ParingProblemActivity
 * with the row index as the HELP_CENTER_ID extra, and any later row opens FirmwareActivity.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.FirmwareActivity;
import com.cybelio.mormaii.mormaiipulse.ParingProblemActivity;
import com.cybelio.mormaii.mormaiipulse.R;

import java.util.Arrays;
import java.util.List;

public class HelpCenterFragment extends Fragment{

    ListView mHelpCenterList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_center, container, false);
        mHelpCenterList  = (ListView) v.findViewById(R.id.help_center_list);
        mHelpCenterList.setAdapter(new ListAdapter(getContext()));

        mHelpCenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onClickListener(i);
            }
        });
        return v;
    }

    public class ListAdapter extends BaseAdapter{
        Context mContext;
        /**
         * Built when the adapter is created in onCreateView, while the fragment is attached and
         * getContext() is available. Labels and icons pair by index, so the string array must
         * follow the order of these four drawables and have at most four entries.
         */
        List<String> mListItems = Arrays.asList(getContext().getResources().getStringArray(R.array.help_center_options));
        List<Integer> mListItemImages = Arrays.asList(R.drawable.ic_problem_bound, R.drawable.ic_problem_paring, R.drawable.ic_repair, R.drawable.ic_screen_problem);
        public ListAdapter(Context context){
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mListItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            View v = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_help_center_list, viewGroup, false);
            ImageView mHelpImage = (ImageView) v.findViewById(R.id.iv_help_center);
            TextView mText = (TextView) v.findViewById(R.id.tv_help_center_title);
            mText.setText(mListItems.get(i));
            mHelpImage.setImageDrawable(getResources().getDrawable(mListItemImages.get(i)));
            return v;
        }
    }

    protected void onClickListener(int id){
        // The index is passed on unchanged, so 0, 1 or 2 selects the content of the
        // troubleshooting screen; index 3 goes to the firmware screen instead.
        if(id <= 2){
            Intent intent = new Intent(getActivity(), ParingProblemActivity.class);
            intent.putExtra(ParingProblemFragment.HELPCENTERID, id);
            startActivity(intent);
        }else{
            startActivity(new Intent(getActivity(), FirmwareActivity.class));
        }
    }
}
