/*
 * Shows the About screen: the app version from SystemUtil, plus two links that open
 * AboutDetailsActivity with FLAG_SECRET or FLAG_SERVER stored in the launching Intent's flags
 * field, which that screen reads back to pick its text. onCreate inflates the layout, builds the
 * title bar, binds the text views, and only then attaches the shared click listener. That order
 * matters because setListener uses both the title image and the text views.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.SystemUtil;

/**
 * 关于隧渥
 */
public class AboutActivity extends SuiWooBaseActivity {

    private TextView tvVersion;

    private TextView tvSecret;

    private TextView tvServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_about);
        initTitle();
        initView();
        setListener();
    }

    private void initView() {
        tvVersion = (TextView)findViewById(R.id.tv_app_version);
        tvSecret = (TextView)findViewById(R.id.tv_secret);
        tvServer = (TextView)findViewById(R.id.tv_server);
        // If the version name is null or empty, the version view keeps whatever text the layout
        // gives it.
        String versionName = SystemUtil.getAppVersionName();
        if(!TextUtils.isEmpty(versionName)){
            tvVersion.setText(versionName);
        }
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_about));
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        tvSecret.setOnClickListener(onClickListener);
        tvServer.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all three clickable views and dispatches on the view id. The back image
     * closes the screen, while the two links differ only in the flag value passed on to
     * AboutDetailsActivity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    AboutActivity.this.finish();
                    break;
                case R.id.tv_secret:
                    Intent secretInt = new Intent(AboutActivity.this, AboutDetailsActivity.class);
                    secretInt.setFlags(AboutDetailsActivity.FLAG_SECRET);
                    startActivity(secretInt);
                    break;
                case R.id.tv_server:
                    Intent serverInt = new Intent(AboutActivity.this, AboutDetailsActivity.class);
                    serverInt.setFlags(AboutDetailsActivity.FLAG_SERVER);
                    startActivity(serverInt);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
