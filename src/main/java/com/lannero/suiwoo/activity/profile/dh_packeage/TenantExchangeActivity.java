/*
 * Shows the signed-in user's exchange list in a pull-to-refresh list and lets them redeem an order
 * number typed into a text field. initData posts the user id and sends the reply to
 * OkHttpResponse, which either replaces the adapter's rows or appends to them, depending on the
 * flag it was built with. Tapping the confirm view calls DataUse, whose success handler
 * OkHttpResponse1 clears the field, hides the keyboard and reloads the list from scratch. Both
 * requests read the user id from shared preferences on every call, so a stored id of zero or below
 * (the default is -1) means no request is sent.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.TeanetAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.bean.ExchangeTenantBean;
import com.lannero.suiwoo.bean.discover.CircleListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class TenantExchangeActivity extends SuiWooBaseActivity {
    /**
     * Holds the parsed TenantDetail rows; setData and addData in OkHttpResponse are its only
     * writers here, and its count feeds listsize.
     */
    private TeanetAdapter mAdapter;
    private TextView tvSuer;
    /**
     * Read by the pull-up handler to choose between a last-page toast and another request; the
     * shown code only ever resets it to false.
     */
    private boolean isLastPage = false;
    private long pageNum = 1;
    private PullToRefreshListView listview;
    private OkHttpUtils httpUtils;
    private EditText etNum;
    /**
     * Static, so it keeps the row count from the most recent non-empty load across instances of
     * this activity; an empty reply leaves it unchanged.
     */
    public static int listsize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, since the findViewById calls there need the inflated
        // content.
        init(R.layout.activity_tenant_exchange);
        initView();
        initTitle();
        // The first load runs in replace mode (false), so the adapter starts with this reply's
        // rows only.
        initData(false,0);
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        // One listener serves both the back image and the confirm view and tells them apart by
        // view id.
        titleLeftImage.setOnClickListener(onClickListener);
        titleText.setText(getResources().getString(R.string.text_dh_sjtext));
    }
    private void initView() {
        tvSuer=(TextView) findViewById(R.id.sure);
        etNum=(EditText) findViewById(R.id.edit);
        listview= (PullToRefreshListView) findViewById(R.id.list);
        mAdapter = new TeanetAdapter(getApplicationContext());

        listview.setAdapter(mAdapter);

        listview.setOnRefreshListener(onRefreshListener);

        tvSuer.setOnClickListener(onClickListener);
    }
    /**
     * 请求数据
     */
    private void  initData(boolean upRefreshFlag,int flag){
        // Writes the inherited userId field; -1 is the default when nothing is stored, and it
        // fails the check below.
        userId =  SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 < userId) {
            CircleListBean circle = new CircleListBean();
            circle.user_id = "" + userId;
            // A new OkHttpUtils is made for every request, so the field only refers to the latest
            // one.
            httpUtils = new OkHttpUtils();
            httpUtils.enqueueAsyPost("http://api.travel.example//Tourist/Exchange/shopexchage_lst.html", FastJsonUtils.toJson(circle),
                    "Exange list", new OkHttpCallBack(TenantExchangeActivity.this, new OkHttpResponse(upRefreshFlag)));
        }
    }
    /**
     * Posts the user id and the typed order number as an ExchangeBean; the reply goes to
     * OkHttpResponse1 rather than to the list handler.
     */
    private void  DataUse(){
        userId =  SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 < userId) {
            ExchangeBean circle = new ExchangeBean();
            circle.user_id = "" + userId;
            // String.valueOf on the Editable yields the field's current text as typed.
            circle.use_order_no =String.valueOf(etNum.getText());
            httpUtils = new OkHttpUtils();
            httpUtils.enqueueAsyPost("http://api.travel.example//Tourist/Exchange/exchage_use.html", FastJsonUtils.toJson(circle),
                    "Exange list", new OkHttpCallBack(TenantExchangeActivity.this, new OkHttpResponse1(TenantExchangeActivity.this.getApplicationContext())));
        }
    }


    class OkHttpResponse implements IOkHttpResponse {
        private boolean isUpRefresh;

        OkHttpResponse(boolean isUpRefresh) {
            this.isUpRefresh = isUpRefresh;
        }

        @Override
        public void onResponseFailed() {
            // Closes the pull indicator so the list leaves its refreshing state after a failed
            // request.
            listview.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {
            // The indicator is closed before any early return, so it is cleared even when the
            // reply is empty.
            listview.onRefreshComplete();
            // A null body, or an obj whose text is empty, ends handling and leaves the current
            // rows in place.
            if (result == null || TextUtils.isEmpty(result.getObj().toString()))
                return;
            String str = result.getObj().toString();
            LogMgr.d("mete list response==obj==" + str);
            ExchangeTenantBean exchangBean = FastJsonUtils.fromJson(str, ExchangeTenantBean.class);
           List<ExchangeTenantBean.TenantDetail> exchangeBeen = exchangBean.lst;
            // A missing or empty lst also leaves the rows unchanged, so a reload that returns
            // nothing still shows the old entries.
            if (exchangeBeen != null && exchangeBeen.size() > 0) {
                // Pull-up replies are appended with addData; the initial load, pull-down and
                // post-redeem reloads replace the rows with setData.
                if (isUpRefresh) {
                    mAdapter.addData(exchangeBeen);
                    listsize=mAdapter.getCount();
                } else {
                    mAdapter.setData(exchangeBeen);
                    listsize=mAdapter.getCount();
                }
            }
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.sure:
                DataUse();
            }
        }
    };
    /**
     * 下拉刷新加载
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resets the paging state before the replace-mode request.
            pageNum = 1;
            isLastPage = false;
            initData(false,1);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When isLastPage is set, no request is made; after a 1000 ms delay a last-page toast
            // is shown and the pull indicator is closed.
            if (isLastPage) {
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(TenantExchangeActivity.this, TenantExchangeActivity.this.getResources().getString(R.string.toast_last_page));
                        listview.onRefreshComplete();
                    }
                }, 1000);
            } else {
                isLastPage = false;
                initData(true,1);
            }
        }
    };
    /**
     * Handles the reply to a redeem request from DataUse.
     */
    class OkHttpResponse1 implements IOkHttpResponse {
        private Context context;

        OkHttpResponse1(Context context) {
            this.context = context;

        }

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {
            // Any success callback counts as a redemption; the body is not inspected.
            ToastUtils.show(getApplicationContext(), "兑换成功");
           etNum.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            imm.hideSoftInputFromWindow(etNum.getWindowToken(), 0);
            // Reloads in replace mode so the list reflects the redemption.
            initData(false,0);
        }
    }
}
