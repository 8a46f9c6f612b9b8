/*
 * Shows a search screen with a query box in the title bar and two tag clouds: one of the user's
 * own past searches and one of recommended searches. Each onResume posts the stored user id to the
 * server, and the parsed reply is kept in interestSearchBean. Both clouds are built from that
 * object, and the tag select listeners later index into it. Submitting the query box or selecting
 * a tag opens InterestSearchResultActivity with the term in the "serchName" extra. The clear link
 * posts a delete for the user's history, and the right title text hides the keyboard and closes
 * the screen.
 */
package com.lannero.suiwoo.activity.interest;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.SchemeHotAdapter;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.Dh_resultBean;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.bean.InterestSearchBean;
import com.lannero.suiwoo.bean.TypeLabel;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InterestSearchActivity extends SuiWooBaseActivity {

    public static final int FLAG_SEARCH_SCHEME = 0X1;
    public static final int FLAG_SEARCH_MATE = 0X2;
    public static final int FLAG_SEARCH_SCHEME_MAP = 0X3;
    private Intent intent;
    private int flag;

    /**
     * Client for both posts. onCreate creates it before the first onResume calls initData, and the
     * clear handler replaces it with a fresh instance.
     */
    private OkHttpUtils httpUtils;

    private LinearLayout layoutMap;

    private ListView listView;

    private TipAdapter tipAdapter;

    private MyTextWatcher textWatcher;
    private GridView gridView;
    private ImageView ivHot;
    private TextView history_clear;
    private TagFlowLayout mFlowLayoutHistory;
    private TagFlowLayout mFlowLayoutHot;
    private TagAdapter<TypeLabel> tagAdapterHistory;
    private TagAdapter<TypeLabel> tagAdapterHot;
    private SchemeHotAdapter adapter;
    /**
     * Last parsed server reply, shared by the response callback, the clear handler and both select
     * listeners; it stays null until the first successful response.
     */
    private InterestSearchBean interestSearchBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init sets the content layout before any view lookup, and initTitle must
        // run before setListener because setListener attaches to the title's cancel text and query
        // box.
        super.onCreate(savedInstanceState);
        init(R.layout.activity_interest_search);
        initTitle();
        initView();
        httpUtils = new OkHttpUtils();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the history cloud visible again on each return, since an empty history or a
        // finished clear leaves it INVISIBLE; initData then rebuilds both clouds from a fresh
        // reply.
        mFlowLayoutHistory.setVisibility(View.VISIBLE);
        initData();
    }

    private void initView() {

        mFlowLayoutHistory = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Caps selection at one tag per cloud; the select listeners below read the last position
        // in the set they receive.
        mFlowLayoutHistory.setMaxSelectCount(1);
        mFlowLayoutHot = (TagFlowLayout) findViewById(R.id.id_flowlayout_hot);
        mFlowLayoutHot.setMaxSelectCount(1);

        history_clear = (TextView) findViewById(R.id.history_clear);
        history_clear.setOnClickListener(onClickListener);
    }

    /**
     * 初始化抬头
     */
    private void initTitle() {
        initTitleView();
        // Turns the usual title into a search bar: the back image, left text and title text are
        // hidden, the query box is shown, and the right text becomes the cancel button handled in
        // onClickListener.
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        layoutTitleQuery.setVisibility(View.VISIBLE);
        titleQuery.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_cancel));
    }

    /**
     * 我的搜索
     * @param listString
     */
    private void initMyView(List<InterestSearchBean.InterestSearchItem> listString){
        // A null or empty list hides the cloud and leaves its adapter and its listeners as they
        // were.
        if(listString!=null && listString.size()>0) {
            // Blank or whitespace-only entries are dropped; each remaining entry becomes a
            // TypeLabel carrying its content as cate_name.
            List<TypeLabel> list = new ArrayList<TypeLabel>();
            for (InterestSearchBean.InterestSearchItem s : listString) {
                if(listString!=null &&!"".equals(s.content.trim())){
                    TypeLabel t = new TypeLabel();
                    t.cate_name = s.content;
                    list.add(t);
                }
            }
            tagAdapterHistory = new TagAdapter<TypeLabel>(list) {
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel label) {

                    // Each tag inflates item_label_exchange_serch with the cloud as parent for
                    // layout params but without attaching it, leaving attachment to the flow
                    // layout.
                    View layout = LayoutInflater.from(InterestSearchActivity.this).inflate(R.layout.item_label_exchange_serch,
                            mFlowLayoutHistory, false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(label.cate_name);

                    return layout;
                }
            };
            // The adapter and both listeners are set again on every successful reply that has
            // history entries.
            mFlowLayoutHistory.setAdapter(tagAdapterHistory);
            mFlowLayoutHistory.setOnTagClickListener(tagClickListenerHistory);
            mFlowLayoutHistory.setOnSelectListener(onSelectListenerHistory);
        } else {
            mFlowLayoutHistory.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 推荐搜索
     * @param listString
     */
    private void initHotView(List<InterestSearchBean.InterestSearchItem> listString){
        // Unlike the history cloud, a null or empty recommended list leaves this cloud showing
        // whatever it held before.
        if(listString!=null && listString.size()>0) {
            List<TypeLabel> list = new ArrayList<TypeLabel>();
            for (InterestSearchBean.InterestSearchItem s : listString) {
                if(listString!=null &&!"".equals(s.content.trim())){
                    TypeLabel t = new TypeLabel();
                    t.cate_name = s.content;
                    list.add(t);
                }
            }
            tagAdapterHot = new TagAdapter<TypeLabel>(list) {
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel label) {

                    View layout = LayoutInflater.from(InterestSearchActivity.this).inflate(R.layout.item_label_exchange_serch,
                            mFlowLayoutHot, false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(label.cate_name);

                    return layout;
                }
            };
            mFlowLayoutHot.setAdapter(tagAdapterHot);
            mFlowLayoutHot.setOnTagClickListener(tagClickListenerHot);
            mFlowLayoutHot.setOnSelectListener(onSelectListenerHot);
        }
    }

    /**
     * 获取搜索推荐或搜索历史
     */
    private void initData(){
        showProgressbar();
        // userId defaults to -1 when nothing is stored and is sent as a string, so a stored 42
        // goes out as user_id "42" and a missing one as "-1"; the reply arrives in httpResponse.
        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        ExchangeBean exchangeBean = new ExchangeBean();
        exchangeBean.user_id = ""+userId;
        httpUtils.enqueueAsyPost("http://api.example/Tourist/Strategygather/search_gather_show.html", FastJsonUtils.toJson(exchangeBean), "hot list", new OkHttpCallBack(this, httpResponse));
    }

    private void setListener() {
        titleRightText.setOnClickListener(onClickListener);
        titleQuery.setOnEditorActionListener(editActionListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * 响应按钮事件
     *
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.history_clear:
                    // Posts the delete only when the last reply had at least one history entry, so
                    // a tap with nothing loaded or nothing saved does nothing.
                    if(interestSearchBean != null && interestSearchBean.mylst != null && interestSearchBean.mylst.size()>0) {
                        Dh_resultBean resultBean = new Dh_resultBean();
                        resultBean.user_id = "" + userId;
                        httpUtils = new OkHttpUtils();
                        // Reuses the userId read in initData. The reply goes to OkHttpResponse1,
                        // which hides the cloud but does not change interestSearchBean.
                        httpUtils.enqueueAsyPost("http://api.example/Tourist/Strategygather/search_gather_del.html", FastJsonUtils.toJson(resultBean), "History cleaar", new OkHttpCallBack(InterestSearchActivity.this, new OkHttpResponse1(InterestSearchActivity.this)));
                    }
                    break;
                case R.id.right_text:
                    // Cancel hides the keyboard before finishing.
                    hiddenInputMethod();
                    finish();
                    break;
            }
        }
    };

    /**
     * 搜索更新监听
     */
    TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts only on unspecified or search actions that carry a key event; a blank trimmed
            // query shows a hint toast instead of opening the result screen.
            if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) && event != null) {
                String queryStr = titleQuery.getText().toString().trim();
                if (TextUtils.isEmpty(queryStr)) {
                    ToastUtils.show(InterestSearchActivity.this, getResources().getString(R.string.text_input_search));
                } else {
                    hiddenInputMethod();
                    Intent intent = new Intent(InterestSearchActivity.this, InterestSearchResultActivity.class);
                    intent.putExtra("serchName", queryStr);
                    startActivity(intent);
                }
            }
            // Returning false reports the action as not handled, so the editor's default handling
            // still runs.
            return false;
        }
    };

    /**
     * 高德输入提示监听
     */
    Inputtips.InputtipsListener inputTipsLis = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            // 1000 is treated as success, and any other code is shown raw in a long toast. The
            // adapter is created on the first non-empty result, and a success with no tips leaves
            // its data as it was.
            if (rCode == 1000) {
                if (tipList != null && tipList.size() > 0) {
                    if (tipAdapter == null) {
                        tipAdapter = new TipAdapter(InterestSearchActivity.this);
                    }
                    tipAdapter.setData(tipList);

                }
            } else {
                Toast.makeText(InterestSearchActivity.this, rCode + "", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 模糊搜索列表控制
     *
     */
    class MyTextWatcher implements TextWatcher {
        /**
         * Holds a flag set through setFlag; all three TextWatcher callbacks are empty, so
         * attaching this watcher does not react to typing.
         */
        int flag;

        private void setFlag(int flag) {
            this.flag = flag;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    /**
     * 模糊监听适配器
     *
     */
    class TipAdapter extends SuiWooBaseAdapter<Tip> {

        private Context mContext;

        public TipAdapter(Context context) {
            mContext = context;
        }


        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Holder reuse: a new row inflates item_area_list and caches its two TextViews in the
            // view tag, while a recycled row reads them back. For a non-null tip, the first-letter
            // view is hidden and only the tip name is shown.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_area_list, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.txt_city_name);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.txt_firstletter);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Tip tip = (Tip) getItem(position);
            if (tip != null) {
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(tip.getName());
            }

            return view;
        }

        final class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;
        }

    }


    /**
     * 搜索我的历史
     */
    TagFlowLayout.OnTagClickListener tagClickListenerHistory = new TagFlowLayout.OnTagClickListener()
    {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent)
        {
            // Only returns true; opening the result screen happens in the select listener below.
            return true;
        }
    };
    TagFlowLayout.OnSelectListener onSelectListenerHistory = new TagFlowLayout.OnSelectListener()
    {
        @Override
        public void onSelected(Set<Integer> selectPosSet)
        {
            // The loop keeps the last position in the set, which is the only one when selection is
            // capped at one. That position indexes interestSearchBean.mylst. If the set is empty,
            // the extra is null, and the result screen then leaves its title unset.
            if (selectPosSet != null) {
                String serch = null;
                for (Integer id : selectPosSet) {
                    serch = interestSearchBean.mylst.get(id).content;
                }
                Intent intent = new Intent(InterestSearchActivity.this, InterestSearchResultActivity.class);
                intent.putExtra("serchName",serch);
                startActivity(intent);

            }
        }
    };

    /**
     * 搜索推荐历史
     */
    TagFlowLayout.OnTagClickListener tagClickListenerHot = new TagFlowLayout.OnTagClickListener()
    {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent)
        {
            return true;
        }
    };
    TagFlowLayout.OnSelectListener onSelectListenerHot = new TagFlowLayout.OnSelectListener()
    {
        @Override
        public void onSelected(Set<Integer> selectPosSet)
        {
            // Same as the history listener, but positions index interestSearchBean.hotlst.
            if (selectPosSet != null) {
                String serch = null;
                for (Integer id : selectPosSet) {
                    serch = interestSearchBean.hotlst.get(id).content;
                }
                Intent intent = new Intent(InterestSearchActivity.this, InterestSearchResultActivity.class);
                intent.putExtra("serchName",serch);
                startActivity(intent);

            }
        }
    };

    /**
     * 回掉获得热门搜素和我的搜索记录
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The obj payload is parsed and stored before the clouds are built, because the select
            // listeners read positions from this same object.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                interestSearchBean = FastJsonUtils.fromJson(objStr,InterestSearchBean.class);
                if(interestSearchBean!=null){
                    initMyView(interestSearchBean.mylst);
                    initHotView(interestSearchBean.hotlst);
                }

            }
        }
    };


    /**
     * Handles the clear-history reply: a non-empty obj is logged and the history cloud hidden. The
     * stored history list is left alone, so the next onResume fetches it again.
     */
    class OkHttpResponse1 implements IOkHttpResponse {

        private Context context;

        OkHttpResponse1(Context context) {
            this.context = context;
        }

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("exchange list response==obj==" + objStr);
                mFlowLayoutHistory.setVisibility(View.INVISIBLE);
            }
        }
    }

}
