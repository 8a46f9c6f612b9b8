/*
 * Shows a pull-to-refresh list of messages built in onCreate from fixed sample values and bound
 * through YouMessageAdapter. Tapping any row opens YouMessageInfoActivity; neither the row's
 * position nor its id is passed along.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.YouMessageAdapter;
import com.lannero.suiwoo.bean.YouMessageAt;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YouMessageActivity extends BaseActivity{

    private PullToRefreshListView       mListView;
    private List<YouMessageAt>          mList;
    private YouMessageAt                mMessageAt;
    private YouMessageAdapter           mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_message);
        mListView   = ((PullToRefreshListView) findViewById(R.id.message_listview));
        mList       = new ArrayList<>();
        // Only one YouMessageAt is created, before the loop, so the ten list entries are the same
        // object: each pass resets the same fields, and a change to one entry shows in all ten
        // rows.
        mMessageAt  = new YouMessageAt();
        for (int i=0;i<10;i++){
            mMessageAt.setMessageName("张开");
            mMessageAt.setMessageInfo("索科林斯克");
            mMessageAt.setMessageTimes("232");
            mList.add(mMessageAt);
        }
        mAdapter    = new YouMessageAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(YouMessageActivity.this,YouMessageInfoActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
