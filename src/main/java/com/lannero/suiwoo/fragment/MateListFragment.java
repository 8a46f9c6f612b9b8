/*
 * Shows a paged list of mate posts fetched from a server, with pull-down to reload from page one
 * and pull-up to append the next page. A sliding city menu filters the list: picking a city, a
 * county, a search hit or "all" sets goCityId or goCountryId, resets the paging state and calls
 * initData again. Every list request goes through initData, and its OkHttpResponse callback
 * advances pageNum, updates isLastPage and either replaces or appends the adapter's rows. The city
 * tree is fetched lazily the first time the menu opens, and is flattened into cityCountry for text
 * search. The title bar's right image and the sliding menu belong to the host SuiWooBaseActivity
 * and are shared with it.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.mate.CreateMateActivity;
import com.lannero.suiwoo.activity.mate.MateDetailsActivity;
import com.lannero.suiwoo.adapter.CityAdapter;
import com.lannero.suiwoo.adapter.CityExpandableAdapter;
import com.lannero.suiwoo.adapter.MateListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.discover.MateListBean;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ImageViewFeedback;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PinyinComparator;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.SideBar;
import com.lannero.suiwoo.widget.contacts.CharacterParser;
import com.lannero.suiwoo.widget.contacts.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MateListFragment extends Fragment {

    private RelativeLayout layoutList;
    private RelativeLayout layoutSearch;
    private LinearLayout layoutAll;
    private PullToRefreshListView mListViewTrip;
    private ImageView ivRightImage;
    private MateListAdapter mAdapter;
    private OkHttpUtils httpUtils;
    /**
     * Next page number to request; it starts at 1, is reset to 1 before every fresh load and is
     * incremented after each successful response.
     */
    private long pageNum = 1;
    /**
     * Set from the server's is_last_page flag; it stops pull-up from sending another request.
     */
    private boolean isLastPage = false;
    private View loadView;
    private View mRet;
    private SlidingMenu menu;
    private CityExpandableAdapter adapter = null;
    private CityAdapter searchAdapter;
    private com.lannero.suiwoo.widget.ExpandableListView mExpandableListView;
    private ListView searchCityList;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * City list from the area request; each AreaBean carries its county entries in areas.
     */
    private List<AreaBean> citys = new ArrayList<>();
    /**
     * Flat search source: each city followed by its own areas, filled in the area response
     * handler.
     */
    private List<AreaBean> cityCountry = new ArrayList<AreaBean>();
    /**
     * Current list filter; the handlers clear one of the pair whenever they set the other, so at
     * most one is non-empty when initData reads them.
     */
    private String goCityId, goCountryId;
    private static final int  REQUEST_CODE_CREATE_MATE = 1;
    private static final int REQUEST_CODE_DETAILS_MATE = 2;
    /**
     * Adapter index of the last tapped item, kept so onActivityResult can update that same row
     * when the details screen returns.
     */
    private int clickPosition;

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from page one and replaces the adapter contents.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No request is sent on the last page, but the pull-up indicator is already showing
            // and still has to be closed.
            if (isLastPage) {
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable fires a second later, when the fragment may already be
                        // detached and getResources would throw, so the toast is skipped in that
                        // case; the refresh indicator is still completed.
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            } else {
                isLastPage = false;
                // Passing true makes the response append rows instead of replacing them.
                initData(pageNum, true);
            }

        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), MateDetailsActivity.class);
            // The offset of one accounts for the header row the pull-to-refresh list places ahead
            // of the adapter's items; position 1 maps to adapter index 0.
            clickPosition = position - 1;
            MateDetailsBean mate = (MateDetailsBean) mAdapter.getItem(clickPosition);
            if (mate != null) {
                if (!TextUtils.isEmpty(mate.sm_id)) {
                    intent.putExtra("mateid", mate.sm_id);
                }

                if (!TextUtils.isEmpty(mate.cuser_nickname)) {
                    intent.putExtra("nickname", mate.cuser_nickname);
                }

                // The result comes back in onActivityResult under REQUEST_CODE_DETAILS_MATE, where
                // clickPosition identifies the row to update.
                startActivityForResult(intent,REQUEST_CODE_DETAILS_MATE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_mate_list, container, false);
        initView();
        initListView();
        setListener();
        // Re-runs the override now that ivRightImage is set, so the icon and listener are applied
        // if the fragment is already visible.
        setUserVisibleHint(getUserVisibleHint());
        // The first load requests page 1 with no filter, since goCityId and goCountryId are still
        // unset.
        initData(pageNum, false);
        return mRet;
    }

    private void initView() {
        layoutList = (RelativeLayout) mRet.findViewById(R.id.rl_schemelist);
        layoutSearch = (RelativeLayout) mRet.findViewById(R.id.layout_search);
        // The right image belongs to the host activity's title bar, so this fragment borrows it
        // rather than owning it.
        ivRightImage = ((SuiWooBaseActivity) getActivity()).titleRightImage;
        ImageViewFeedback.addView(getActivity(), "", layoutList, layoutSearch);
        pinyinComparator = new PinyinComparator();
        ((SuiWooBaseActivity) getActivity()).initSlidingMenu(getSlidingMenu());
        menu = ((SuiWooBaseActivity) getActivity()).menu;
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
    }

    private void initListView() {
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.mate_listview);
        mAdapter = new MateListAdapter(getActivity());
        // BOTH enables pull-down and pull-up, which route to the two callbacks of
        // onRefreshListener.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
        layoutSearch.setOnClickListener(onClickListener);
        ivRightImage.setOnClickListener(onClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && ivRightImage != null) {
            ivRightImage.setVisibility(View.VISIBLE);
            ivRightImage.setImageResource(R.mipmap.icon_add_mate);
            // Re-attaching the listener matters because other screens may have replaced the shared
            // image's handler while this fragment was hidden.
            ivRightImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Builds the request body from pageNum and the current filter, posts it as JSON, and hands the
     * result to a new OkHttpResponse that remembers whether rows should be appended (upRefreshFlag
     * true) or replace the list.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        MateListBean meteList = new MateListBean();
        // The type is always sent as the fixed value "2".
        meteList.matetrv_type = "2";
        meteList.page_no = pageNum + "";
        // Empty filter ids are left out of the request, so an empty pair gives the unfiltered
        // list.
        if (!TextUtils.isEmpty(goCityId)) {
            meteList.position_go_cityid = goCityId;
        }
        if (!TextUtils.isEmpty(goCountryId)) {
            meteList.position_go_countyid = goCountryId;
        }

        LogMgr.d("request===" + FastJsonUtils.toJson(meteList));
        httpUtils = new OkHttpUtils();
        // The callback also receives layoutList and onClickListener, the same listener that
        // handles the retry tap on R.id.layout_load.
        httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Matetrv/matetrv_list.html", FastJsonUtils.toJson(meteList), "all mate list",
                new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Handles the search bar, the retry view, the title image and the "all" row of the menu; each
     * path that reloads the list first resets pageNum and isLastPage.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_search:
                    menu.toggle();
                    if (menu.isMenuShowing()) {
                        // Cities are fetched only while the tree is empty, so opening the menu
                        // again does not repeat the request.
                        if (adapter.getGroupCount() <= 0) {
                            initCity();
                        }
                    }
                    break;
                case R.id.layout_load:
                    ((SuiWooBaseActivity) getActivity()).showProgressbar();
                    // The retry case removes the empty or error view, clears any city filter and
                    // reloads page one.
                    layoutList.removeView(loadView);
                    goCityId = "";
                    goCountryId = "";
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                case R.id.right_image:
                    Intent intent = new Intent(getActivity(), CreateMateActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_CREATE_MATE);
                    break;
                case R.id.layout_all:
                    if (menu != null) {
                        // Choosing "all" clears the search text, which through textWatcher also
                        // resets the search list, and then shows the full city tree again before
                        // reloading without a filter.
                        mClearEditText.setText("");
                        searchAdapter.cleanData();
                        searchCityList.setVisibility(View.GONE);
                        mExpandableListView.setVisibility(View.VISIBLE);
                        menu.toggle(true);
                        goCityId = "";
                        goCountryId = "";
                        pageNum = 1;
                        isLastPage = false;
                        ((SuiWooBaseActivity) getActivity()).showProgressbar();
                        initData(pageNum, false);
                    }
                    break;

            }
        }
    };

    /**
     * Inflates the sliding menu, creates both city adapters and wires the search box, tree and
     * side bar; it must run before any click handler that uses adapter, searchAdapter or
     * mExpandableListView.
     */
    private View getSlidingMenu() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_slidingmenu_listview, null);
        layoutAll = (LinearLayout) v.findViewById(R.id.layout_all);
        mExpandableListView = (com.lannero.suiwoo.widget.ExpandableListView) v.findViewById(R.id.city_listview);
        searchCityList = (ListView) v.findViewById(R.id.listview_search);
        mClearEditText = (ClearEditText) v.findViewById(R.id.filter_edit);
        sideBar = (SideBar) v.findViewById(R.id.sidebar);
        dialog = (TextView) v.findViewById(R.id.floating_header);
        characterParser = CharacterParser.getInstance();
        adapter = new CityExpandableAdapter(getActivity(), mExpandableListView);
        searchAdapter = new CityAdapter(getActivity());
        searchCityList.setAdapter(searchAdapter);
        mExpandableListView.setAdapter(adapter);

        mClearEditText.addTextChangedListener(textWatcher);
        layoutAll.setOnClickListener(onClickListener);
        searchCityList.setOnItemClickListener(onItemSearchClickListener);
        mExpandableListView.setOnChildClickListener(onChildClickListener);
        mExpandableListView.setOnGroupClickListener(onGroupClickListener);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        return v;
    }

    /**
     * Shows the progress bar and posts an empty body; the result is handled by httpResponse.
     */
    private void initCity() {
        ((SuiWooBaseActivity) getActivity()).showProgressbar();
        httpUtils = new OkHttpUtils();
        httpUtils.enqueueAsyPost("http://api.travelapp.example//Home/Common/get_city_area.html", "", "citylist",
                new OkHttpCallBack(getActivity(), httpResponse));
    }

    /**
     * An empty filter hides the search results and brings back the tree; otherwise every entry of
     * cityCountry whose name contains the text, or whose getSelling form starts with it, is shown
     * in the search list.
     */
    private void filterData(String filterStr) {
        List<AreaBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            searchAdapter.cleanData();
            searchCityList.setVisibility(View.GONE);
            mExpandableListView.setVisibility(View.VISIBLE);

        } else {
            searchCityList.setVisibility(View.VISIBLE);
            mExpandableListView.setVisibility(View.GONE);
            filterDateList.clear();
            for (AreaBean sortModel : cityCountry) {
                String name = sortModel.getName();
                // Matching runs over cities and counties together, so one query can return both
                // kinds of entries.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            searchAdapter.setData(filterDateList);
        }

    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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

    /**
     * A search hit sets the filter: an entry with a positive city_id is treated as a county and
     * goes into goCountryId, otherwise its id goes into goCityId.
     */
    AdapterView.OnItemClickListener onItemSearchClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menu.toggle(true);
            ((SuiWooBaseActivity) getActivity()).hiddenInputMethod();
            AreaBean area = (AreaBean) searchAdapter.getItem(position);
            if (area != null) {
                // The area's city_id is turned into a string and parsed back to a long; for
                // example a city_id of 12 selects the county branch and a city_id of 0 selects the
                // city branch.
                if (!TextUtils.isEmpty(area.city_id + "") && Long.parseLong(area.city_id + "") > 0) {
                    goCityId = "";
                    goCountryId = area.id + "";
                } else {
                    goCountryId = "";
                    goCityId = area.id + "";
                }
                pageNum = 1;
                isLastPage = false;
                ((SuiWooBaseActivity) getActivity()).showProgressbar();
                initData(pageNum, false);
            }

        }
    };

    /**
     * A city with no counties acts as a direct choice; a city with counties only expands or
     * collapses.
     */
    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // For example a group with zero children closes the menu and, if its id is positive,
            // reloads page one filtered by that city.
            if (adapter.getChildrenCount(groupPosition) == 0) {
                menu.toggle(true);
                List<AreaBean> citys = adapter.getData();
                if (citys != null) {
                    AreaBean city = citys.get(groupPosition);
                    if (city != null && !TextUtils.isEmpty(city.id + "") && Long.parseLong(city.id + "") > 0) {
                        goCountryId = "";
                        goCityId = city.id + "";
                        pageNum = 1;
                        isLastPage = false;
                        ((SuiWooBaseActivity) getActivity()).showProgressbar();
                        initData(pageNum, false);
                    }
                }
            } else {
                // The adapter keeps a per-group status of 0 (collapsed) or 1 (expanded) and this
                // toggles it; returning true below consumes the click so the list's own expand
                // handling does not also run.
                if (adapter.getGroupClickStatus(groupPosition) == 0) {
                    adapter.setGroupClickStatus(groupPosition, 1);
                    parent.expandGroup(groupPosition);
                    parent.setSelectedGroup(groupPosition);
                } else if (adapter.getGroupClickStatus(groupPosition) == 1) {
                    adapter.setGroupClickStatus(groupPosition, 0);
                    parent.collapseGroup(groupPosition);
                }
            }
            return true;
        }
    };

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            AreaBean country = adapter.getChild(groupPosition, childPosition);
            // Checks only that the id strings are non-empty, then filters by the tapped county and
            // clears any city filter.
            if (country != null && !TextUtils.isEmpty(country.id + "") && !TextUtils.isEmpty(country.city_id + "")) {
                menu.toggle(true);
                goCityId = "";
                goCountryId = country.id + "";
                pageNum = 1;
                isLastPage = false;
                ((SuiWooBaseActivity) getActivity()).showProgressbar();
                initData(pageNum, false);
            }
            return false;
        }
    };

    /**
     * Jumps the city tree to the first group for the touched letter; the adapter returns -1 when
     * no group starts with it, and the selection is then left unchanged.
     */
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mExpandableListView.setSelection(position);
            }
        }
    };

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Parses the area list, gives it to the tree adapter, sorts it with pinyinComparator
            // and then builds cityCountry for search.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("Login response==obj==" + objStr);
                citys = FastJsonUtils.parseJsonToEntityList(objStr, AreaBean.class);
                if (citys != null && citys.size() > 0) {
                    adapter.setData(citys);
                    // 根据a-z进行排序源数据
                    Collections.sort(citys, pinyinComparator);
                    // A city with two counties adds three entries: the city, then each county with
                    // pingying_first_char set to the first character of its getSelling form.
                    for (AreaBean city : citys) {
                        cityCountry.add(city);
                        for (AreaBean country : city.areas) {
                            country.pingying_first_char = characterParser.getSelling(country.name).substring(0, 1);
                            cityCountry.add(country);
                        }
                    }
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before any case is handled and before the super call.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CREATE_MATE:
                // After a new post is created, the list reloads from page one so it appears.
                if (Activity.RESULT_OK == resultCode) {
                    ((SuiWooBaseActivity) getActivity()).showProgressbar();
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                }
                break;
            case REQUEST_CODE_DETAILS_MATE:
                // Uses the users list returned by the details screen to replace the group_users of
                // the row that was opened; nothing changes if the list is missing or empty.
                MateDetailsBean mateDetailsBean = mAdapter.getItem(clickPosition);
                List<UserDetails> users = (List<UserDetails>) data.getSerializableExtra("users");
                if (mateDetailsBean != null && users != null && users.size() >0 ){
                    mateDetailsBean.group_users = users;
                    mAdapter.replaceData(mateDetailsBean,clickPosition);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles list responses; isUpRefresh, fixed per request, decides between appending a page and
     * replacing the list.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean isUpRefresh = false;

        OkHttpResponse(boolean isUpRefresh) {
            this.isUpRefresh = isUpRefresh;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The refresh indicator is closed first on both success and failure, so a pull never
            // stays spinning.
            mListViewTrip.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                // The counter moves on for every non-empty body, even one with no rows; after the
                // first page it is 2, so the next pull-up asks for page 2.
                pageNum++;
                LogMgr.d("mete list response==obj==" + objStr);
                MateListBean mateList = FastJsonUtils.fromJson(objStr, MateListBean.class);
                //设置是否为最后页
                if ("2".equals(mateList.is_last_page)) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }
                List<MateDetailsBean> mateDetails = mateList.matetrvs;
                if (mateDetails != null && mateDetails.size() > 0) {
                    layoutList.removeView(loadView);
                    if (isUpRefresh) {
                        mAdapter.addData(mateDetails);
                    } else {
                        // A full reload replaces the rows and scrolls back to the top.
                        mAdapter.setData(mateDetails);
                        ((ListView) mListViewTrip.getRefreshableView()).setSelection(0);
                    }
                } else if (mateDetails != null && mateDetails.size() == 0 && !isUpRefresh) {
                    mAdapter.setData(mateDetails);
                    if (loadView != null) {
                        ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_mate), getResources().getString(R.string.text_load_mate),onClickListener);
                        // loadView may still sit in another parent, and a view that already has a
                        // parent cannot be added again, so it is detached before being added to
                        // layoutList.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        layoutList.addView(loadView);
                    }
                }

            }
        }

        @Override
        public void onResponseFailed() {
            mListViewTrip.onRefreshComplete();
        }
    }
}
