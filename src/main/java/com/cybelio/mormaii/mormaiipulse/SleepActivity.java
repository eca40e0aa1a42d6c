/*
 * Shows the user's sleep history for a day, a week or a month. onCreate posts
 * SynchronizeEvent(false) on the default EventBus and reads the User from the "USER" extra. It
 * then wires the toolbar and the floating action menu and loads the DAY range. requetData shows a
 * progress dialog, registers a callback on the SleepDao instance for this user and calls show with
 * the lowercased range name. The callback either fills the ReversibleViewPager with a new
 * SleepHistorySwipeViewAdapter or hides the pager and shows the no-data text. Each of the three
 * menu buttons reloads with its own range.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Callbacks.ISleepCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.SleepDao;
import com.cybelio.mormaii.mormaiipulse.adapters.SleepHistorySwipeViewAdapter;
import com.cybelio.mormaii.mormaiipulse.event.SynchronizeEvent;
import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.gfx.android.rvp.ReversibleViewPager;

import org.greenrobot.eventbus.EventBus;

public class SleepActivity extends BaseActivity {

    /**
     * Lists the three ranges the DAO is asked for. requetData builds the request text from the
     * constant's name(), which gives the same strings as the name field: WEEK gives "WEEK",
     * lowercased to "week".
     */
    public enum SleepRange {
        DAY("day"),
        WEEK("week"),
        MONTH("month");

        private final String name;

        SleepRange(String s) {
            name = s;
        }
    }

    SleepHistorySwipeViewAdapter adapter;
    ReversibleViewPager mViewPager;
    FloatingActionMenu menu;
    RelativeLayout rlMenu;
    FloatingActionButton fab0, fab1, fab2;

    TextView mNoResult;

    User mUser;

    /**
     * Key under which the caller puts a Serializable User. If the extra is absent, mUser is null
     * and is passed to SleepDao as it is.
     */
    static final String USER_DATA = "USER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sleep);

        EventBus.getDefault().post(new SynchronizeEvent(false));

        mUser = (User) getIntent().getSerializableExtra(USER_DATA);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);

        mViewPager = (ReversibleViewPager) findViewById(R.id.vp_fragment_sleep_history);
        mNoResult = (TextView) findViewById(R.id.no_data);

        menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Both parameters get the same resource, so the menu button and all three items share the
        // statusBarHome color in every state.
        initializeFabButton(R.color.statusBarHome, R.color.statusBarHome);

        requetData(SleepRange.DAY);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every call opens a new progress dialog and replaces the callback on the DAO instance. Only
     * onSuccessShow, onError and onFailed dismiss the dialog, so show must end in one of those for
     * the dialog to close.
     */
    public void requetData(SleepRange range) {


        startProgress(this, "Processando", "Aguarde");
        // Lowercases the enum constant's name, e.g. MONTH becomes "month", which is the text
        // passed to dao.show.
        String time = range.name().toLowerCase();
        SleepDao dao = SleepDao.getInstance(this, mUser);

        dao.setSleepCallbacks(new ISleepCallback() {
            @Override
            public void onSuccess() {


            }

            @Override
            public void onSuccessShow(SleepHistory sleepHistory) {
                dismissProgress();
                // An empty last_sleeps list is treated like a failed load: the pager is hidden and
                // the no-data text is shown.
                if (sleepHistory.getLast_sleeps().size() > 0) {
                    mViewPager.setVisibility(View.VISIBLE);
                    mNoResult.setVisibility(View.GONE);
                    // Each successful load builds a new adapter from the returned SleepHistory and
                    // sets it on the pager, replacing the pages from the previous range.
                    adapter = new SleepHistorySwipeViewAdapter(getSupportFragmentManager(), sleepHistory);
                    mViewPager.setAdapter(adapter);
                } else {
                    mViewPager.setVisibility(View.GONE);
                    mNoResult.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onError(String msg) {
                dismissProgress();
                mViewPager.setVisibility(View.GONE);
                mNoResult.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Nunhum registro encontrado", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailed(Throwable t) {
                dismissProgress();
                mViewPager.setVisibility(View.GONE);
                mNoResult.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Nunhum registro encontrado", Toast.LENGTH_SHORT).show();

            }
        });
        dao.show(time);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu button takes fabColorResource for its normal, ripple and pressed states. fab0 takes
     * pressedFabColorResource for normal and pressed. fab1 and fab2 copy fab0's colors, so the
     * three items always match fab0.
     */
    private void initializeFabButton(int fabColorResource, int pressedFabColorResource) {
        fab0 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item0);
        fab1 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
        fab2 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);

        // Turns off the icon animation of the menu button.
        menu.setIconAnimated(false);

        menu.setMenuButtonColorNormal(ContextCompat.getColor(this, fabColorResource));
        menu.setMenuButtonColorRipple(ContextCompat.getColor(this, fabColorResource));
        menu.setMenuButtonColorPressed(ContextCompat.getColor(this, fabColorResource));

        fab0.setColorNormal(ContextCompat.getColor(this, pressedFabColorResource));
        fab0.setColorPressed(ContextCompat.getColor(this, pressedFabColorResource));

        fab1.setColorNormal(fab0.getColorNormal());
        fab1.setColorPressed(fab0.getColorNormal());

        fab2.setColorNormal(fab0.getColorNormal());
        fab2.setColorPressed(fab0.getColorPressed());

        // Each item reloads the history for its range and then closes the menu with animation
        // (close(true)).
        fab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requetData(SleepRange.DAY);

                menu.close(true);
            }
        });

        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requetData(SleepRange.WEEK);

                menu.close(true);
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requetData(SleepRange.MONTH);

                menu.close(true);
            }
        });
    }

}
