/*
 * Shows one tutorial image, which Picasso loads from the drawable resource id stored under
 * IMAGE_KEY in the arguments.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.squareup.picasso.Picasso;

public class TutorialConnectImageFragment extends Fragment {
    //region Public Constants
    public static final String IMAGE_KEY = "IMAGE";
    public static final int PAGE_COUNT = 5;
    //endregion

    //region Private Atributes
    private ImageView imageView;
    //endregion

    //region Override Methods
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_connect_image, container, false);
        Bundle bundle = this.getArguments();

        this.imageView = (ImageView) view.findViewById(R.id.image);

        // The arguments must be set and must carry a drawable id under IMAGE_KEY, since getInt
        // gives 0 when the key is absent.
        Picasso.with(getContext()).load(bundle.getInt(IMAGE_KEY)).into(imageView);

        return view;
    }
    //endregion
}
