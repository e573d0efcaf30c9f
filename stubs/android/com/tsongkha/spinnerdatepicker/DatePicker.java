// Stand-in for spinnerdatepicker's DatePicker (the library is not served here): the framework DatePicker
// in its spinner mode.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        // The legacy framework style lays the picker out as spinners.
        super(context, null, 0, android.R.style.Widget_Holo_DatePicker);
        setCalendarViewShown(false);
        setSpinnersShown(true);
    }

    void setDaySpinnerShown(boolean shown) {
        View day = findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
