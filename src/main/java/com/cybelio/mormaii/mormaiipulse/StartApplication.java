/*
 * Application subclass that sets up crash reporting, the band SDK and the background services when
 * the process starts. onCreate starts Bugsnag and installs a default uncaught-exception handler
 * that reports the error and exits. It then initialises the SmaManager singleton, registers
 * simpleConnectorCallback on it and starts SmaService and NotificationListenerRefactored. Sport,
 * sleep and heart-rate lists read from the band go to the static IUpdateDataCallback set by
 * setUpdateDataCallback, so that callback must be set before any such read arrives.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.brinomex.smablelib.component.SimpleSmaCallback;
import com.brinomex.smablelib.component.SmaManager;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;
import com.bugsnag.android.Bugsnag;
import com.cybelio.mormaii.mormaiipulse.Callbacks.IUpdateDataCallback;
import com.cybelio.mormaii.mormaiipulse.services.NotificationListenerRefactored;
import com.cybelio.mormaii.mormaiipulse.services.SmaService;

import java.util.List;

public class StartApplication extends MultiDexApplication {

    public static boolean is_sincronized = false;
    public static boolean is_sleep_data = false;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so getMSmaManager works without an application reference. It holds the instance that
     * init returned in onCreate.
     */
    private static SmaManager mSmaManager;
    private Handler handler = new Handler();

    private static IUpdateDataCallback mUpdateDataCallback;

    @Override
    public void onCreate() {
        super.onCreate();


        // inicia o bugsnag
        Bugsnag.init(this);

        // trata o crash da aplicação
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
            }
        });

        mSmaManager = SmaManager.getInstance().init(this);

        startConnectBand();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            // From API 26 (O) on, background services must be started with startForegroundService.
            // An exception from either call is swallowed, and if the first call throws, the second
            // service is not started.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                startForegroundService(new Intent(getApplicationContext(), SmaService.class));
                startForegroundService(new Intent(getApplicationContext(), NotificationListenerRefactored.class));

            } else {

                startService(new Intent(getApplicationContext(), SmaService.class));
                startService(new Intent(getApplicationContext(), NotificationListenerRefactored.class));
            }
        } catch (Exception e) {
        }
    }

    private void startConnectBand() {

        // callback do SDK da pulseira
        SmaManager.getInstance().addSmaCallback(simpleConnectorCallback);

    }

    public static SmaManager getMSmaManager() {
        return mSmaManager;
    }

    // callback da pulseira
    private SimpleSmaCallback simpleConnectorCallback = new SimpleSmaCallback() {

        @Override
        public void onLogin(boolean isSuccess) {

            // Posts an empty runnable to the main-thread handler, so a login result has no visible
            // effect.
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onReadBattery(int i) {
            super.onReadBattery(i);
        }

        @Override
        public void onOTA(boolean b) {
            super.onOTA(b);
        }

        @Override
        public void onReceiveReplaceId() {
            super.onReceiveReplaceId();
        }

        @Override
        public void onReadWatchFaces(int[] ints) {
            super.onReadWatchFaces(ints);
        }

        @Override
        public void onReadVersion(String s, String s1) {
            super.onReadVersion(s, s1);
        }

        @Override
        public void onIntoReplaceWatch(boolean b) {
            super.onIntoReplaceWatch(b);
        }

        @Override
        public void onKeyDown(byte b) {
            super.onKeyDown(b);
        }

        @Override
        public void onReadDataFinished(boolean b) {
            super.onReadDataFinished(b);
        }

        @Override
        public void onReadSportData(List<SmaSport> sports) {
            // Forwards the list with no null check. If setUpdateDataCallback has not been called,
            // this throws a NullPointerException, which the default handler then reports before
            // exiting.
            mUpdateDataCallback.onRecievedSportData(sports);
        }

        @Override
        public void onReadSleepData(List<SmaSleep> sleeps) {
            mUpdateDataCallback.onRecievedSleepData(sleeps);
        }

        @Override
        public void onReadHeartRateData(List<SmaHeartRate> heartRates) {
            mUpdateDataCallback.onRecievedHeartRateData(heartRates);
        }

        @Override
        public void onReplacingWatchFace() {
            super.onReplacingWatchFace();
        }
    };

    /**
     * Keeps a single callback for the whole process in a static field. A later call replaces the
     * earlier callback, and the method returns the argument it was given.
     */
    public static IUpdateDataCallback setUpdateDataCallback(IUpdateDataCallback updateDataCallback) {
        mUpdateDataCallback = updateDataCallback;
        return mUpdateDataCallback;
    }

    // trata o crash da aplicação
    public void handleUncaughtException(Thread thread, Throwable e) {

        // Prints the trace and reports the error to Bugsnag, then calls System.exit(1), which ends
        // the whole process whichever thread failed.
        e.printStackTrace();
        // notifica o bugsnag do erro.
        Bugsnag.notify(e);

        System.exit(1); // kill off the crashed app
    }
}
