/*
 * Finds the generated binding class for a layout resource id and checks that the inflated root
 * view carries that layout's tag. It also maps a tag back to its layout id and a BR id to its
 * variable name. LAYOUTS and TAGS are parallel arrays, and the switch in getDataBinder follows the
 * same index order.
 */
package android.databinding;

import android.view.View;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.databinding.ActivityHomeBindingImpl;
import com.cybelio.mormaii.mormaiipulse.databinding.ActivitySleepBindingImpl;
import com.cybelio.mormaii.mormaiipulse.databinding.ActivityStepBindingImpl;
import com.cybelio.mormaii.mormaiipulse.databinding.ActivityTutorialBindingImpl;
import com.cybelio.mormaii.mormaiipulse.databinding.ContentHomeBindingImpl;

/**
 * Created by DataBindingUtil. Maps each bound layout to its binding class; a layout's root must
 * carry the tag of the same index.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Index i here must name the same layout as TAGS[i] and as case i of the switch; reordering
     * one of the three alone would build the wrong binding class.
     */
    private static final int[] LAYOUTS = {R.layout.activity_home, R.layout.content_home,
            R.layout.activity_sleep, R.layout.activity_step, R.layout.activity_tutorial};
    private static final String[] TAGS = {"layout/activity_home_0", "layout/content_home_0",
            "layout/activity_sleep_0", "layout/activity_step_0", "layout/activity_tutorial_0"};
    // Indexed by the BR ids.
    private static final String[] BR_NAMES = {"_all", "sleep", "weatherresult", "user"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Linear scan over the five entries; a layout id that matches nothing falls through to the
        // null at the end.
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] != layoutId) {
                continue;
            }
            // A known layout whose root tag differs is an error, not a null; for example,
            // inflating activity_home with a root tag other than "layout/activity_home_0" throws.
            if (!TAGS[i].equals(view.getTag())) {
                throw new IllegalArgumentException("The tag for " + TAGS[i] + " is invalid. Received: " + view.getTag());
            }
            switch (i) {
                case 0:
                    return new ActivityHomeBindingImpl(component, view);
                case 1:
                    return new ContentHomeBindingImpl(component, view);
                case 2:
                    return new ActivitySleepBindingImpl(component, view);
                case 3:
                    return new ActivityStepBindingImpl(component, view);
                // Only index 4 (activity_tutorial) reaches the default, because the loop never
                // runs past the last entry.
                default:
                    return new ActivityTutorialBindingImpl(component, view);
            }
        }
        // Null tells the caller that this mapper has no binding for the layout id.
        return null;
    }

    /**
     * No bound layout has a merge root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return LAYOUTS[i];
            }
        }
        // An unknown tag gives 0, and so does a null tag, since TAGS[i].equals(null) is false.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // For example, id 2 gives "weatherresult"; a negative id or one of 4 or more gives null
        // instead of throwing.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
