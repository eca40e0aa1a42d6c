/*
 * Hosts a four-tab pager of fragments for the user passed in the intent, plus a link that shows
 * whether the device is connected and opens device search. It also passes camera or gallery images
 * on for upload. verifyConnect refreshes the link's text and clickability on start and whenever
 * EventBus delivers BluetoothEvent code 1. A broadcast receiver resets the link to "connect" when
 * the adapter turns off. onCreate also starts the GetWeatherStatus service and counts launches to
 * offer an app-store review at a set count. EventBus is registered in onStart and unregistered in
 * onStop.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.databinding.ActivityHomeBinding;
import com.cybelio.mormaii.mormaiipulse.event.BluetoothEvent;
import com.cybelio.mormaii.mormaiipulse.fragments.TabLayoutBluetoothFragment;
import com.cybelio.mormaii.mormaiipulse.fragments.TabLayoutHomeFragment;
import com.cybelio.mormaii.mormaiipulse.fragments.TabLayoutNewsFragment;
import com.cybelio.mormaii.mormaiipulse.fragments.TabLayoutPerfilFragment;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.services.GetWeatherStatus;
import com.cybelio.mormaii.mormaiipulse.util.PhotoUtil;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    /**
     * Request codes compared in onActivityResult against the code each result arrives with.
     */
    public static final int REQUEST_BIND = 0;
    public static final int REQUEST_CAMERA = 32;
    public static final int REQUEST_CAMERA_SELFIE = 48;
    public static final int REQUEST_GALERY = 37;

    BluetoothAdapter mBluetooth;
    SmaManager smaManager;
    DonutProgress donutProgress;
    TextView imageViewBluetooth, txtView;
    User mUser;
    public ActivityHomeBinding mBinding;
    TextView bluetoothConnect;
    PhotoUtil photoUtil = PhotoUtil.getInstance(this);

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only a change to STATE_OFF is acted on: the link returns to the connect label and
            // becomes tappable again; other states leave it as it is until verifyConnect runs.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothConnect.setText(R.string.connect);
                        bluetoothConnect.setClickable(true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    Double mLatitude = 0d, mLongitude = 0d;

    /**
     * Runs on the main thread because it changes views; only code 1 refreshes the link, and other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(BluetoothEvent bluetoothEvent) {
        int Code = bluetoothEvent.getCode();

        switch (Code) {
            case 1:
                verifyConnect();
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregisters the receiver, so it is registered again here when the stopped
        // activity comes back.
        final IntentFilter actionFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(mReceiver, actionFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home);

        // bluetoothConnect and imageViewBluetooth below both point at the link_bluetooth view.
        bluetoothConnect = (TextView) findViewById(R.id.link_bluetooth);
        bluetoothConnect.setClickable(true);

        // Registre o BroadcastReceiver para que nossa activity
        // seja notificada da mudança de estados do bluetooth

        mBluetooth = BluetoothAdapter.getDefaultAdapter();// Get a local mBluetooth adapter

        final IntentFilter actionFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(mReceiver, actionFilter);

        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        smaManager = SmaManager.getInstance();
        startService(new Intent(this, GetWeatherStatus.class));

        // The user comes from the launching intent's "user" extra; one read feeds the data
        // binding, the other the pager's fragments.
        User u = (User) getIntent().getSerializableExtra("user");
        mUser = (User) getIntent().getSerializableExtra("user");
        mBinding.setUser(u);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), this, mUser));
        // A limit of 3 with 4 pages keeps every tab's fragment alive while swiping, so none is
        // rebuilt on return.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        txtView = (TextView) findViewById(R.id.daily_steps);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        imageViewBluetooth = (TextView) findViewById(R.id.link_bluetooth);
        imageViewBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens device search only when the adapter is on; while connected, verifyConnect
                // makes the link unclickable, so this handler does not fire.
                if (mBluetooth.isEnabled()) {
                    Intent open = new Intent(getApplicationContext(), FindBluetoothActivity.class);
                    open.putExtra("ID_REPAIR_SCREEN",false);
                    startActivity(open);
                } else {
                    Toast.makeText(HomeActivity.this, "Sem conexão bluetooth\nAtive o Bluetooth e tente novamente", Toast.LENGTH_SHORT).show();
                }
            }
        });

        openRatingDialogIfAllowed();
    }

    private void openRatingDialogIfAllowed() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Counts every onCreate in the default shared preferences; the stored value goes 1, 2, 3,
        // and so on, and the dialog appears only on the launch that writes 11.
        int accessCount = preferences.getInt(getString(R.string.access_count_key), 0);
        preferences.edit().putInt(getString(R.string.access_count_key), accessCount + 1).apply();

        // Reads back the value just written; apply() updates the in-memory preferences at once, so
        // this sees accessCount + 1.
        if (preferences.getInt(getString(R.string.access_count_key), 0) == 11) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(String.format(getString(R.string.review_app_title), getString(R.string.app_name)));
            builder.setMessage(getString(R.string.review_app_description));
            builder.setPositiveButton(getString(R.string.review_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Opens this package's store listing through a market: URI; if no app can
                    // handle it, a toast is shown instead.
                    final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(HomeActivity.this, "Não foi possível encontrar a loja de aplicativos", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.after), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // "Later" resets the count to 0, so the dialog returns on the eleventh launch
                    // after that; "review now" leaves the count above 11, and because the count
                    // only grows the dialog does not come back.
                    preferences.edit().putInt(getString(R.string.access_count_key), 0).apply();
                }
            });
            // The dialog cannot be cancelled, so back or outside taps do not close it without a
            // choice.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {/* Handle routine on arrow back toolbar click*/
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * PAGE_COUNT must match tabTitles and the cases in getItem; getPageTitle indexes tabTitles
         * directly, so a position outside 0..3 would throw.
         */
        final int PAGE_COUNT = 4;
        private String tabTitles[] = new String[]{"Home", "Feeds", "Fit Pulse", "Perfil"};
        Context context;
        User user;

        private CustomFragmentPagerAdapter(FragmentManager fragmentManager, Context context, User u) {
            super(fragmentManager);
            this.context = context;
            this.user = u;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return TabLayoutHomeFragment.getInstance(position, this.user);
                case 1:
                    return TabLayoutNewsFragment.getInstance(position, this.user);
                case 2:
                    return TabLayoutBluetoothFragment.getInstance(position, this.user);
                case 3:
                    return TabLayoutPerfilFragment.getInstance(position, this.user);
            }
            // Any other position falls back to the home fragment.
            return TabLayoutHomeFragment.getInstance(position, this.user);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events reach the activity only while it
        // is started; verifyConnect then matches the link to the current login state.
        EventBus.getDefault().register(this);
        verifyConnect();
        final IntentFilter actionFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(mReceiver, actionFilter);
    }

    private void verifyConnect() {
        bluetoothConnect = (TextView) findViewById(R.id.link_bluetooth);

        // The login state from the application's SmaManager sets the label: logged out shows
        // connect and allows taps, logged in shows connected and blocks them.
        boolean ble = StartApplication.getMSmaManager().isLoggedIn();
        if (!ble) {
            bluetoothConnect.setText(R.string.connect);
            bluetoothConnect.setClickable(true);
        } else {
            bluetoothConnect.setText(R.string.connected);
            bluetoothConnect.setClickable(false);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Matches the receiver registration made when the activity starts.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {

        }
        else if(requestCode==REQUEST_CAMERA&&resultCode==RESULT_OK){
            // Camera results pass null instead of a URI, together with REQUEST_CAMERA; gallery
            // results pass the picked URI.
            startUploadPhotoProcess(photoUtil.uploadImage(null,REQUEST_CAMERA));
        }else if(requestCode==REQUEST_GALERY&&resultCode==RESULT_OK){
            File fileHolder = photoUtil.uploadImage(data.getData(),REQUEST_GALERY);
            // A null file means the gallery image could not be loaded; the user is asked to try
            // again and nothing is uploaded.
            if(fileHolder!=null){
                startUploadPhotoProcess(fileHolder);
            }else {
                Toast.makeText(getApplicationContext(),"Erro ao carregar imagem, por favor tente novamente",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Delegates to the PhotoUtil created with this activity when the field is initialized.
     */
    public void openCamera(){
        photoUtil.openCamera();
    }
    public void openGalery(){
        photoUtil.openGalery();
    }
}
