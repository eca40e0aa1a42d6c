/*
 * Sets up a vertical RecyclerView of news items and opens NewsShowActivity with the article's URL
 * and title when a row is tapped. The adapter is attached only when mountRecycleView is called,
 * and it is built on mNews. The scroll listener passes the items of mNews to that adapter again
 * once the last fully visible row reaches the list's size.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybelio.mormaii.mormaiipulse.NewsShowActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.adapters.RecycleViewNewsAdapter;
import com.cybelio.mormaii.mormaiipulse.extra.RecyclerItemClickListener;
import com.cybelio.mormaii.mormaiipulse.models.News;

import java.util.ArrayList;
import java.util.List;

/**
 * News list. Clicks and scrolling read mNews, which starts empty.
 */
public class NewsFragment extends Fragment {

    private List<News> mNews = new ArrayList<>();
    private RecyclerView mRecicleview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        mRecicleview = (RecyclerView) v.findViewById(R.id.recycleview_news);
        mRecicleview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        mRecicleview.setLayoutManager(linearLayoutManager);

        mRecicleview.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(),
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The tapped position indexes mNews directly, so rows must match
                                // mNews entries in order; with an empty list a tap does nothing.
                                if(!mNews.isEmpty()){
                                    Intent intent = new Intent(getContext(), NewsShowActivity.class);
                                    intent.putExtra("articleUrl", mNews.get(position).getArticle_url());
                                    intent.putExtra("title", mNews.get(position).getTitle());
                                    startActivity(intent);
                                }
                            }
                        }));

        mRecicleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Before mountRecycleView there are no rows, so the last fully visible position is
                // RecyclerView.NO_POSITION (-1). That never equals a size, so the null adapter is
                // not reached.
                LinearLayoutManager llm = (LinearLayoutManager) mRecicleview.getLayoutManager();
                RecycleViewNewsAdapter newsAdapter = (RecycleViewNewsAdapter) mRecicleview.getAdapter();
                int lastVisibleItem = llm.findLastCompletelyVisibleItemPosition();
                // With 10 items in mNews the loop runs when position 10 is the last fully visible
                // row, and it calls addNewsItem ten times, each with 10 as the second argument.
                if((mNews.size()) == llm.findLastCompletelyVisibleItemPosition()){
                    for(News news : mNews){
                        newsAdapter.addNewsItem(news, mNews.size());
                    }
                }
            }
        });

        return v;
    }

    /**
     * Must run after onCreateView, since mRecicleview is set there.
     */
    public void mountRecycleView(){
        RecycleViewNewsAdapter adapter = new RecycleViewNewsAdapter(getActivity(),mNews);
        mRecicleview.setAdapter(adapter);
    }

    /**
     * True once the fragment has no activity, so callers can check this before touching the view.
     */
    public boolean activityDestroyed() {
        return getActivity() == null;
    }
}
