/*
 * Shows a user's news feed as a vertical list in a tab and opens a tapped article in
 * NewsShowActivity. getInstance packs a page number and a serializable User into the arguments,
 * and onCreateView reads the User back and wires the list, its touch and scroll listeners and
 * pull-to-refresh. Each onStart and each pull calls getNews, which requests the list with the
 * user's client, uid and token; on success it stores the reply in mNews and mountRecycleView
 * builds a fresh adapter over it. The click handler, the scroll handler and the adapter all read
 * the shared mNews list.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.NewsShowActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.adapters.RecycleViewNewsAdapter;
import com.cybelio.mormaii.mormaiipulse.extra.RecyclerItemClickListener;
import com.cybelio.mormaii.mormaiipulse.interfaces.INewsService;
import com.cybelio.mormaii.mormaiipulse.models.News;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TabLayoutNewsFragment extends Fragment {

    /**
     * Argument key for the User that getInstance stores and onCreateView reads back.
     */
    public static final String USER_DATA = "USER";

    /**
     * Argument key for the tab's page number, stored by getInstance.
     */
    public static final String ARG_PAGE = "ARG_PAGE_NUM";

    private User mUser;
    private RecyclerView mRecicleview;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Latest list the server returned, null until the first successful response with a body; each
     * later body replaces it rather than being merged into it.
     */
    private List<News> mNews;

    /**
     * Builds the fragment through the arguments Bundle so the page and user are kept when the
     * system recreates the fragment.
     */
    public static TabLayoutNewsFragment getInstance(int page, User user) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(USER_DATA, user);

        TabLayoutNewsFragment fragment = new TabLayoutNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public and empty because the system recreates fragments through it and restores the
     * arguments separately.
     */
    public TabLayoutNewsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.item_home_feed, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_feeds);

        mRecicleview = (RecyclerView) v.findViewById(R.id.recycleview_news);
        mRecicleview.setHasFixedSize(true);

        // Get User
        mUser = (User) getArguments().getSerializable(USER_DATA);

        // Configure Recycle View Layout
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecicleview.setLayoutManager(mLayoutManager);

        mRecicleview.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Taps are ignored while the list is empty; position indexes mNews directly, so
                // the adapter must show mNews in the same order.
                if (!mNews.isEmpty()) {
                    Intent i = new Intent(getContext(), NewsShowActivity.class);
                    // These extra keys must match the ones NewsShowActivity reads.
                    i.putExtra("articleUrl", mNews.get(position).getArticle_url());
                    i.putExtra("title", mNews.get(position).getTitle());
                    startActivity(i);
                }
            }
        }));

        mRecicleview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecicleview.getLayoutManager();

                // Index of the last row fully on screen, or RecyclerView.NO_POSITION (-1) when
                // none is.
                int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                RecycleViewNewsAdapter adapter = (RecycleViewNewsAdapter) mRecicleview.getAdapter();

                // Fires when that index equals mNews.size(), e.g. lastPosition 10 for a 10-item
                // list; each item of mNews is then handed to addNewsItem with mNews.size() as the
                // position.
                if (mNews.size() == lastPosition) {
                    for (News b : mNews) {
                        adapter.addNewsItem(b, mNews.size());
                    }
                }
            }
        });

        // A pull reruns the same request as onStart, and stopRefreshing hides the spinner once the
        // call ends in success or failure.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNews();
            }
        });

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fetching on every start reloads the feed each time the tab becomes visible again.
        getNews();
    }

    /**
     * A new Retrofit instance is built on every call; enqueue runs the request off the main thread
     * and Retrofit on Android delivers the callbacks on the main thread, so they may touch views.
     */
    public void getNews() {
        Retrofit retrofitNews = new Retrofit.Builder()
                .baseUrl(Dao.getUrlBase())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Service INews
        INewsService mINews = retrofitNews.create(INewsService.class);

        // mUser is only set in onCreateView, so this relies on the lifecycle calling onCreateView
        // before onStart.
        Call<List<News>> callService = mINews.listNews(mUser.getClient(), mUser.getUid(), mUser.getToken());

        callService.enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                // If the fragment is detached when the reply arrives, getActivity() returns null
                // and the exception is caught here.
                try {

                    // A non-2xx reply shows a "no results" toast and leaves the current list on
                    // screen.
                    if (!response.isSuccessful()) {
                        Toast.makeText(getActivity().getApplicationContext(), "Nenhum resultado encontrado", Toast.LENGTH_SHORT).show();
                    } else {
                        // A null body keeps mNews, so the old adapter stays on screen with the
                        // list its click and scroll handlers read.
                        if (response.body() != null) mNews = response.body();

                        mountRecycleView();
                    }
                    stopRefreshing();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // Called on network errors or a body that cannot be converted, and shows the same
                // toast as a non-2xx reply.
                try {

                    Toast.makeText(getActivity().getApplicationContext(), "Nenhum resultado encontrado", Toast.LENGTH_SHORT).show();
                    stopRefreshing();

                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Puts a new adapter on each successful load instead of updating the old one, and does nothing
     * while mNews is still null.
     */
    public void mountRecycleView() {
        // Setting the adapter on the Recycle View
        if (mNews != null) {
            RecycleViewNewsAdapter mAdapter = new RecycleViewNewsAdapter(getContext(), mNews);
            mRecicleview.setAdapter(mAdapter);

        }
    }

    /**
     * Clears the pull-to-refresh spinner only when it is showing; loads started from onStart never
     * turn it on.
     */
    private void stopRefreshing() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
