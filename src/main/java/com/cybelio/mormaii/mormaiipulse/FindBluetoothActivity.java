/*
 * Lets the user find a band over Bluetooth LE and then either bind to it or pass it to the repair
 * flow. A tap on the search button starts the EaseScanner, whose callback feeds found devices into
 * DeviceAdapter. Fifteen seconds later the progress is dismissed and the list is attached with its
 * click handler. In normal mode a tap binds through the shared SmaManager and arms a 40-second
 * cancel timer, which onDeviceConnected restarts; a successful onLogin sets RESULT_OK and
 * finishes. With the REPAIRSCREEN extra set, only devices named DfuTarg or with no name are
 * listed, and a tap forwards to RepairActivity. onDestroy calls stopScan, which cancels pending
 * timers, unregisters the callback and exits the scanner.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinomex.easeblelib.entity.EaseDevice;
import com.brinomex.easeblelib.scanner.EaseScanCallback;
import com.brinomex.easeblelib.scanner.EaseScanner;
import com.brinomex.easeblelib.scanner.ScanOption;
import com.brinomex.easeblelib.scanner.ScannerFactory;
import com.brinomex.easeblelib.util.L;
import com.brinomex.smablelib.component.SimpleSmaCallback;
import com.brinomex.smablelib.component.SmaCallback;
import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.models.MyBluetoothDevice;
import com.cybelio.mormaii.mormaiipulse.models.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindBluetoothActivity extends BaseActivity {

    /**
     * Intent extra keys put on the RepairActivity intent when a device is picked in repair mode.
     */
    public static final String DEVICENAME = "DEVICE_NAME";
    public static final String DEVICEADDRESS = "DEVICE_ADDRESS";
    /**
     * Boolean extra, set by FirmwareActivity.openRepair, that switches this screen to repair mode.
     * Missing extras or false mean the normal bind flow.
     */
    public static final String REPAIRSCREEN = "ID_REPAIR_SCREEN";
    /**
     * Preference key that the delayed task in startScan writes as true when it finds isLogged set.
     */
    final String CONNECTION_STATE = "IS_CONNECTED";

    CoordinatorLayout linearLayout;
    RelativeLayout rlProgressBar;
    Button mSearchDevices;
    BluetoothAdapter mBlueAdapter, mBluetooth;
    boolean is_gps_enabled;
    ListView lv_devices;
    ArrayList<MyBluetoothDevice> mBluetoothDevices = new ArrayList<MyBluetoothDevice>();
    boolean isScan = false;
    /**
     * Created while the activity is constructed, so it posts to the main thread. Every timeout and
     * delayed UI task here goes through it, which is what lets stopScan cancel them all with one
     * call.
     */
    Handler handler = new Handler();
    Context mContext;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    /**
     * Read only by the delayed task in startScan; when true, that task records the connection and
     * closes the screen.
     */
    Boolean isLogged = false;
    Bundle args;
    User mUser;
    int searchTry = 0;

    BluetoothAdapter.LeScanCallback mLeScanCallback;
    private AlertDialog mAlertDialog;
    private ProgressDialog mDialog;
    private SmaCallback mSmaCallback;
    private SmaManager mSmaManager;
    private EaseScanner mScanner;
    /**
     * Backs the device list. Scanner callbacks fill it, but it is attached to lv_devices only in
     * initializeView.
     */
    private DeviceAdapter mDeviceAdapter = new DeviceAdapter();
    /**
     * Milliseconds a bind may take before mCancelBindRunnable gives up; the same delay also
     * dismisses the connect progress.
     */
    private static long BIND_PERIOD = 40_000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_bluetooth);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        mBluetooth = BluetoothAdapter.getDefaultAdapter();
        mContext = this;
        args = getIntent().getExtras();

        // The Bluetooth warning is shown on every open, and any exception while building it is
        // swallowed so the screen still loads.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert_dialog_warning));
            builder.setMessage(getString(R.string.bluetooth_alert));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.alert_dialog_understand),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        }catch (Exception ignore){}

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Show the pairing tutorial the first time this screen is opened
        boolean previouslyStarted = mSharedPreferences.getBoolean(getResources().getString(R.string.previously_paring), false);
        if (!previouslyStarted){
            // The flag is saved before the tutorial starts, so the tutorial opens automatically
            // only on the first visit, even if the user leaves it early.
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putBoolean(getResources().getString(R.string.previously_paring), true);
            edit.apply();
            startActivity(new Intent(this, TutorialParingActivity.class));
        }

        linearLayout = (CoordinatorLayout) findViewById(R.id.find_bluetooth_view);
        rlProgressBar = (RelativeLayout) findViewById(R.id.progress_bar);
        mSearchDevices = (Button) findViewById(R.id.search_devices);
        lv_devices = (ListView) findViewById(R.id.lv_devices);
        mSearchDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning starts only with the adapter on; otherwise a toast asks the user to
                // turn on Bluetooth and retry.
                if (mBluetooth.isEnabled()) {
                    startScan();
                } else {
                    Toast.makeText(FindBluetoothActivity.this, "Sem conexão bluetooth\nAtive o Bluetooth e tente novamente", Toast.LENGTH_SHORT).show();
                }

            }
        });


        TextView tv_help = (TextView) findViewById(R.id.btn_help);
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), TutorialParingActivity.class);
                startActivity(i);
            }
        });


        // Builds the SmaManager callback and the scanner here, before any tap can reach startScan,
        // which uses mScanner.
        smaBinderInitialize();

        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // GPS state is sampled once, at creation.
        is_gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            // The Up arrow just closes the screen and returns to the caller.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bind timeout. It hides the progress dialog through showProgress(null), closes the SmaManager
     * connection, calls bind(false) and dismisses any alert. It runs only if BIND_PERIOD passes
     * without the timer being reposted or cleared.
     */
    private Runnable mCancelBindRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress(null);

            mSmaManager.close(true);
            mSmaManager.bind(false);

            if (mAlertDialog != null)
                mAlertDialog.dismiss();
        }
    };

    private void postBindFailDelay() {
        // Removing first keeps a single pending timeout, so each call restarts the 40 s window
        // instead of stacking runs. For example, a connect 10 s after the tap moves the deadline
        // from 40 s to 50 s.
        handler.removeCallbacks(mCancelBindRunnable);
        handler.postDelayed(mCancelBindRunnable, BIND_PERIOD);
    }

    protected void smaBinderInitialize() {
        // Registers on the shared SmaManager singleton and keeps the same object in mSmaCallback,
        // so stopScan can remove it later.
        mSmaManager = SmaManager.getInstance().addSmaCallback(mSmaCallback = new SimpleSmaCallback() {
            @Override
            public void onDeviceConnected(BluetoothDevice device, boolean isAlarm) {
                // Posted to handler so the timer restart runs on the main thread, where the
                // timeout is posted and removed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postBindFailDelay();
                    }
                });
            }

            @Override
            public void onLogin(boolean isOk) {
                // A failed login is ignored here and left to the bind timeout.
                if (isOk) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    // The two writes are sent only while the manager reports a logged-in session.
                    // After that the screen returns RESULT_OK to its caller.
                    if (SmaManager.getInstance().isLoggedIn()) {
                        SmaManager.getInstance().write((byte) 2, (byte) 39, true);
                        SmaManager.getInstance().write((byte) 2, (byte) 38, true);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // The scan uses a 5000 scan period and a -72 minimum RSSI. Results reach onDeviceFound one
        // device at a time.
        mScanner = ScannerFactory.createScanner().setScanOption(new ScanOption().scanPeriod(5000).minRssi(-72))
                .setEaseScanCallback(new EaseScanCallback() {
                    @Override
                    public void onDeviceFound(EaseDevice device) {
                        L.v("BindActivity -> onDeviceFound " + device.toString());

                        // On the repair screen only the band's DFU device is listed
                        if(device.device.getName() != null && args != null && args.getBoolean(REPAIRSCREEN) && !device.device.getName().equalsIgnoreCase("DfuTarg"))
                            return;

                        // Every found device reaches this line in normal mode. In repair mode the
                        // name match ignores case: "dfutarg" is kept, "Band" returns early, and a
                        // device with a null name is still listed.
                        mDeviceAdapter.add(device);
                    }

                    @Override
                    public void onScanStart(boolean isFirstScan) {
                        // Clearing only on the first pass lets later scan periods update the same
                        // list instead of wiping it.
                        if (isFirstScan) {
                            mDeviceAdapter.clear();
                        }
                    }

                    @Override
                    public void onBluetoothDisabled() {
                    }
                });
    }

    /**
     * Called from the delayed task in startScan after each search, so the adapter and listener are
     * set again each time; each call replaces the previous one.
     */
    protected void initializeView() {
        lv_devices.setAdapter(mDeviceAdapter);
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // Screen: Repair
                if(args != null && args.getBoolean(REPAIRSCREEN)){
                    // Repair mode passes on the picked device's name and address. FORWARD_RESULT
                    // sends RepairActivity's result to this screen's caller, which is why this
                    // screen can finish at once.
                    Intent i = new Intent(FindBluetoothActivity.this, RepairActivity.class);
                    i.putExtra(DEVICENAME, mDeviceAdapter.get(pos).device.getName());
                    i.putExtra(DEVICEADDRESS, mDeviceAdapter.get(pos).device.getAddress());
                    i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(i);
                    finish();

                // Screen: Connect Band
                }else {
                    // Normal mode shows a blocking progress, calls the scanner with false, and
                    // binds to the device at the tapped position.
                    startProgress(FindBluetoothActivity.this, "Conectando", "Aguarde até que a conexão seja estabelecida.\n\n" +
                            "Certifique-se de ter aceitado realizar o pareamento antes de executar alguma função da Band.");
                    mScanner.startScan(false);
                    BluetoothDevice device = mDeviceAdapter.get(pos).device;
                    // Success ends in onLogin, which finishes the screen; postBindFailDelay arms
                    // the 40 s cancel in case login never succeeds.
                    mSmaManager.bindWithDevice(device);
                    postBindFailDelay();
                    // This is separate from the cancel timer and always dismisses the
                    // startProgress dialog after BIND_PERIOD. stopScan drops it if the screen is
                    // destroyed first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    }, BIND_PERIOD);
                }
            }
        });
    }

    /**
     * Shows progress and posts a 15 s task that dismisses it and attaches the list, then starts
     * the scanner. Devices arrive through the callback in the meantime; on the first search the
     * list has no adapter until the task runs.
     */
    private void startScan() {
        startProgress(this, "Pesquisando", "Buscando dispositivos");
        try {
            searchTry++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    initializeView();
                    if (isLogged) {
                        Toast.makeText(getApplicationContext(), getString(R.string.device_found), Toast.LENGTH_LONG).show();
                        mEditor = mSharedPreferences.edit();
                        mEditor.putBoolean(CONNECTION_STATE, true);
                        mEditor.apply();
                        finish();
                    }
                }
            }, 15000);
            // true is passed only when the scanner is not already scanning, so a second tap during
            // a scan passes false.
            mScanner.startScan(!mScanner.isScanning);
        } catch (Exception e) {
            // Any failure while starting the scan hides the progress dialog.
            dismissProgress();
        }
    }

    /**
     * Teardown, run from onDestroy. removeCallbacksAndMessages(null) drops both bind timers and
     * the scan task so none of them touches a destroyed screen. Removing mSmaCallback stops
     * onLogin from calling setResult or finish later. bind(false) is called only when the manager
     * is not bonded, and then the scanner is exited.
     */
    public void stopScan(){
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        mSmaManager.removeSmaCallback(mSmaCallback);
        if (!mSmaManager.isBond()) {
            mSmaManager.bind(false);
        }
        mScanner.exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turns Bluetooth on whenever the screen starts with it off. The null check covers devices
        // with no Bluetooth adapter.
        if (mBluetooth != null && !mBluetooth.isEnabled()) {
            mBluetooth.enable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        stopScan();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens HelpCenterActivity, whichever view is passed in.
     */
    public void onClick(View v){
        Bundle args  = new Bundle();
        Intent i = new Intent(this, HelpCenterActivity.class);
        startActivity(i);
    }

    /**
     * Holds a row's views and stores itself as the row's tag, so recycled rows reuse the lookups
     * instead of calling findViewById again.
     */
    class ViewHolder {
        ImageView iv_rssi;
        TextView tv_name, tv_address;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            iv_rssi = (ImageView) view.findViewById(R.id.iv_rssi);
            view.setTag(this);
        }
    }

    private class DeviceAdapter extends BaseAdapter {

        private List<EaseDevice> mDevices = new ArrayList<>();

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EaseDevice device = mDevices.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_bluetooth_devices, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(device.device.getName());
            holder.tv_address.setText(device.device.getAddress());
            // The level is the negated RSSI, so -60 dBm gives level 60 and weaker signals give
            // higher levels for the row's drawable.
            holder.iv_rssi.setImageLevel(-device.rssi);

            return convertView;
        }

        /**
         * Duplicates are found by equals, and the stored entry is replaced so it carries the
         * latest RSSI. The list is then sorted by EaseDevice's natural order, so positions can
         * shift after each add; the click handler reads from this same list by position.
         */
        public void add(EaseDevice device) {
            if (mDevices.contains(device)) {
                mDevices.set(mDevices.indexOf(device), device);
            } else {
                mDevices.add(device);
            }
            Collections.sort(mDevices);
            notifyDataSetChanged();
        }

        public void clear() {
            mDevices.clear();
            notifyDataSetChanged();
        }

        public EaseDevice get(int position) {
            return (EaseDevice) getItem(position);
        }
    }

    @Override
    protected void showProgress(String msg) {
        // A null or empty message dismisses the dialog. Otherwise one non-cancelable dialog is
        // created lazily and reused, with its message replaced before each show.
        if (TextUtils.isEmpty(msg)) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } else {
            if (mDialog == null) {
                mDialog = new ProgressDialog(mContext);
                mDialog.setCancelable(false);
            }
            mDialog.setMessage(msg);
            mDialog.show();
        }
    }

    /**
     * Resolves the string resource and delegates to showProgress(String).
     */
    protected void showProgress(int resId) {
        showProgress(FindBluetoothActivity.this.getString(resId));
    }
}
