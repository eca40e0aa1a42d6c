/*
 * Alert dialog builder with a shared title bar and a body layout chosen by the caller, wired
 * according to an Option. initialize inflates both views, sets the title text and calls
 * initializeGenderView. For GENDER that method fills a spinner, for ORIENTATION it reports
 * "Horizontal" or "Vertical" through an IOnClickItemCallback, and for NOTIFICATION it makes two
 * rows toggle their checkboxes. Callers read results from the inflated body through getmView and
 * display the dialog with the builder's own create or show.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.Callbacks.IOnClickItemCallback;
import com.cybelio.mormaii.mormaiipulse.R;

public class CustomAlertDialog extends AlertDialog.Builder {

    private LayoutInflater mLayoutInflater;
    private View mTitleView;
    private TextView tvTitle;
    private CharSequence mTitle;
    private View mView;
    private Spinner genderOption;
    /**
     * This initializer runs after the super constructor, so getContext already returns the
     * builder's context. The adapter is attached only in the GENDER case.
     */
    private ArrayAdapter<CharSequence> genderOptionsAdapter = ArrayAdapter.createFromResource(getContext(), R.array.gender_array, android.R.layout.simple_spinner_item);
    private IOnClickItemCallback clickItemCallback;

    public enum Option {
        GENDER,
        NOTIFICATION,
        ORIENTATION,
        OTHERS;
    }

    public CustomAlertDialog(@NonNull Context context) {
        super(context);
    }

    public CustomAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,themeResId);
    }

    /**
     * Convenience constructor. The other two constructors leave the views uninflated until
     * initialize is called.
     */
    public CustomAlertDialog(@NonNull Context context, int layoutDialog, CharSequence title, Option option) {
        super(context);
        initialize(context, layoutDialog, title, option);
    }

    public void initialize(Context context, int layoutDialog, CharSequence title, Option option) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTitleView = mLayoutInflater.inflate(R.layout.layout_dialog_title, null);
        mView = mLayoutInflater.inflate(layoutDialog, null);

        tvTitle = (TextView) mTitleView.findViewById(R.id.alertTitle);
        tvTitle.setText(title);

        initializeGenderView(mView, option);
        setCustomTitle(mTitleView);
        setView(mView);
    }

    /**
     * The body layout must contain the view ids that the chosen option looks up. OTHERS adds no
     * wiring.
     */
    public void initializeGenderView(View view, Option option) {

        switch (option) {
            case GENDER:
                genderOption = (Spinner) view.findViewById(R.id.field_gender);
                // The separate drop-down item layout styles the rows of the open list differently
                // from the closed spinner.
                genderOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                genderOption.setAdapter(genderOptionsAdapter);
                break;
            case ORIENTATION:

                TextView cardOrientation_h = (TextView) view.findViewById(R.id.menu_item_sma_orientation_h);
                TextView cardOrientation_v = (TextView) view.findViewById(R.id.menu_item_sma_orientation_v);

                cardOrientation_h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback field is read at click time, so setOnClickItemCallback can
                        // be called after construction, as long as it comes before the user taps.
                        clickItemCallback.onClickListner("Horizontal");
                    }
                });
                cardOrientation_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickItemCallback.onClickListner("Vertical");
                    }
                });
                break;
            case NOTIFICATION:

                LinearLayout linearLayoutItemOne = (LinearLayout) view.findViewById(R.id.ll_call);
                CheckBox ckItemOne = (CheckBox) view.findViewById(R.id.rb_item_option_01);

                LinearLayout linearLayoutItemTwo = (LinearLayout) view.findViewById(R.id.ll_notification);
                CheckBox ckbItemTwo = (CheckBox) view.findViewById(R.id.rb_item_option_02);

                // A tap anywhere on the row flips its checkbox; for example, an unchecked box
                // becomes checked. The checked states stay in the view for the caller to read.
                linearLayoutItemOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ckItemOne.setChecked(!ckItemOne.isChecked());
                    }
                });

                linearLayoutItemTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ckbItemTwo.setChecked(!ckbItemTwo.isChecked());
                    }
                });
                break;
            case OTHERS:
                break;
        }
    }

    /**
     * Exposes the inflated body so callers can read the spinner selection or the checkbox states.
     */
    public View getmView() {
        return mView;
    }

    public void setOnClickItemCallback(IOnClickItemCallback callback) {
        this.clickItemCallback = callback;
    }
}
