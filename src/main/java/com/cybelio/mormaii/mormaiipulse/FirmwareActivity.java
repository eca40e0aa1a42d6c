/*
 * Firmware screen with two actions, update and repair, both routed through openActivity. An update
 * needs a logged-in band, otherwise connectBand is called; repair skips that check. Either action
 * first asks for confirmation, then opens FirmwareUpdateActivity on API 23 and up, or
 * FindBluetoothActivity in repair mode, both under REQUEST_FIRMWARE_UPDATE. The outcome comes back
 * to onActivityResult, which shows a success or error dialog for the two custom result codes.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class FirmwareActivity extends BaseActivity {

    /**
     * Request code used for both the update launch and the repair launch. The two constants below
     * are result codes checked in onActivityResult, separate from RESULT_OK.
     */
    public static final int REQUEST_FIRMWARE_UPDATE = 48;
    public static final int REQUEST_FIRMWARE_UPDATE_OK= 53;
    public static final int REQUEST_FIRMWARE_UPDATE_ERROR= 64;
    TextView btnUpdate, btnRepair;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware);

        btnUpdate = (TextView) findViewById(R.id.start_update_firmware);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each button passes its own view id, which openActivity uses to choose the
                // action.
                openActivity(R.id.start_update_firmware);
            }
        });

        btnRepair = (TextView) findViewById(R.id.repair);
        btnRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openActivity(R.id.repair);
            }
        });

        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The Up arrow just closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only these two result codes produce a dialog. Any other code, such as RESULT_OK or
        // RESULT_CANCELED, shows nothing, including a RepairActivity result forwarded through
        // FindBluetoothActivity.
        if (requestCode == REQUEST_FIRMWARE_UPDATE && resultCode == REQUEST_FIRMWARE_UPDATE_OK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert_dialog_success));
            builder.setMessage(getString(R.string.alert_dialog_firmware_update_ok_message));
            builder.setCancelable(false);
            // The button only closes the dialog.
            builder.setPositiveButton(getString(R.string.alert_dialog_understand),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        }else if (requestCode == REQUEST_FIRMWARE_UPDATE && resultCode == REQUEST_FIRMWARE_UPDATE_ERROR) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert_dialog_warning));
            builder.setMessage(getString(R.string.alert_dialog_firmware_update_error_message));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.alert_dialog_understand),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        }
    }


    public void openActivity(final int viewId){
        // The login check applies only to the update button. For example, tapping repair while
        // disconnected goes straight to the confirmation, because the repair flow scans for the
        // DfuTarg device itself.
        if (viewId == R.id.start_update_firmware && !StartApplication.getMSmaManager().isLoggedIn()){
            connectBand();

        }else{
            // The confirmation warns that a failed update may leave the band in OTA mode. Only
            // Continue proceeds, and viewId is final so that listener can read it.
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Qualquer problema ocorrido durante a atualização de software poderá manter " +
                    "sua pulseira em modo OTA, sendo necessário à ativação do suporte técnico.\n" +
                    "\nDeseja continuar? ");

            builder.setPositiveButton(R.string.alert_dialog_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The same dialog serves both buttons, so the view id chooses update or
                    // repair.
                    if(viewId == R.id.start_update_firmware)
                        openUpdateFirmware();
                    else
                        openRepair();
                }
            });

            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // Create the Alert dialog
            alertDialog = builder.create();
            // Show the Alert Dialog box
            alertDialog.show();
            // Button colours are set after show(), because getButton returns the dialog's buttons
            // only once it has been shown.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        }
    }


    public void openUpdateFirmware(){
        // The updater is launched only on API 23 and up. Older versions get a fixed message saying
        // no update is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent i = new Intent(this, FirmwareUpdateActivity.class);
            startActivityForResult(i, REQUEST_FIRMWARE_UPDATE);

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert_dialog_warning));
            builder.setMessage("Sem atualização no momento.\nSua Band já está com a ultima versão do firmware instalado.");
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.alert_dialog_understand),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        }
    }

    /**
     * The REPAIRSCREEN extra makes FindBluetoothActivity list only DfuTarg or unnamed devices and
     * send a tap to RepairActivity.
     */
    public void openRepair(){
        Intent intent = new Intent(this, FindBluetoothActivity.class);
        intent.putExtra(FindBluetoothActivity.REPAIRSCREEN, true);
        // RepairActivity's outcome is forwarded to onActivityResult here under REQUEST_FIRMWARE_UPDATE.
        startActivityForResult(intent, REQUEST_FIRMWARE_UPDATE);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
