/*
 * Runs the band settings actions offered to the user. Each protected method opens a dialog or
 * screen, saves the choice in SharedPreferences where it applies, and sends it to the band through
 * the smaCommadOption wrappers inherited from BaseFragment, wrapping the write in that class's
 * progress dialog. The alertDialog, builder, prefEditor and mSharedPreferences fields are shared
 * by every dialog method, so each call replaces what the previous one set. SynchronizeEvent is
 * received from the EventBus only between onStart and onStop, and each event starts a band sync.
 * Notification settings are offered only once the system lists this app among the enabled
 * notification listeners.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brinomex.smablelib.component.SmaManager;
import com.brinomex.smablelib.entity.ISmaCmd;
import com.brinomex.smablelib.entity.SmaSedentarinessSettings;
import com.cybelio.mormaii.mormaiipulse.AlarmActivity;
import com.cybelio.mormaii.mormaiipulse.Callbacks.IOnClickItemCallback;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StartApplication;
import com.cybelio.mormaii.mormaiipulse.event.BluetoothEvent;
import com.cybelio.mormaii.mormaiipulse.event.SynchronizeEvent;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandActionFragment extends BaseFragment {


    /**
     * Secure settings key whose value lists the enabled notification listener components;
     * isNotificationServiceEnabled reads it.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Intent action that opens the system screen where the user grants notification listener
     * access.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor prefEditor;
    AlertDialog alertDialog;

    /**
     * Handler created with the fragment; it schedules the delayed progress dismissals and toasts
     * in sincronize and setSedentarism.
     */
    Handler mHandler = new Handler();
    CustomAlertDialog builder;

    /***
     *  Define a meta de passos
     */
    protected void setGoal(){

        // The goal is kept in the default preferences under USER_GOAL, while the notification and
        // sedentariness settings use the private NOTIFICATION file.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        builder = new CustomAlertDialog(getContext(), R.layout.layout_dialog_step, getContext().getString(R.string.user_perfil_meta), CustomAlertDialog.Option.OTHERS);
        final TextView goal = (TextView) builder.getmView().findViewById(R.id.field_step);

        // Pre-fills the field with the last saved goal, or leaves it empty when none was stored.
        goal.setText(mSharedPreferences.getString("USER_GOAL", ""));

        builder.setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                startProgress(getContext(), getContext().getString(R.string.user_perfil_meta), getContext().getString(R.string.progress_editing));
                try {

                    // Insere a informacao da meta no sharedPreferences
                    prefEditor = mSharedPreferences.edit();
                    // The goal is committed before it is parsed, so an entry that parseInt rejects
                    // is still stored even though no command is then sent.
                    prefEditor.putString("USER_GOAL", goal.getText().toString());
                    prefEditor.commit();

                    // Sends the goal as command 2/5 with the parsed goal and 4 as keys. Any throw
                    // here, including NumberFormatException from parseInt on an empty field, goes
                    // to the catch below and shows the band-not-found toast.
                    smaCommadOption((byte) 2, (byte) 5, Integer.parseInt(goal.getText().toString()), 4);
                    closeProgress(true);
                    // Uses the shared alertDialog field, which is assigned below when the dialog
                    // is created, before any click can reach this listener.
                    alertDialog.dismiss();
                    Toast.makeText(getContext(), getContext().getString(R.string.set_goal_changed), Toast.LENGTH_SHORT).show();
                }catch (Throwable e){

                    Toast.makeText(getContext(), getContext().getString(R.string.band_connection_not_found), Toast.LENGTH_SHORT).show();
                    closeProgress(true);
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }
    /***
     *  Altera a orientacao de exibicao
     */
    protected void changeDisplay(){

        builder = new CustomAlertDialog(getContext(), R.layout.layout_dialog_sma_orientation, getContext().getString(R.string.user_perfil_display_orientation), CustomAlertDialog.Option.ORIENTATION);

        // The dialog is created before the item callback is set, so the callback's alertDialog
        // reference is already in place when an item is chosen.
        alertDialog = builder.create();
        builder.setOnClickItemCallback(new IOnClickItemCallback() {
            @Override
            public void onClickListner(String item) {

                    startProgress(getContext(), getContext().getString(R.string.user_perfil_display_orientation), getContext().getString(R.string.progress_editing));
                    try {

                        // Only an item reading Vertical, in any letter case, selects vertical;
                        // every other item sends false.
                        boolean vertical = item.equalsIgnoreCase("Vertical");

                        smaCommadOption((byte) 2, (byte) 54, vertical);
                        closeProgress(true);
                        alertDialog.dismiss();
                        Toast.makeText(getContext(), String.format(getContext().getString(R.string.perfil_display_changed), item), Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {

                        Toast.makeText(getContext(), getContext().getString(R.string.band_connection_not_found), Toast.LENGTH_SHORT).show();
                        closeProgress(true);
                        alertDialog.dismiss();
                    }
                }
        });
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }


    /***
     *  Configura as notificacoes enviadas para a pulseira
     */
    protected void showNotification(){

        // Notification flags live in the private NOTIFICATION preferences file. The editor is
        // opened here and reused later by the confirm listener.
        mSharedPreferences = getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        prefEditor = mSharedPreferences.edit();

        // Verifica se o aplicativo tem permissao para interceptar notificacoes (!)
        if (!isNotificationServiceEnabled()){
            //Será exibido um dialogo explicando como liberar o acesso pelo menu do celular
            android.app.AlertDialog alertDialog = buildNotificationServiceAlertDialog();
            alertDialog.show();

        }else {
            builder = new CustomAlertDialog(getContext(), R.layout.layout_dialog_sma_notification, getContext().getString(R.string.user_perfil_notification), CustomAlertDialog.Option.NOTIFICATION);
            // The checkboxes start from the band manager's current flags for commands 2/38 and
            // 2/39, not from the saved preferences.
            final boolean modeNotification = StartApplication.getMSmaManager().getEnabled((byte) 2, (byte) 38);
            final boolean modeCall = StartApplication.getMSmaManager().getEnabled((byte) 2, (byte) 39);


            final CheckBox ckNotification = (CheckBox) builder.getmView().findViewById(R.id.rb_item_option_01);
            final CheckBox ckCall = (CheckBox) builder.getmView().findViewById(R.id.rb_item_option_02);

            ckNotification.setChecked(modeNotification);
            ckCall.setChecked(modeCall);

            builder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    startProgress(getContext(), getContext().getString(R.string.user_perfil_notification), getContext().getString(R.string.progress_editing));
                    try {

                        CheckBox ckNotification = (CheckBox) builder.getmView().findViewById(R.id.rb_item_option_01);
                        CheckBox ckCall = (CheckBox) builder.getmView().findViewById(R.id.rb_item_option_02);

                        prefEditor.putBoolean("NOTIFICATION_MODE_NOTIFY", ckCall.isChecked());
                        prefEditor.putBoolean("NOTIFICATION_MODE_CALL", ckNotification.isChecked());

                        // The two flags go to the band as separate writes, 2/38 for notifications
                        // and 2/39 for calls, before the sync command.
                        smaCommadOption((byte) 2, (byte) 38, ckNotification.isChecked());
                        smaCommadOption((byte) 2, (byte) 39, ckCall.isChecked());

                        //Envia comando para sincronizar
                        smaCommadOption((byte) 2, (byte) 43, false);
                        // Preferences are applied only after all three writes have returned. If a
                        // write throws, the pending edits are not applied and the toast is shown
                        // instead.
                        prefEditor.apply();
                        closeProgress(true);

                    } catch (Exception e) {
                        Toast.makeText(getContext(), getContext().getString(R.string.band_connection_not_found), Toast.LENGTH_SHORT).show();
                        closeProgress(true);
                    }

                }
            });

            // Cancel needs no action because the dialog button dismisses the dialog by itself.
            builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {


                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        }

    }

    /**
     * Asks the band for its data with command 5/65. When isPerfil is true it also shows a progress
     * dialog and closes it with a finished toast after a fixed 20 seconds, whether or not the sync
     * is done. isPerfil is unboxed, so a null value throws a NullPointerException.
     */
    protected void sincronize(Boolean isPerfil){

        if(isPerfil)
            startProgress(getContext(), getContext().getString(R.string.user_perfil_sync_data), getContext().getString(R.string.progress_processing));

        // Solicita a sincronizacao dos dados da pulseira
        smaCommadOption((byte) 5, (byte) 65);

        if(isPerfil){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception from dismissing or showing the toast when the delay ends
                        // is swallowed.
                        dismissProgress();
                        Toast.makeText(getContext(), getContext().getString(R.string.user_perfil_sync_finished), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){}
                }
            }, 20000);
        }
    }

    /**
     * Delivered on the main thread, so the progress dialog and handler in sincronize are used from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronizeEvent(SynchronizeEvent mSynchronizeEvent){
        sincronize(mSynchronizeEvent.getIsPerfil());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so events posted while the fragment is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles the two sedentariness flags together and sends them to the band as command 2/42.
     * When both stored flags are 0, both become 1; if either is non-zero, both become 0. For
     * example, a stored pair of 1 and 0 takes the else branch and becomes 0 and 0.
     */
    protected void setSedentarism(){

        try {



            mSharedPreferences = getActivity().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

            startProgress(getContext(), getContext().getString(R.string.progress_processing),getContext().getString(R.string.progress_waiting));
            SmaSedentarinessSettings mSmaSedentarinessSettings = new SmaSedentarinessSettings();

            //Trata as configuraçoes de sedentarismo
            SharedPreferences.Editor prefEditor = mSharedPreferences.edit();

            //Salva apenas os dois primeiros campos
            if (mSharedPreferences.getInt("SEDENTARINESS_ENABLED_1", 0) == 0 && mSharedPreferences.getInt("SEDENTARINESS_ENABLED_2", 0) == 0) {

                prefEditor.putInt("SEDENTARINESS_ENABLED_1", 1);
                prefEditor.putInt("SEDENTARINESS_ENABLED_2", 1);
                // apply updates the in-memory preferences at once, so the reads further down
                // already see the new values.
                prefEditor.apply();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dismiss and toast if the fragment is no longer attached when
                        // the 2-second delay ends.
                        if (!isAdded()) return;
                        dismissProgress();
                        Toast.makeText(getContext(), "Sedentarismo Ativo. Clique novamente caso queira desativá-lo.", Toast.LENGTH_SHORT).show();
                    }
                }, 2000);

            } else {
                prefEditor.putInt("SEDENTARINESS_ENABLED_1", 0);
                prefEditor.putInt("SEDENTARINESS_ENABLED_2", 0);
                prefEditor.apply();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        dismissProgress();
                        Toast.makeText(getContext(), "Sedentarismo Desativado. Clique novamente caso queira ativá-lo.", Toast.LENGTH_SHORT).show();
                    }
                }, 2000);
            }

            // The command goes out right away with the flags just stored, while the confirmation
            // toast waits the 2 seconds scheduled above.
            mSmaSedentarinessSettings.setEnabled1(mSharedPreferences.getInt("SEDENTARINESS_ENABLED_1", 0));
            mSmaSedentarinessSettings.setEnabled2(mSharedPreferences.getInt("SEDENTARINESS_ENABLED_2", 0));
            smaCommadOption((byte) 2, (byte) 42, mSmaSedentarinessSettings);
        }catch (Exception e){
            // Any failure in reading preferences, building the settings or writing to the band
            // ends here, and the progress dialog is closed.
            Toast.makeText(getContext(), "Encontrado problemas durante o processamento.", Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * Ends the band binding, then posts BluetoothEvent(1) on the EventBus and confirms with a
     * toast.
     */
    protected void unbind(){

        // Finaliza a conexao Bluetooth
        SmaManager.getInstance().bind(false);
        EventBus.getDefault().post(new BluetoothEvent(1));

        Toast.makeText(getContext(), getContext().getString(R.string.disconnect_band), Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true only if an entry of the colon-separated listener list unflattens to a component
     * in this app's package. A null or empty setting gives false, and entries that fail to parse
     * are skipped.
     */
    private boolean isNotificationServiceEnabled(){
        String pkgName = getActivity().getPackageName();
        final String flat = Settings.Secure.getString(getActivity().getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Builds but does not show the explanation dialog. Confirming opens the system listener
     * settings through the action string; cancel only dismisses.
     */
    private android.app.AlertDialog buildNotificationServiceAlertDialog(){
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                });
        alertDialogBuilder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return(alertDialogBuilder.create());
    }

    /**
     * Sends the whole alarm list to the band as a single command 2/44 write.
     */
    public void startAlarm(List<? extends ISmaCmd> list) {
        smaCommadOption((byte) 2, (byte) 44, list);
    }


    /**
     * Alarm settings are edited in a separate activity rather than a dialog in this fragment.
     */
    protected void showAlert(){
        // Exibe a tela contendo a configuraçao de alertas
        Intent mIntent = new Intent(getContext(), AlarmActivity.class);
        startActivity(mIntent);
    }
}
