/*
 * A drop-down panel that lists categories fetched from a server, lets the user pick one, and
 * reports the chosen id and label. Construction only starts an asynchronous request. When that
 * request succeeds, the response becomes two parallel arrays of labels and ids, each led by a "不限"
 * entry, and only then is the layout inflated and the list built. A click passes the matching id
 * and label to the registered OnSelectListener and records the label for getShowText.
 */
package com.lannero.suiwoo.widget.dropDown;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * viewLeft的实现
 */
public class ViewLeft extends RelativeLayout implements ViewBaseAction {
	private Context mContext;

	/** 左侧的listView **/
	private ListView mListView;
	
	private TextAdapter adapter;

	/** 内容是一个简单的TextView列表组成 **/
	private String[] items;
	/** 内容值 **/
	private String[] itemsVaule;
	
	private OnSelectListener mOnSelectListener;
	
	private String mDistance;
	
    /**
     * Label of the current choice: it starts as "不限" and changes on a click or when init finds a
     * row matching mDistance.
     */
    private String showText="不限";

    private List<AreaBean> mList = new ArrayList<AreaBean>();
    private OkHttpUtils httpUtils;
    /**
     * mString and mStrId grow in step, so index i in one pairs with index i in the other.
     */
    private List<String> mString=new ArrayList<String>();
    private List<String> mStrId=new ArrayList<String>();

	/**
	 * Receives the selected category id and its label; picking the "不限" row passes the id
	 * prepended for that row.
	 */
	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	public String getShowText() {
		LogMgr.d("=======getShowText=========getShowText===="+showText);
		return showText;
	}

	public ViewLeft(Context context) {
		super(context);
		mContext = context;
		initData();
	}
	
	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
	}
	
	public ViewLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initData();
	}
	
	/**
	 * Handles the category request; init runs only from the success path, so on failure nothing is
	 * inflated.
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse() {
		
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {

				String objStr = body.getObj().toString();
				LogMgr.d("Login response==obj==" + objStr);
				mList = FastJsonUtils.parseJsonToEntityList(objStr,
						AreaBean.class);
				// Index 0 is reserved for "不限". For example, two returned categories give items
				// and itemsVaule of length 3, with the categories at indexes 1 and 2.
				mStrId.add("");
				mString.add("不限");				
				for (int i = 0; i < mList.size(); i++) {
					String name = mList.get(i).getCate_name();
					String cate_id = mList.get(i).getCate_id();
					mStrId.add(cate_id);
					mString.add(name);
				}
				int size = mString.size();
				items = mString.toArray(new String[size]);
				int sizeId = mStrId.size();
				itemsVaule = mStrId.toArray(new String[sizeId]);
				init(mContext);
				if (itemsVaule.length > 1) {
					LogMgr.d("=======left=========mList===="+itemsVaule[1]);
				}
				LogMgr.d("=======showText=========mList===="+showText);
			}
		}
		
		@Override
		public void onResponseFailed() {
		}
	};
	
	
	/**
	 * Called from every constructor; the layout does not exist yet, since it is inflated only when
	 * the response arrives.
	 */
	private void initData() {
		httpUtils = new OkHttpUtils();
		httpUtils.enqueueAsyPost("http://travel.example/Home/Common/cate_lst.html", "",
				"prouduct", new OkHttpCallBack(mContext, httpResponse));	        		
	}


	private void init(Context context) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);
		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_mid));		
		mListView = (ListView) findViewById(R.id.listView_left);

		adapter = new TextAdapter(context, items, R.drawable.choose_item_right, 
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		// Preselects the row whose id equals mDistance and takes its label as showText; with no
		// match, the adapter keeps its default and showText is unchanged.
		if(mDistance != null){
			for (int i = 0; i < itemsVaule.length; i++) {
                if(itemsVaule[i].equals(mDistance)){
                	adapter.setSelectedPositionNoNotify(i);
                	showText = items[i];
                    break;
				}
            }
		}
		mListView.setAdapter(adapter);
		
		// position indexes both arrays, which the response handler built to the same length; with
		// no listener registered, a click changes nothing, not even showText.
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					showText = items[position];
					mOnSelectListener.getValue(itemsVaule[position],
							items[position]);				
				}

			}
		});
		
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
