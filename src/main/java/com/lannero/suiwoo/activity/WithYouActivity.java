/*
 * Shows a pull-to-refresh list filled in onCreate with ten WithYouAt entries that all carry the
 * same fixed name, age and address, bound through WithYouAdapter. The click method routes taps by
 * view id: the back view closes the screen, and two other views open UsedLineActivity and
 * BuildGroupChatActivity. No data is loaded from elsewhere, and nothing is released on destroy.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.WithYouAdapter;
import com.lannero.suiwoo.bean.WithYouAt;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WithYouActivity extends BaseActivity {

    private PullToRefreshListView    mListView;
    private List<WithYouAt>          mList;
    private WithYouAt                mWithYouAt;
    private WithYouAdapter           mYouAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_you);
        mListView   = ((PullToRefreshListView) findViewById(R.id.with_listView));
        mList       = new ArrayList<>();
        for (int i=0;i<10;i++){
            // A new WithYouAt is created on each pass, so the ten rows are separate objects even
            // though their values match.
            mWithYouAt  = new WithYouAt();
            mWithYouAt.setWithName("李白");
            mWithYouAt.setWithAge("26");
            mWithYouAt.setWithAddress("太原市晋祠路");
            mList.add(mWithYouAt);
        }
        mYouAdapter = new WithYouAdapter(this,mList);
        mListView.setAdapter(mYouAdapter);
    }

    public void click(View view) {
        // Ids other than the three below fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.with_back_view:
                finish();
                break;
            case R.id.text_guanli:
                startActivity(new Intent(this, UsedLineActivity.class));
                break;

            case R.id.txt_build_chat_with:
                startActivity(new Intent(this, BuildGroupChatActivity.class));
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
