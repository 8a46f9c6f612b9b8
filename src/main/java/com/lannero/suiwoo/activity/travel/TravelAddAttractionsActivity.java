/*
 * Shows a pageable, filterable list of attractions that the user can select and hand back to the
 * caller. Each load posts a JSON AddAttractionList built from the filter fields (city, area,
 * category, sort order, keyword), and an OkHttpResponse puts the returned goods into
 * AddAttractionsAdapter, replacing the rows or appending them for pull-up loads. The drop-down
 * views, the search box and the pull gestures can all start such a request, and loads that replace
 * the rows clear the position-keyed selection map. The complete button either returns the chosen
 * ProductList items as the activity result or, when the intent flags differ from SCHEME_TYPE,
 * opens a popup with the selection and an OrderMap taken from the extras.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.AddAttractionsAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.AddAttractionList;
import com.lannero.suiwoo.bean.line.AddNumberDays;
import com.lannero.suiwoo.bean.line.OrderMap;
import com.lannero.suiwoo.bean.line.ProductList;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.SelectPicPopupWindow;
import com.lannero.suiwoo.widget.dropDown.ExpandTabView;
import com.lannero.suiwoo.widget.dropDown.ViewLeft;
import com.lannero.suiwoo.widget.dropDown.ViewMiddle;
import com.lannero.suiwoo.widget.dropDown.ViewRight;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses inherited members for the layout, title views, progress bar and the placeholder view: init,
 * initTitleView, titleText, titleLeftImage, showProgressbar, initNetLayout and setLoadViewParam.
 */
public class TravelAddAttractionsActivity extends SuiWooBaseActivity {

    private RelativeLayout mRelativeLayout;
    private PullToRefreshListView mListView;
    private TextView mButtonComplete;
    private AddAttractionsAdapter mAdapter;
    private List<AddAttractionList> mBeanList;
    /**
     * Request object reused only by onRefreshMiddle; it is created once in onCreate, so its fields
     * persist between those requests.
     */
    private AddAttractionList mAttractionList;

    /**
     * Placeholder from initNetLayout, added to mRelativeLayout when a replacing load returns no
     * products and removed when products arrive or the layout_load view is clicked.
     */
    private View     loadView;
    private EditText mTextSearch;
    /**
     * Keyword sent with every request; each search action sets it, including to an empty string
     * when that search is refused.
     */
    private String   mQueryStr;
    private String[] items;
    List<AddNumberDays> prolst;

    /** 定义筛选栏中的视图组件 **/
    private ExpandTabView expandTabView;
    private ViewLeft      viewLeft;
    private ViewMiddle    viewMiddle;
    private ViewRight     viewRight;
    /**
     * The order middle, left, right fixes each view's tab index, which setTitle and getPositon
     * rely on.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private List<ProductList> productLists;
    private OkHttpUtils       httpUtils;

    private int requestType;
    /**
     * Page to request on the next pull-up; a successful replacing load sets it to 2 and each
     * successful append adds one.
     */
    private long pageNum  = 1;
    private boolean isLastPage = false;
    /**
     * Row position mapped to its selected flag. onCreate reassigns it to what the adapter's
     * getIsSelected returns, so setProducts and the clears act on that object.
     */
    private Map<Integer, Boolean> mSelectMap     = new HashMap<Integer, Boolean>();
    /**跳转到列表的标识，1，代表是添加行程进入列表*/
    public static final int SCHEME_TYPE = 1;
    /** 地区、主题对象 **/
    public String cId;
    /**
     * Sort order sent as mobile_fan: asc, desc or empty, set only by onRefreshRight.
     */
    public String priceAsc;
    /**
     * qId and cId come from the middle view and cateId from the left view; all stay null until
     * chosen and are then sent with each later request.
     */
    public String qId;
    public String cateId;
    private SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_travel_add_attractions);
        mAttractionList = new AddAttractionList();
        // The calls are ordered by dependency: initView must find mListView and mRelativeLayout
        // before initListView sets the adapter and fires the first request, and initTitle must run
        // before setListener uses titleLeftImage.
        initTitle();
        initView();
        initListView();
        setListener();
        initVaule();
        initListener();
        // Runs after the first initData, so that request's clear acted on the initial empty
        // HashMap; later code works on the adapter's map.
        mSelectMap = mAdapter.getIsSelected();
    }

    private void initListView() {
        mAdapter = new AddAttractionsAdapter(this);
        productLists = new ArrayList<ProductList>();
        mListView.setAdapter(mAdapter);
        // First load requests page 1 and replaces the rows.
        initData(pageNum,false);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which appends the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(onRefreshListener);
    }

    private void attractionFinish() {

        // With nothing recorded in the map, only a toast is shown and the activity stays open.
        if (null != mSelectMap && mSelectMap.size() > 0) {
            Intent intent = getIntent();
            // The caller's intent flags act as the mode; a value equal to SCHEME_TYPE means the
            // selection is returned as the result.
            int type = intent.getFlags();
            if (SCHEME_TYPE == type) {
                // The list is empty when every recorded flag is false, which leads to the same
                // toast.
                List<ProductList> produsts = setProducts(mSelectMap);
                if (null != produsts && produsts.size() > 0) {
                    // The products go on the same intent that started this activity, which is then
                    // passed to setResult.
                    intent.putExtra("products", (Serializable) produsts);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.toast_add_att));
                }
            } else {
                // Expects a KeyMap extra holding an OrderMap; its map of lists goes to the popup
                // together with the selections and the adapter.
                OrderMap keyMap= (OrderMap)intent.getExtras().get("KeyMap");
                Map<String,List<ProsChildDetails>> map=keyMap.getMap();
                menuWindow = new SelectPicPopupWindow(this, mSelectMap,map,mAdapter);
                //显示窗口
                menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            ToastUtils.show(this, getResources().getString(R.string.toast_add_att));
        }
    }

    private List<ProductList> setProducts(Map<Integer, Boolean> selectMap) {
        List<ProductList> list = new ArrayList<ProductList>();
        ProductList area;
        Integer pos;
        boolean isSelected;
        // Order follows HashMap iteration, not row order. Example: selections {0:true, 3:false,
        // 5:true} yield the items at positions 0 and 5.
        for (Iterator it = selectMap.keySet().iterator(); it.hasNext(); ) {
            pos = (Integer) it.next();
            isSelected = selectMap.get(pos);
            if (isSelected) {
                // Positions index the adapter's current rows, which is why loads that replace the
                // rows clear the map.
                area = mAdapter.getItem(pos);
                if (null != area) {
                    list.add(area);
                }
            }
        }
        return list;
    }

    /**
     * Each call builds a new request object with the page number as a string and the current
     * filter fields; upRefreshFlag true appends the result (pull-up), false replaces the list.
     */
    private void initData(long pageNum,boolean upRefreshFlag) {
        showProgressbar();
        AddAttractionList attractionList = new AddAttractionList();
        httpUtils = new OkHttpUtils();
        attractionList.page_no = "" + pageNum;
        attractionList.cate_id = cateId;
        attractionList.mobile_fan = priceAsc;
        attractionList.area_id = qId;
        attractionList.city_id = cId;
        attractionList.key_word = mQueryStr;

        // Selections are stored by row position, so they are dropped before the list is replaced.
        // Otherwise an old position would point at a different product. Appended rows keep positions.
        if (!upRefreshFlag && (mSelectMap!=null||mSelectMap.size()>0)) {
            mSelectMap.clear();
        }
        LogMgr.d("=======FastJsonUtils.toJson(attractionList) 整体========" + FastJsonUtils.toJson(attractionList));
        // The response handler is bound to upRefreshFlag when the request is sent; OkHttpCallBack
        // also receives the layout and the click listener.
        httpUtils.enqueueAsyPost("http://api.travel.example/Home/Common/pro_lst.html", FastJsonUtils.toJson(attractionList), "citylist",
                new OkHttpCallBack(mRelativeLayout, mOnClickListener, this, new OkHttpResponse(upRefreshFlag)));
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listView_add_attractions);
        mButtonComplete = (TextView) findViewById(R.id.btn_complete);

        mBeanList = new ArrayList<AddAttractionList>();
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        viewLeft = new ViewLeft(this);
        viewMiddle = new ViewMiddle(this);
        viewRight = new ViewRight(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_add_att);
        // Created once here and reused for every empty-result display.
        loadView = initNetLayout();

        mTextSearch = (EditText) findViewById(R.id.query);

    }

    private void initTitle() {
        initTitleView();
        titleText.setText(R.string.line_add_attractions);
        titleLeftImage.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(mOnClickListener);
        mButtonComplete.setOnClickListener(mOnClickListener);
        // Searches start from the soft keyboard's action, not from typing.
        mTextSearch.setOnEditorActionListener(editAttractionsListener);
    }

    private void initVaule() {
        // Middle comes first, so it is tab 0, left is tab 1 and right is tab 2.
        mViewArray.add(viewMiddle);
        mViewArray.add(viewLeft);
        mViewArray.add(viewRight);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("距离");
        mTextArray.add("区域");
        mTextArray.add("距离");
        expandTabView.setValue(mTextArray, mViewArray);
        // Each tab title starts as its view's own display text, replacing the fixed labels passed
        // to setValue.
        expandTabView.setTitle(viewMiddle.getShowText(), 0);
        expandTabView.setTitle(viewLeft.getShowText(), 1);
        expandTabView.setTitle(viewRight.getShowText(), 2);
    }

    private void initListener() {
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                // The left view's first value is passed on as the category id.
                onRefreshLeft(viewLeft, showText, distance);
            }
        });
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText, String cityId, String quId) {
                // The middle view supplies both a city id and an area id.
                onRefreshMiddle(viewMiddle, showText, cityId, quId);
            }
        });
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                // Only the display text is used to pick the sort order; the first value is
                // ignored.
                onRefreshRight(viewRight, showText);
            }
        });

    }

    private void onRefreshMiddle(View view, String showText, String ctId, String quId) {
        // Closes the open drop-down first; the tab title changes only if the view is found and the
        // text differs.
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
            LogMgr.d("=======position===onRefressBack==" + position);
        }
        // Stored in fields so that later page loads and other filters send the same city and area.
        cId = ctId;
        qId = quId;

        showProgressbar();
        httpUtils = new OkHttpUtils();
        // Unlike initData, this request sets no page number. The shared mAttractionList
        // keeps whatever earlier calls left in it.
        mAttractionList.setCity_id(cId);
        mAttractionList.area_id = qId;
        mAttractionList.cate_id = cateId;
        mAttractionList.mobile_fan = priceAsc;
        mAttractionList.key_word = mQueryStr;
        if (mSelectMap!=null||mSelectMap.size()>0) {
            mSelectMap.clear();
        }
        httpUtils.enqueueAsyPost("http://api.travel.example/Home/Common/pro_lst.html", FastJsonUtils.toJson(mAttractionList), "citylist",
                new OkHttpCallBack(mRelativeLayout, mOnClickListener, this, new OkHttpResponse(false)));
        LogMgr.d("=======FastJsonUtils.toJson(mAttractionList)=======" + FastJsonUtils.toJson(mAttractionList));
    }

    private void onRefreshLeft(View view, String showText, String id) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
            LogMgr.d("=======position===onRefressBack==" + position);
        }
        // A fresh request object carries only city, area, category, sort order and keyword. No page
        // number is sent.
        AddAttractionList addAttractionList=new AddAttractionList();
        showProgressbar();
        httpUtils = new OkHttpUtils();
        // Stored so later page loads keep the category, while this request uses id directly.
        cateId = id;
        if (mSelectMap!=null||mSelectMap.size()>0) {
            mSelectMap.clear();
        }
        addAttractionList.setCity_id(cId);
        addAttractionList.area_id = qId;
        addAttractionList.cate_id = id;
        addAttractionList.mobile_fan = priceAsc;
        addAttractionList.key_word = mQueryStr;
        LogMgr.d("=======FastJsonUtils.toJson(addAttractionList)=======" + FastJsonUtils.toJson(addAttractionList));
        httpUtils.enqueueAsyPost("http://api.travel.example/Home/Common/pro_lst.html", FastJsonUtils.toJson(addAttractionList), "citylist",
                new OkHttpCallBack(mRelativeLayout, mOnClickListener, this, new OkHttpResponse(false)));
    }

    private void onRefreshRight(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
            LogMgr.d("=======position===onRefressBack==" + position);
        }
        // Three labels set the sort order and reload page 1, replacing the rows; any other label
        // only changes the tab title and sends nothing.
        if ("评分从低到高".equals(showText)) {
            priceAsc = "asc";
            initData(1L,false);
        } else if ("评分从高到低".equals(showText)) {
            priceAsc = "desc";
            initData(1L,false);
        } else if ("不限".equals(showText)) {
            priceAsc = "";
            initData(1L,false);
        }
    }

    /**
     * Matches by identity; given the order set in initVaule, viewLeft gives 1, and a view not in
     * the array gives -1.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // When onPressBack reports true, the back press only closes the drop-down.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Alternative handler that only puts data into the adapter: it neither stops the refresh
     * indicator nor changes pageNum.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {

            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {

                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                AddAttractionList attractionList = FastJsonUtils.fromJson(objStr, AddAttractionList.class);
                attractionList.getIs_last_page();
                if ("2".equals(attractionList.getIs_last_page())) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }
                productLists = attractionList.getGoods_lst();
                if (null != attractionList.getGoods_lst() || productLists.size() > 0) {
                    mAdapter.setData(productLists);
                } else if (productLists.size() == 0) {
                    mAdapter.setData(productLists);
                    if (loadView != null) {
                        setLoadViewParam(loadView, -1, getResources().getString(R.string.text_null_product), "", null);
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        mRelativeLayout.addView(loadView);
                    }
                }
            }
        }
    };

    /** 顶部地址位置查询监听 */
    TextView.OnEditorActionListener editAttractionsListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A search is started only when a key event accompanies the action. Returning false
            // leaves the default editor handling in place.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (null != event) {
                    // The trimmed text is stored before the empty check, so a refused search still
                    // clears the keyword for later loads.
                    mQueryStr = mTextSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(mQueryStr)) {
                        ToastUtils.show(TravelAddAttractionsActivity.this,
                                getResources().getString(R.string.text_input_search));
                    } else {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // A new keyword always restarts from page 1 and replaces the list.
                        initData(1,false);
                    }
                }
            }
            return false;
        }
    };
    /** 监听 **/
    View.OnClickListener mOnClickListener   = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    TravelAddAttractionsActivity.this.finish();
                    break;
                case R.id.btn_complete:
                    attractionFinish();
                    break;
                // Click on the empty-result placeholder: it is removed and loading restarts from
                // page 1.
                case R.id.layout_load:
                    mRelativeLayout.removeView(loadView);
                    pageNum=1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                default:
                    break;
            }

        }
    };


    /** 下拉刷新，上拉加载的监听 */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            pageNum = 1;
            // A pull-down resets the last-page flag, so pull-up works again until a response sets
            // it.
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉加载
            if (isLastPage) {
                // A pull-up after the last page sends no request; after 1000 ms it shows a toast
                // and ends the refresh state the gesture started.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(TravelAddAttractionsActivity.this, getResources().getString(R.string.toast_last_page));
                        //停止刷新状态
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            } else {
                // pageNum already points past the loaded page; after pages 1 and 2 have loaded it
                // is 3.
                initData(pageNum, true);
            }
        }
    };


    /**
     * Per-request handler whose upRefreshFlag decides between appending and replacing and how
     * pageNum moves.
     */
    class OkHttpResponse implements IOkHttpResponse{

        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag){
            this.upRefreshFlag=upRefreshFlag;
        }
        @Override
        public void onResponseFailed() {
            // A failure only stops the refresh indicator; pageNum and isLastPage stay unchanged,
            // so the next pull-up asks for the same page.
            mListView.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            mListView.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                // Set to the page after the one just loaded; a replacing load requested page 1.
                pageNum = upRefreshFlag ? pageNum + 1 : 2;
                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                AddAttractionList attractionList = FastJsonUtils.fromJson(objStr, AddAttractionList.class);
                // isLastPage is true only when is_last_page is the string "2"; any other value
                // allows further pull-ups.
                if ("2".equals(attractionList.getIs_last_page())) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }
                productLists = attractionList.getGoods_lst();
                // With rows returned, the placeholder is taken out of mRelativeLayout and the rows
                // are appended or replace the list.
                if (null != productLists && productLists.size() > 0) {
                    mRelativeLayout.removeView(loadView);
                    if(upRefreshFlag){
                        mAdapter.addData(productLists);
                    }else{
                        mAdapter.setData(productLists);
                    }
                    } else if (productLists.size() == 0&&!upRefreshFlag) {
                    mAdapter.setData(productLists);
                    if (loadView != null) {
                        setLoadViewParam(loadView, -1, getResources().getString(R.string.text_null_product), "", null);
                        // Detached from any current parent first, because addView rejects a view
                        // that already has one.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        mRelativeLayout.addView(loadView);
                    }
                }

            }
        }
    }

}
