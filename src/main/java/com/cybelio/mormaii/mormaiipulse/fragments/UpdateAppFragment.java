/*
 * Shows an update screen whose single button opens the app store's search for this app. When no
 * app can handle the store link, a long toast explains it instead of the fragment crashing.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cybelio.mormaii.mormaiipulse.R;

public class UpdateAppFragment extends Fragment {

    Button btnUpdateApp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_app, container, false);

        btnUpdateApp = (Button) v.findViewById(R.id.btn_update_app);

        btnUpdateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store's search. Without an installed app that
                // handles market: URIs a toast says so, as the home screen's rating prompt does.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.cybelio.mormaii.mormaii pulse"));
                try {
                    // startActivity throws ActivityNotFoundException when no installed app
                    // resolves the intent, which is why the call sits in the try.
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Não foi possível encontrar a loja de aplicativos", Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }
}
