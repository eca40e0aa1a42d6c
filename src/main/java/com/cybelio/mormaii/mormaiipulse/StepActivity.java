/*
 * Shows a user's step history in two swipeable pagers, one for weekly and one for monthly data,
 * and two floating action buttons switch which pager is visible. onCreate takes the User from the
 * intent extra and asks StepDao for the week range. The week success callback attaches the week
 * adapter and starts a second request for the month range, so the two pagers load one after the
 * other. Each request opens a progress dialog, and every callback except onSuccess closes it.
 * Creation also posts a SynchronizeEvent(false) on the default EventBus.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Callbacks.IStepsCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.StepDao;
import com.cybelio.mormaii.mormaiipulse.adapters.StepHistorySwipeViewAdapter;
import com.cybelio.mormaii.mormaiipulse.event.SynchronizeEvent;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.gfx.android.rvp.ReversibleViewPager;

import org.greenrobot.eventbus.EventBus;

public class StepActivity extends BaseActivity {

    /**
     * The caller must put a Serializable User under this key. onCreate reads it once, and every
     * requetData call hands it to StepDao.
     */
    public static final String USER_DATA = "USER";

    /**
     * Selects which history a request loads. requetData sends "week" for WEEK and "month" for
     * anything else, and passes the same value to the adapter.
     */
    public enum StepRange {
        WEEK,
        MONTH
    }

    /**
     * fab1 shows this pager and hides the month pager, and fab2 does the reverse. Only visibility
     * changes, so both adapters stay attached.
     */
    private ReversibleViewPager mViewPagerWeek;
    private ReversibleViewPager mViewPagerMonth;

    /**
     * Must be set before the first requetData call, because StepDao.getInstance receives it on
     * every request.
     */
    private User mUser;


    private FloatingActionMenu menu;

    /**
     * fab0 is hidden in initializeFabButton. It is kept only because it holds the resolved color
     * that fab1 and fab2 copy.
     */
    FloatingActionButton fab0;
    FloatingActionButton fab1;
    FloatingActionButton fab2;

    /**
     * ==============================================================================
     * Ciclo de vida da activity
     * ==============================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);
        // The event is posted before any view is bound. It carries false.
        EventBus.getDefault().post(new SynchronizeEvent(false));
        mViewPagerWeek = (ReversibleViewPager) findViewById(R.id.vp_fragment_step_history_week);
        mViewPagerMonth = (ReversibleViewPager) findViewById(R.id.vp_fragment_step_history_month);
        mUser = (User) getIntent().getSerializableExtra(USER_DATA);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The same color resource is used for the menu button and for the action buttons.
        initializeFabButton(R.color.statusBarHome,R.color.statusBarHome);
        // Only the week range is requested here. The month request is started from the week
        // success callback.
        requetData(StepRange.WEEK);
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
     * Opens a progress dialog, registers a callback bound to this call's mRange, and then calls
     * show with the interval string. The callback has to be set before show, because show reports
     * its result through it.
     */
    public void requetData(final StepRange mRange) {
        startProgress(this, "Processando", "Aguarde");
        String interval = null;

        if (mRange == StepRange.WEEK) {
            interval = "week";
        } else {
            interval = "month";
        }

        // Each requetData call registers its own callback on the instance returned here. The month
        // request therefore gets a callback that knows its range is MONTH.
        StepDao instance = StepDao.getInstance(this,
                mUser);

        instance.setStepsCallbacks(new IStepsCallback() {

            @Override
            public void onSuccessShow(StepHistory mHistory) {

                StepActivity.this.dismissProgress();
                StepHistorySwipeViewAdapter adapter = new StepHistorySwipeViewAdapter(
                        getSupportFragmentManager(), mHistory, mRange);

                // For a WEEK success, the MONTH request (with its own progress dialog) starts
                // before the week adapter is attached. A MONTH success only sets the month
                // adapter, so the chain stops after two loads.
                if (mRange == StepRange.WEEK) {
                    requetData(StepRange.MONTH);
                    mViewPagerWeek.setAdapter(adapter);
                } else {
                    mViewPagerMonth.setAdapter(adapter);
                }
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String message) {
                // Both failure paths close the progress and show the same toast, and no adapter is
                // attached. If the week request fails, the month request is never made.
                StepActivity.this.dismissProgress();
                Toast.makeText(getApplicationContext(),
                        "Nunhum registro encontrado", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Throwable throwable) {

                StepActivity.this.dismissProgress();
                Toast.makeText(getApplicationContext(),
                        "Nunhum registro encontrado", Toast.LENGTH_SHORT).show();

            }
        });

        instance.show(interval);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * menuColor tints the menu button's normal, ripple and pressed states. fabColor goes only into
     * fab0, whose resolved normal color is then copied into fab1 and fab2 for both their normal
     * and pressed states.
     */
    private void initializeFabButton(int menuColor, int fabColor) {
        //Initialize menu
        menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        menu.setVisibility(View.VISIBLE);
        fab0 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item0);
        fab0.setVisibility(View.GONE);
        fab1 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
        fab2 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);

        menu.setIconAnimated(false);
        menu.setMenuButtonColorNormal(ContextCompat.getColor(this, menuColor));
        menu.setMenuButtonColorRipple(ContextCompat.getColor(this, menuColor));
        menu.setMenuButtonColorPressed(ContextCompat.getColor(this, menuColor));

        fab0.setColorNormal(ContextCompat.getColor(this, fabColor));

        fab1.setColorNormal(fab0.getColorNormal());
        fab1.setColorPressed(fab0.getColorNormal());


        fab2.setColorNormal(fab0.getColorNormal());
        fab2.setColorPressed(fab0.getColorNormal());


        fab1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mViewPagerMonth.setVisibility(View.GONE);
                        mViewPagerWeek.setVisibility(View.VISIBLE);
                        // Closing with true animates the menu shut after the pager switch.
                        menu.close(true);
                    }
                }
        );

        fab2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPagerWeek.setVisibility(View.GONE);
                        mViewPagerMonth.setVisibility(View.VISIBLE);
                        menu.close(true);
                    }
                }
        );

    }

}
