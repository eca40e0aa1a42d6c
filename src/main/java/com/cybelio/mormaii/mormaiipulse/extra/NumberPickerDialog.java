package com.cybelio.mormaii.mormaiipulse.extra;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * Number picker shown inside an AlertDialog. One shared instance is reused by getInstance.
 */
public class NumberPickerDialog extends NumberPicker {

    private String title = "Selecione um valor";
    private String positiveButton = "ok";
    private String negativeButton = "n\u00e3o";
    private Context context;

    private static NumberPickerDialog numberPicker;
    private static AlertDialog.Builder mDialog;

    NumberPickerCallback npc;

    public NumberPickerDialog(Context context) {
        super(context);
        // The field starts null, so this always stores the given context.
        if (this.context == null)
            this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    /**
     * A context other than the picker's (another screen) creates a new picker. Every call
     * rebuilds the builder that showDialog needs, so call this first.
     */
    public static NumberPickerDialog getInstance(Context context) {
        if (NumberPickerDialog.numberPicker == null || NumberPickerDialog.numberPicker.context != context)
            NumberPickerDialog.numberPicker = new NumberPickerDialog(context);
        // The picker leaves the earlier dialog it was shown in, to go in the new one.
        if (NumberPickerDialog.numberPicker.getParent() != null)
            ((ViewGroup) NumberPickerDialog.numberPicker.getParent()).removeView(NumberPickerDialog.numberPicker);
        NumberPickerDialog.mDialog = new AlertDialog.Builder(context).setView(NumberPickerDialog.numberPicker);
        return NumberPickerDialog.numberPicker;
    }

    /**
     * Acts on the shared instance. Labels run one per value from min to max, so min 0 and max 2
     * take three labels; without labels the numbers are shown.
     */
    public void setValues(int min, int max, String[] values) {
        this.numberPicker.setDisplayedValues(null);
        this.numberPicker.setMinValue(min);
        this.numberPicker.setMaxValue(max);
        if (values != null && values.length > 0)
            this.numberPicker.setDisplayedValues(values);
    }

    /**
     * Set the callback before a button is tapped, because both listeners call it directly.
     */
    public void showDialog() {
        mDialog.setTitle(numberPicker.getTitle());
        mDialog.setPositiveButton(numberPicker.getPositiveButton(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                npc.positiveCallback();
            }
        });
        mDialog.setNegativeButton(numberPicker.getNegativeButton(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                npc.negativeCallback();
            }
        });
        mDialog.show();
    }

    public void setNumberPickerCallback(NumberPickerCallback npc) {
        this.npc = npc;
    }

}
