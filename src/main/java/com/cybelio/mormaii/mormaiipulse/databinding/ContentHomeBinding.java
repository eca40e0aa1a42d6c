/*
 * Binds the content_home layout, keeping typed references to its tab strip and view pager and a
 * bindable User. Static factories either inflate the layout or wrap a view that is already
 * inflated. Every factory passes R.layout.content_home to DataBindingUtil, and the shorter
 * overloads supply the default binding component. ContentHomeBindingImpl provides setUser, so this
 * class only fixes what callers see.
 */
package com.cybelio.mormaii.mormaiipulse.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.User;

public abstract class ContentHomeBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout slidingTabs;
    @NonNull
    public final ViewPager viewpager;
    /**
     * Written only through setUser in the subclass; getUser returns it unchanged, and it is null
     * until set.
     */
    @Bindable
    protected User mUser;
    protected ContentHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TabLayout slidingTabs, ViewPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.slidingTabs = slidingTabs;
        this.viewpager = viewpager;
    }

    public abstract void setUser(@Nullable User user);

    @Nullable
    public User getUser() {
        return mUser;
    }

    /**
     * With attachToRoot true the inflated tree is added to root. Root may be null, in which case
     * nothing is attached.
     */
    @NonNull
    public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ContentHomeBinding) DataBindingUtil.<ContentHomeBinding>inflate(inflater, R.layout.content_home,
                root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, so no layout params from a parent are applied.
     */
    @NonNull
    public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (ContentHomeBinding) DataBindingUtil.<ContentHomeBinding>inflate(inflater, R.layout.content_home,
                null, false, bindingComponent);
    }

    /**
     * Wraps a view that was already inflated from content_home instead of inflating a new one.
     */
    public static ContentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ContentHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ContentHomeBinding)bind(bindingComponent, view, R.layout.content_home);
    }
}
