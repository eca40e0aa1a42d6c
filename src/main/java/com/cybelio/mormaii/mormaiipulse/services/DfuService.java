package com.cybelio.mormaii.mormaiipulse.services;

import android.app.Activity;

import com.cybelio.mormaii.mormaiipulse.DfuNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Serviço necessário para que as operações de DFU ocorram em background.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        /*
         * As notificações são construídas usando as configurações globais usando {@link NotificationCompat.Builder}.
         * Para personalização adicional, estenda essa classe e substitua {@link #getNotificationTarget()}.
         */
        return DfuNotificationActivity.class;
    }
}
