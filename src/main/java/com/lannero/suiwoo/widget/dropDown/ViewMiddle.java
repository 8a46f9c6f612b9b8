/*
 * A two-column drop-down for picking a city and then a district within it. Construction posts a
 * city-list request. Its success handler fills parallel label and id lists, each led by "不限", and
 * only then inflates the layout and builds the left list. Clicking a city stores its id in
 * mCityPos and posts a district request for it, and that response rebuilds the right list.
 * Clicking a district reports its label, the stored city id and the district id to the
 * OnSelectListener.
 */
package com.lannero.suiwoo.widget.dropDown;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * viewMiddle的实现
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private Context mContext;

	private ListView regionListView;
	/** 板块列表 **/
	private ListView plateListView;

	/**
	 * groups holds city labels and cityId their ids at matching indexes; itemsVaule is the array
	 * copy of cityId.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<String> cityId = new ArrayList<String>();
	private ArrayList<String> quId = new ArrayList<String>();
	
	private String[] itemsVaule;
	private String[] quIdVaule;

	/**
	 * Backing list of the right-hand adapter, cleared and refilled in place on each district
	 * response.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();

	/**
	 * District lists keyed by region position; only key 0 is written, and it is overwritten on
	 * every district response.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();

	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	/**
	 * Selected rows of the left and right lists; both start at 0, the "不限" row.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;

	private OnSelectListener mOnSelectListener;

	private String showString = "不限";
	
	/**
	 * Id of the last clicked city, sent back with each district choice.
	 */
	private String mCityPos;
	
	private OkHttpUtils httpUtils;
	private List<AreaBean> mList = new ArrayList<AreaBean>();

	public interface OnSelectListener {
		void getValue(String showString,String cityPos, String quId);
	}

	public ViewMiddle(Context context) {
		super(context);
		mContext = context;
		initData();
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
	}

	/**
	 * Handles the city-list request; init runs only here, so both list views stay null until it
	 * succeeds.
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse() {
		
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {

				String objStr = body.getObj().toString();
				LogMgr.d("Login response==obj==" + objStr);
				mList = FastJsonUtils.parseJsonToEntityList(objStr,
						AreaBean.class);
				groups.add("不限");
				cityId.add("");
				for (int i = 0; i < mList.size(); i++) {
					String name = mList.get(i).getName();
					// The numeric id is turned into text so it can sit in cityId at the same index
					// as its label.
					String city = "" + mList.get(i).getId();
					groups.add(name);
					cityId.add(city);
				}
				int sizeId = cityId.size();
				itemsVaule = cityId.toArray(new String[sizeId]);
				init(mContext);
			}
		}
		
		@Override
		public void onResponseFailed() {
		}
	};
	
	IOkHttpResponse httpQuResponse = new IOkHttpResponse() {
		
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {

				String objStr = body.getObj().toString();
				LogMgr.d("Login response==obj==" + objStr);
				// tItem and quId are filled in step, with "不限" and a blank id first, so a click
				// position indexes both.
				LinkedList<String> tItem = new LinkedList<String>();
				mList = FastJsonUtils.parseJsonToEntityList(objStr,
						AreaBean.class);
				// 先清空再添加
				if(quId != null || quId.size() != 0){
					quId.clear();
				}
				tItem.add("不限");
				quId.add("");
				for (int i = 0; i < mList.size(); i++) {
					String name = mList.get(i).getName();
					long id = mList.get(i).getId();
					tItem.add(name);
					quId.add("" + id);
				}
				
				// Stored under key 0 and read back at tEaraPosition, which starts at 0, so
				// childrenItem receives the list just built.
				children.put(0, tItem);
				childrenItem.clear();

				childrenItem.addAll((Collection<String>) children.get(tEaraPosition));

				int sizeId = quId.size();
				quIdVaule = quId.toArray(new String[sizeId]);
				LogMgr.d("==========childrenItem==========" + children.get(tEaraPosition));
				// A new adapter replaces the previous one on every district response, with the row
				// at tBlockPosition preselected.
				plateListViewAdapter = new TextAdapter(mContext, childrenItem,
						R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
				plateListViewAdapter.setTextSize(15);
				plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
				plateListView.setAdapter(plateListViewAdapter);
				plateListViewAdapter
						.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								
								// showString is updated before the listener check, so getShowText
								// reflects the click even with no listener registered.
								showString = childrenItem.get(position);
								if (mOnSelectListener != null) {

									mOnSelectListener.getValue(showString, mCityPos,quIdVaule[position]);									
									LogMgr.d("====quIdVaule[position]======" + quIdVaule[position]);
									LogMgr.d("====quId========" + quId.get(position));
								}

							}

						});
			}
		}
		
		@Override
		public void onResponseFailed() {
		}
	};
	
	private void initData() {
		httpUtils = new OkHttpUtils();
		httpUtils.enqueueAsyPost("http://travel.example//Home/Common/city_list.html", "",
				"citylist", new OkHttpCallBack(mContext, httpResponse));	        		
	}
	
	private void init(Context context) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		inflater.inflate(R.layout.view_region, this, true);
		
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_left));

		earaListViewAdapter = new TextAdapter(context, groups,
				R.drawable.choose_item_selected,
				 R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {						
						AreaBean areaBean = new AreaBean();
						String name = groups.get(position);
						LogMgr.d("========name====="+name);
						// The "不限" row queries with a fixed city id constant instead of one from
						// the list, and records itemsVaule[0], the id prepended for that row, as
						// the city.
						if("不限".equals(name)){						
							areaBean.setCity_id(Long.parseLong("123456123456"));
							areaBean.setArea_type(3);
							mCityPos = itemsVaule[0];
						} else {
						areaBean.setCity_id(Long.parseLong(itemsVaule[position]));
						areaBean.setArea_type(3);
						mCityPos = itemsVaule[position];
						}
						// The request body is the AreaBean serialized as JSON; its reply goes to
						// httpQuResponse, which refills the district list.
						httpUtils.enqueueAsyPost("http://travel.example//Home/Common/get_area.html",
								FastJsonUtils.toJson(areaBean), "", 
								new OkHttpCallBack(mContext, httpQuResponse));
					}
				});

	}

	/**
	 * Scrolls both lists to the stored positions; call only after the city response has run init.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	/**
	 * Label of the last district clicked, or "不限" before any click.
	 */
	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;

	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {

	}

}
