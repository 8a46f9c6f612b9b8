/*
 * Displays one of four static texts, drawn from the secret, server, register-protocol or money
 * string resources. The choice comes from an integer that the caller stores in the launching
 * Intent's flags field. onCreate reads that integer first, because both initTitle and initView
 * branch on it to set the title bar text and the heading and body text. A value matching none of
 * the four constants leaves the title, heading and body as the layout and base class left them.
 */
package com.lannero.suiwoo.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

/**
 * 关于详情
 */
public class AboutDetailsActivity extends SuiWooBaseActivity {


    /* 隐私权政策 */
    public static final int FLAG_SECRET = 0X01;

    /* 服务条款 */
    public static final int FLAG_SERVER = 0X02;

    /**
     * The values 0x01 to 0x04 must stay distinct, since each one selects exactly one branch in
     * both initTitle and initView.
     */
    public static final int FLAG_REGISTER_PROTOCOL = 0X03;

    public static final int FLAG_MONEY = 0X04;

    /**
     * Holds the value from getIntent().getFlags(). If there is no launching Intent it stays 0,
     * which matches none of the constants.
     */
    private int intentFlag;

    private TextView tvTitle;

    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_about_details);
        initData();
        initTitle();
        initView();
    }

    /**
     * 获取传值
     */
    private void initData() {
        if(getIntent() != null){
            intentFlag = getIntent().getFlags();
        }
    }

    private void initView() {
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvContent = (TextView)findViewById(R.id.tv_content);
        // The heading is set directly from a string resource id and the body through
        // getResources().getString. The branch order mirrors the chain in initTitle, so one flag
        // always yields a matching title, heading and body.
        if(AboutDetailsActivity.FLAG_SECRET == intentFlag){
            tvTitle.setText(R.string.text_secret);
            tvContent.setText(getResources().getString(R.string.text_content_secret));
        }else if(AboutDetailsActivity.FLAG_SERVER == intentFlag){
            tvTitle.setText(R.string.text_server);
            tvContent.setText(getResources().getString(R.string.text_content_server));
        }else if(AboutDetailsActivity.FLAG_REGISTER_PROTOCOL == intentFlag){
            tvTitle.setText(R.string.text_register_protocol);
            tvContent.setText(getResources().getString(R.string.text_content_protocol));
        }else if(AboutDetailsActivity.FLAG_MONEY == intentFlag){
            tvTitle.setText(R.string.text_tip_money_more);
            tvContent.setText(getResources().getString(R.string.text_content_money));
        }
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        // The listener only handles the back image, which finishes the screen.
        titleLeftImage.setOnClickListener(onClickListener);
        if(AboutDetailsActivity.FLAG_SECRET == intentFlag){
            titleText.setText(getResources().getString(R.string.text_secret_title));
        }else if(AboutDetailsActivity.FLAG_SERVER == intentFlag){
            titleText.setText(getResources().getString(R.string.text_server_title));
        }else if(AboutDetailsActivity.FLAG_REGISTER_PROTOCOL == intentFlag){
            titleText.setText(getResources().getString(R.string.text_register_protocol_title));
        }else if(AboutDetailsActivity.FLAG_MONEY == intentFlag){
            titleText.setText(getResources().getString(R.string.text_tip_money));
        }

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    AboutDetailsActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
