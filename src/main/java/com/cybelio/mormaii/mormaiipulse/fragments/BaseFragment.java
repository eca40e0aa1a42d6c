/*
 * Shared base for the app's fragments. It holds one progress dialog per fragment, checks network
 * connectivity, and provides smaCommadOption overloads that forward band writes to the manager
 * returned by StartApplication.getMSmaManager(). Subclasses open the dialog with startProgress and
 * close it with dismissProgress or closeProgress, which can delay the close by 2 seconds through a
 * handler shared by all instances.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brinomex.smablelib.entity.ISmaCmd;
import com.bugsnag.android.Bugsnag;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StartApplication;

import java.util.List;

public class BaseFragment extends Fragment {

    /**
     * Holds only the dialog most recently opened by startProgress; dismissProgress acts on this
     * reference.
     */
    ProgressDialog dialog;
    /**
     * Static, so one Handler serves the delayed closes of every BaseFragment instance.
     */
    static Handler mProgressHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when an active network exists and reports both available and connected.
     * Otherwise it shows the connect-to-internet toast and returns false.
     */
    public boolean hasConnection(){

        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            Toast.makeText(getContext(), getString(R.string.connect_internet), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Shows an indeterminate progress dialog, replacing a message that is empty after trimming
     * with the progress_waiting text. Any failure, including a null message, is logged and
     * reported to Bugsnag rather than thrown.
     */
    public void startProgress(Context mContext, String title, String message) {
        try{

            dialog = ProgressDialog.show(mContext, title, message.trim().length() > 0 ? message : getString(R.string.progress_waiting), true);
        }catch (Throwable e){

            Log.e("ERROR", e.getMessage());
            Bugsnag.notify(e);
        }

    }

    public void dismissProgress() {
        try {
            // The null check covers a dismiss that arrives before any startProgress.
            if(dialog != null)
                dialog.dismiss();
        } catch (Throwable e){
            Log.e("ERROR", e.getMessage());
            Bugsnag.notify(e);
        }
    }

    /**
     * With waiting true, the dialog closes after 2000 ms, so it stays visible briefly after a band
     * write; with false, it closes at once.
     */
    public void closeProgress(boolean waiting){

        if(waiting){
            mProgressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 2000);
        }else{
            dismissProgress();
        }
    }
    /**
     * Each overload only forwards its arguments to the matching write method of the shared band
     * manager, so callers pick the form that fits the payload the command needs.
     */
    public void smaCommadOption(byte type, byte value, boolean isVisible) {
        StartApplication.getMSmaManager().write(type, value, isVisible);
    }

    public void smaCommadOption(byte type, byte value, ISmaCmd cmd) {
        StartApplication.getMSmaManager().write(type, value, cmd);
    }

    public void smaCommadOption(byte type, byte value) {
        StartApplication.getMSmaManager().write(type, value);
    }

    public void smaCommadOption(byte type, byte cmdId, int key8, int key16) {
        StartApplication.getMSmaManager().write(type, cmdId, key8, key16);
    }
    public void smaCommadOption(byte type, byte value, List<? extends ISmaCmd> list) {
        StartApplication.getMSmaManager().write(type, value, list);
    }

    /**
     * Shows a connection error dialog asking the user to connect the band, with a single OK button
     * that only dismisses it.
     */
    public void connectBand(){

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(getContext().getString(R.string.connection_error));
        alertDialog.setMessage(getContext().getString(R.string.connect_band));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }

}
