/*
 * Lets a user ask for a password-reset email. The reset button runs resetPassword, which shows
 * progress, validates the email field and then either asks LoginDao to send the reset or lists the
 * validation errors in a dialog. The success callback set in initialize dismisses progress and
 * shows a confirmation that cannot be cancelled, and its button closes the screen. A text watcher
 * removes spaces from the email as it is typed.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cybelio.mormaii.mormaiipulse.Callbacks.LoginCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.LoginDao;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialogError;
import com.cybelio.mormaii.mormaiipulse.validations.LoginValidate;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordActivity extends BaseActivity {

    EditText mEmailField;
    Button mBtnReset;
    LoginDao mLoginDao;
    AlertDialog.Builder mBuilder;
    AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mEmailField = (EditText) findViewById(R.id.edt_user_email);
        mBtnReset = (Button) findViewById(R.id.btn_reset_password);
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        //Adicionando listener para remoção automática de espaços em branco no field de user email
        mEmailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every space. setText below re-enters this watcher, but the second pass
                // finds no spaces, so the equality check ends the loop. Example: pasting "a b@c"
                // leaves "ab@c" with the cursor moved to the end.
                String withoutSpace = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(withoutSpace)) {
                    mEmailField.setText(withoutSpace);
                    mEmailField.setSelection(withoutSpace.length());
                }
            }
        });

        // initialize runs before mBuilder is assigned; the success callback reads mBuilder only
        // when it fires, so the builder must exist by then.
        initialize();

        mBuilder = new AlertDialog.Builder(this);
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
    public boolean onOptionsItemSelected(MenuItem item) {/* Handle routine on arrow back toolbar click*/
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        // LoginDao is obtained with the application context and an empty User; the callback below
        // handles the success of a reset request.
        mLoginDao = LoginDao.getInstance(getApplicationContext(), new User());
        mLoginDao.setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                // Dismisses the progress started in resetPassword and reuses the shared builder;
                // the dialog cannot be cancelled, so its continue button is the only way out and
                // it finishes the activity.
                dismissProgress();

                mBuilder.setTitle(getString(R.string.sent_email));
                mBuilder.setMessage(getString(R.string.sent_email_message));
                mBuilder.setCancelable(false);
                mBuilder.setPositiveButton(getString(R.string.alert_dialog_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });

                mDialog = mBuilder.create();
                mDialog.show();
                // Dialog buttons exist only after show(), so styling comes afterwards; the cast
                // requires the button to carry LinearLayout params, and gravity CENTER centers it.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.statusBarHome));
                Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                button.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Validação para envio da solicitação de alteração de senha via email.
     */
    public void resetPassword() {
        // The validator works on a list of fields, which here holds only the email field.
        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(mEmailField);
        try {
            // Progress is shown before validation, so every path must hide it: the success
            // callback, the error dialog's button or the catch block.
            startProgress(this,getString(R.string.progress_retrieve_password), getString(R.string.progress_processing));
            List<String> validateErrors = LoginValidate.getInstance(editTexts).validate(LoginValidate.ValidateForm.RESETPASSWORD);
            // An empty error list means the input passed; only then is the reset sent, using the
            // email with its spaces already removed.
            if (validateErrors.size() == 0) {
                mLoginDao.resetPassword(mEmailField.getText().toString());
            } else {
                CustomAlertDialogError cad = new CustomAlertDialogError(this, validateErrors);
                cad.setPositiveButton(getString(R.string.alert_dialog_understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissProgress();
                    }
                });
                AlertDialog alertDialog = cad.create();
                alertDialog.show();
                // Colors are set after show() because the buttons are created then.
                alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.ActivityDaily_Graphic));
                alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.ActivityDaily_Graphic));
            }
        }catch (Throwable e){
            dismissProgress();
        }
    }
}
