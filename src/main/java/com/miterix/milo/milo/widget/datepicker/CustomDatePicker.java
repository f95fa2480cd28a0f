/*
 * Wraps DatePicker so months go in and out as 1 to 12, while the platform uses 0 to 11.
 */
package com.miterix.milo.milo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * Date picker that speaks in calendar months (1 to 12).
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(int year, int month, int day) {
        // For example, a month of 1 is passed on as 0, the platform's January.
        updateDate(year, month - 1, day);
    }

    public int getDay() {
        return getDayOfMonth();
    }

    @Override
    public int getMonth() {
        return super.getMonth() + 1;
    }
}
