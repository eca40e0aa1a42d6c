/*
 * Receives lists of heart-rate, sport and sleep records as the band library's entity types, with
 * one method for each kind of record.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;

import java.util.List;

public interface IUpdateDataCallback
{
    void onRecievedHeartRateData(List<SmaHeartRate> datas);
    void onRecievedSportData(List<SmaSport> datas);
    void onRecievedSleepData(List<SmaSleep> datas);
}
