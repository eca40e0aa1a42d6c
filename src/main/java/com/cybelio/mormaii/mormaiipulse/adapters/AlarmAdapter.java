/*
 * Binds a list of CustomSmaAlarm objects to recycler rows that show the time, the name, the active
 * weekdays and an on/off switch. Toggling the switch updates that item's enabled flag and writes
 * the whole list as JSON to the default shared preferences under ALARM_ARRAY_PREF. It then passes
 * the inner alarm objects to BandActionFragment.startAlarm. Tapping the edit area serializes the
 * row's item and starts CreateAlarmActivity for a result, so the context given here must be an
 * Activity. The list passed to the constructor is the same one read and written here, so it is
 * shared with the caller.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.AlarmActivity;
import com.cybelio.mormaii.mormaiipulse.CreateAlarmActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.fragments.BandActionFragment;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaAlarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CustomSmaAlarm> mItems;

    /**
     * Indexed by a weekday digit, where 0 hides a day label and 1 shows it.
     */
    private int[] visibility = {View.GONE, View.VISIBLE};
    /**
     * Holds the list read back from preferences after each toggle.
     */
    ArrayList<CustomSmaAlarm> alarmList;

    private SharedPreferences sharedPreferences;
    Gson gson;

    public AlarmAdapter(Context context, List<CustomSmaAlarm> mItems) {
        this.mContext = context;
        this.mItems = mItems;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alarmList = new ArrayList<>();
        gson = new Gson();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mLayoutInflater.inflate(R.layout.item_alarm_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // The repeat mask is turned into its binary digits and read back as a decimal int so
            // that %07d can left-pad it to seven characters. For example, repeat 5 gives "101",
            // then int 101, then "0000101". A mask that needs eleven or more bits is too large to
            // parse as an int and throws, which lands in the catch below.
            int auxRepeat = Integer.parseInt(Integer.toBinaryString(mItems.get(position).getSmaAlarm().getRepeat()));
            String weekDay = String.format("%07d", auxRepeat);
            // An empty tag shows the default name "Alarme".
            String name = (mItems.get(position).getSmaAlarm().getTag().isEmpty() ? "Alarme" : mItems.get(position).getSmaAlarm().getTag());

            // Hour and minute are zero-padded to two digits, so 7 and 5 show as "07:05".
            holder.tvTime.setText(String.format("%02d", mItems.get(position).getHour()) + ":" + String.format("%02d", mItems.get(position).getMinute()));
            // The rightmost character (bit 0) controls Monday and the leftmost (bit 6) controls
            // Sunday, so "0000101" shows Monday and Wednesday and hides the rest.
            holder.tvMon.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(6)))]);
            holder.tvTue.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(5)))]);
            holder.tvWed.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(4)))]);
            holder.tvThr.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(3)))]);
            holder.tvFri.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(2)))]);
            holder.tvSat.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(1)))]);
            holder.tvSun.setVisibility(visibility[Integer.parseInt(String.valueOf(weekDay.charAt(0)))]);
            holder.tvName.setText(name);
            holder.btnEnabled.setOnCheckedChangeListener(null); // a recycled row's listener is for its old item
            // setChecked runs while no listener is attached, so binding a row never triggers a
            // save or a band update.
            holder.btnEnabled.setChecked(mItems.get(position).getSmaAlarm().getEnabled() == 1);
            // The listener uses the position captured when the row was bound.
            holder.btnEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor prefs = sharedPreferences.edit();
                    Type type = new TypeToken<ArrayList<CustomSmaAlarm>>() {}.getType();
                    // BooleanUtils.toInteger maps true to 1 and false to 0, which matches the == 1
                    // test used when binding.
                    mItems.get(position).getSmaAlarm().setEnabled(BooleanUtils.toInteger(isChecked));
                    prefs.putString("ALARM_ARRAY_PREF", gson.toJson(mItems, type));
                    // commit writes synchronously, so the getString that follows reads back the
                    // value just stored.
                    prefs.commit();
                    String json = sharedPreferences.getString("ALARM_ARRAY_PREF", "");
                    alarmList = gson.fromJson(json, type);
                    // Every alarm in the list is passed on, in list order, not just the toggled
                    // one, and only its inner alarm object is sent.
                    List alarms = new ArrayList<>();
                    for (CustomSmaAlarm alarm : mItems) {
                        alarms.add(alarm.getSmaAlarm());
                    }
                    // A new fragment instance is created just to call startAlarm.
                    new BandActionFragment().startAlarm(alarms);

                }
            });

            holder.mBtnAlarmEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gson gson = new Gson();
                    Intent i = new Intent(mContext, CreateAlarmActivity.class);
                    // The row's whole CustomSmaAlarm is sent as JSON in the ALARM_DATA extra, and
                    // the result returns to the Activity under request code
                    // AlarmActivity.SAVE_ALARM.
                    i.putExtra("ALARM_DATA", gson.toJson(mItems.get(position)));
                    ((Activity)mContext).startActivityForResult(i, AlarmActivity.SAVE_ALARM);
                }
            });


        } catch (Exception e) {
        }

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the row's views once per inflation so that binding only has to set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView tvTime;
        public TextView tvSun;
        public TextView tvMon;
        public TextView tvTue;
        public TextView tvWed;
        public TextView tvThr;
        public TextView tvFri;
        public TextView tvSat;
        public TextView tvName;
        public Switch btnEnabled;
        /**
         * The whole edit area is the click target.
         */
        RelativeLayout mBtnAlarmEdit;

        public ViewHolder(View view) {
            super(view);

            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvSun = (TextView) view.findViewById(R.id.tv_sun);
            tvMon = (TextView) view.findViewById(R.id.tv_mon);
            tvTue = (TextView) view.findViewById(R.id.tv_tue);
            tvWed = (TextView) view.findViewById(R.id.tv_wed);
            tvThr = (TextView) view.findViewById(R.id.tv_thr);
            tvFri = (TextView) view.findViewById(R.id.tv_fri);
            tvSat = (TextView) view.findViewById(R.id.tv_sat);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            btnEnabled = (Switch)view.findViewById(R.id.swt_enabled);
            mBtnAlarmEdit = (RelativeLayout)view.findViewById(R.id.rl_edit_alarm);


        }
    }
}
