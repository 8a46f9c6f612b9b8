/*
 * Search entry screen with three modes, chosen by the caller through the intent flags: scheme
 * search, mate search, and scheme search for the map. onCreate turns the title bar into a query
 * box with a cancel text, then picks the hot-list adapter and icon for the mode. It registers the
 * listeners and then requests that mode's hot list. The response fills a grid that stays hidden
 * until data arrives, and tapping a grid item opens the matching details screen. Submitting a
 * query either opens a result list screen or, in map mode, returns the word to the caller through
 * setResult. In map mode, typing also asks the AMap input tips service for place suggestions,
 * which are shown in a list.
 */
package com.lannero.suiwoo.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.mate.MateDetailsActivity;
import com.lannero.suiwoo.activity.mate.MateListSearchActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeListSearchActivity;
import com.lannero.suiwoo.adapter.SchemeHotAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.discover.MateListBean;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;

import java.util.List;

public class SearchActivity extends SuiWooBaseActivity {

    private SchemeHotAdapter adapter;
    private GridView gridView;
    private LinearLayout layoutMap;
    private ImageView ivHot;
    private Intent intent;
    /**
     * These values are compared exactly against intent.getFlags(), so the caller must set the
     * flags to one of them alone. Any extra flag bit would match no mode.
     */
    public static final int FLAG_SEARCH_SCHEME = 0x01;
    public static final int FLAG_SEARCH_MATE = 0x02;
    public static final int FLAG_SEARCH_SCHEME_MAP = 0x03;
    /**
     * Read once in initView, then consulted by initData, both item listeners and the editor
     * action.
     */
    private int flag;
    private OkHttpUtils httpUtils;
    private MyTextWatcher textWatcher;
    private ListView listView;
    private TipAdapter tipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_search);
        initTitle();
        initView();
        // Runs after initView because it attaches a listener to gridView, which initView looks up.
        setListener();
        // Must exist before initData, which posts its requests through it.
        httpUtils = new OkHttpUtils();
        initData();
    }

    private void initTitle() {
        // 获取标题控件
        initTitleView();
        // Hides the usual title parts and shows the query box with a cancel text on the right.
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        layoutTitleQuery.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_cancel));
    }

    private void initView() {
        intent = getIntent();
        flag = intent.getFlags();
        gridView = (GridView) findViewById(R.id.gv_hot);
        ivHot = (ImageView) findViewById(R.id.iv_hot);
        layoutMap = (LinearLayout) findViewById(R.id.layout_map);
        listView = (ListView) findViewById(R.id.listview);
        if (FLAG_SEARCH_MATE == flag) {
            adapter = new SchemeHotAdapter(SearchActivity.this, FLAG_SEARCH_MATE);
            ivHot.setImageResource(R.mipmap.image_hot_mate);
        }
        if (FLAG_SEARCH_SCHEME == flag) {
            adapter = new SchemeHotAdapter(SearchActivity.this, FLAG_SEARCH_SCHEME);
            ivHot.setImageResource(R.mipmap.image_hot_search);
        }
        // Map mode reuses the scheme hot list and adds the suggestion list. A watcher flag of 1
        // turns on the suggestion lookups.
        if (FLAG_SEARCH_SCHEME_MAP == flag) {
            adapter = new SchemeHotAdapter(SearchActivity.this, FLAG_SEARCH_SCHEME);
            ivHot.setImageResource(R.mipmap.image_hot_search);
            layoutMap.setVisibility(View.VISIBLE);
            textWatcher = new MyTextWatcher();
            textWatcher.setFlag(1);
            titleQuery.setHint("搜索景点");
            titleQuery.addTextChangedListener(textWatcher);
            tipAdapter = new TipAdapter(SearchActivity.this);
            listView.setAdapter(tipAdapter);
            listView.setOnItemClickListener(mapItemClick);
        }
        gridView.setAdapter(adapter);
        // Stays hidden until a response handler receives a non-empty hot list.
        gridView.setVisibility(View.GONE);
    }

    private void initData() {
        showProgressbar();
        // Map mode fetches the same scheme hot list as scheme mode. Each request sends an empty
        // body, and each mode's callback parses its own JSON shape.
        if (FLAG_SEARCH_SCHEME == flag || FLAG_SEARCH_SCHEME_MAP == flag) {
            httpUtils.enqueueAsyPost("http://api.example/Tourist/Strategy/strategy_hot_list.html", "", "hot list",
                    new OkHttpCallBack(SearchActivity.this, httpResponse));
        }
        if (FLAG_SEARCH_MATE == flag) {
            httpUtils.enqueueAsyPost("http://api.example/Tourist/Matetrv/matertrv_hot_list.html", "", "hot list",
                    new OkHttpCallBack(SearchActivity.this, mateHttpResponse));
        }
    }

    private void setListener() {
        titleRightText.setOnClickListener(onClickListener);
        titleQuery.setOnEditorActionListener(editActionListener);
        gridView.setOnItemClickListener(onItemClick);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.right_text:
                    // Hides the keyboard before the screen closes.
                    hiddenInputMethod();
                    finish();
                    break;
            }
        }
    };

    /**
     * Requests suggestions as the text changes while flag is 1. Any other flag value stops the
     * lookups.
     */
    class MyTextWatcher implements TextWatcher {
        int flag;

        private void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Blank or whitespace-only text, or a flag other than 1, hides the suggestion panel
            // instead of sending a query.
            if (!TextUtils.isEmpty(charSequence.toString().trim()) && (1 == flag)) {
                InputtipsQuery inputQuery = new InputtipsQuery(charSequence.toString(), null);
                Inputtips inputTips = new Inputtips(SearchActivity.this, inputQuery);
                inputTips.setInputtipsListener(inputTipsLis);
                // The request is asynchronous, and its result arrives in inputTipsLis.
                inputTips.requestInputtipsAsyn();
            } else {
                layoutMap.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    Inputtips.InputtipsListener inputTipsLis = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int rCode) {
            // Any other result code is shown as a raw number in a long toast. A null or empty list
            // leaves the panel as it was.
            if (rCode == 1000) {// 正确返回
                if (null != list && list.size() > 0) {
                    // The adapter is normally created in initView for map mode. This check creates
                    // it if it is missing.
                    if (tipAdapter == null) {
                        tipAdapter = new TipAdapter(SearchActivity.this);
                    }
                    tipAdapter.setData(list);
                    layoutMap.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(SearchActivity.this, "" + rCode, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * The item type depends on the mode: SchemeDetailsBean for scheme and map modes,
     * MateDetailsBean for mate mode. This matches what the two response handlers put into the
     * adapter.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if ((FLAG_SEARCH_SCHEME == flag) || (FLAG_SEARCH_SCHEME_MAP == flag)) {
                SchemeDetailsBean schemeBean = (SchemeDetailsBean) adapter.getItem(i);
                if (null != schemeBean) {
                    Intent intent = new Intent(SearchActivity.this, SchemeDetailsActivity.class);
                    intent.putExtra("schemeid", schemeBean.s_id);
                    startActivity(intent);
                }
            }
            if (FLAG_SEARCH_MATE == flag) {
                MateDetailsBean schemeBean = (MateDetailsBean) adapter.getItem(i);
                if (null != schemeBean) {
                    Intent intent = new Intent(SearchActivity.this, MateDetailsActivity.class);
                    intent.putExtra("mateid", schemeBean.sm_id);
                    intent.putExtra("matetitle", schemeBean.title);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Sets the watcher flag to 0 before setText, so filling in the chosen tip does not start
     * another lookup. With flag 0, onTextChanged hides the suggestion panel instead.
     */
    AdapterView.OnItemClickListener mapItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (null != textWatcher) {
                textWatcher.setFlag(0);
                Tip tip = (Tip) tipAdapter.getItem(i);
                if (null != tip) {
                    titleQuery.setText(tip.getName());
                }
            }
        }
    };

    TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Acts only when the action is IME_NULL or search and a key event is present. An empty
            // trimmed query shows a prompt toast instead of searching.
            if ((i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_SEARCH) && (keyEvent != null)) {
                String queryStr = titleQuery.getText().toString().trim();
                if (TextUtils.isEmpty(queryStr)) {
                    ToastUtils.show(SearchActivity.this,
                            getResources().getString(R.string.text_input_search));
                } else {
                    // 隐藏键盘
                    hiddenInputMethod();
                    // Scheme and mate modes open their own result list screen with the word and
                    // then close this screen.
                    if (FLAG_SEARCH_SCHEME == flag) {
                        Intent schemeInt = new Intent(SearchActivity.this, SchemeListSearchActivity.class);
                        schemeInt.putExtra("searchword", queryStr);
                        startActivityForResult(schemeInt, 1);
                        finish();
                    } else if (FLAG_SEARCH_MATE == flag) {
                        Intent schemeInt = new Intent(SearchActivity.this, MateListSearchActivity.class);
                        schemeInt.putExtra("searchword", queryStr);
                        startActivityForResult(schemeInt, 1);
                        finish();
                    } else if (FLAG_SEARCH_SCHEME_MAP == flag) {
                        intent.putExtra("searchword", queryStr);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        intent.putExtra("searchword", queryStr);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
            // Returning false reports the action as unhandled, so the editor's default handling
            // still runs.
            return false;
        }
    };

    /**
     * Parses a SchemeListBean and shows its strategy_lst. A null bean or an empty list leaves the
     * grid hidden.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody objBody) {
            if (null != objBody && !TextUtils.isEmpty(objBody.getObj().toString())) {
                List<SchemeDetailsBean> hotList;
                String objStr = objBody.getObj().toString();
                SchemeListBean tmpList = FastJsonUtils.fromJson(objStr, SchemeListBean.class);
                if (null != tmpList) {
                    hotList = tmpList.strategy_lst;
                    if (null != hotList && hotList.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                        adapter.setData(hotList);
                    }
                }
            }
        }
    };

    /**
     * Same flow as the scheme handler, but it parses a MateListBean and shows its matetrvs.
     */
    IOkHttpResponse mateHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody objBody) {
            if (null != objBody && !TextUtils.isEmpty(objBody.getObj().toString())) {
                List<MateDetailsBean> hotList;
                String objStr = objBody.getObj().toString();
                MateListBean tmpList = FastJsonUtils.fromJson(objStr, MateListBean.class);
                if (null != tmpList) {
                    hotList = tmpList.matetrvs;
                    if (null != hotList && hotList.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                        adapter.setData(hotList);
                    }
                }
            }
        }
    };

    /**
     * List adapter for AMap input tips. Each item's id is simply its position.
     */
    class TipAdapter extends SuiWooBaseAdapter<Tip> {
        private Context mContext;

        public TipAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row stores its two text views in a ViewHolder tag, so a recycled row skips the
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_list, null);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.txt_city_name);
                viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.txt_firstletter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Tip tip = (Tip) getItem(position);
            if (null != tip) {
                // Tip rows have no letter header, so that view is hidden and only the tip's name
                // is shown.
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(tip.getName());
            }
            return convertView;
        }

        final class ViewHolder {
            TextView tvTitle;
            TextView tvLetter;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
