/*
 * Fetches the list for the city id passed in the "cityid" extra and shows it in a CountryAdapter
 * list; the side bar and filter box stay hidden. Tapping a row returns its id and name as
 * "countryid" and "countryname" with RESULT_OK. An empty response returns RESULT_NODATA and closes
 * at once.
 */
package com.lannero.suiwoo.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.CountryAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PinyinComparator;
import com.lannero.suiwoo.widget.SideBar;
import com.lannero.suiwoo.widget.contacts.CharacterParser;
import com.lannero.suiwoo.widget.contacts.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家列表选择
 */
public class CountryListActivity extends SuiWooBaseActivity {

    /**
     * Result code that tells the caller the request returned an empty list.
     */
    public static final int RESULT_NODATA=10;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CountryAdapter adapter;
    private ClearEditText mClearEditText;
    private List<AreaBean> sourceDateList;
    private OkHttpUtils httpUtils;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_city_list);
        initTitle();
        initViews();
        initDate();
    }

    private void initDate(){
        // Defaults to -1 when the extra is absent; for a negative id the progress bar is shown but
        // no request is sent.
        long cityid = getIntent().getLongExtra("cityid", -1);
        showProgressbar();
        AreaBean areaBean=new AreaBean();   // 地区 Bean
        if(cityid>=0){
            areaBean.setCity_id(cityid);
            // Area type 3 is sent with the city id in the JSON body.
            areaBean.setArea_type(3);
            httpUtils=new OkHttpUtils();

            httpUtils.enqueueAsyPost("http://api.travel.example//Home/Common/get_area.html",FastJsonUtils.toJson(areaBean),
                    "get country list",new OkHttpCallBack(this,httpResponse));

        }
    }
    private void initViews(){
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar)findViewById(R.id.sidebar);
        // The side bar stays hidden; this screen has no letter jumping.
        sideBar.setVisibility(View.GONE);
        sourceDateList = new ArrayList<AreaBean>();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                AreaBean areaBean =(AreaBean) adapter.getItem(position);
                if(areaBean!=null){
                    // Only these two extras carry the choice back to the caller.
                    long countryId=areaBean.getId();
                    String countryName=areaBean.getName();
                    Intent intent=new Intent(CountryListActivity.this,CityListActivity.class);
                    intent.putExtra("countryid", countryId);
                    intent.putExtra("countryname", countryName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        adapter = new CountryAdapter(this);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // The filter box stays hidden, so the list cannot be searched.
        mClearEditText.setVisibility(View.GONE);
    }

    /**
     * 初始化标题
     */
    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_city));
        titleLeftImage.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*********************************************   监听*********************************************/
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            // A null body or empty payload leaves the list unchanged.
            if (responseBody!=null&& !TextUtils.isEmpty(responseBody.getObj().toString())){
                String obj=responseBody.getObj().toString();
                LogMgr.d("country list response==obj=="+obj);
                sourceDateList= FastJsonUtils.parseJsonToEntityList(obj,AreaBean.class);
                if(sourceDateList!=null){
                    // An empty list closes the screen with RESULT_NODATA. A null parse result does
                    // nothing.
                    if(sourceDateList.size()==0){
                        setResult(RESULT_NODATA);   //告诉上个activity没有数据
                        finish();
                    }else{
                        adapter.setData(sourceDateList);
                    }
                }
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.left_image:
                    finish();
                    break;

            }
        }
    };

}
