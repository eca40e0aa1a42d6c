/*
 * Renders one slide of the intro tutorial: a title, a description, an action button, a background
 * image and a three-dot page indicator, all taken from the arguments. onCreateView reads the
 * strings and the page index, and setValues applies them to the views. The button's label decides
 * what a tap does: a label equal to "Próximo", ignoring case, asks TutorialActivity for the next
 * page, and any other label closes the tutorial.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.TutorialActivity;

public class TutorialFragment extends Fragment {

    public static final String mTitleKey = "Title";
    public static final String mDescriptionKey = "Description";
    public static final String mActionKey = "Action";
    public static final String mImageViewKey = "ImageView";
    public static final String mImageViewButtonKey = "ImageViewButton";


    public TutorialFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_tutorial, container, false);

        Bundle b = this.getArguments();

        // Without arguments the layout is returned as inflated, with no text set and no click
        // handler.
        if (b != null) {
            int imageView = b.getInt(mImageViewKey);
            String mTitle = b.getString(mTitleKey);
            String mDescription = b.getString(mDescriptionKey);
            String mAction = b.getString(mActionKey);
            // Read under the literal key "POSITION" rather than one of the constants above; getInt
            // gives 0 when the key is absent, so such a slide is shown as the first.
            int mItemClicked = b.getInt("POSITION");


            // Setting the values on each slider image
            setValues(v, mTitle, mDescription, mAction, mItemClicked);
        }
        return v;
    }


    private void setValues(final View v, String Title, String Description, final String Action, int mItemClicked) {

        RelativeLayout mRelativeLayout = (RelativeLayout) v.findViewById(R.id.iv_background_tutorial);

        // Pagination ImageView
        ImageView imageView01 = (ImageView) v.findViewById(R.id.slider_nav_01);
        ImageView imageView02 = (ImageView) v.findViewById(R.id.slider_nav_02);
        ImageView imageView03 = (ImageView) v.findViewById(R.id.slider_nav_03);

        // Only the dot for the current page is switched to the selected drawable, and the other
        // dots keep the layout's image; an index outside 0 to 2 selects none.
        switch (mItemClicked) {
            case 0:
                imageView01.setImageResource(R.drawable.ic_tutorial_slider_navigation_selected);
                break;
            case 1:
                imageView02.setImageResource(R.drawable.ic_tutorial_slider_navigation_selected);
                break;
            case 2:
                imageView03.setImageResource(R.drawable.ic_tutorial_slider_navigation_selected);
                break;
        }

        final Button mActionButton = (Button) v.findViewById(R.id.btn_next_page);
        TextView mTitle = (TextView) v.findViewById(R.id.tv_tutorial_title);
        TextView mDescriptions = (TextView) v.findViewById(R.id.tv_tutorial_description);

        // Background Imge
        switch (mItemClicked) {
            // The same index picks the background: 0 for ic_run, 1 for ic_sleep and 2 for
            // ic_smart_icon; any other index keeps the layout's background.
            case 0:
                mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.ic_run));
                break;
            case 1:
                mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.ic_sleep));
                break;
            case 2:
                mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.ic_smart_icon));
                break;
        }
        mActionButton.setText(Action);
        mTitle.setText(Title);
        mDescriptions.setText(Description);

        // Set the onClick Listener for this action
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because the check reads the visible label, changing the text of the next-page
                // label in the arguments also changes what a tap does. The cast requires a
                // TutorialActivity host.
                if (Action.equalsIgnoreCase("Próximo")) {
                    ((TutorialActivity) getActivity()).nextPage();
                } else {
                    ((TutorialActivity) getActivity()).closeTutorial();
                }
            }
        });
    }

}
