/*
 * Binds the home screen: a root LinearLayout that includes the content_home layout, whose binding
 * is kept as a child. The constructor maps the views, registers the included binding and marks
 * everything dirty. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * pass the call on to the included binding so the two stay in step. The weatherresult and user
 * variables are only stored here, and no view is updated from them.
 */
package com.cybelio.mormaii.mormaiipulse.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;

public class ActivityHomeBindingImpl extends ActivityHomeBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two view slots in total. Slot 0 holds one include, content_home, whose binding is placed
        // in slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"content_home"},
            new int[] {1},
            new int[] {R.layout.content_home});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.cybelio.mormaii.mormaiipulse.databinding.ContentHomeBinding mboundView01;

    public ActivityHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a two-entry array, which the
        // private constructor then reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked by this binding.
        super(bindingComponent, root, 0
            );
        this.mboundView01 = (com.cybelio.mormaii.mormaiipulse.databinding.ContentHomeBinding) bindings[1];
        // Registers the include as a child binding so the base class treats it as part of this
        // one.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2 in the mapping below, the bit that requests a full rebind. The
                // variable bits 0x1 and 0x2 stay clear.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated as well, so a full refresh covers both layouts.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout also counts as pending here.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2: weatherresult, 3: user
        if (2 == variableId) {
            setWeatherresult((WeatherResult) variable);
        }
        else if (3 == variableId) {
            setUser((User) variable);
        }
        else {
            // Any other id returns false, telling the caller that the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWeatherresult(@Nullable WeatherResult Weatherresult) {
        // Only stores the value. No dirty flag is set and no rebind is requested.
        this.mWeatherresult = Weatherresult;
    }
    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included layout uses the same lifecycle owner.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset under the lock, so a change made during this pass is kept
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The included binding runs its own pending bindings as part of this pass.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weatherresult
        flag 1 (0x2L): user
        flag 2 (0x4L): null
    flag mapping end*/
}
