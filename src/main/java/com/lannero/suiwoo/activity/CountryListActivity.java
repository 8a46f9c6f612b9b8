/*
 * Lists the areas of one city so the user can pick one. initDate posts the city id taken from the
 * Intent, the reply replaces the adapter's items, and tapping a row returns that row's id and name
 * to the caller with RESULT_OK. The side bar and filter box are hidden in initViews. filledData
 * and filterData hold the pinyin-initial logic and the text-filter logic over sourceDateList.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.CountryAdapter;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PinyinComparator;
import com.lannero.suiwoo.widget.contacts.CharacterParser;
import com.lannero.suiwoo.widget.contacts.ClearEditText;
import com.lannero.suiwoo.widget.contacts.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 区域列表页面 用于返回需要查询的牧童返回上个界面后请求对应的接口
 *
 */
public class CountryListActivity extends BaseActivity {

	private ListView sortListView;
	private TextView dialog;
	private SideBar sideBar;
	private ClearEditText mClearEditText;
	private List<AreaBean> sourceDateList;
	private CountryAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private OkHttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_list);
		httpUtils = new OkHttpUtils();
		initViews();
		initDate();
	}

	private void initDate(){
		// -1 marks a missing extra. Only an id of 0 or more sends the request, with area_type 3.
		long cityId = getIntent().getLongExtra("cityid", -1);
		showProgressbar();
		AreaBean areaBean = new AreaBean();
		if(cityId>=0){
			areaBean.setCity_id(cityId);
			areaBean.setArea_type(3);
			httpUtils.enqueueAsyPost("http://app.example/Home/Common/get_area.html",FastJsonUtils
					.toJson(areaBean),"get country list",new OkHttpCallBack(this,httpResponse));
		}
	}


	private void initViews(){
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setVisibility(View.GONE);

		sourceDateList = new ArrayList<AreaBean>();

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The adapter holds the list last passed to replaceAllItems, so the position
				// indexes into the server's list.
				AreaBean bean = (AreaBean) adapter.getItem(i);
				if(bean!=null){
					long countryId = bean.getId();
					String countryName = bean.getName();
					Intent data = new Intent(CountryListActivity.this,AreaListActivity.class);
					data.putExtra("countryid", countryId);
					data.putExtra("countryname",countryName);
					// The caller reads countryid and countryname from this result Intent.
					setResult(RESULT_OK,data);
					finish();;
				}
			}
		});

		// 为ListView填充适配器数据
		adapter = new CountryAdapter(sourceDateList, CountryListActivity.this);
		sortListView.setAdapter(adapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setVisibility(View.GONE);
	}

	/**
	 * 为ListView填充数据
	 */
	private List<AreaBean> filledData(String[] date) {
		List<AreaBean> mSortList = new ArrayList<AreaBean>();

		// Each name's initial is the upper-cased first letter of its pinyin, or "#" when that
		// letter is not A–Z. A name whose pinyin is empty makes substring(0, 1) throw.
		for (int i = 0; i < date.length; i++) {
			AreaBean sortModel = new AreaBean();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();


			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setPingying_first_char(sortString.toUpperCase());
			} else {
				sortModel.setPingying_first_char("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<AreaBean> filterDateList = new ArrayList<AreaBean>();

		// An empty filter reuses sourceDateList itself. Otherwise a name is kept when it contains
		// the text or its pinyin starts with it, so filter "be" keeps a name whose pinyin begins
		// "bei".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (AreaBean sortModel : sourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
						filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(sourceDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	public void click(View v){
		// Only the back control finishes the screen; other ids are ignored.
		switch (v.getId()){
			case R.id.contacts_back_pwa:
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

	IOkHttpResponse httpResponse = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody responseBody) {
			if (!(null == responseBody) && !(TextUtils.isEmpty(responseBody.getObj().toString()))) {
				String objStr = responseBody.getObj().toString();
				LogMgr.d("country list response==obj==" + objStr);
				// The parsed list replaces sourceDateList, so filterData works on the server data
				// from then on.
				sourceDateList = FastJsonUtils.parseJsonToEntityList(objStr , AreaBean.class);

				for(int i = 0;i<sourceDateList.size();i++){
					LogMgr.d("country list response==obj==" + sourceDateList.get(i).getName());
				}
				// replaceAllItems refreshes the adapter with the new list.
				adapter.replaceAllItems(sourceDateList);
			}
		}

		@Override
		public void onResponseFailed() {

		}
	};
}
