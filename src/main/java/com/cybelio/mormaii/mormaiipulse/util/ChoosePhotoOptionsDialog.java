/*
 * Builds a dialog in which the user chooses between taking a photo and picking one from the
 * gallery, and reports the choice to an IChoosePhotoOptionsListener. getInstance reuses one
 * builder per context, builder inflates the title and the given layout and wires up the two rows,
 * and the caller shows the result. The listener field is read only when a row is clicked, so it
 * can be set before or after builder, as long as it is set before a row is tapped.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;

public class ChoosePhotoOptionsDialog extends AlertDialog.Builder {

    private RelativeLayout relativeLayoutPhoto;
    private RelativeLayout relativeLayoutGallery;

    private IChoosePhotoOptionsListener listener;
    private static ChoosePhotoOptionsDialog instance;

    public ChoosePhotoOptionsDialog(Context context) {
        super(context);
    }

    /**
     * Keeps one instance for the context it was made with; another context (a later screen) gets
     * a new one. Calling builder again on it replaces the title and view.
     */
    public static ChoosePhotoOptionsDialog getInstance(Context context) {

        if(instance == null || ((ContextWrapper) instance.getContext()).getBaseContext() != context) {
            instance = new ChoosePhotoOptionsDialog(context);
        }

        return instance;
    }

    // Cria dialog
    public ChoosePhotoOptionsDialog builder(int layoutDialog, Context context) {

        // The layout passed in must contain RelativeLayouts with the ids line_photo and
        // line_gallery, because both are looked up and given click handlers without any check.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.layout_dialog_title, null);

        View view = inflater.inflate(layoutDialog, null);
        TextView textViewTitle = (TextView) titleView.findViewById(R.id.alertTitle);
        // The title is always the camera title string, whatever layout is shown.
        textViewTitle.setText(R.string.cameraTitle);

        // Transfere
        setCustomTitle(titleView);
        setView(view);

        // Opção de tirar uma foto
        relativeLayoutPhoto = (RelativeLayout) view.findViewById(R.id.line_photo);
        relativeLayoutGallery = (RelativeLayout) view.findViewById(R.id.line_gallery);


        // On Click
        relativeLayoutPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.photoSelectedCallback();
            }
        });

        relativeLayoutGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.gallerySelectedCallback();
            }
        });

        // Returns itself so that a call such as create or show can follow directly.
        return this;
    }

    // Seta um callback
    public void setCustomCallbackListener(IChoosePhotoOptionsListener listener) {
        this.listener = listener;
    }
}
