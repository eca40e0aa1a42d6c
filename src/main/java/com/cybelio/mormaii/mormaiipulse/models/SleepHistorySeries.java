/*
 * One period in SleepHistory's last_sleeps, bounded by when the sleep started and when it ended.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import java.io.Serializable;
import java.util.Date;

public class SleepHistorySeries implements Serializable {
    private Date started_at;
    private Date ended_at;

    public Date getStarted_at() { return started_at; }
    public Date getEnded_at() { return ended_at; }
}
