/*
 * Builds an alert dialog that lists error messages under the fixed title "Atenção". initialize
 * inflates the error title and body layouts, binds the strings one per row through an ArrayAdapter
 * and installs both views on the builder, which the caller then shows.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;

import java.util.List;

public class CustomAlertDialogError extends AlertDialog.Builder {


    private LayoutInflater mLayoutInflater;
    private View mTitleView;
    private TextView tvTitle;
    private CharSequence mTitle;
    private View mView;
    private ListView listViewErros;


    public CustomAlertDialogError(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public CustomAlertDialogError(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor fills the dialog. The other two need an explicit initialize call
     * before the dialog is shown.
     */
    public CustomAlertDialogError(@NonNull Context context, List<String> listErrors) {
        super(context);
        initialize(context, listErrors);
    }

    // Carrega os objetos dentro da View
    public void initialize(Context context, List<String> listErrors) {

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTitleView = mLayoutInflater.inflate(R.layout.layout_dialog_title_errors, null);
        mView = mLayoutInflater.inflate(R.layout.layout_dialog_errors, null);

        tvTitle = (TextView) mTitleView.findViewById(R.id.alertTitle);
        tvTitle.setText("Atenção");


        listViewErros = (ListView) mView.findViewById(R.id.lv_items_error);

        // Each string becomes one row using the textview_layout_list_error item layout. An empty
        // list gives a dialog with no rows.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.textview_layout_list_error, listErrors);

        listViewErros.setAdapter(adapter);
        setCustomTitle(mTitleView);
        setView(mView);
    }
}
