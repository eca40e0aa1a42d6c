/*
 * Lists the available sports in a vertical RecyclerView, fetched asynchronously from the server
 * through Retrofit. onCreateView first sets up the list and its listeners in listConfiguration,
 * then starts getSports. When a successful response arrives, the sports are stored in mSports and
 * populateList attaches an adapter over them. Until then mSports is unset and the list has no
 * adapter, although the scroll and click listeners both read mSports. Tapping a row toggles the
 * radio button inside it.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.adapters.SportsGridAdapter;
import com.cybelio.mormaii.mormaiipulse.extra.RecyclerItemClickListener;
import com.cybelio.mormaii.mormaiipulse.interfaces.ISportService;
import com.cybelio.mormaii.mormaiipulse.models.Sport;
import com.cybelio.mormaii.mormaiipulse.models.SportsList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SportsFragment extends Fragment {

    /**
     * Set only by a successful response in getSports; read by the adapter and both listeners.
     */
    public List<Sport> mSports;

    public RecyclerView mSportList;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sports, container , false);

        listConfiguration(view);
        getSports();

        return view;
    }

    public void listConfiguration(View v){

        mSportList = (RecyclerView) v.findViewById(R.id.rv_sports_list);
        mSportList.setHasFixedSize(true);

        LinearLayoutManager l = new LinearLayoutManager(getActivity());
        l.setOrientation(LinearLayoutManager.VERTICAL);

        mSportList.setLayoutManager(l);
        mSportList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layN = (LinearLayoutManager) mSportList.getLayoutManager();
                SportsGridAdapter g = (SportsGridAdapter) mSportList.getAdapter();
                // Compares the list size with the index of the last fully visible row; when they
                // are equal, every sport in mSports is passed to addItem again, each with
                // mSports.size() as the second argument.
                if (mSports.size() == layN.findLastCompletelyVisibleItemPosition()){
                    for (Sport s : mSports){
                        g.addItem(s , mSports.size());
                    }
                }
            }
        });
        mSportList.addOnItemTouchListener(new RecyclerItemClickListener(
                getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Rows are expected to be LinearLayouts holding the radio button, whose check
                // state flips on each tap.
                if (!mSports.isEmpty()){

                    LinearLayout lin = (LinearLayout) view;
                    RadioButton radioSport = (RadioButton) lin.findViewById(R.id.rb_item_sport_option);

                    if (radioSport.isChecked()){
                        radioSport.setChecked(false);
                    }
                    else{
                        radioSport.setChecked(true);
                    }
                }
            }
        }));
    }

    public void getSports(){

        // A new Retrofit instance is built on every call, with Gson turning the JSON body into a
        // SportsList.
        Retrofit r = new Retrofit.Builder().baseUrl(Dao.getUrlBase())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ISportService s = r.create(ISportService.class);
        final Call<SportsList> req = s.listSports();

        // enqueue runs the request in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        req.enqueue(new Callback<SportsList>() {
            @Override
            public void onResponse(Call<SportsList> call, final Response<SportsList> response) {

                // The fragment may have been detached while the request was in flight; getContext
                // would then be null and the Toast call would fail, so the result is dropped.
                if (isActivityDestroyed())
                    return;

                if (!response.isSuccessful()){

                    Toast.makeText(getContext(), getContext().getString(R.string.sports_not_found), Toast.LENGTH_SHORT).show();
                    // A non-2xx response, such as 404, shows the not-found message and no adapter
                    // is attached.
                    req.cancel();

                }else{

                    SportsList sl = response.body();
                    mSports  = sl.getSports();
                    populateList();
                }
            }

            @Override
            public void onFailure(Call<SportsList> call, Throwable t) {

                if (isActivityDestroyed())
                    return;

                Toast.makeText(getContext(), getContext().getString(R.string.sports_not_found), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces any existing adapter with a new one over the current mSports.
     */
    public void populateList(){
        SportsGridAdapter m = new SportsGridAdapter(getActivity(), mSports);
        mSportList.setAdapter(m);
    }

    /**
     * A null activity means the fragment is no longer attached.
     */
    public boolean isActivityDestroyed() {
        return getActivity() == null;
    }
}
