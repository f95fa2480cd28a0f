/*
 * Shows a pop-up date picker that cannot go past the moment it was set up, and reports the chosen
 * day to a listener as a day/month/year string. The base pop view inflates the layout and then
 * calls afterInject to wire the buttons. setDate does nothing until that has run, because the
 * picker field is still null. Confirm sends the formatted date and hides the view; cancel only
 * hides it.
 */
package com.miterix.milo.milo.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miterix.milo.common.widget.BasePopView;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.widget.datepicker.CustomDatePicker;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class DatePickerPopView extends BasePopView implements View.OnClickListener{

    private OnDateSelectedListener listener;
    private CustomDatePicker datePicker;
    private TextView tvConfirm,tvCancel;

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public DatePickerPopView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popview_date_picker;
    }

    @Override
    protected void afterInject(View contentView) {
        tvConfirm = (TextView) contentView.findViewById(R.id.tv_define);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        datePicker = (CustomDatePicker) contentView.findViewById(R.id.date_picker);
        // The latest selectable moment is fixed when the content is injected, so no future day can
        // be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    // expects dd/MM/yyyy
    public void setDate(String date){
        // Null or empty input falls back to a fixed default day before parsing.
        if (TextUtils.isEmpty(date)) {
            date = "15/10/1991";
        }
        if (datePicker != null) {
            try {
                // Fixed character positions are read: day from 0–1, month from 3–4 and year from
                // 6–9. Input shorter than ten characters, or with non-digits in those places,
                // throws and leaves the picker unchanged.
                int year = Integer.valueOf(date.substring(6, 10));
                int month = Integer.valueOf(date.substring(3, 5));
                int day = Integer.valueOf(date.substring(0, 2));
                datePicker.setDate(year, month, day);
            }catch (Exception e){

            }
        }

    }
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the base class sees them.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
        if (v.equals(tvConfirm)){
            // Day and month are zero-padded to two digits, so day 5 and month 3 give 05/03/, the
            // layout setDate reads. The pop-up is hidden whether or not a listener is set.
            if (listener!=null)
                listener.onDateSelected(
                        String.format("%02d",datePicker.getDay())+"/"+
                        String.format("%02d",datePicker.getMonth())+"/"+
                                datePicker.getYear());
            hide(true);
        }else if (v.equals(tvCancel)){
            hide(true);
        }
    }

    public interface OnDateSelectedListener{
        void onDateSelected(String date);
    }
}
