/*
 * Shows HeartRateResponse records in a recycler, one row per record with its date, time and beat
 * value. The holder looks up the three text views once, so binding only copies text into them. The
 * list given to the constructor is read directly, so a caller that changes it must then call one
 * of the adapter's notify methods.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateResponse;

import java.util.List;

public class HeartReteListAdapter extends RecyclerView.Adapter<HeartReteListAdapter.HeartReteListViewHolder> {

    Context mContext;
    List<HeartRateResponse> mList;
    LayoutInflater mLayoutInflater;

    public HeartReteListAdapter(Context context, List<HeartRateResponse> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public HeartReteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false lets the row take the parent's layout params while the
        // recycler does the attaching.
        View view = mLayoutInflater.inflate(R.layout.item_heart_rate_list, parent, false);
        HeartReteListViewHolder holder = new HeartReteListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HeartReteListViewHolder holder, int position) {

        holder.mHeartRateDate.setText(mList.get(position).getRegistered_at());
        holder.mHeartRateTime.setText(mList.get(position).getRegistered_time());
        // The value is joined to " BPM" before String.valueOf is applied, so 72 shows as "72 BPM".
        holder.mHeartRateBeats.setText(String.valueOf(mList.get(position).getRegistered_value() + " BPM"));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class HeartReteListViewHolder extends RecyclerView.ViewHolder {

        TextView mHeartRateDate;
        TextView mHeartRateTime;
        TextView mHeartRateBeats;
        public HeartReteListViewHolder(View itemView) {
            super(itemView);
            mHeartRateDate = (TextView) itemView.findViewById(R.id.heart_rate_date);
            mHeartRateTime = (TextView)itemView.findViewById(R.id.heart_rate_time);
            mHeartRateBeats = (TextView)itemView.findViewById(R.id.heart_rate_beats);
        }
    }
}
