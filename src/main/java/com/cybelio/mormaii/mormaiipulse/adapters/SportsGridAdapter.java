/*
 * Shows a list of Sport items in a RecyclerView, with one item_list_sports row per entry. The
 * adapter keeps the caller's own list object, so getItemCount and binding always read its current
 * contents. Each holder looks up its text and radio views once, and binding copies the sport's
 * name and selection flag into them.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.Sport;

import java.util.List;

public class SportsGridAdapter extends RecyclerView.Adapter<SportsGridAdapter.SportsRecycleViewHolder> {

    /**
     * Same list object the constructor received; addItem changes it, and changes made by the
     * caller show up on the next bind.
     */
    private List<Sport> mSports;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public SportsGridAdapter(Context context, List<Sport> sports) {
        mSports = sports;
        mContext = context;
        // The inflater is fetched once from the context and reused for every row.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SportsRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_list_sports, parent, false);
        return new SportsRecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SportsRecycleViewHolder holder, int position) {
        holder.mSportsDescription.setText(mSports.get(position).getNome());
        // Row state is set from the model on every bind, so a recycled row does not carry over the
        // previous sport's selection.
        holder.mSportsOption.setSelected(mSports.get(position).getIs_selected());
    }

    @Override
    public int getItemCount() {
        return mSports.size();
    }


    public class SportsRecycleViewHolder extends RecyclerView.ViewHolder {

        public TextView mSportsDescription;
        public RadioButton mSportsOption;

        public SportsRecycleViewHolder(View itemView) {
            super(itemView);
            mSportsDescription = (TextView) itemView.findViewById(R.id.tv_item_sport_description);
            mSportsOption = (RadioButton) itemView.findViewById(R.id.rb_item_sport_option);
        }
    }

    public void addItem(Sport sport, int position) {
        // Appends the sport to the end of the list, then reports an insertion at the given
        // position to the RecyclerView.
        mSports.add(sport);
        notifyItemInserted(position);
    }
}
