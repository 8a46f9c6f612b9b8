/*
 * Shows an order-details screen whose only working control is the left title image, which closes
 * the activity. onCreate sets the layout through init, then builds the title, wires listeners and
 * runs the view and data setup steps, which are currently empty. A response callback for
 * OkHttpUtils is declared, but nothing in this class sends a request.
 */
package com.lannero.suiwoo.activity.order;

import android.os.Bundle;
import android.view.View;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpUtils;

public class OrderDetailsActivity extends SuiWooBaseActivity {

    private OkHttpUtils httpUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_order_details);

        initTitle();
        initView();
        setListener();
        initData();

        httpUtils = new OkHttpUtils();

    }

    private void initView() {
    }

    private void initData() {
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_order_details));
    }

    /**
     * Called after initTitle, because initTitle runs initTitleView before titleLeftImage is used
     * here.
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left title image is handled. A click from any other view id does nothing.
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
            }
        }
    };


    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponse) {

        }

        @Override
        public void onResponseFailed() {

        }
    };
}
