/*
 * Shows a bottom popup that lists one row per trip day, using a day count read from shared
 * preferences. Tapping a row adds each product checked in the given adapter to that day and posts
 * the result as JSON. The constructor does all the wiring: it reads the stored trip id and day
 * count, fills the list, and sets a row handler that reads the day's existing entries from the map
 * so the new items continue their ordering. On success the host activity is replaced by the
 * attractions list screen. Touching above the popup's content layout dismisses it.
 */
package com.lannero.suiwoo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.travel.AttractionsListActivity;
import com.lannero.suiwoo.adapter.AddAttractionsAdapter;
import com.lannero.suiwoo.adapter.PopupWindowAdapter;
import com.lannero.suiwoo.bean.line.AddNumberDays;
import com.lannero.suiwoo.bean.line.AttractionList;
import com.lannero.suiwoo.bean.line.ProductList;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义PopupWindow
 */
public class SelectPicPopupWindow extends PopupWindow {

    private View mMenuView;
    private ListView mListView;
    private PopupWindowAdapter mAdapter;
    private Context mContext;
    private List<AttractionList> mList;
    private AttractionList mAttractionList;

    private OkHttpUtils httpUtils;

    private AddNumberDays mAddNumberDays;

    /**
     * proOrder is the pro_order of the last existing entry for the tapped day, and mNumOrder is
     * its numeric value, used as the base for new orders; both persist across taps, so a day with
     * no map entry reuses the earlier value, or 0.
     */
    private String proOrder;
    private List<AddNumberDays> prolst;
    private int mNumOrder;

    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        public void listviewClickListener();
    }

    public void setListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Relies on mContext being an Activity, which holds because the constructor only accepts an
     * Activity.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {

            ToastUtils.show(mContext, "添加成功");
            mContext.startActivity(new Intent(mContext, AttractionsListActivity.class));
            ((Activity) mContext).finish();
        }

        @Override
        public void onResponseFailed() {

        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickListener != null) {
                clickListener.listviewClickListener();
            }
        }
    };

    /**
     * selectMap maps adapter positions to checked flags, map maps day-number strings to that day's
     * existing entries, and addAdapter supplies the ProductList at each checked position.
     */
    public SelectPicPopupWindow(final Activity context, final Map<Integer, Boolean> selectMap, final Map<String, List<ProsChildDetails>> map, final AddAttractionsAdapter addAdapter) {
        super(context);
        this.mContext = context;
        this.prolst = prolst;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_popup_window, null);

        mListView = (ListView) mMenuView.findViewById(R.id.list_view_number);
        mAdapter = new PopupWindowAdapter(context);

        mList = new ArrayList<AttractionList>();
        mAddNumberDays = new AddNumberDays();

        final String prefString = (String) SuiWooSharedPreference.getSharedPreference().getPrefString("travId");//my_trav_id

        String numberDays = (String) SuiWooSharedPreference.getSharedPreference().getPrefString("releaseLineNumber");
        LogMgr.d("========prefString=========" + prefString);
        // parseInt throws if the stored value is null or not numeric; a count of zero or less
        // leaves the list empty.
        int dayCount = Integer.parseInt(numberDays);
        // For a stored value of "3" this builds three rows, and row position p stands for day p +
        // 1.
        for (int i = 1; i <= dayCount; i++) {

            mAttractionList = new AttractionList();
            mAttractionList.setNumber("第 " + i + " 天");
            mList.add(mAttractionList);
        }

        mListView.setAdapter(mAdapter);
        mAdapter.setData(mList);


        // 设置按钮监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The popup closes before the request is sent, and the request then runs
                // asynchronously.
                dismiss();

                List<ProductList> productListses = new ArrayList<ProductList>();
                ProductList productList = new ProductList();
                httpUtils = new OkHttpUtils();

                for (String prosChildKey : map.keySet()) {
                    List<ProsChildDetails> prosChildDetailses = map.get(prosChildKey);


                    LogMgr.d("=========key==========" + prosChildKey);
                    // Keys are compared as numbers, so key "2" matches position 1; a key that is
                    // not numeric throws here.
                    if (Integer.parseInt(prosChildKey) == position + 1) {
                        List<ProsChildDetails> prosChildDetailses1 = map.get(prosChildKey);

                        LogMgr.d("======prosChildDetailses1========" + prosChildDetailses1.size());
                        // The last element is taken as the day's highest order; an empty list for
                        // the tapped day would throw IndexOutOfBoundsException.
                        proOrder = prosChildDetailses1.get(prosChildDetailses1.size() - 1).pro_order;

                        if (!TextUtils.isEmpty(proOrder)) {
                            mNumOrder = Integer.parseInt(proOrder);
                        }

                        LogMgr.d("====pro_order=======" + proOrder);
                    }
                    LogMgr.d("=======position + 1======" + (position + 1));
                }
                int proNumber = 1;
                prolst = new ArrayList<AddNumberDays>();
                // Only entries whose flag is true produce an item, and numbering follows the map's
                // iteration order.
                for (Integer seleKey : selectMap.keySet()) {

                    AddNumberDays addNumberDays = new AddNumberDays();

                    // Unboxing throws a NullPointerException if a key maps to null.
                    boolean isFlag = selectMap.get(seleKey);
                    if (isFlag) {

                        ProductList data = (ProductList) addAdapter.getItem(seleKey);
                        // An item with an empty title is treated as a hotel-style entry: its name
                        // and id come from the hotel fields, and cate_id is "1" when the name
                        // equals the literal checked below, otherwise "2"; titled items use the
                        // goods fields instead.
                        if (TextUtils.isEmpty(data.title)) {
                            addNumberDays.cate_name = data.hotel_catename;
                            if ("酒店".equals(data.hotel_catename)) {
                                addNumberDays.cate_id = "1";
                            } else {
                                addNumberDays.cate_id = "2";
                            }
                            addNumberDays.product_id = data.hotel_id;
                            LogMgr.d("======hotel_catename=========" + data.hotel_catename);
                        } else {
                            addNumberDays.cate_id = data.cate_id;
                            addNumberDays.cate_name = data.cate_name;
                            addNumberDays.product_id = data.goods_id;
                            LogMgr.d("======cate_name=========" + data.cate_name);
                        }
                        LogMgr.d("=============proOrder=====++====" + mNumOrder);
                        LogMgr.d("=============proNumber=====++====" + proNumber);
                        // For example, if the last existing order is "4" and three items are
                        // checked, they get orders 5, 6 and 7.
                        int order = proNumber + mNumOrder;

                        addNumberDays.pro_order = order + "";
                        LogMgr.d("=======proNumber=========" + addNumberDays.pro_order);
                        proNumber++;
                        prolst.add(addNumberDays);
                    }
                }

                productList.setProlst(prolst);
                // The day number is 1-based, matching the row labels.
                productList.setDay_num((position + 1) + "");
                productList.setMy_trav_id(prefString);//my_trav_id


                LogMgr.d("============productList=======" + FastJsonUtils.toJson(productList));

                // The JSON body is productList, and the outcome is delivered to httpResponse
                // through OkHttpCallBack.
                httpUtils.enqueueAsyPost("http://travel-api.example/Tourist/Mytrav/my_trav_dayp_add.html", FastJsonUtils.toJson(productList), "citylist", new OkHttpCallBack(context, httpResponse));
            }
        });

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 触摸PopupWindow 之外的边缘关闭 Popupwindow 的 Touch监听事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout inside mMenuView marks where the visible content begins,
                // so a release above it counts as outside.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_UP) && (y < height)) {
                    dismiss();
                }
                // Returning true consumes every touch on the root view.
                return true;
            }
        });

    }

}
