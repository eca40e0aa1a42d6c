/*
 * One settings tab for the band: a list of options read from a string-array resource, where each
 * tap runs the band action at that row's position. getInstance packs the page number and the User
 * into the arguments, and onCreateView reads the user back and binds the list. Row 0 opens
 * FindBluetoothActivity at any time. Every other row first checks whether the band manager is
 * logged in and calls connectBand if not, so the actions for rows 1 to 7 run only while it is
 * logged in.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.FindBluetoothActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StartApplication;
import com.cybelio.mormaii.mormaiipulse.event.SynchronizeEvent;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabLayoutBluetoothFragment extends BandActionFragment {
    public static final String ARG_PAGE = "ARG_PAGE_NUM";
    public static final String USER_DATA = "USER";
    List<String> listItem;
    static Handler mProgressHandler = new Handler();
    User mUser;

    /**
     * The way to create this tab, since onCreateView reads USER_DATA from the arguments without a
     * null check.
     */
    public static TabLayoutBluetoothFragment getInstance(int page, User u){

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(USER_DATA, u);
        TabLayoutBluetoothFragment tab = new TabLayoutBluetoothFragment();
        tab.setArguments(args);
        return tab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.item_bluetooth_connection_content, container, false);
        mUser = (User) getArguments().getSerializable(USER_DATA);
        // The order of this array must match the positions handled in onClickItemListner and the
        // icon levels set in getView.
        listItem = Arrays.asList(getActivity().getResources().getStringArray(R.array.list_bluetooth_connection_option));
        ListView listView = (ListView) view.findViewById(R.id.lv_bluetooth_options);
        listView.setAdapter(new ListAdapter(getContext(), listItem));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onClickItemListner(position);
            }
        });

        return view;
    }

    private void onClickItemListner(int position) {

        // Position 0 needs no login; false is passed as ID_REPAIR_SCREEN to the search screen.
        if (position == 0) {
            Intent i = new Intent(getContext(), FindBluetoothActivity.class);
            i.putExtra("ID_REPAIR_SCREEN", false);
            startActivity(i);
        } else {

            if (!StartApplication.getMSmaManager().isLoggedIn()) {

                connectBand();
            } else {

                // Positions 1 to 7 call actions inherited from BandActionFragment, except 6, which
                // posts SynchronizeEvent(true) on the default EventBus for whichever subscriber
                // handles it; any higher position does nothing.
                switch (position) {
                    case 1:
                        setGoal();
                        break;
                    case 2:
                        changeDisplay();
                        break;
                    case 3:
                        setSedentarism();
                        break;
                    case 4:
                        showNotification();
                        break;
                    case 5:
                        showAlert();
                        break;
                    case 6:
                        EventBus.getDefault().post(new SynchronizeEvent(true));
                        break;
                    case 7:
                        unbind();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adapter over the option titles; it counts through mList but reads items and titles from the
     * outer listItem, which agree because onCreateView passes listItem in.
     */
    private class ListAdapter extends BaseAdapter {

        Context mContext;
        List<String> mList;

        public ListAdapter(Context mContext, List<String> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return listItem.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(R.layout.item_list_bluetooth_options, null);
            TextView title = (TextView) item.findViewById(R.id.tv_bluetooth_options_title);
            title.setText(listItem.get(position));
            ImageView icon = (ImageView) item.findViewById(R.id.iv_bluetooth_options_icon);
            // The icon is chosen by drawable level, so the row drawable needs a level for each
            // position; row 3, for example, shows level 3.
            icon.setImageLevel(position);

            return item;
        }
    }
}
