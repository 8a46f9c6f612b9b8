/*
 * Shows a product list passed in through the intent as grouped rows in an expandable list, and
 * opens the order screen for a tapped product. onCreate runs in a fixed order: layout, title bar,
 * list and adapter, listeners, then data, so initData can rely on proAdapter and listView already
 * existing. The serializable list under "productlist" is grouped into a map by CollectionUtil and
 * handed to the adapter, and a pinned group header is attached. Tapping a child forwards that
 * product's detail path and the whole ungrouped list to OrderListActivity and closes this screen;
 * group taps are consumed.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.order.OrderListActivity;
import com.lannero.suiwoo.adapter.SchemeProductAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.ProductDetailsBean;
import com.lannero.suiwoo.bean.discover.ProductListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class SchemeProductListActivity extends SuiWooBaseActivity {


    /**
     * The app's own ExpandableListView widget, not android.widget's; it provides the setHeaderView
     * call used in initData.
     */
    private com.lannero.suiwoo.widget.ExpandableListView listView;
    private SchemeProductAdapter proAdapter;
    /**
     * Kept so the ungrouped list can be passed on to OrderListActivity when a child is tapped; it
     * stays null until initData finds the extra.
     */
    List<ProductListBean> productList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTitle and initListView, because both look up views in the layout
        // inflated here.
        init(R.layout.activity_scheme_product_list);
        initTitle();
        initListView();
        setListener();
        initData();
    }

    private void initListView() {
        this.listView = (com.lannero.suiwoo.widget.ExpandableListView) this.findViewById(R.id.scheme_product_listview);
        // The adapter gets the list view as well as the activity.
        this.proAdapter = new SchemeProductAdapter(SchemeProductListActivity.this,listView);
        listView.setAdapter(proAdapter);
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_product));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //从intent获取商品数据
        if (getIntent() != null && getIntent().getSerializableExtra("productlist") != null) {
            // The extra is cast unchecked to a list of ProductListBean.
            productList = (List<ProductListBean>) getIntent().getSerializableExtra("productlist");
            if (productList != null && productList.size() > 0) {
                // Groups the products into a map keyed by type; an empty map means no data is set
                // and no header is added.
                Map<String, List<ProductDetailsBean>> proMap = CollectionUtil.classifyProListToMapByType(productList);
                if (null != proMap && proMap.size() > 0) {
                    proAdapter.setData(proMap);
                    // Inflated with listView as parent but not attached, so layout params come
                    // from the list while the widget itself places the header.
                    View groupHead = getLayoutInflater().inflate(R.layout.common_group_head, listView, false);
                    listView.setHeaderView(groupHead);
                    // Starts the list at the first group.
                    listView.setSelectedGroup(0);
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
                default:
            }
        }
    };

    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true marks the group click as handled, so the stock expand/collapse on
            // group tap does not run.
            return true;
        }
    };

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // A null child means the tap does nothing and the screen stays open.
            ProductDetailsBean pro = proAdapter.getChild(groupPosition, childPosition);
            if (pro != null) {
                String pro_detail_path = pro.pro_detail_path;
                Intent intentLegend = new Intent(SchemeProductListActivity.this, OrderListActivity.class);
                intentLegend.putExtra("uriPath", 6);
                intentLegend.putExtra("detailPath", pro_detail_path);
                // Passes the same ungrouped list this screen received, not the grouped map.
                intentLegend.putExtra("productlist",(Serializable)productList);
                startActivity(intentLegend);
                // Finishing means back navigation from the order screen does not return to this
                // list.
                finish();
            }
            // Returns false even when the order screen was started.
            return false;
        }
    };

    /**
     * Must run after initTitle and initListView, since titleLeftImage and listView are only
     * assigned there.
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        listView.setOnGroupClickListener(onGroupClickListener);
        listView.setOnChildClickListener(onChildClickListener);
    }


    /**
     * Response callback holder that carries an upRefreshFlag; neither callback does anything.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody hResult) {

        }

        @Override
        public void onResponseFailed() {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
