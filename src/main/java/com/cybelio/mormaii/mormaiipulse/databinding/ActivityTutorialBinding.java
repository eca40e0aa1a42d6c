/*
 * Base binding for the tutorial layout: it exposes the ViewPager passed in by the subclass and
 * declares no variables.
 */
package com.cybelio.mormaii.mormaiipulse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base binding for activity_tutorial: the root pager, no variables.
 */
public abstract class ActivityTutorialBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager vpTutorial;

    /**
     * The subclass passes the pager it found in the inflated layout; it is stored once and never
     * replaced.
     */
    protected ActivityTutorialBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ViewPager vpTutorial) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vpTutorial = vpTutorial;
    }
}
