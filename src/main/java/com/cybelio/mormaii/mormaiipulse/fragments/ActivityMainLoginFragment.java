/*
 * Signs a user in from a login form and prepares the device for the app. onCreateView wires up the
 * form. Spaces are stripped from the login as it is typed, and the button opens a progress dialog
 * on the host MainActivity and calls login, which validates both fields before doLogin posts them
 * to the auth endpoint through Retrofit. A successful reply stores the session headers in default
 * preferences and moves on to HomeActivity. A failed one turns the server's error list into a
 * toast and, for an unconfirmed account, offers to resend confirmation through LoginDao, whose
 * results come back to loginCallback. On launches without a logout extra, it also requests runtime
 * permissions and asks for notification-listener access.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.cybelio.mormaii.mormaiipulse.Callbacks.LoginCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.Dao.LoginDao;
import com.cybelio.mormaii.mormaiipulse.HomeActivity;
import com.cybelio.mormaii.mormaiipulse.MainActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.interfaces.IAuth;
import com.cybelio.mormaii.mormaiipulse.models.RetrofitResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.models.UserLogin;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialogError;
import com.cybelio.mormaii.mormaiipulse.validations.LoginValidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMainLoginFragment extends Fragment {
    CallbackManager callbackManager;
    Button mBtnLogin;
    EditText tv_login;
    EditText tv_password;
    EditText tv_email;
    /**
     * Assigned only in the login button's click handler, so it stays null until the first click;
     * progressDismiss checks for that.
     */
    MainActivity mainActivity;
    /**
     * Reassigned on each successful login, carrying the user data as the "user" extra.
     */
    Intent mIntent;
    /**
     * Shared instance used only to resend confirmation emails; its callback is attached in
     * onCreateView.
     */
    LoginDao loginDao = LoginDao.getInstance(getContext());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mViewGroup = inflater.inflate(R.layout.fragment_login, container, false);

        tv_login = ((EditText) mViewGroup.findViewById(R.id.edt_login_username));
        tv_password = ((EditText) mViewGroup.findViewById(R.id.edt_login_password));
        mBtnLogin = ((Button) mViewGroup.findViewById(R.id.btn_login));

        tv_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strip spaces from the login as they are typed
                String result = s.toString().replaceAll(" ", "");
                // The comparison stops recursion: setText fires this watcher again, but the second
                // pass finds no spaces and changes nothing. Only the plain space character is
                // removed. Example: "jo hn" becomes "john", with the cursor moved to index 4, the
                // end.
                if (!s.toString().equals(result)) {
                    tv_login.setText(result);
                    tv_login.setSelection(result.length());
                }
            }
        });

        // Attached before any resend can be triggered, so results of resendEmailConfirmation reach
        // this fragment.
        loginDao.setLoginCallback(loginCallback);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast to MainActivity, so the fragment must live in that activity or
                // this click throws ClassCastException.
                mainActivity = ((MainActivity) getActivity());
                // The progress dialog opened here is closed by dismissProgress or progressDismiss
                // once validation fails or the request answers.
                mainActivity.startProgress(mainActivity, "Processando", "Aguarde.");
                login();
            }
        });

        // An activity started with a "logout" extra skips both the permission prompt and the
        // notification-access prompt.
        if (!getActivity().getIntent().hasExtra("logout")) {
            reqPermission();
        }

        return mViewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates the login and password fields in that order. With no messages it sends the
     * request; otherwise it closes the progress dialog and lists the messages in a dialog whose
     * single button only dismisses it. An exception from validation or dialog setup ends in a
     * generic toast.
     */
    public void login() {
        List<EditText> data = new ArrayList<>();
        data.add(tv_login);
        data.add(tv_password);

        try {
            List<String> error = LoginValidate.getInstance(data).validate(LoginValidate.ValidateForm.LOGIN);

            if (error.size() == 0) {
                doLogin();
            } else {
                mainActivity.dismissProgress();
                CustomAlertDialogError dialogUtil = new CustomAlertDialogError(getContext(), error);
                dialogUtil.setPositiveButton(getContext().getString(R.string.alert_dialog_understand), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                final android.support.v7.app.AlertDialog alert = dialogUtil.create();
                alert.show();
                // getButton returns the button only after show() has built the dialog, so the
                // colour is set after showing it.
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.ActivityDaily_Graphic));
            }
        } catch (Throwable e) {
            Toast.makeText(getContext(), getContext().getString(R.string.create_data_proccess_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the login text as "email" and the password as "password" in one map to IAuth.login.
     * Each call builds a fresh Retrofit client against Dao.getUrlBase with Gson conversion. The
     * call runs asynchronously, and its callbacks arrive on a later turn.
     */
    public void doLogin() {
        Map<String, String> data = new HashMap<>();

        try {
            data.put("email", this.tv_login.getText().toString());
            data.put("password", this.tv_password.getText().toString());

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Dao.getUrlBase())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            IAuth iAuth = retrofit.create(IAuth.class);

            Call<UserLogin> call = iAuth.login(data);

            call.enqueue(new Callback<UserLogin>() {
                @Override
                public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                    // A screen left or rotated away meanwhile has no activity to go on from.
                    if (!isAdded()) return;
                    // On a 2xx reply the session lives in the access-token, client and uid
                    // response headers, not in the body. They are copied onto the user data before
                    // it is passed on, and a missing header is stored as null.
                    if (response.isSuccessful()) {
                        UserLogin user = response.body();

                        String access_token = response.headers().get("access-token");
                        String client = response.headers().get("client");
                        String uid = response.headers().get("uid");

                        user.getData().setToken(access_token);
                        user.getData().setClient(client);
                        user.getData().setUid(uid);

                        mIntent = new Intent(getContext(), HomeActivity.class);
                        // The same data object, now carrying the header values, travels to
                        // HomeActivity as the "user" extra.
                        mIntent.putExtra("user", response.body().getData());

                        // The session values are saved for later screens, and the two flags keyed
                        // by string resources are reset to false for this login. apply writes in
                        // the background without blocking the callback.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();

                        editor.putString("PREF_CLIENT_ID", client);
                        editor.putString("PREF_UID", user.getData().getUid());
                        editor.putString("PREF_TOKEN", user.getData().getToken());
                        editor.putBoolean(getResources().getString(R.string.previously_paring), false);
                        editor.putBoolean(getResources().getString(R.string.previously_started), false);
                        editor.apply();

                        progressDismiss();

                        // The login activity is finished after HomeActivity starts, so pressing
                        // back does not return to the form.
                        startActivity(mIntent);
                        getActivity().finish();

                    } else {
                        // A non-2xx reply is expected to carry a JSON object with an "errors"
                        // array. Its entries are joined with newlines, for example ["Invalid
                        // login", "Try again"] gives "Invalid login\nTry again".
                        try {
                            if (response.errorBody() != null) {
                                String errors = response.errorBody().string();
                                JSONArray error = new JSONObject(errors).getJSONArray("errors");
                                String message = "";
                                for (int i = 0; i < error.length(); i++) {
                                    message += message.length() > 0 ? "\n" + error.get(i).toString() : error.get(i).toString();
                                }

                                // The server's unconfirmed-account message is matched by its exact
                                // Portuguese text. On a match, a dialog offers to resend
                                // confirmation for the typed login, and the toast below still
                                // shows the same text.
                                if (message.contains("Você precisa confirmar sua conta antes de continuar.")) {
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                                    builder.setTitle("E-Mail não confirmado");
                                    builder.setMessage(message);

                                    builder.setPositiveButton("Reenviar e-mail de confirmação.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The outcome arrives later in loginCallback, not
                                            // here.
                                            loginDao.resendEmailConfirmation(tv_login.getText().toString());
                                        }
                                    });

                                    builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    final android.support.v7.app.AlertDialog alert = builder.create();
                                    alert.show();
                                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
                                }
                                progressDismiss();
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Throwable e) {
                            progressDismiss();
                            Toast.makeText(getContext(), getContext().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserLogin> call, Throwable t) {
                    // Retrofit calls this for network errors and for bodies the Gson converter
                    // cannot read.
                    if (!isAdded()) return;
                    progressDismiss();
                    Toast.makeText(getContext(), getContext().getString(R.string.undefined_error), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
            this.progressDismiss();
            Toast.makeText(getContext(), getContext().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        }
    }

    protected User getUser() {
        // Passes an empty string first and the password text in both of the last two positions.
        return new User("", tv_email.getText().toString(), tv_password.getText().toString(), tv_password.getText().toString());
    }

    /**
     * Because mainActivity is assigned only in the click handler, calls made before any click do
     * nothing.
     */
    public void progressDismiss() {
        if (mainActivity != null) {
            mainActivity.dismissProgress();
        }
    }

    /**
     * Receives the results of LoginDao.resendEmailConfirmation. A status of 200 shows the server's
     * message, any other status shows its error text, and onError shows a fixed Portuguese failure
     * notice. Each method returns early once the fragment is detached, when getContext would be
     * null.
     */
    LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccessResendPassword(RetrofitResponse retrofitResponse) {
            if (!isAdded()) return;
            if (retrofitResponse.getStatus() == 200) {
                Toast.makeText(getContext(), retrofitResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), retrofitResponse.getError(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String message) {
            if (!isAdded()) return;
            Toast.makeText(getContext(), "Não foi possível reenviar confirmação.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runtime permissions are checked only on Android M and later; the notification-access check
     * after that block runs on every version. For each missing permission the code either toasts a
     * reason, when the system says a rationale is due, or adds it to one batch request. Location,
     * SMS and notification access add two entries each. Example: with only storage and camera
     * missing and no rationale due, the request holds WRITE_EXTERNAL_STORAGE then CAMERA.
     */
    public void reqPermission() {
        List<String> permissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionStorage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionReadPhoneState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            int permissionContact = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
            int permissionSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
            int permissionCAmera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int permissionBootReceiver = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_BOOT_COMPLETED);
            int permissionnotificationListener = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);

            // Both location permissions are requested together when either is missing, but the
            // rationale check looks only at fine location.
            if ((permissionLocation != PackageManager.PERMISSION_GRANTED) || (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "localização"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }

            if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "armazenamento interno"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_PHONE_STATE)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "ligação"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
                }
            }

            if (permissionContact != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "ligação"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
            }

            if (permissionSMS != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_SMS)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "SMS"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.READ_SMS);
                    permissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
                }
            }

            if (permissionBootReceiver != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "Permissão para alarme de água"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
                }
            }

            if (permissionCAmera != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "Permissão para acesso a câmera"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.CAMERA);
                }
            }

            if (permissionnotificationListener != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
                    Toast.makeText(getActivity(), String.format(getContext().getString(R.string.need_permission), "Permissão para acesso as Notificações"), Toast.LENGTH_SHORT).show();
                } else {
                    permissionsNeeded.add(Manifest.permission.RECEIVE_WAP_PUSH);
                    permissionsNeeded.add(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE);
                }
            }

            // An empty list shows no system dialog. Otherwise the answer goes to the activity's
            // onRequestPermissionsResult with request code 1.
            if (permissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            }
        }

        // When this app's package is not among the enabled notification listeners, a dialog points
        // the user to the system settings screen.
        if (!isNotificationServiceEnabled()) {
            enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog();
            enableNotificationListenerAlertDialog.show();
            enableNotificationListenerAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
            enableNotificationListenerAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        }
    }

    /**
     * Secure settings key whose value lists enabled notification listeners as colon-separated
     * flattened component names.
     */
    static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    AlertDialog enableNotificationListenerAlertDialog;

    /**
     * Splits the setting on ':' and returns true as soon as one parsed component belongs to this
     * app's package. Example: "a.b/a.b.S:c.d/c.d.T" with package "c.d" gives two entries, and the
     * second matches. An empty or absent setting, or entries that fail to parse, give false.
     */
    private boolean isNotificationServiceEnabled() {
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
     * Intent action that opens the system screen for granting notification access.
     */
    static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Confirm opens the notification-access screen, and cancel only closes the dialog. The caller
     * shows the dialog and then colours both of its buttons.
     */
    private AlertDialog buildNotificationServiceAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });

        alertDialogBuilder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }
        });

        return (alertDialogBuilder.create());
    }

}
