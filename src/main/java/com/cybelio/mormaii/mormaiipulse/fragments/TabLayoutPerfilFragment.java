/*
 * Shows the user's profile tab: the name, a round avatar and an options list placed beneath them.
 * The User comes from the arguments set by getInstance, and after filling the views onCreateView
 * calls startPerfilItem, which puts a PerfilOptionsFragment with the same arguments into the
 * f_list_options container. Tapping the avatar, when BaseFragment's hasConnection returns true,
 * opens a dialog whose two choices call HomeActivity to open the camera or the gallery. The first
 * onStart that finds no previously-started flag in the default shared preferences saves that flag
 * and opens FindBluetoothActivity.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.FindBluetoothActivity;
import com.cybelio.mormaii.mormaiipulse.HomeActivity;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.ChoosePhotoOptionsDialog;
import com.cybelio.mormaii.mormaiipulse.util.IChoosePhotoOptionsListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class TabLayoutPerfilFragment extends BaseFragment {

    public static final String USER_DATA = "USER";
    public static final String ARG_PAGE = "ARG_PAGE_NUM";
    /**
     * Default SharedPreferences, fetched again on each onStart.
     */
    SharedPreferences preferences;
    /**
     * Static, so every instance shares the bundle from the most recent getInstance call. It is
     * also set as the arguments, which onCreateView reads, since the system restores those.
     */
    static Bundle args;
    /**
     * Starts as an empty User and is replaced in onCreateView by the one from the arguments.
     */
    User mUser = new User();
    /**
     * Host activity cached in onCreateView and onStart; getPictureAction does nothing while it is
     * null.
     */
    Activity mActivity;
    ChoosePhotoOptionsDialog choosePhotoOptionsDialog;
    de.hdodenhof.circleimageview.CircleImageView mUserAvatar;

    /**
     * Returns a new fragment whose arguments carry the page and the user.
     */
    public static TabLayoutPerfilFragment getInstance(int page, User mUser) {
        TabLayoutPerfilFragment fragment = new TabLayoutPerfilFragment();

        args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(USER_DATA, mUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_home_perfil, container, false);

        // Get User from the arguments
        mUser = (User) getArguments().getSerializable(USER_DATA);

        mActivity = getActivity();

        TextView mName = (TextView) v.findViewById(R.id.tv_perfil_name);
        mName.setText(mUser.getName());

        // User Perfil Avatar
        mUserAvatar = (CircleImageView) v.findViewById(R.id.iv_perfil_avatar);
        mUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasConnection()) {
                    getPictureAction();
                }
            }
        });
        // getImage_url() must not be null: an empty string shows the bundled avatar, and any other
        // value is loaded by Picasso, cropped to a circle and fitted to the view, with the same
        // avatar shown while loading and on error.
        if (!mUser.getImage_url().isEmpty()) {
            Picasso.with(v.getContext())
                    .load(mUser.getImage_url())
                    .transform(new CropCircleTransformation())
                    .fit()
                    .placeholder(R.drawable.ic_user_avatar)
                    .error(R.drawable.ic_user_avatar)
                    .into(mUserAvatar);
        } else {
            mUserAvatar.setImageResource(R.drawable.ic_user_avatar);
        }
        // commit only schedules the transaction, so the options list is added after this view has
        // been returned.
        startPerfilItem();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        mActivity = getActivity();

        // The flag key is a string resource, so reading and writing use the same key.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // The flag is saved before the Bluetooth screen opens, so the onStart that runs on
        // returning here finds it set and does not open the screen again; apply writes in the
        // background.
        if (!preferences.getBoolean(getResources().getString(R.string.previously_started), false)) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(getResources().getString(R.string.previously_started), Boolean.TRUE);
            edit.apply();

            startActivity(new Intent(getContext(), FindBluetoothActivity.class));
        }

    }

    /**
     * Add Perfil List Item
     */
    protected void startPerfilItem() {
        // Uses the activity's fragment manager and passes this tab's arguments, so the options
        // list gets the same user bundle; replace drops the list a former view of this tab added.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment perfilOptionsFragment = new PerfilOptionsFragment();
        perfilOptionsFragment.setArguments(getArguments());
        ft.replace(R.id.f_list_options, perfilOptionsFragment);
        ft.commit();
    }


    /**
     * The listener is set before show, so either choice reaches choosePhotoOption with the same
     * Dialog to dismiss.
     */
    public void getPictureAction() {

        if (mActivity != null) {
            choosePhotoOptionsDialog = ChoosePhotoOptionsDialog.getInstance(getContext()).builder(R.layout.item_choose_photo_options, getContext());
            // Held in a final local so the anonymous callbacks can capture it.
            final Dialog fotoDialog = choosePhotoOptionsDialog.create();

            choosePhotoOptionsDialog.setCustomCallbackListener(new IChoosePhotoOptionsListener() {
                @Override
                public void photoSelectedCallback() {
                    // REQUEST_CAMERA selects the camera. choosePhotoOption treats any other value as the
                    // gallery.
                    choosePhotoOption(HomeActivity.REQUEST_CAMERA, fotoDialog);
                }

                @Override
                public void gallerySelectedCallback() {
                    choosePhotoOption(HomeActivity.REQUEST_GALERY, fotoDialog);
                }
            });

            fotoDialog.show();
        }
    }

    /**
     * The host is cast to HomeActivity, so this fragment must be shown inside one; the dialog is
     * dismissed after the camera or gallery is asked to open, and only if it is still showing.
     */
    public void choosePhotoOption(int option, Dialog mDialog) {
        if (option == HomeActivity.REQUEST_CAMERA) {
            ((HomeActivity) getActivity()).openCamera();
        } else {
            ((HomeActivity) getActivity()).openGalery();
        }

        if (mDialog.isShowing())
            mDialog.dismiss();
    }
}
