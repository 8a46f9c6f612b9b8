/*
 * Shows a list of saved routes filled with ten sample rows through ChangLineAdapter. Tapping any
 * row opens LineDetailsActivity, the add button opens AddLineActivity, and back closes the screen.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.ChangLineAdapter;
import com.lannero.suiwoo.bean.ChangYongLineAt;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UsedLineActivity extends BaseActivity{
    private TextView mButton;
    private PullToRefreshListView mListView;
    private ImageView mViewBack;
    private List<ChangYongLineAt> mList;
    private ChangYongLineAt mLineAt;
    private ChangLineAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_line);
        // initView must run first, because the listeners below are attached to the views it finds.
        initView();
        mList=new ArrayList<>();
        mLineAt=new ChangYongLineAt();
        // The same ChangYongLineAt object is added ten times, so every row refers to one instance.
        // The second setEndAddress call replaces the first value.
        for (int i=0;i<10;i++){
            mLineAt.setTime("8月25号");
            mLineAt.setEndAddress("太原市小店区");
            mLineAt.setEndAddress("北京市海淀区");
            mList.add(mLineAt);
        }
        mAdapter=new ChangLineAdapter(UsedLineActivity.this,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the details screen without passing the tapped position or item.
                startActivity(new Intent(UsedLineActivity.this,LineDetailsActivity.class));
            }
        });
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(UsedLineActivity.this,AddLineActivity.class));
            }
        });
    }
    private void initView(){
        mViewBack= (ImageView) findViewById(R.id.image_back);
        mButton= (TextView) findViewById(R.id.button_addline);
        mListView= (PullToRefreshListView) findViewById(R.id.line_listview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
