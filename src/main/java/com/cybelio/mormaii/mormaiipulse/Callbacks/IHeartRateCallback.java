/*
 * Adds nothing to IRetrofitCallback; it only gives heart-rate callbacks their own type.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

public interface IHeartRateCallback extends IRetrofitCallback {

}
