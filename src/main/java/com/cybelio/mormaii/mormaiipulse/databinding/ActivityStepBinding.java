/*
 * Declares the typed binding for the activity_step layout. It exposes two pagers, one for the
 * monthly and one for the weekly step history, as final fields, and holds a bindable Sleep value.
 * Static inflate and bind overloads without a component use DataBindingUtil's default component.
 * Each path ends in DataBindingUtil inflating or binding activity_step, and the result is cast to
 * this type.
 */
package com.cybelio.mormaii.mormaiipulse.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybelio.mormaii.mormaiipulse.models.Sleep;
import com.github.gfx.android.rvp.ReversibleViewPager;

public abstract class ActivityStepBinding extends ViewDataBinding {
    @NonNull
    public final ReversibleViewPager vpFragmentStepHistoryMonth;
    @NonNull
    public final ReversibleViewPager vpFragmentStepHistoryWeek;
    @Bindable
    protected Sleep mSleep;

    /**
     * The month pager comes before the week pager in this parameter list, so callers must pass
     * them in that order.
     */
    protected ActivityStepBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ReversibleViewPager vpFragmentStepHistoryMonth, ReversibleViewPager vpFragmentStepHistoryWeek) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vpFragmentStepHistoryMonth = vpFragmentStepHistoryMonth;
        this.vpFragmentStepHistoryWeek = vpFragmentStepHistoryWeek;
    }
    public abstract void setSleep(@Nullable Sleep sleep);

    @Nullable
    public Sleep getSleep() {
        return mSleep;
    }

    @NonNull
    public static ActivityStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root. The cast narrows the
        // library's return value to this binding type.
        return (ActivityStepBinding)DataBindingUtil.<ActivityStepBinding>inflate(inflater, com.cybelio.mormaii.mormaiipulse.R.layout.activity_step, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, leaving the placement of the view to the
        // caller.
        return (ActivityStepBinding)DataBindingUtil.<ActivityStepBinding>inflate(inflater, com.cybelio.mormaii.mormaiipulse.R.layout.activity_step, null, false, bindingComponent);
    }
    public static ActivityStepBinding bind(@NonNull View view) {
        // For a view already inflated from activity_step, this uses the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStepBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The activity_step layout id selects which binding is created for the existing view.
        return (ActivityStepBinding)bind(bindingComponent, view, com.cybelio.mormaii.mormaiipulse.R.layout.activity_step);
    }
}
