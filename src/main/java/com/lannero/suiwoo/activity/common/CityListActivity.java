/*
 * Shows a searchable, letter-indexed list of cities fetched by an asynchronous POST, and hands the
 * chosen city back to the calling screen. onCreate builds the title, views and listeners before
 * sending the request, and the response callback fills the shared sourceDateList and the adapter.
 * Typing in the filter box narrows that list by name, and touching a letter on the side bar jumps
 * to the first row for that letter. Picking a city either finishes at once with its id and name,
 * or first opens CountryListActivity and finishes once that screen returns a result.
 */
package com.lannero.suiwoo.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.CityAdapter;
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
import java.util.Collections;
import java.util.List;

/**
 * 城市列表
 */
public class CityListActivity extends SuiWooBaseActivity{
    /**
     * Request code that onActivityResult matches to recognise the CountryListActivity result.
     */
    private static final int REQUEST_CODE_COUNTRY = 1;
    /**
     * Compared with the launching intent's whole flags value, not as a bit test. For example,
     * flags 1 returns the city directly, but flags 3 goes on to the country list.
     */
    public static final int FLAG_ONLY_CITY = 1;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CityAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * -1 means no city has been picked yet. cityId and cityName are fields so that
     * onActivityResult can still return them after the country screen closes.
     */
    private long cityId = -1;
    private String cityName;
    private CharacterParser characterParser;

    /**
     * Full server list. Filtering reads from it, and only the response callback replaces it.
     */
    private List<AreaBean> sourceDateList;

    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    private OkHttpUtils httpUtils;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position refers to whatever list updateListView last gave the adapter, so the
            // item comes from the filtered rows.
            AreaBean areaBean = (AreaBean) adapter.getItem(position);
            if (areaBean != null) {
                cityId = areaBean.getId();
                cityName = areaBean.getName();
                if (getIntent() != null) {

                    int flag = getIntent().getFlags();
                    // If the flag matches but the id is negative or the name is empty, the else
                    // branch runs and still opens the country list.
                    if (FLAG_ONLY_CITY == flag && cityId >= 0 && !TextUtils.isEmpty(cityName)) {
                        // The launching intent is reused as the result, so any extras it already
                        // carries go back to the caller as well.
                        Intent cityIntent = getIntent();
                        cityIntent.putExtra("cityid", cityId);
                        cityIntent.putExtra("cityname", cityName);
                        setResult(RESULT_OK, cityIntent);
                        finish();
                    } else {
                        Intent intent = new Intent(CityListActivity.this, CountryListActivity.class);
                        intent.putExtra("cityid", cityId);
                        // The city id travels under the key "cityid". The outcome arrives in
                        // onActivityResult under REQUEST_CODE_COUNTRY.
                        startActivityForResult(intent, REQUEST_CODE_COUNTRY);
                    }
                }


            }

        }
    };


    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            // -1 means no row starts with the touched letter, so the list stays where it is.
            if(position != -1){
                sortListView.setSelection(position);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //根据输入框输入值的改变来过滤搜索
            filterData(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_city_list);
        // Order matters here: initTitle provides titleLeftImage, and initViews looks up the views
        // that setListener then wires.
        initTitle();
        initViews();
        setListener();
        // These are needed only by filtering and sorting, which run after the listeners fire or
        // the response arrives.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        initDate();
    }


    private void initDate(){
        showProgressbar();
        httpUtils = new OkHttpUtils();
        // The request body is an empty string. The result is delivered to httpResponse while the
        // progress bar set up just above is showing.
        httpUtils.enqueueAsyPost("http://api.example//Home/Common/city_list.html", "", "citylist", new OkHttpCallBack(this,httpResponse));
    }

    private void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.floating_header);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        sourceDateList = new ArrayList<>();

        adapter = new CityAdapter(this);
        sortListView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);


        sourceDateList = new ArrayList<AreaBean> ();

    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_city));
    }

    private void setListener() {
        sortListView.setOnItemClickListener(onItemClickListener);
        mClearEditText.addTextChangedListener(textWatcher);
        // Clicking the left title image ends the screen without setting a result.
        titleLeftImage.setOnClickListener(onClickListener);

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody result) {
            if(result != null){
                // Only a non-empty body is parsed. An empty one leaves both the list and the
                // adapter unchanged.
                if(!TextUtils.isEmpty(result.getObj().toString())){
                    String obj = result.getObj().toString();
                    LogMgr.d("Login response==obj==" + obj);
                    // The parsed list replaces sourceDateList, so all later filtering searches the
                    // server data.
                    sourceDateList =  FastJsonUtils.parseJsonToEntityList(obj, AreaBean.class);
                    adapter.setData(sourceDateList);
                    Collections.sort(sourceDateList, pinyinComparator);
                }
            }

        }

        @Override
        public void onResponseFailed() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED. Backing out of the country screen returns to the city list instead
        // of finishing.
        if (0 == resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_COUNTRY:
                Intent intent = getIntent();
                // Any other non-zero result still returns the city, but without country extras.
                if (RESULT_OK == resultCode) {
                    // -1 is stored when the returned data has no country id.
                    long countryId = data.getLongExtra("countryid", -1);
                    String countryName = data.getStringExtra("countryname");
                    intent.putExtra("countryid", countryId);
                    intent.putExtra("countryname", countryName);
                }
                intent.putExtra("cityid", cityId);
                intent.putExtra("cityname", cityName);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        List<AreaBean> filterDateList = new ArrayList<>();

        // An empty filter shows the whole source list again.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = sourceDateList;
        }else{
            filterDateList.clear();
            for(AreaBean sortModel : sourceDateList){
                String name = sortModel.getName();
                // A city is kept if its name contains the typed text, or if
                // CharacterParser.getSelling(name) starts with it. Both checks are case-sensitive.
                if(name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(sourceDateList, pinyinComparator);
        // Only the rows shown by the adapter change. sourceDateList keeps every city for the next
        // keystroke.
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
