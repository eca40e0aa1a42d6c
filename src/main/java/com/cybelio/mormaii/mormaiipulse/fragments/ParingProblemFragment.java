/*
 * Shows troubleshooting steps chosen by the HELP_CENTER_ID int in the fragment arguments. Id 0
 * lists pairing steps with six icons, id 1 lists connection steps with four icons, and any other
 * id lists the band errors. For id 2 each row shows its step number instead of an icon, and a
 * tappable area appears that opens FirmwareActivity. Errors while building the view are reported
 * to Bugsnag, and the view is returned as far as it was set up.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.cybelio.mormaii.mormaiipulse.FirmwareActivity;
import com.cybelio.mormaii.mormaiipulse.R;

import java.util.Arrays;
import java.util.List;

public class ParingProblemFragment extends Fragment{

    ListView mListView;
    ListAdapter adapter;
    /**
     * The key under which the screen id is expected; onCreateView reads the same key written as a
     * literal.
     */
    public static final String HELPCENTERID = "HELP_CENTER_ID";
    RelativeLayout relativeLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paring_problem, container, false);
        // Without arguments, b.getInt throws after the click handler is set, the catch reports it
        // and the list stays empty; a Bundle that lacks the key yields 0, which selects the
        // pairing list.
        Bundle b = getArguments();
        try {
            relativeLayout = (RelativeLayout) view.findViewById(R.id.problem_not_solved);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), FirmwareActivity.class));
                }
            });

            // Other ids leave this area's visibility as the layout sets it.
            if(b.getInt("HELP_CENTER_ID") == 2) { //if error code is for other erros, show options to problem not solved
                relativeLayout.setVisibility(View.VISIBLE);
            }

            mListView = (ListView) view.findViewById(R.id.lv_paring_problem);
            adapter = new ListAdapter(getContext(), b.getInt("HELP_CENTER_ID"));
            mListView.setAdapter(adapter);

        } catch (Throwable t) {
            Bugsnag.notify(t);
        }
        return view;
    }

    class ListAdapter extends BaseAdapter{
        Context mContext;
        List<String> mItems;
        List<Integer> mImages;
        int mScreen;
        public ListAdapter(Context context, int errorId){
            this.mContext = context;
            // Labels and icons are chosen separately from the same id. Id 0 pairs its labels with
            // the six-icon list, and every other id gets the four-icon list, which id 2 never
            // shows because its rows use numbers.
            mItems = Arrays.asList(getResources().getStringArray(getResLabel(errorId)));
            mImages = getResImage(errorId);
            mScreen = errorId;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getResLabel(int id){
            switch (id){
                case 0:
                    return R.array.paring_problems_options;
                case 1:
                    return R.array.connection_problems_options;
                default:
                    return R.array.erro_band;
            }
        }

        public List<Integer> getResImage(int id){
            switch (id){
                case 0:
                    return Arrays.asList(
                            R.drawable.ic_active_gps,
                            R.drawable.ic_turnoff_smartlock,
                            R.drawable.ic_help_find_device,
                            R.drawable.ic_choose_device,
                            R.drawable.ic_paring_ask,
                            R.drawable.ic_approve_connection
                    );
                // Used for every id except 0, so the labels for id 1 must line up in order with
                // these four icons.
                default:
                    return Arrays.asList(
                            R.drawable.ic_turnoff_smartlock,
                            R.drawable.ic_forgot_device,
                            R.drawable.ic_paring_help,
                            R.drawable.ic_connect
                    );
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; the recycled convertView is not used.
            View v = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_paring_problem_list, parent, false);
            // Any failure while filling the row, such as no icon at this position, is swallowed,
            // and the partly filled row is still returned.
            try {
                ImageView mHelpImage = (ImageView) v.findViewById(R.id.iv_help_center);
                TextView number = (TextView) v.findViewById(R.id.tv_help_center);
                TextView mText = (TextView) v.findViewById(R.id.tv_help_center_title);

                if(mScreen == 2){ //Show number for erro code bounds losed
                    number.setVisibility(View.VISIBLE);
                    // Position 0 shows "1", position 1 shows "2", and so on; the icon keeps
                    // whatever visibility the layout gives it.
                    number.setText("" + (position + 1));
                }else{
                    mHelpImage.setVisibility(View.VISIBLE);
                    mHelpImage.setImageDrawable(getResources().getDrawable(mImages.get(position)));
                }

                mText.setText(mItems.get(position));
            }catch(Throwable t){

            }
            return v;
        }
    }
}
