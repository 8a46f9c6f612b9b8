/*
 * Shows a user's footprint: a line chart of per-day values and a list of per-day guide entries,
 * both from one server response. onCreate binds the views and title, then initData posts the user
 * id. The asynchronous reply lands in httpResponse, which passes day_dis through setChartData and
 * setChartStyle and hands day_strategy to the list adapter. When no list entries arrive, the
 * shared load view is reused as an empty-state message inside layoutList. Nothing is requested
 * when hasUserInfo reports no user, so the screen stays empty.
 */
package com.lannero.suiwoo.activity.scheme;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.SchemeChartListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.DayChart;
import com.lannero.suiwoo.bean.discover.DayContent;
import com.lannero.suiwoo.bean.discover.SchemeFootBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹
 */
public class SchemeChartActivity extends SuiWooBaseActivity{

    /**
     * Created in onCreate before initData, which needs it to send the request.
     */
    private OkHttpUtils httpUtils;
    private SchemeChartListAdapter adapter;
    private ListView listView;
    private LineChart chart = null;
    private RelativeLayout layoutList;
    /**
     * Network/empty-state view from the base class; it is added to layoutList only when the reply
     * holds no daily entries.
     */
    private View loadView;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_chart);

        initView();

        initTitle();

        setListener();

        // Must be built before initData below, which dereferences it.
        httpUtils = new OkHttpUtils();

        initData();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        layoutList = (RelativeLayout)findViewById(R.id.layout_list);
        listView = (ListView)findViewById(R.id.listview);
        chart = (LineChart) findViewById(R.id.chart);
        loadView = initNetLayout();

        adapter = new SchemeChartListAdapter(this);
        listView.setAdapter(adapter);
    }


    /**
     * 初始化标题
     */
    private void initTitle() {
        initTitleView();
        titleText.setText(getResources().getString(R.string.scheme_text_add));
        titleLeftImage.setVisibility(View.VISIBLE);
    }


    /**
     * 设置点击监听
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Without user info no request is sent and no progress bar is shown.
        if(hasUserInfo()) {
            showProgressbar();
            SchemeFootBean footBean = new SchemeFootBean();
            // Concatenating with an empty string turns the numeric id into the string field the
            // request bean expects.
            footBean.user_id = userId + "";

            httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Strategy/get_foot_line.html",
                    FastJsonUtils.toJson(footBean), "foot", new OkHttpCallBack(this, httpResponse));
        }
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            titleRightText.setClickable(true);
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The reply is ignored unless the body exists and its payload text is non-empty.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String json = body.getObj().toString();
                LogMgr.d("comment list response==obj==" + json);
                SchemeFootBean bean = FastJsonUtils.fromJson(json, SchemeFootBean.class);

                if(bean != null) {
                    List<DayChart> listChart = bean.day_dis;
                    List<DayContent> listContent = bean.day_strategy;

                    // The chart is filled only when there is at least one day of data; otherwise
                    // it is left unset.
                    if(listChart != null && listChart.size() > 0) {
                        LineData mLineData = setChartData(listChart);
                        if(mLineData != null) {
                            setChartStyle(chart, mLineData);
                        }
                    }

                    if(listContent != null && listContent.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        adapter.setData(listContent);
                    } else {
                        // Empty state: the load view gets the no-footprint text and is detached
                        // from any previous parent, because a view can have only one parent. It is
                        // then attached to layoutList.
                        if (loadView != null) {
                            setLoadViewParam(loadView, -1, getResources()
                                    .getString(R.string.text_no_foot), "", null);
                            ViewGroup parent = (ViewGroup) loadView.getParent();
                            if (parent != null) {
                                parent.removeView(loadView);
                            }
                            layoutList.addView(loadView);
                        }
                    }
                }
            }
        }
    };



    /**
     * 动态生成chart数据
     * @return
     */
    private LineData setChartData(List<DayChart> listChart) {

        // X labels are the formatted dates. Entries whose date formats to empty are skipped, so
        // labels come only from days with a usable date.
        ArrayList<String> xValues = new ArrayList<String>();
        int count = listChart.size();
        for (DayChart bean : listChart) {
            String date = StringUtils.formatStr(bean.strdt);
            if(!TextUtils.isEmpty(date)) {
                xValues.add(date);
            }
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // Each y entry uses its list position i as the x index, so day i of day_dis is plotted at
        // label index i; for example, the third day sits at index 2.
        for (int i = 0; i < count; i++) {
            DayChart bean = listChart.get(i);
            float value = Float.parseFloat(bean.day_distinct);
            Entry entry = new Entry(value, i);
            yValues.add(entry);
        }

        LineDataSet mLineDataSet = new LineDataSet(yValues, "");
        mLineDataSet.setLineWidth(1f);
        mLineDataSet.setCircleSize(2);
        mLineDataSet.setColor(getResources().getColor(R.color.common_red_color_light));
        mLineDataSet.setCircleColor(getResources().getColor(R.color.common_red_color_light));
        mLineDataSet.setDrawHighlightIndicators(true);
        mLineDataSet.setHighLightColor(Color.CYAN);
        mLineDataSet.setValueTextSize(10f);
        // Highlighting is turned off here, so the cyan highlight colour and indicators set above
        // are not shown on tap.
        mLineDataSet.setHighlightEnabled(false);
        mLineDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Values are drawn as truncated integers, e.g. 12.7 becomes "12" and -3.9 becomes
                // "-3".
                return "" + (int)value;
            }
        });

        ArrayList<LineDataSet> mLineDataSets = new ArrayList<LineDataSet>();
        mLineDataSets.add(mLineDataSet);
        // A single data set plotted against the shared label list makes up the chart data.
        LineData mLineData = new LineData(xValues, mLineDataSets);

        return mLineData;
    }




    /**
     * 设置chart样式
     * @param mLineChart
     * @param mLineData
     */
    private void setChartStyle(LineChart mLineChart, LineData mLineData) {
        mLineChart.setDescription(null);
        // Axis styling goes through the chart field rather than the mLineChart parameter; at the
        // only call site both are the same chart.
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.common_white_color));
        xAxis.setYOffset(8f);
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.common_white_color));
        mLineChart.setDrawBorders(false);
        mLineChart.setNoDataTextDescription("没有数据");
        mLineChart.setGridBackgroundColor(Color.TRANSPARENT);
        mLineChart.setTouchEnabled(true); // 设置是否可以触摸
        mLineChart.setDragEnabled(true);// 是否可以拖拽
        mLineChart.setScaleEnabled(true);// 是否可以缩放
        mLineChart.setPinchZoom(false);
        // Only the left Y axis is drawn, and the X labels are moved to the bottom.
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Data is attached before the legend is styled and the animation starts, so the legend is
        // built from this data set.
        mLineChart.setData(mLineData);
        Legend mLegend = mLineChart.getLegend(); // 设置比例图标样式
        // 设置标示，就是那个一组y的value的
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        // 样式
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        // 大小
        mLegend.setFormSize(15f);
        // 颜色
        mLegend.setTextColor(Color.BLUE);
        mLineChart.animateX(2000); // 立即执行的动画,x轴

    }


}
