/*
 * A recycler adapter that reports zero items, so the recycler never asks it to create or bind a
 * row. onCreateViewHolder returns null, onBindViewHolder does nothing, and the holder holds no
 * views of its own.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridDailyActivityAdapter extends RecyclerView.Adapter<GridDailyActivityAdapter.GridDailyActivityViewHolder>{

    @Override
    public GridDailyActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(GridDailyActivityViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    public class GridDailyActivityViewHolder extends RecyclerView.ViewHolder  {

        public GridDailyActivityViewHolder(View itemView) {
            super(itemView);

        }
    }
}
