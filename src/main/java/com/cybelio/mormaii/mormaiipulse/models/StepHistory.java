/*
 * Holds a step history reply, with totals for steps, distance and calories plus a list of
 * StepHistorySeries entries, and carries it between Android components as either Serializable or
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the four fields in the same
 * order (steps, distance, calories, series), because a Parcel is read back by position, not by
 * name.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class StepHistory implements Serializable, Parcelable{
    private static final long serialVersionUID = 1L;
    /**
     * Null until setSeries is called or a parcel supplies it; the getter hands back this same list
     * object.
     */
    private List<StepHistorySeries> series;

    private Integer total_steps;
    private Integer total_distance;
    private Integer total_calories;

    public Integer getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(Integer total_steps) {
        this.total_steps = total_steps;
    }

    public Integer getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(Integer total_distance) {
        this.total_distance = total_distance;
    }

    public Integer getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(Integer total_calories) {
        this.total_calories = total_calories;
    }

    public List<StepHistorySeries> getSeries() {
        return series;
    }

    public void setSeries(List<StepHistorySeries> series) {
        this.series = series;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, since a total missing from the reply stays null.
        dest.writeValue(this.total_steps);
        dest.writeValue(this.total_distance);
        dest.writeValue(this.total_calories);
        // Written last, so createFromParcel must read it after the three totals; a null list is
        // written as a marker and reads back as null.
        dest.writeList(this.series);
    }

    /**
     * Reads back what writeToParcel writes, e.g. when Android restores the step screen's pages.
     */
    public static final Creator<StepHistory> CREATOR = new Creator<StepHistory>() {
        @Override
        public StepHistory createFromParcel(Parcel source) {
            StepHistory stepHistory = new StepHistory();
            // Each readValue takes the next value in write order, so swapping two of these lines
            // would put, for example, the distance total into total_steps.
            stepHistory.total_steps = (Integer) source.readValue(Integer.class.getClassLoader());
            stepHistory.total_distance = (Integer) source.readValue(Integer.class.getClassLoader());
            stepHistory.total_calories = (Integer) source.readValue(Integer.class.getClassLoader());
            stepHistory.series = source.readArrayList(StepHistorySeries.class.getClassLoader());
            return stepHistory;
        }

        @Override
        public StepHistory[] newArray(int size) {
            return new StepHistory[size];
        }
    };
}
