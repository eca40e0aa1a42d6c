/*
 * Hosts the login screen. onCreate loads the layout, puts a new ActivityMainLoginFragment into the
 * activity_main_fragment container with an open transition, and then stores the activity in
 * mContext through initialize(). onClickOption opens the forgot-password or create-account screen,
 * depending on the id of the tapped view.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybelio.mormaii.mormaiipulse.fragments.ActivityMainLoginFragment;

public class MainActivity extends BaseActivity {
    // Context
    Context mContext;

    FragmentTransaction mFragmentTransaction;

    BluetoothAdapter mBluetoothAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A FragmentTransaction can be committed only once, so any later fragment swap must begin
        // a new transaction rather than reuse this field.
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.activity_main_fragment, new ActivityMainLoginFragment());
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFragmentTransaction.commit();

        initialize();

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

    public void initialize() {
        mContext = this;
    }

    /**
     * Chooses the target by the tapped view's id. Ids other than the two cases below fall through
     * and do nothing. This activity stays open under the screen it starts.
     */
    public void onClickOption(View view) {

        switch (view.getId()) {

            case R.id.tv_login_forgot_password:
                // abre a página de esqueceu a senha
                startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
                break;

            case R.id.tv_login_new_account:
                // abre a página de criar conta
                startActivity(new Intent(getApplicationContext(), CreateAccountActivity.class));
                break;

        }
    }

}
