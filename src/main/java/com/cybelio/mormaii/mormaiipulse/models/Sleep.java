package com.cybelio.mormaii.mormaiipulse.models;

/**
 * Data-binding variable of activity_step; no member is read.
 */
public class Sleep {
}
