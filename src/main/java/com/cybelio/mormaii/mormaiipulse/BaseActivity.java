/*
 * Base activity with shared helpers: two progress dialogs, a photo upload that stores the new URL
 * on the user's profile, a one-field profile update over Retrofit, and a not-connected alert.
 * startProgress and dismissProgress share the dialog field, which onStop and every outcome of
 * updateUserData close. showProgress keeps its own mDialog, built on mContext, so onCreate must
 * have run first. startUploadPhotoProcess hands the file to Amazon and, on success, passes the
 * returned URL to updateUserData under the key image_url. updateUserData reads the client id, uid
 * and token from default shared preferences and sends them with the one-field map.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bugsnag.android.Bugsnag;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.interfaces.IUser;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.Amazon;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseActivity extends AppCompatActivity {
    /**
     * Separate from mDialog: dismissProgress closes only this one.
     */
    ProgressDialog dialog;
    Context mContext;
    /**
     * usrClient, usrUid and usrToken are refilled from preferences on every updateUserData call.
     */
    String usrClient;
    String usrUid;
    String usrToken;
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the startProgress dialog when the screen leaves view; mDialog is not touched
        // here.
        dismissProgress();
    }

    //Showing Progres Bar
    public void startProgress(Context c, String title, String message) {
        try {
            // A blank or whitespace-only message falls back to progress_waiting. Each call
            // replaces dialog, so dismissProgress reaches only the latest one.
            dialog = ProgressDialog.show(c, title,
                    message.trim().length() > 0 ? message : getString(R.string.progress_waiting), true);
        } catch (Throwable e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    //Dismiss Progress Bar
    public void dismissProgress() {
        try {
            // Null when startProgress never ran or failed before assigning it.
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable e) {
            Log.e("ERROR", e.getMessage());
            Bugsnag.notify(e);
        }
    }

    /**
     * Uploads the photo to Amazon and saves its URL as the user's image.
     */
    public void startUploadPhotoProcess(File filePath) {
        final Amazon amazon = new Amazon(getApplicationContext());
        // Kept local rather than in dialog, so dismissProgress cannot close it; only the upload
        // callbacks or a user cancel do.
        final ProgressDialog sendProgressDialog = ProgressDialog.show(this, getString(R.string.progress_waiting), getString(R.string.message_sending), true);
        sendProgressDialog.setCancelable(true);
        // The listener is empty, so a cancel only hides the dialog and nothing here stops the
        // upload.
        sendProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        amazon.uploadFile(filePath, new Amazon.UploadListener() {
            @Override
            public void onFinish(String fileURL) {
                // Starts the profile update before this dialog closes; that update's own callbacks
                // call dismissProgress, which affects dialog, not this one.
                updateUserData("image_url", fileURL);
                if (sendProgressDialog.isShowing()) {
                    sendProgressDialog.dismiss();
                }
            }

            @Override
            public void onError() {
                if (sendProgressDialog.isShowing()) {
                    sendProgressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Sends one field of the user's data to the server through Retrofit.
     */
    public void updateUserData(String key, String value) {


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Missing keys give empty strings, which are sent to the server as they are.
        this.usrClient = pref.getString("PREF_CLIENT_ID", "");
        this.usrUid = pref.getString("PREF_UID", "");
        this.usrToken = pref.getString("PREF_TOKEN", "");

        Map<String, String> params = new HashMap<String, String>();

        // The map holds one field: key is the field name and value its value, whatever
        // the field is.
        params.put(key, value);

        // Slow uploads or servers get up to 120 seconds to connect and 120 seconds between reads.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .build();

        // A new client and Retrofit instance are built on every call, against the base URL from
        // Dao.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Dao.getUrlBase())
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IUser iUser = retrofit.create(IUser.class);

        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // so they can touch views.
        iUser.updateUser(usrClient, usrUid, usrToken, params).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Both close the progress: a 2xx response shows the saved message, an error status
                // the generic error, as a failure does.
                if (response.isSuccessful()) {
                    dismissProgress();
                    // The returned user supplies the image URL shown in the avatar below.
                    User user = response.body();

                    Toast.makeText(getApplicationContext(), getString(R.string.saved_data), Toast.LENGTH_SHORT).show();

                    // Only layouts that contain this avatar view get it refreshed; elsewhere the
                    // lookup is null and the step is skipped.
                    CircleImageView avatar = (CircleImageView) BaseActivity.this.findViewById(R.id.iv_perfil_avatar);
                    if (avatar != null) {
                        Picasso.with(getApplicationContext())
                                .load(user.getImage_url())
                                .into(avatar);
                    }

                } else {
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                dismissProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                // Logs the failure in addition to the toast.
                Log.e("Error", t.getMessage());
            }
        });
    }


    protected void showProgress(String message) {
        // An empty or null message hides mDialog. For example, showProgress("Syncing") followed by
        // showProgress("") shows the dialog and then closes it.
        if (TextUtils.isEmpty(message)) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } else {
            if (mDialog == null) {
                // Created once on first use and made non-cancellable; later calls only change the
                // message and show it again.
                mDialog = new ProgressDialog(mContext);
                mDialog.setCancelable(false);
            }
            mDialog.setMessage(message);
            mDialog.show();
        }
    }



    /**
     * Alert to show the user is not connected to the Band
     */
    public void connectBand() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.connection_error));
        alertDialog.setMessage(getString(R.string.connect_band));
        // The OK button does nothing beyond the dialog's default close on click.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        // Buttons exist only after show(), so their colours are set here and not before.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
    }



}
