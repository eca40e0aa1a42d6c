package com.cybelio.mormaii.mormaiipulse.models;

import java.util.List;

/**
 * Reply of GET api/v1/sleeps. The totals are minutes as text, read with Integer.parseInt.
 */
public class SleepHistory {
    private List<SleepHistorySeries> last_sleeps;
    private String deep_sleep;
    private String light_sleep;
    private String total_sleep;

    public List<SleepHistorySeries> getLast_sleeps() { return last_sleeps; }
    public String getDeep_sleep() { return deep_sleep; }
    public String getLight_sleep() { return light_sleep; }
    public String getTotal_sleep() { return total_sleep; }
}
