// Stand-in for spinnerdatepicker's DatePickerDialog (the library is not served here): an AlertDialog
// holding a spinner DatePicker; OK hands the picked date to the OnDateSetListener (month zero-based).
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    DatePickerDialog(Context context, int dialogTheme, int spinnerTheme, OnDateSetListener callback,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean showTitle, boolean showDaySpinner) {
        super(context, dialogTheme);
        Context pickerContext = spinnerTheme != 0 ? new ContextThemeWrapper(getContext(), spinnerTheme) : getContext();
        picker = new DatePicker(pickerContext);
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        picker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH),
                showTitle ? (view, year, month, day) -> showDateAsTitle() : null);
        picker.setDaySpinnerShown(showDaySpinner);
        setView(picker);
        if (showTitle) {
            showDateAsTitle();
        }
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok), (dialog, which) -> {
            picker.clearFocus();
            if (callback != null) {
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    private void showDateAsTitle() {
        Calendar date = Calendar.getInstance();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
    }
}
