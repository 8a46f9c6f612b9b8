/*
 * Shows a search screen for exchanges. On every resume it posts the user id to the server, parses
 * the reply into an ExchangeSerchBean and fills four tag flow layouts with history entries, city
 * names, hot terms and categories. Picking a tag, or submitting text in the title query box,
 * starts ExchangeSearchResultActivity with a "serchName" string, or with a "serchId" int for
 * categories. The parsed bean is kept in a field that every select listener indexes into, so those
 * listeners depend on the last successful load. The clear link posts a delete request and hides
 * the history group, and the title's right text closes the screen.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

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
import com.lannero.suiwoo.bean.ExchangeSerchBean;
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

public class ExchangeSearchActivity extends SuiWooBaseActivity {
    /**
     * One layout per tag group. initView limits each with setMaxSelectCount(1), so each select
     * listener is handed at most one position.
     */
    private TagFlowLayout mFlowLayoutHistory,mFlowLayoutAircraft,mFlowLayoutIsland,mFlowLayoutSignpost;
    private TagAdapter tagAdapterHistory,tagAdapterAircraft,tagAdapterIsland,tagAdapterSignpost;

    public static final int FLAG_SEARCH_SCHEME = 1;
    public static final int FLAG_SEARCH_MATE = 2;
    public static final int FLAG_SEARCH_SCHEME_MAP = 3;

    private ListView listView;

    private TipAdapter tipAdapter;

    private ImageView ivHot;
    private GridView gridView;
    private TextView history_clear;
    private SchemeHotAdapter adapter;
    private LinearLayout layoutMap;

    private Intent intent;
    private MyTextWatcher textWatcher;
    private int flag;


    /**
     * Last parsed server reply, null until the first successful load. The select listeners read
     * its lists by tag position, so a new reply must replace it before the tags are rebuilt.
     */
    private ExchangeSerchBean exchangeSerchBean;
    /**
     * Created in onCreate so it exists before onResume calls initData. The clear handler swaps in
     * a fresh instance.
     */
    private OkHttpUtils httpUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle must run before setListener: it calls initTitleView, which supplies the
        // titleRightText and titleQuery views that setListener attaches listeners to.
        super.onCreate(savedInstanceState);
        init(R.layout.activity_exchange_search);
        initTitle();
        initView();
        httpUtils = new OkHttpUtils();
        setListener();


    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen. History is made visible first because an empty
        // reply or a successful clear leaves it INVISIBLE; a reply that has entries then keeps it
        // shown.
        super.onResume();
        mFlowLayoutHistory.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * Looks up the four tag groups and the clear link. The clear link shares onClickListener with
     * the title's right text, and the listener's switch tells them apart.
     */
    private void initView(){
        mFlowLayoutHistory = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mFlowLayoutHistory.setMaxSelectCount(1);

        mFlowLayoutAircraft = (TagFlowLayout) findViewById(R.id.id_flowlayout_aircraft);
        mFlowLayoutAircraft.setMaxSelectCount(1);

        mFlowLayoutIsland = (TagFlowLayout) findViewById(R.id.id_flowlayout_island);
        mFlowLayoutIsland.setMaxSelectCount(1);

        mFlowLayoutSignpost = (TagFlowLayout) findViewById(R.id.id_flowlayout_signpost);
        mFlowLayoutSignpost.setMaxSelectCount(1);

        history_clear = (TextView) findViewById(R.id.history_clear);

        history_clear.setOnClickListener(onClickListener);
    }
    /**
     * Turns the standard title into a search bar: the left image, left text and title are hidden,
     * the query box is shown and the right text becomes a cancel button.
     */
    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        layoutTitleQuery.setVisibility(View.VISIBLE);
        titleQuery.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_cancel));
    }
    /**
     * Returns true and takes no other action. Opening the result screen is left to the matching
     * select listener, and the other three click listeners follow the same pattern.
     */
    TagFlowLayout.OnTagClickListener tagClickListenerHistory = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent) {
            return true;
        }
    };
    /**
     * Maps the selected position back to the content of the mylst entry at that index and opens
     * the result screen with it as "serchName". The loop keeps the last position it visits, which
     * is the only one when a single selection is allowed.
     */
    TagFlowLayout.OnSelectListener onSelectListenerHistory = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            if(selectPosSet!=null){
                String serch =null;
                for(Integer id:selectPosSet){
                    serch  = exchangeSerchBean.mylst.get(id).content;
                }
                Intent intent = new Intent(ExchangeSearchActivity.this,ExchangeSearchResultActivity.class);
                intent.putExtra("serchName",serch);
                startActivity(intent);
            }
        }
    };
    /**
     * Builds the history tags from the server list. A null or empty list hides the history layout
     * and leaves the earlier adapter and listeners in place. Entries whose content is blank after
     * trimming get no tag.
     */
    private void initMyView(List<ExchangeSerchBean.myContent> listString){
        if(listString!=null&&listString.size()>0){
            List<TypeLabel> list = new ArrayList<TypeLabel>();
            for(ExchangeSerchBean.myContent s:listString){
                if(listString!=null && !"".equals(s.content.trim())){
                    TypeLabel t  = new TypeLabel();
                    t.cate_name = s.content;
                    list.add(t);
                }
            }
            // A new adapter is built on each load so the tags show only the latest reply, and both
            // listeners are registered again with it.
            tagAdapterHistory =  new TagAdapter<TypeLabel>(list){
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel label) {
                    View layout = LayoutInflater.from(ExchangeSearchActivity.this).inflate(R.layout.item_label_exchange_serch,mFlowLayoutHistory,false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(label.cate_name);
                    return layout;
                }
            };
            mFlowLayoutHistory.setAdapter(tagAdapterHistory);
            mFlowLayoutHistory.setOnTagClickListener(tagClickListenerHistory);
            mFlowLayoutHistory.setOnSelectListener(onSelectListenerHistory);

        } else {
            mFlowLayoutHistory.setVisibility(View.INVISIBLE);
        }
    }

    TagFlowLayout.OnTagClickListener tagClickListenerAircraft = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent) {
            return true;
        }
    };
    /**
     * Same steps as the history listener, but the name passed on is city_name from citylst.
     */
    TagFlowLayout.OnSelectListener onSelectListenerAircraft = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            if(selectPosSet!=null){
                String serch = null;
                for(Integer id:selectPosSet){
                    serch =  exchangeSerchBean.citylst.get(id).city_name;
                }

                Intent intent = new Intent(ExchangeSearchActivity.this,ExchangeSearchResultActivity.class);
                intent.putExtra("serchName",serch);
                startActivity(intent);

            }

        }
    };
    /**
     * Builds the city tags from citylst, skipping names that are blank after trimming. Example:
     * names "A", " " and "B" give two tags. Unlike initMyView, a null or empty list leaves this
     * layout visible and still showing any tags from an earlier load.
     */
    private void initCityView(List<ExchangeSerchBean.cityContent> listString){
        if(listString!=null&&listString.size()>0){
            List<TypeLabel> list = new ArrayList<TypeLabel>();
            for(ExchangeSerchBean.cityContent s:listString){
                if(listString!=null && !"".equals(s.city_name.trim())){
                    TypeLabel t  = new TypeLabel();
                    t.cate_name = s.city_name;
                    list.add(t);
                }
            }
            tagAdapterAircraft =  new TagAdapter<TypeLabel>(list){
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel label) {
                    View layout = LayoutInflater.from(ExchangeSearchActivity.this).inflate(R.layout.item_label_exchange_serch,mFlowLayoutAircraft,false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(label.cate_name);
                    return layout;
                }
            };
            mFlowLayoutAircraft.setAdapter(tagAdapterAircraft);
            mFlowLayoutAircraft.setOnTagClickListener(tagClickListenerAircraft);
            mFlowLayoutAircraft.setOnSelectListener(onSelectListenerAircraft);

        }
    }

    TagFlowLayout.OnTagClickListener tagClickListenerIsland = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent) {
            return true;
        }
    };
    /**
     * Same steps as the history listener, but the name passed on is the content of the hotlst
     * entry.
     */
    TagFlowLayout.OnSelectListener onSelectListenerIsland = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            if(selectPosSet!=null){
                String serch =null;
                for(Integer id:selectPosSet){
                    serch =  exchangeSerchBean.hotlst.get(id).content;

                }
                Intent intent = new Intent(ExchangeSearchActivity.this,ExchangeSearchResultActivity.class);
                intent.putExtra("serchName",serch);
                startActivity(intent);
            }

        }
    };
    /**
     * Builds the hot-term tags from hotlst, skipping blank contents. A null or empty list leaves
     * the layout as it was, with no change of visibility.
     */
    private void initHotView(List<ExchangeSerchBean.hotContent> listString){
        if(listString!=null&&listString.size()>0){
            List<TypeLabel> list = new ArrayList<TypeLabel>();
            for(ExchangeSerchBean.hotContent s:listString){
                if(listString!=null && !"".equals(s.content.trim())){
                    TypeLabel t  = new TypeLabel();
                    t.cate_name = s.content;
                    list.add(t);
                }
            }
            tagAdapterIsland =  new TagAdapter<TypeLabel>(list){
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel label) {
                    View layout = LayoutInflater.from(ExchangeSearchActivity.this).inflate(R.layout.item_label_exchange_serch,mFlowLayoutIsland,false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(label.cate_name);
                    return layout;
                }
            };
            mFlowLayoutIsland.setAdapter(tagAdapterIsland);
            mFlowLayoutIsland.setOnTagClickListener(tagClickListenerIsland);
            mFlowLayoutIsland.setOnSelectListener(onSelectListenerIsland);

        }
    }
    TagFlowLayout.OnTagClickListener tagClickListenerSignpost = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent) {
            return true;
        }
    };
    /**
     * Categories pass the numeric cate_id as the "serchId" int extra rather than a name. serchId
     * stays 0 if the set holds no position.
     */
    TagFlowLayout.OnSelectListener onSelectListenerSignpost = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            if(selectPosSet!=null){
                int serchId = 0;
                for(Integer id:selectPosSet){
                    serchId =  exchangeSerchBean.catelst.get(id).cate_id;
                }

                Intent intent = new Intent(ExchangeSearchActivity.this,ExchangeSearchResultActivity.class);
                intent.putExtra("serchId",serchId);
                startActivity(intent);

            }

        }
    };
    /**
     * Builds the category tags from catelst, showing cate_name and skipping blank names. A null or
     * empty list leaves earlier tags and listeners in place.
     */
    private void initCateView(List<ExchangeSerchBean.cateContent> listString){
        if(listString!=null&&listString.size()>0){
            List<TypeLabel> list = new ArrayList<TypeLabel>();
            for(ExchangeSerchBean.cateContent s:listString){
                if(listString!=null && !"".equals(s.cate_name.trim())){
                    TypeLabel t  = new TypeLabel();
                    t.cate_name = s.cate_name;
                    list.add(t);
                }
            }
            tagAdapterSignpost =  new TagAdapter<TypeLabel>(list){
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel label) {
                    View layout = LayoutInflater.from(ExchangeSearchActivity.this).inflate(R.layout.item_label_exchange_serch,mFlowLayoutSignpost,false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(label.cate_name);
                    return layout;
                }
            };
            mFlowLayoutSignpost.setAdapter(tagAdapterSignpost);
            mFlowLayoutSignpost.setOnTagClickListener(tagClickListenerSignpost);
            mFlowLayoutSignpost.setOnSelectListener(onSelectListenerSignpost);

        }
    }



    /**
     * For history_clear, the delete request goes out only when a reply has been loaded and its
     * history list has at least one entry, so nothing is sent before the first load. The body is
     * the JSON of a Dh_resultBean carrying the userId that initData last read. For right_text, the
     * keyboard is hidden before the screen finishes.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.history_clear:
                    if(exchangeSerchBean!=null && exchangeSerchBean.mylst!=null && exchangeSerchBean.mylst.size()>0) {
                        Dh_resultBean resultBean = new Dh_resultBean();
                        resultBean.user_id = ""+userId;
                        httpUtils = new OkHttpUtils();
                        httpUtils.enqueueAsyPost("http://api.example/Tourist/Exchange/delete_history.html", FastJsonUtils.toJson(resultBean), "History cleaar", new OkHttpCallBack(ExchangeSearchActivity.this, new OkHttpResponse1(ExchangeSearchActivity.this)));
                    }
                    break;
                case R.id.right_text:
                    hiddenInputMethod();
                    finish();
                    break;
            }
        }
    };


    /**
     * Shows the progress bar and reads the stored user id, or -1 when none is stored, into userId,
     * which the clear handler later sends as well. The id is posted as JSON of an ExchangeBean,
     * and the reply reaches httpResponse through OkHttpCallBack.
     */
    private void initData(){
        showProgressbar();

        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        ExchangeBean exchangeBean = new ExchangeBean();
        exchangeBean.user_id = ""+userId;
        httpUtils.enqueueAsyPost("http://api.example/Tourist/Exchange/search_exchange_show.html", FastJsonUtils.toJson(exchangeBean), "hot list", new OkHttpCallBack(this, httpResponse));
    }

    /**
     * With result code 1000 and a non-empty list, creates the TipAdapter on first use and loads
     * the tips into it. Any other code is shown as a long toast of the raw number. A 1000 code
     * with no tips changes nothing.
     */
    Inputtips.InputtipsListener inputTipsLis = new Inputtips.InputtipsListener() {

        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == 1000) {// 正确返回
                if (tipList != null && tipList.size() > 0) {
                    if (tipAdapter == null) {
                        tipAdapter = new TipAdapter(ExchangeSearchActivity.this);
                    }
                    tipAdapter.setData(tipList);
                }

            } else {
                Toast.makeText(ExchangeSearchActivity.this, ""+rCode, Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Renders input tips in the area-list row layout and shows only each tip's name.
     */
    class TipAdapter extends SuiWooBaseAdapter<Tip> {

        private Context mContext;

        public TipAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder;
            if(view==null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_area_list,null);

                viewHolder.tvTitle = (TextView) view.findViewById(R.id.txt_city_name);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.txt_firstletter);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }

            Tip tip = (Tip) getItem(position);
            if (tip != null) {
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(tip.getName());

            }
            return view;
        }
        final class ViewHolder{
            TextView tvLetter;
            TextView tvTitle;

        }

    }

    /**
     * Both views come from initTitleView, which is why onCreate calls this after initTitle.
     */
    private void setListener() {
        titleRightText.setOnClickListener(onClickListener);
        titleQuery.setOnEditorActionListener(editActionListener);
    }
    /**
     * Acts only on IME_NULL (the Enter key) or IME_ACTION_SEARCH, and only when a KeyEvent comes
     * with the action. An empty query after trimming shows a prompt toast; otherwise the keyboard
     * is hidden and the result screen opens with the query as "serchName". Returning false lets
     * the view run its default handling too.
     */
    TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (event != null) {
                    String queryStr = titleQuery.getText().toString().trim();
                    if (TextUtils.isEmpty(queryStr)) {
                        ToastUtils.show(ExchangeSearchActivity.this, getResources().getString(R.string.text_input_search));
                    } else {
                        hiddenInputMethod();
                        Intent intent = new Intent(ExchangeSearchActivity.this,ExchangeSearchResultActivity.class);
                        intent.putExtra("serchName",queryStr);
                        startActivity(intent);
                    }
                }
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Stores a flag through setFlag; its three TextWatcher callbacks have empty bodies.
     */
    class MyTextWatcher implements TextWatcher {
        int flag;

        private void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Parses the reply's obj string into exchangeSerchBean and rebuilds all four groups from it.
     * The field is replaced before the views are built so the select listeners read the new lists.
     * A null response or empty obj string leaves the previous bean and tags untouched, and
     * failures do nothing.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            if(null!=response&&!TextUtils.isEmpty(response.getObj().toString())){
                String objStr = response.getObj().toString();
                exchangeSerchBean = FastJsonUtils.fromJson(objStr, ExchangeSerchBean.class);
                if(exchangeSerchBean!=null){
                    initMyView(exchangeSerchBean.mylst);
                    initCityView(exchangeSerchBean.citylst);
                    initHotView(exchangeSerchBean.hotlst);
                    initCateView(exchangeSerchBean.catelst);

                }

            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Handles the clear-history reply. When the obj string is non-empty it is logged and the
     * history group is hidden; the next onResume makes the group visible again and reloads.
     * Failures do nothing.
     */
    class OkHttpResponse1 implements IOkHttpResponse {

        private Context context;
        OkHttpResponse1(Context context){
            this.context = context;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            if(null!=response&&!TextUtils.isEmpty(response.getObj().toString())){
                String objStr = response.getObj().toString();
                LogMgr.d("exchange list response=="+"obj=="+objStr);
                mFlowLayoutHistory.setVisibility(View.INVISIBLE);

            }
        }

        @Override
        public void onResponseFailed() {

        }
    }
}
