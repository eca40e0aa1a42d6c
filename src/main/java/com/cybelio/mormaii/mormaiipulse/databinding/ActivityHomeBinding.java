package com.cybelio.mormaii.mormaiipulse.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.WeatherResult;

/**
 * Base binding for activity_home. No view of its own is bound; it holds the bindable weather
 * result and user.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
    @Bindable
    protected WeatherResult mWeatherresult;
    @Bindable
    protected User mUser;

    protected ActivityHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setWeatherresult(@Nullable WeatherResult weatherresult);

    public abstract void setUser(@Nullable User user);

    /**
     * No observable fields are tracked (the Impl passes 0 local fields), so nothing changes.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
