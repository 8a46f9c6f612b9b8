/*
 * A DatePicker under the shared title bar. The confirm text builds the result from the picker's
 * current values and closes the screen, while the back image closes it without setting a result.
 */
package com.lannero.suiwoo.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

/**
 * 选择日期：the picker opens on today; "确定" returns the chosen date as the int extras "year",
 * "month" (1-based, March is 3) and "day" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CalendarActivity extends SuiWooBaseActivity {

    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_new_calendar);
        initTitle();
        // Looked up after init sets the layout; left untouched, the picker keeps its default of
        // today's date.
        datePicker = (DatePicker) findViewById(R.id.date_picker);
    }

    private void initTitle() {
        initTitleView();
        titleText.setText(getResources().getString(R.string.title_activity_calendar));
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_sure));
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    // No setResult here, so the caller gets RESULT_CANCELED and no extras.
                    finish();
                    break;
                case R.id.right_text:
                    Intent data = new Intent();
                    // Year and day are passed as the picker gives them; only the month is shifted,
                    // e.g. picker month 11 becomes 12 for December.
                    data.putExtra("year", datePicker.getYear());
                    // DatePicker counts months from 0; the callers read them from 1.
                    data.putExtra("month", datePicker.getMonth() + 1);
                    data.putExtra("day", datePicker.getDayOfMonth());
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
