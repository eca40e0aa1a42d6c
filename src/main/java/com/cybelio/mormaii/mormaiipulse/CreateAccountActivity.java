/*
 * Handles sign-up. The form is checked locally first, and the account is created by posting a User
 * to the server only when that check finds no errors. A progress dialog opens on the click and is
 * closed either by the error display or by one of the network callbacks. Error lists from the
 * validator and from the server are shown in the same dialog. On success a non-cancelable
 * confirmation dialog closes the screen.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.interfaces.IUser;
import com.cybelio.mormaii.mormaiipulse.models.RegisterResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialogError;
import com.cybelio.mormaii.mormaiipulse.validations.LoginValidate;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sign-up screen. The form is checked by LoginValidate (CREATE), then posted to api/v1/auth. The
 * server's errors are listed like the validator's; on success the user is asked to confirm the
 * e-mail and the screen closes back to the login.
 */
public class CreateAccountActivity extends BaseActivity {

    /**
     * The order in which these are passed to LoginValidate in createAccount is the order the
     * CREATE form is validated in.
     */
    EditText mName, mEmail, mPassword, mPasswordConfirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mName = (EditText) findViewById(R.id.edt_create_name);
        mEmail = (EditText) findViewById(R.id.edt_create_email);
        mPassword = (EditText) findViewById(R.id.edt_create_password);
        mPasswordConfirmation = (EditText) findViewById(R.id.edt_create_password_confirmation);
        findViewById(R.id.btn_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void createAccount() {
        try {
            // The progress dialog opens before validation; showErrors, the network callbacks and
            // the catch below are the places that close it.
            startProgress(this, getString(R.string.progress_processing), getString(R.string.progress_waiting));
            List<String> validateErrors = LoginValidate.getInstance(Arrays.asList(mName, mEmail, mPassword, mPasswordConfirmation))
                    .validate(LoginValidate.ValidateForm.CREATE);
            // An empty list means that every field passed the local checks.
            if (validateErrors.size() == 0) {
                signUp();
            } else {
                showErrors(validateErrors);
            }
        } catch (Throwable e) {
            // A failure during validation only closes the progress dialog; no message is shown.
            dismissProgress();
        }
    }

    /**
     * createUser is the sign-up call whose body (User) carries name, e-mail and both passwords.
     */
    public void signUp() {
        // A new Retrofit instance is built for each sign-up, pointed at Dao's base URL and using
        // Gson for the body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Dao.getUrlBase())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        User user = new User(mName.getText().toString(), mEmail.getText().toString(),
                mPassword.getText().toString(), mPasswordConfirmation.getText().toString());

        // enqueue is asynchronous; on Android, Retrofit calls back on the main thread, so the
        // dialogs and toasts below can be shown directly.
        retrofit.create(IUser.class).createUser(user).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog is closed first so that every branch below starts without
                // it.
                dismissProgress();
                if (response.isSuccessful()) {
                    showConfirmEmail();
                    return;
                }
                try {
                    // The refusal is {"errors": [...]}.
                    List<String> errors = new Gson().fromJson(response.errorBody().string(), RegisterResponse.class).errors();
                    // A refusal without an "errors" list falls through to the generic toast.
                    if (errors != null) {
                        showErrors(errors);
                        return;
                    }
                } catch (Throwable e) {
                }
                // Reached when the body fails to parse or has no error list.
                Toast.makeText(CreateAccountActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure means that no HTTP response arrived at all, so the connection message
                // is shown instead of the server's errors.
                dismissProgress();
                Toast.makeText(CreateAccountActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showErrors(List<String> errors) {
        // Validator errors arrive while the progress dialog is still open, so it is closed here as
        // well.
        dismissProgress();
        CustomAlertDialogError cad = new CustomAlertDialogError(this, errors);
        cad.setPositiveButton(getString(R.string.alert_dialog_understand), null);
        AlertDialog alertDialog = cad.create();
        alertDialog.show();
        // getButton returns the button only after show() has created the dialog's views, which is
        // why the color is set last.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.ActivityDaily_Graphic));
    }

    /**
     * Not cancelable: its only button closes this screen, back to the login.
     */
    public void showConfirmEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Conta criada");
        builder.setMessage("Enviamos um e-mail de confirmação para " + mEmail.getText().toString()
                + ". Confirme a sua conta pelo link do e-mail antes de entrar.");
        // Back and outside taps cannot dismiss the dialog, so leaving it always goes through the
        // finish below.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.alert_dialog_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
    }
}
