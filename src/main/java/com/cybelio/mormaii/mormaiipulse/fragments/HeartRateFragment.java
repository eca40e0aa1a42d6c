/*
 * Shows the heart-rate history of the user passed in through getInstance. onCreateView reads that
 * user from the arguments, obtains a HeartRateDao for it and registers mHeartRateCallback before
 * getHeartRateData starts a progress dialog and calls show. The callback closes the progress and
 * either fills the RecyclerView and the average label or shows a no-data toast. The settings
 * button opens HeartRateSettingsActivity only while the band manager reports a login; otherwise
 * connectBand shows an error dialog.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Callbacks.HeartRateCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.HeartRateDao;
import com.cybelio.mormaii.mormaiipulse.HeartRateSettingsActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StartApplication;
import com.cybelio.mormaii.mormaiipulse.adapters.HeartReteListAdapter;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateListResult;
import com.cybelio.mormaii.mormaiipulse.models.User;

@SuppressWarnings("ConstantConditions")
public class HeartRateFragment extends BaseFragment {

    /**
     * Read from the fragment arguments in onCreateView; it is also passed to the settings screen
     * under the same key.
     */
    User mUser;
    HeartRateDao mDao;
    public static final String USER_DATA = "USER";
    Button btnMonitorSettings;
    TextView mMediaHeartRate;
    HeartReteListAdapter mListAdapter;
    LinearLayoutManager mLinearLayoutManager;
    RecyclerView mRecyclerView;

    /**
     * Method to return instance of the class with a Bundle
     *
     * @return HeartRateFragment
     */
    public static HeartRateFragment getInstance(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_DATA, user);
        HeartRateFragment fragment = new HeartRateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart_rate, container, false);
        mUser = (User) getArguments().getSerializable(USER_DATA);
        // The callback is registered before getHeartRateData, so the result of show reaches this
        // fragment.
        mDao = HeartRateDao.getInstance(getContext(), mUser);
        mDao.setHeartRateCallback(mHeartRateCallback);
        btnMonitorSettings = (Button) view.findViewById(R.id.btn_heart_rate_settings);
        btnMonitorSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen needs a logged-in band; without one only the connection
                // dialog is shown.
                if (StartApplication.getMSmaManager().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), HeartRateSettingsActivity.class);
                    intent.putExtra(USER_DATA, mUser);
                    startActivity(intent);
                } else {
                    connectBand();
                }
            }
        });
        mMediaHeartRate = (TextView) view.findViewById(R.id.heart_rate_media);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.heart_rate_list);
        getHeartRateData();
        return view;
    }

    public void getHeartRateData(){
        // The progress opened here is closed by either callback method.
        startProgress(getContext(), getContext().getString(R.string.progress_processing), getContext().getString(R.string.progress_waiting));
        mDao.show();
    }

    /**
     * Configuration for callback response
     */
    HeartRateCallback mHeartRateCallback = new HeartRateCallback() {
        @Override
        public void onSuccessShow(final HeartRateListResult heartRateListResult) {
            dismissProgress();

            // A null result and an empty list lead to the same toast.
            if (heartRateListResult != null) {
                if (!heartRateListResult.getHeart_rates().isEmpty()) {
                    // The average is shown as given by the result, with no formatting.
                    mMediaHeartRate.setText(String.valueOf(heartRateListResult.getMedia()));
                    mListAdapter = new HeartReteListAdapter(getActivity(), heartRateListResult.getHeart_rates());
                    // The list height is fixed at 48 dp per entry, so with nested scrolling off
                    // every row is laid out at once inside the outer screen, e.g. 5 entries give
                    // 240 dp. The margins add 40 dp above and 20 dp below.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heartRateListResult.getHeart_rates().size() * 48, getResources().getDisplayMetrics())));
                    layoutParams.setMargins(0, (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())),0,(int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())));
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                    mRecyclerView.setNestedScrollingEnabled(false);
                    mRecyclerView.setLayoutParams(layoutParams);
                    mRecyclerView.setAdapter(mListAdapter);
                } else {
                    Toast.makeText(getContext(), "Nenhum dado registrado até o momento", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Nenhum dado registrado até o momento", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            // A failure only closes the progress; no message is shown and the list keeps whatever
            // it had.
            dismissProgress();
        }
    };

    @Override
    public void connectBand() {
        // A single-button dialog; OK only closes it and does not try to connect.
        AlertDialog error_sync = new AlertDialog.Builder(getContext())
                .create();
        error_sync.setTitle(getContext().getString(R.string.connection_error));
        error_sync.setMessage(getContext().getString(R.string.connect_band));
        error_sync.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.alert_dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        error_sync.show();
        error_sync.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        error_sync.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }
}
