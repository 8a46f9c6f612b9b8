/*
 * Lets the user pick cities for a new trip. On create it posts a request for the city list, shows
 * the parsed top-level entries in the adapter, and builds cityCountry, a flat list of each entry
 * followed by its nested areas, sorted by pinyinComparator for searching. Typing in the filter box
 * rebuilds the shown list from that flat list, or restores the top-level list when the box is
 * empty, and clears the adapter's selection map. The trip button reads the selection map, splits
 * the picks into areas and cities, and posts them with days, start date and user id. On success it
 * stores the returned trip id and opens the attractions list.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.TravelChooseCityAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.bean.line.ChooseCityFinish;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PinyinComparator;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.contacts.CharacterParser;
import com.lannero.suiwoo.widget.contacts.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：选择城市界面
 */
public class TravelChooseCityActivity extends SuiWooBaseActivity {
    private Button mBtnMyTrip;
    /**
     * Read from the "NumberDays" string extra and sent unchanged as trav_day.
     */
    private String mNumberDays;
    /**
     * Read from the "startTime" extra and sent as start_date; it is -1 when the extra is absent.
     */
    private int mStartTime;
    /**
     * Read from the "userId" preference; it is -1 when that preference is unset.
     */
    private long mUserId;
    private ListView mCityListView;
    private ClearEditText mClearEditText;
    private RelativeLayout mRelativeLayout;
    private long pageNum = 1;
    /**
     * Retry view from initNetLayout; a click on layout_load removes it from mRelativeLayout and
     * sends the list request again.
     */
    private View loadView;
    private OkHttpUtils httpUtils;

    private TravelChooseCityAdapter mCityAdapter = null;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Top-level entries from the last list response; filterData shows these again when the search
     * text is empty.
     */
    private List<AreaBean> mCity;//解析后的接口

    //存储选中城市
    private String areasIdsSub;
    /**
     * Comma-joined ids, names and parent city ids of the picked entries whose city_id is non-zero.
     * They are re-trimmed after each append, so they always hold the whole joined list so far.
     */
    private String areasNamesSub;
    private String areasCityIdSub;
    //存储省和市的
    private List<AreaBean> cityCountry = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_travel_choose_city);
        mNumberDays = getIntent().getStringExtra("NumberDays");
        mStartTime = getIntent().getIntExtra("startTime", -1);
        mUserId = sp.getPrefLong("userId", -1);
        httpUtils = new OkHttpUtils();
        initView();
        initTitle();
        setListener();
        initListView();
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The adapter and the pinyin parser are both created before the request is sent, and the
        // response handler uses both.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mBtnMyTrip = (Button) findViewById(R.id.btn_my_trip);
        mCityListView = (ListView) findViewById(R.id.listview_city_list);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit_city);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_Layout_city);
        loadView = initNetLayout();
    }

    private void initTitle() {
        initTitleView();
        titleText.setText(getResources().getString(R.string.line_choose_city));
        titleLeftImage.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(mOnClickListener);
        mBtnMyTrip.setOnClickListener(mOnClickListener);
        mClearEditText.addTextChangedListener(textWatcher);
    }

    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.btn_my_trip:
                    releaseTrip();
                    break;
                // Retry click from the load-failure view.
                case R.id.layout_load:
                    mRelativeLayout.removeView(loadView);
                    initData();
                    break;
            }
        }
    };

    private void initData() {
        showProgressbar();
        httpUtils.enqueueAsyPost("http://api.travel-app.example//Home/Common/get_city_area.html", "", "citylist",
                new OkHttpCallBack(mRelativeLayout, mOnClickListener, this, httpResponse));

    }

    private void initListView() {
        mCityAdapter = new TravelChooseCityAdapter(this);
        mCityListView.setAdapter(mCityAdapter);
        mCity = new ArrayList<>();
    }


    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // A null or empty body leaves the adapter and cityCountry unchanged.
            if (body == null || TextUtils.isEmpty(body.getObj().toString())) {
            } else {
                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                //解析json
                mCity = FastJsonUtils.parseJsonToEntityList(objStr, AreaBean.class);
                if(mCity!=null&&mCity.size()>0){
                    mCityAdapter.setData(mCity);
                }

                // Each top-level entry is added and then its nested areas. Only the nested areas
                // get pingying_first_char, the first character of their spelling from
                // characterParser; a name spelled "shanghai" gets "s".
                for (AreaBean m : mCity) {
                    cityCountry.add(m);
                    for (AreaBean str : m.areas) {
                        str.pingying_first_char=characterParser.getSelling(str.name).substring(0, 1);
                        cityCountry.add(str);
                    }
                }
                // The flat list is kept in pinyin order, so search results come out in that order.
                Collections.sort(cityCountry, pinyinComparator);
            }
        }

        @Override
        public void onResponseFailed() {
        }

    };

    private void releaseTrip() {
        // The map is keyed by adapter position, with true for each checked row.
        Map<Integer, Boolean> selectMap = mCityAdapter.getIsSelected();
        if (selectMap != null && selectMap.size() > 0) {
            // Returns silently only when the user id, the day count and the start time are all
            // missing.
            if (mUserId < 0 && TextUtils.isEmpty(mNumberDays) && mStartTime < 0) {
                return;
            }
            StringBuffer ids = new StringBuffer();
            StringBuffer names = new StringBuffer();
            //省和市的
            StringBuffer areasIds = new StringBuffer();
            StringBuffer areasNames = new StringBuffer();
            StringBuffer areasCityId = new StringBuffer();

            for (Integer integer : selectMap.keySet()) {
                boolean isSelected = selectMap.get(integer);
                if (isSelected) {
                    //获取选中的item
                    AreaBean areaBean = mCityAdapter.getItem(integer);
                    // A non-zero city_id marks an area inside a city; zero marks a city itself.
                    if (0 != areaBean.getCity_id()) {
                        //获取选中的area的id,name
                        areasIds.append(areaBean.getId() + ",");
                        areasNames.append(areaBean.getName() + ",");
                        areasCityId.append(areaBean.getCity_id() + ",");
                        LogMgr.d("======area.getCity_id()======" + areaBean.getCity_id());
                        // The trailing comma is trimmed after every append. For example, "3,7,"
                        // becomes "3,7".
                        areasIdsSub = areasIds.substring(0, areasIds.length() - 1);
                        areasNamesSub = areasNames.substring(0, areasNames.length() - 1);
                        areasCityIdSub = areasCityId.substring(0, areasCityId.length() - 1);


                    } else {
                        //city的
                        ids.append(areaBean.getId() + ",");
                        names.append(areaBean.getName() + ",");
                    }
                }
            }
            LogMgr.d("=========ids=========" + ids);
            LogMgr.d("===========names=======" + names);
            String namesSub = "";
            String idSub = "";
            // Ids and names are appended together, so the length of names also tells whether ids
            // is empty.
            if (names.length() > 0) {
                namesSub = names.substring(0, names.length() - 1);
                idSub = ids.substring(0, ids.length() - 1);
            }
            showProgressbar();
            ChooseCityFinish cityFinish = new ChooseCityFinish();
            // If any area was picked, only the area fields and their parent city ids are sent, and
            // plain city picks are dropped. Otherwise the joined city ids and names are sent.
            if (TextUtils.isEmpty(areasIds)) {
                cityFinish.city_ids = idSub + "";
                cityFinish.city_names = namesSub + "";
            } else {
                cityFinish.area_ids = "" + areasIdsSub;
                // city_ids holds each picked area's parent city id, in the same order as area_ids,
                // so an id can repeat.
                cityFinish.city_ids = "" + areasCityIdSub;
                cityFinish.area_names = "" + areasNamesSub;
            }
            cityFinish.trav_day = mNumberDays;
            cityFinish.start_date = mStartTime;
            cityFinish.user_id = mUserId + "";
            LogMgr.d("==========FastJsonUtils.toJson(cityFinish)=======" + FastJsonUtils.toJson(cityFinish));
            httpUtils.enqueueAsyPost("http://api.travel-app.example/Tourist/Mytrav/my_trav_add.html", FastJsonUtils.toJson(cityFinish),
                    "citylist", new OkHttpCallBack(TravelChooseCityActivity.this, httpCityFinishResponse));
        } else {
            ToastUtils.show(this,getResources().getString(R.string.toast_check_city));
        }
    }

    IOkHttpResponse httpCityFinishResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body == null || TextUtils.isEmpty(body.getObj().toString())) {
            } else {
                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                if (!TextUtils.isEmpty(objStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(objStr);
                        // JSONObject.get throws JSONException when "my_trav_id" is missing. The
                        // catch below then skips saving and navigation.
                        String travId = jsonObject.get("my_trav_id").toString();
                        LogMgr.d("==============travId============" + travId);
                        // The trip id is kept under "travId" in preferences and passed to the next
                        // screen as the "mtId" extra. "jump" is set to "1" after the start.
                        sp.setPrefString("travId", travId);
                        Intent intent = new Intent(TravelChooseCityActivity.this,
                                AttractionsListActivity.class);
                        intent.putExtra("mtId", travId);
                        startActivity(intent);
                        sp.setPrefString("jump", "1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {
        }

    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
            filterData(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void filterData(String filterStr) {
        List<AreaBean> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shows only the top-level entries, not the nested areas in
            // cityCountry.
            filterDateList = mCity;
        } else {
            filterDateList.clear();
            String name;
            for (AreaBean sortModel : cityCountry) {
                name = sortModel.getName();
                // A row matches when its name contains the text or its spelling starts with it.
                // For example, "sh" matches a name spelled "shanghai". Both tests are
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name)
                        .startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        //根据a-z进行排序
        Collections.sort(cityCountry, pinyinComparator);
        HashMap<Integer, Boolean> isSelected = mCityAdapter.getIsSelected();
        // Selections are keyed by position and positions change with the new list, so all picks
        // are cleared on each filter change.
        isSelected.clear();
        mCityAdapter.updateListView(filterDateList);
    }
}
