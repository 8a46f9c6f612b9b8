/*
 * Shows the current user's foot records as a paged pull-to-refresh list, with a line chart in a
 * header row above it. Every load in initData sends the same JSON body, the user id and page
 * number, to two endpoints. The list reply goes to an OkHttpResponse that replaces or appends
 * adapter rows. The chart reply goes to httpResponse, which builds chart data through setChartData
 * and applies it with setChartStyle. The paging state pageNum and isLastPage is shared by the
 * refresh listener, the list callback and the reload click: pull-down and reload reset it to page
 * 1, while pull-up continues from it.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.FootListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.DayChart;
import com.lannero.suiwoo.bean.discover.FootBean;
import com.lannero.suiwoo.bean.discover.SchemeFootBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Foot List Activity Class
 *
 */
public class FootListActivity extends SuiWooBaseActivity {

    private LineChart chart = null;

    private View headView;
    private FootListAdapter mAdapter;
    private ListView listview;
    private PullToRefreshListView mListView;

    private LinearLayout layoutList;
    private View loadView;
    private OkHttpUtils httpUtils;

    /**
     * The page# of the current page
     */
    private long pageNum = 1;

    /**
     * Indicates whether the last page has been loaded
     */
    private boolean isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_foot_list);
        initView();
        initTitle();
        setListener();
        // The first load replaces any rows, hence upRefreshFlag false.
        initData(pageNum, false);
    }

    private void initView() {
        headView = View.inflate(this, R.layout.item_foot_list_head, null);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        listview = mListView.getRefreshableView();
        // The header comes after the pull-to-refresh list's own header row, which is why item
        // clicks subtract both from the position.
        listview.addHeaderView(headView);

        layoutList = (LinearLayout) findViewById(R.id.layout_list);
        loadView = initNetLayout();
        chart = (LineChart) headView.findViewById(R.id.chart);

        mAdapter = new FootListAdapter(this);
        httpUtils = new OkHttpUtils();

        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
    }

    private void initTitle() {
        initTitleView();
        titleText.setText(getResources().getString(R.string.bottom_foot));
        titleLeftImage.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        mListView.setOnRefreshListener(onRefreshListener2);
        mListView.setOnItemClickListener(onItemClickListener);
        titleLeftImage.setOnClickListener(onClickListener);
    }

    /**
     * The pageNum parameter is the page to request and shadows the field. upRefreshFlag travels
     * into the list callback to choose append over replace. With no positive stored user id
     * nothing is sent.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 < userId) {
            showProgressbar();
            SchemeListBean params = new SchemeListBean();
            params.user_id = userId + "";
            // The page#
            params.page_no = pageNum + "";

            String request = FastJsonUtils.toJson(params);

            // Each call, including every pull-up, also re-requests the chart data, so the chart is
            // rebuilt alongside each list page whose chart reply holds days.
            httpUtils.enqueueAsyPost("http://api.tour.example/Tourist/Strategy/get_foot_record_1.html", request, "scheme list",
                    new OkHttpCallBack(layoutList, onClickListener, this, new OkHttpResponse(upRefreshFlag)));
            httpUtils.enqueueAsyPost("http://api.tour.example/Tourist/Strategy/get_foot_line.html", request, "foot",
                    new OkHttpCallBack(this, httpResponse));
        }
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The chart is only touched when the reply parses and holds at least one day;
            // otherwise the previous chart stays as it was.
            if (null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String obj = body.getObj().toString();

                LogMgr.d("comment list response==obj==" + obj);
                SchemeFootBean bean = FastJsonUtils.fromJson(obj, SchemeFootBean.class);
                if (null != bean) {
                    List<DayChart> dayCharts = bean.day_dis;
                    if (null != dayCharts && 0 < dayCharts.size()) {
                        LineData mLineData = setChartData(dayCharts);
                        if (null != mLineData) {
                            setChartStyle(chart, mLineData);
                        }
                    }
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting both fields restarts paging, so after the last page was reached, pull-up
            // works again once page 1 has reloaded.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLastPage) {
                initData(pageNum, true);
            } else {
                // prompt last page
                mListView.postDelayed(new Runnable() {
                    public void run() {
                        ToastUtils.show(FootListActivity.this, getResources().getString(R.string.toast_last_page));
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Each request gets its own instance, so the callback knows whether it answers a pull-up
     * (append) or a first load or refresh (replace).
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean isUp) {
            upRefreshFlag = isUp;
        }

        @Override
        public void onResponseFailed() {
            mListView.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // The refresh indicator is closed first, so it ends even when the body is empty or
            // does not parse.
            mListView.onRefreshComplete();

            if (null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String obj = body.getObj().toString();
                // The page counter advances on any non-empty body, before parsing, so the next
                // pull-up asks for the following page. A first load of page 1 leaves pageNum at 2,
                // and a pull-up then requests page 2 and leaves it at 3.
                pageNum++;

                LogMgr.d("mate order list response==obj==" + obj);
                SchemeListBean bean = FastJsonUtils.fromJson(obj, SchemeListBean.class);
                if (null != bean) {
                    String isLast = bean.is_last_page;
                    // Only the value "2" marks the last page; any other or missing value leaves
                    // more pages available.
                    if ("2".equals(isLast)) {
                        isLastPage = true;
                    }
                    List<FootBean> lstData = bean.lst;
                    if (null != lstData && 0 < lstData.size()) {
                        if (upRefreshFlag) {
                            mAdapter.addData(lstData);
                        } else {
                            mAdapter.setData(lstData);
                        }

                    } else {
                        // An empty list on a pull-up changes nothing, while an empty first page or
                        // refresh shows the load view with the no-records text inside layoutList.
                        if (null != lstData && lstData.size() == 0 && !upRefreshFlag) {
                            if (loadView != null) {
                                setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_foot_text), getResources().getString(R.string.text_load_foot), onClickListener);

                                // A view can have only one parent and addView throws if it already
                                // has one, so the load view is detached first when an earlier
                                // empty reply already added it.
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
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtract the header rows to get the adapter index.
            int index = position - listview.getHeaderViewsCount();
            // Taps on the pull-to-refresh header or the chart header give a negative index and are
            // ignored; with both headers present, position 2 maps to adapter row 0.
            if (index < 0) {
                return;
            }
            FootBean bean = (FootBean) mAdapter.getItem(index);
            Intent intent = new Intent(FootListActivity.this, SchemeDetailsActivity.class);
            intent.putExtra("schemeid", bean.s_id);
            startActivity(intent);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                // Tapping the load view removes it and reloads page 1 with replace semantics, like
                // a pull-down.
                case R.id.layout_load:
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;

            }
        }
    };

    /**
     * Builds one line data set from the day list in reverse order, so the last element of
     * dayCharts becomes x position 0. With three days, i = 2, 1, 0 give x indices 0, 1, 2. Labels
     * come from strdt through StringUtils.formatStr, and values come from day_distinct.
     */
    private LineData setChartData(List<DayChart> dayCharts) {
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = dayCharts.size() - 1; i >= 0; i--) {
            String day = StringUtils.formatStr(dayCharts.get(i).strdt);
            if (!TextUtils.isEmpty(day)) {
                xVals.add(day);
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = dayCharts.size() - 1; i >= 0; i--) {
            DayChart chart = dayCharts.get(i);
            // day_distinct must be a numeric string; Float.parseFloat throws on null or
            // non-numeric text.
            float spendVal = Float.parseFloat(chart.day_distinct);
            Entry entry = new Entry(spendVal, dayCharts.size() - i - 1);
            yVals.add(entry);
        }

        LineDataSet mLineDataSet = new LineDataSet(yVals, "");
        mLineDataSet.setLineWidth(1.0f);
        mLineDataSet.setCircleSize(3.0f);
        mLineDataSet.setColor(getResources().getColor(R.color.text_color_blue));
        mLineDataSet.setDrawHighlightIndicators(true);
        mLineDataSet.setHighLightColor(Color.CYAN);
        mLineDataSet.setValueTextSize(10f);
        mLineDataSet.setValueTextColor(Color.parseColor("#3ecdd6"));
        mLineDataSet.setHighlightEnabled(false);
        mLineDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Value labels drop the fraction by casting to int, which truncates toward zero,
                // so 12.7 shows as "12".
                int tempVal = (int) (value);
                String _val = "" + tempVal;
                return _val;
            }
        });

        ArrayList<LineDataSet> mLineDataSets = new ArrayList<>();
        mLineDataSets.add(mLineDataSet);

        LineData mLineData = new LineData(xVals, mLineDataSets);
        return mLineData;
    }

    /**
     * Applies axis, touch and legend styling to the chart, then sets the data. The left axis ends
     * up enabled with its line drawn and no grid, the right axis is disabled, and the x axis sits
     * at the bottom.
     */
    private void setChartStyle(LineChart mLineChart, LineData lineData) {
        mLineChart.setDescription(null);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.common_white_color));
        xAxis.setYOffset(8f);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(false);

        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.common_white_color));
        mLineChart.setDrawBorders(false);
        xAxis.setDrawGridLines(false);
        mLineChart.setNoDataTextDescription("没有数据");
        mLineChart.setGridBackgroundColor(Color.parseColor("#ffffff"));
        mLineChart.setTouchEnabled(true); // 设置是否可以触摸
        mLineChart.setDragEnabled(true);// 是否可以拖拽
        mLineChart.setScaleEnabled(true);// 是否可以缩放
        mLineChart.setPinchZoom(false);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getAxisLeft().setEnabled(false);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mLineChart.getXAxis().setAxisLineColor(Color.parseColor("#3ecdd6"));
        mLineChart.getXAxis().setAxisLineWidth(2f);
        mLineChart.getAxisLeft().setDrawAxisLine(true);
        mLineChart.getAxisLeft().setAxisLineColor(Color.parseColor("#3ecdd6"));
        mLineChart.getAxisLeft().setEnabled(true);
        mLineChart.getAxisLeft().setAxisLineWidth(2f);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);
        mLineChart.getXAxis().setAxisLineColor(Color.parseColor("#3ecdd6"));
        mLineChart.getXAxis().setTextColor(getResources().getColor(R.color.common_blue_color));

        mLineChart.setData(lineData);
        // Set after setData, this limits the viewport to 11 x values at once; longer series are
        // reached by dragging, which is enabled above.
        mLineChart.setVisibleXRangeMaximum(11f); // at most 11 values visible on the x-axis at once
        Legend mLegend = mLineChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mLegend.setFormToTextSpace(10f);
        // A form size of 0 leaves no color marker beside the legend label.
        mLegend.setFormSize(0f);
        mLegend.setTextColor(Color.parseColor("#3ecdd6"));
        // Animates the line drawing along the x axis over 500 ms.
        mLineChart.animateX(500);
    }
}
