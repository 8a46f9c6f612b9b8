/*
 * Collects a trip's day count and start date, then opens TravelChooseCityActivity with both. The
 * date is picked in CalendarActivity under request code 2. onActivityResult keeps year, month and
 * day in fields, creates startCalendar and fills the date text. btnCity later turns those fields
 * into a start time in seconds, and it runs only once the date text is filled, which also
 * guarantees startCalendar exists.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CalendarActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 这里用来发布路线
 *
 */
public class ReleaseLineActivity extends SuiWooBaseActivity {

    private Button mBtnChooseCity;
    private EditText mEditTextNumber;
    private TextView mEditTextDate;
    /**
     * Created only in onActivityResult, so it is null until a date has been picked.
     */
    private Calendar startCalendar;
    private int year;
    private int month;
    private int day;
    /**
     * Seconds since the epoch for the chosen day; -1 until btnCity computes it.
     */
    private int startTime = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_release_line);
        initView();
        initTitle();
        setListener();
    }


    /**
     * 设置标题栏
     */
    private void initTitle() {
        initTitleView();
        titleText.setText(getResources().getString(R.string.title_activity_release_travel));
        titleLeftImage.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化view
     */
    private void initView() {
        mBtnChooseCity = (Button) findViewById(R.id.btn_choose_city);
        mEditTextNumber = (EditText) findViewById(R.id.edit_trip_number);
        mEditTextDate = (TextView) findViewById(R.id.edit_trip_date);

    }

    /**
     * One listener serves the back image, the city button and the date field; onClick dispatches
     * on the view id.
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(mOnClickListener);
        mBtnChooseCity.setOnClickListener(mOnClickListener);
        mEditTextDate.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.btn_choose_city:
                    btnCity();
                    break;
                case R.id.edit_trip_date:
                    Intent intent = new Intent(ReleaseLineActivity.this, CalendarActivity.class);
                    startActivityForResult(intent, 2);
                    break;
            }

        }
    };

    private void btnCity() {
        String timeNumber = mEditTextNumber.getText().toString().trim();
        // The checks run in order, days first and then date; the first empty one shows its toast
        // and stops.
        if (TextUtils.isEmpty(timeNumber)) {
            Toast.makeText(this, "请输入出行天数", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEditTextDate.getText())) {
            Toast.makeText(this, "请输入出行时间", Toast.LENGTH_SHORT).show();
        } else {
            // month arrives 1-based while Calendar months are 0-based, so a picked month 3 becomes
            // index 2. Only year, month and day are set, so the hour, minute and second keep the
            // moment getInstance ran.
            startCalendar.set(year, month - 1, day);
            // Milliseconds are divided by 1000 and cast to int; for example 1,500,000,000,000 ms
            // gives 1,500,000,000 s.
            startTime =  (int) (startCalendar.getTimeInMillis() / 1000);
            //天数和日期都已填写，进入选择城市的界面

            Intent intent = new Intent(this, TravelChooseCityActivity.class);
            // The day count is passed as the trimmed text, not as a number.
            intent.putExtra("NumberDays", timeNumber);
            intent.putExtra("startTime", startTime);
            startActivity(intent);
        }
    }


    /**
     * 这个是接收子activity传过来的响应值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0, RESULT_CANCELED, leaves the previous date and fields untouched.
        if (resultCode == 0) {
        } else if (2 == requestCode) {
            Date date = new Date();
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy年MM月dd日");
            startCalendar = Calendar.getInstance();
            year = data.getIntExtra("year", date.getYear());
            month = data.getIntExtra("month", date.getMonth());
            day = data.getIntExtra("day", date.getDay());

            // When year is 0, the text shows today's date in dateFormater's pattern instead of the
            // returned fields.
            if (year == 0) {
                Date curDate = new Date(System.currentTimeMillis());
                String str = dateFormater.format(curDate);
                mEditTextDate.setText(str);
            } else {
                // The text is built without zero padding, so month 3 and day 7 give 3月7日.
                mEditTextDate.setText(year + "年" + month + "月" + day + "日");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
