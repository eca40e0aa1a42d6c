/*
 * Shows one page of the pairing tutorial, whose image, title and description arrive in the
 * arguments as resource ids. The skip view finishes the hosting TutorialParingActivity and the
 * next button asks it to advance, so this fragment must be hosted by that activity. The page index
 * under POSITION_KEY marks at most one of three indicator views as selected.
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
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.TutorialParingActivity;

public class TutorialParingFragment extends Fragment {
    public final static String TITLE_KEY = "TUTORIAL_TITLE";
    public final static String DESCRIPTION_KEY = "TUTORIAL_DESCRIPTION";
    public final static String IMAGE_KEY = "TUTORIAL_IMAGE";
    public final static String POSITION_KEY = "TUTORIAL_POSITION";

    TextView mTitle;
    TextView mSkeepButton;
    TextView mDescription;
    Button mNextPage;
    ImageView mImage;
    View mPageOne;
    View mPageTwo;
    View mPageThree;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_paring, container, false);

        mImage = (ImageView) v.findViewById(R.id.image_tutorial);
        mTitle = (TextView) v.findViewById(R.id.title_tutorial);
        mDescription = (TextView) v.findViewById(R.id.description_tutorial);
        mPageOne = v.findViewById(R.id.page_one);
        mPageTwo = v.findViewById(R.id.page_two);
        mPageThree = v.findViewById(R.id.page_three);
        mSkeepButton = (TextView) v.findViewById(R.id.skeep_tutorial);

        mSkeepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TutorialParingActivity) getActivity()).finish();
            }
        });

        mNextPage = (Button) v.findViewById(R.id.next_page);

        mNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TutorialParingActivity) getActivity()).nextPage();
            }
        });

        Bundle args = getArguments();

        // Each value is a resource id; a missing key gives 0, for which getDrawable and getString
        // throw Resources.NotFoundException, so all three keys must be set.
        mImage.setImageDrawable(getResources().getDrawable(args.getInt(IMAGE_KEY)));
        mTitle.setText(getResources().getString(args.getInt(TITLE_KEY)));
        mDescription.setText(getResources().getString(args.getInt(DESCRIPTION_KEY)));

        // setSelected lets each indicator's selector drawable show the current page; position 1
        // selects only page_two, and any index outside 0 to 2 leaves all three unselected.
        mPageOne.setSelected(args.getInt(POSITION_KEY) == 0);
        mPageTwo.setSelected(1 == args.getInt(POSITION_KEY));
        mPageThree.setSelected(2 == args.getInt(POSITION_KEY));

        return v;
    }
}
