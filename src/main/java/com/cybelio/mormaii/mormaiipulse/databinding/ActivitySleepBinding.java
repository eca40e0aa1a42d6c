/*
 * Declares the typed binding for the activity_sleep layout. It exposes the graph container, the
 * no-data text and the sleep-history pager as final fields, holds a bindable User, and offers
 * static inflate and bind entry points. The overloads that take no component use DataBindingUtil's
 * default component. Every path ends in DataBindingUtil inflating or binding activity_sleep and
 * casting the result to this type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.models.User;
import com.github.gfx.android.rvp.ReversibleViewPager;

public abstract class ActivitySleepBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout graph;
    @NonNull
    public final TextView noData;
    @NonNull
    public final ReversibleViewPager vpFragmentSleepHistory;
    /**
     * Written by the subclass in setUser and read back through getUser.
     */
    @Bindable
    protected User mUser;

    /**
     * _localFieldCount is passed on to ViewDataBinding. The remaining arguments are the three
     * views the concrete binding has already located in the layout.
     */
    protected ActivitySleepBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, LinearLayout graph, TextView noData, ReversibleViewPager vpFragmentSleepHistory) {
        super(_bindingComponent, _root, _localFieldCount);
        this.graph = graph;
        this.noData = noData;
        this.vpFragmentSleepHistory = vpFragmentSleepHistory;
    }
    public abstract void setUser(@Nullable User user);

    @Nullable
    public User getUser() {
        return mUser;
    }

    @NonNull
    public static ActivitySleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, but with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated layout is added to root. The cast narrows the
        // library's return value to this binding type.
        return (ActivitySleepBinding)DataBindingUtil.<ActivitySleepBinding>inflate(inflater, com.cybelio.mormaii.mormaiipulse.R.layout.activity_sleep, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySleepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySleepBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller decides where the root view
        // goes.
        return (ActivitySleepBinding)DataBindingUtil.<ActivitySleepBinding>inflate(inflater, com.cybelio.mormaii.mormaiipulse.R.layout.activity_sleep, null, false, bindingComponent);
    }
    public static ActivitySleepBinding bind(@NonNull View view) {
        // For a view that is already inflated from activity_sleep, this uses the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySleepBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Passes the activity_sleep layout id so that the matching binding is created for the
        // existing view.
        return (ActivitySleepBinding)bind(bindingComponent, view, com.cybelio.mormaii.mormaiipulse.R.layout.activity_sleep);
    }
}
