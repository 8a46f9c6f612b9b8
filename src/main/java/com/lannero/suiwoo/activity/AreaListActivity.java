/*
 * Lets the user choose a city and then a district. The city list is fetched from the server,
 * sorted by pinyin, and shown with a letter side bar and a filter box. Tapping a city remembers
 * its id and name and opens CountryListActivity for a result. When that screen returns, the city
 * and district values are written onto this activity's launching intent, returned with result -1,
 * and the screen finishes. sourceDateList is the master list that the response callback fills and
 * filterData reads.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CountryListActivity;
import com.lannero.suiwoo.adapter.CityAdapter;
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
import com.lannero.suiwoo.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地区列表
 * 
 * 
 */
public class AreaListActivity extends BaseActivity {

	/**
	 * Request code for the district step and the only request code onActivityResult handles.
	 */
	private static final int REQUEST_CODE_COUNTRY = 1;

	private ListView sortListView;

	private SideBar sideBar;

	private TextView dialog;

	private CityAdapter adapter;

	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * 城市ListView数据列表
	 */
	private List<AreaBean> sourceDateList;

	private OkHttpUtils httpUtils;

	/**
	 * 城市id
	 */
	private long cityId = -1;

	/**
	 * 城市名
	 */
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_list);
		httpUtils = new OkHttpUtils();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		initViews();
		setListener();
		initDate();
	}

	/**
	 * 获取城市列表
	 */
	private void initDate() {
		showProgressbar();
		httpUtils.enqueueAsyPost("http://api.tripshare.example/Home/Common/city_list.html", "",
				"citylist", new OkHttpCallBack(this, httpResponse));
	}

	private void initViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sourceDateList = new ArrayList<AreaBean>();

		// The adapter starts empty; httpResponse later fills it through replaceAllItems.
		adapter = new CityAdapter(sourceDateList, this);
		sortListView.setAdapter(adapter);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// The side bar shows the touched letter in this TextView.
		sideBar.setTextView(dialog);
		sourceDateList = new ArrayList<AreaBean>();
	}

	private void setListener() {
		sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
		sortListView.setOnItemClickListener(onItemClickListener);
		mClearEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * listview item click listener
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AreaBean areaBean = (AreaBean) adapter.getItem(position);
			if (areaBean != null) {
				// Kept in fields because they are written into the result when the district screen
				// returns.
				cityId = areaBean.getId();
				cityName = areaBean.getName();
				Intent intent = new Intent(AreaListActivity.this,
						CountryListActivity.class);
				intent.putExtra("cityid", cityId);
				startActivityForResult(intent, REQUEST_CODE_COUNTRY);
			}
		}
	};

	/**
	 * 显示字母
	 */
	SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				sortListView.setSelection(position);
			}

		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// 当输入框里面的值为空，更新为原来的列表，否则为过滤后的列表
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-zero result code is accepted; only RESULT_CANCELED (0) is ignored.
		if (resultCode != 0) {
			switch (requestCode) {
			case REQUEST_CODE_COUNTRY:
				// The values are added to this activity's own start intent, so the caller gets
				// back its original extras plus the four new ones.
				Intent intent = getIntent();
				String countryName;
				long countryId;
				// A missing countryid extra comes back as -1.
				countryId = data.getLongExtra("countryid", -1);
				countryName = data.getStringExtra("countryname");
				intent.putExtra("cityid", cityId);
				intent.putExtra("cityname", cityName);
				intent.putExtra("countryid", countryId);
				intent.putExtra("countryname", countryName);
				// -1 equals Activity.RESULT_OK.
				setResult(-1, intent);
				finish();
				break;
			}
		}
	}

	/**
	 * 根据输入框输入值的改变来过滤搜索
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<AreaBean> filterDateList = new ArrayList<AreaBean>();

		// An empty filter shows the full master list again.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (AreaBean sortModel : sourceDateList) {
				String name = sortModel.getName();
				// A city matches when its name contains the text or when its pinyin from
				// characterParser starts with it, so typing "bei" matches any city whose pinyin
				// begins with "bei".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(sourceDateList, pinyinComparator);
		// 更新列表
		adapter.updateListView(filterDateList);
	}

	public void click(View view) {
		switch (view.getId()) {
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

	/**
	 * 获取城市响应
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseFailed() {
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if (body != null
					&& !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();
				LogMgr.d("Login response==obj==" + objStr);
				// The parsed list replaces the master list that filterData searches.
				sourceDateList = FastJsonUtils.parseJsonToEntityList(objStr,
						AreaBean.class);
				adapter.replaceAllItems(sourceDateList);
				// The list is sorted by pinyin in place after it has been handed to the adapter.
				Collections.sort(sourceDateList, pinyinComparator);
			}
		}

	};

}
