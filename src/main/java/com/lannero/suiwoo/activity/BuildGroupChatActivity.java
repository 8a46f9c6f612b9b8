/*
 * Shows a group chat list: onCreate builds ten BuildChatAt entries with fixed sample name, age and
 * address values and binds them to the chat ListView through a BuildGroupChatAdapter, while click
 * closes the screen from the back control.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.BuildGroupChatAdapter;
import com.lannero.suiwoo.bean.BuildChatAt;

import java.util.ArrayList;
import java.util.List;

public class BuildGroupChatActivity extends BaseActivity {
    private ListView mListView;
    private BuildChatAt mWithYouAt;
    private List<BuildChatAt> mList;
    private BuildGroupChatAdapter mYouAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_group_chat);
        mListView = (ListView) findViewById(R.id.chat_listView);
        mList = new ArrayList<BuildChatAt>();
        // Each pass creates a new BuildChatAt, so the list holds ten separate objects even though
        // the mWithYouAt field is reused to hold each one.
        for (int i = 0; i < 10; i++) {
            mWithYouAt = new BuildChatAt();
            mWithYouAt.setChatName("李白");
            mWithYouAt.setChatAge("26");
            mWithYouAt.setChatAddress("太原市晋祠路");
            mList.add(mWithYouAt);
        }

        mYouAdapter = new BuildGroupChatAdapter(this,mList);
        mListView.setAdapter(mYouAdapter);
    }

    /**
     * Public with a single View parameter, the shape Android needs for an XML onClick handler; ids
     * other than the back control are ignored.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.build_chat_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
