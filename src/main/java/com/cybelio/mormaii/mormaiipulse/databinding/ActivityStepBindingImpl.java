/*
 * Binds the activity_step layout. The constructor maps four view slots, gives the month and week
 * pagers to the parent's fields, keeps the root FrameLayout and an inner LinearLayout privately,
 * and marks the binding dirty. No expression reads the sleep variable, so executeBindings only
 * resets the dirty flags and setSleep only stores the value.
 */
package com.cybelio.mormaii.mormaiipulse.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.Sleep;

public class ActivityStepBindingImpl extends ActivityStepBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. The week pager gets slot 2 and the month pager slot 3,
        // while slots 0 and 1 hold the root FrameLayout and the LinearLayout.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vp_fragment_step_history_week, 2);
        sViewsWithIds.put(R.id.vp_fragment_step_history_month, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityStepBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the length of the slot array that mapBindings fills and the constructor below
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityStepBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is passed first because the parent constructor expects the month pager ahead of
        // the week pager. Swapping these would exchange the two pagers.
        super(bindingComponent, root, 0
            , (com.github.gfx.android.rvp.ReversibleViewPager) bindings[3]
            , (com.github.gfx.android.rvp.ReversibleViewPager) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Tags are cleared only on the two views without ids, slots 0 and 1.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the bit that requests a full rebind. Bit 0x1 for sleep stays
                // clear.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: sleep
        if (1 == variableId) {
            setSleep((Sleep) variable);
        }
        else {
            // Any id other than the sleep variable's returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSleep(@Nullable Sleep Sleep) {
        // Only stores the value. Nothing is invalidated, and no view reads it.
        this.mSleep = Sleep;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset under the lock. No view depends on them, so nothing more
            // happens.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every field change is reported as not handled.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sleep
        flag 1 (0x2L): null
    flag mapping end*/
}
