/*
 * Shows help for connecting the band. The OPT argument picks a reset guide, which is a list of
 * steps only, or a connection guide that adds a swipeable image pager. Previous and next arrows
 * page through that pager when present in the inflated layout. onStart scrolls the screen back to
 * the top shortly after it appears.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.adapters.TutorialConnectionSwipeViewAdapter;

public class BleConnectionHelpFragment extends Fragment {


    View view;
    ListView listView;
    ViewPager viewPager;
    ScrollView scrollView;
    ImageView mPreviews, mNext;

    /**
     * Values for the OPT argument; any value other than OPTION_RESET shows the connection help.
     */
    public static final int OPTION_RESET = 0;
    public static final int OPTION_HELP = 1;
    public static final String OPTION_STR = "OPT";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Cria a interface
        int opt = getArguments().getInt(OPTION_STR);

        if(opt == OPTION_RESET){
            view = inflater.inflate(R.layout.fragment_ble_reset_help, container, false);
            initResetScreen(view);
        }else{

            view = inflater.inflate(R.layout.fragment_ble_connection_help, container, false);
            initHelpScreen(view);
        }

        // Adiciona controle de visualizaçoes subsequentes
        mPreviews = (ImageView) view.findViewById(R.id.iv_previeus);
        mNext = (ImageView) view.findViewById(R.id.iv_next);

        if (mPreviews != null) {
            mPreviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // Moves back one page only while the current index is above 0.
                        if (viewPager.getCurrentItem() - 1 >= 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                }
            });
        }

        if (mNext != null) {
            mNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (viewPager != null) {
                        if (viewPager.getCurrentItem() + 1 < viewPager.getChildCount()) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                }
            });
        }
        return view;
    }

    protected void initResetScreen(View view){

        // Recupera a lista com os dados
        String[] array = getResources().getStringArray(R.array.reset_help);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1, array);
        listView = (ListView) view.findViewById(R.id.list_reset_info);
        listView.setAdapter(adapter);
        // Adds a 20-pixel gap between the listed reset steps.
        listView.setDividerHeight(20);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

    }
    protected void initHelpScreen(View view){

        // Recupera a lista com os dados
        String[] array = getResources().getStringArray(R.array.connection_help);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1, array);
        listView = (ListView) view.findViewById(R.id.tutorial);
        listView.setAdapter(adapter);
        listView.setDividerHeight(20);


        viewPager = (ViewPager) view.findViewById(R.id.image_help);
        // Uses the activity's fragment manager for the pager adapter, not this fragment's child
        // manager.
        viewPager.setAdapter(new TutorialConnectionSwipeViewAdapter(getActivity().getSupportFragmentManager(), getContext()));
        // Keeps up to five pages on each side of the current one alive, so swiping through the
        // tutorial images does not recreate them.
        viewPager.setOffscreenPageLimit(5);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

    }

    /**
     * Resets the scroll to the top 100 ms after start. Both init methods assign scrollView, so it
     * is set whichever screen was inflated.
     */
    @Override
    public void onStart() {
        super.onStart();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {

                scrollView.scrollTo(0, 0);

            }
        }, 100L);

    }
}
