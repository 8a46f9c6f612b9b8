/*
 * Hosts one SchemeListFragment per label in a tabbed ViewPager, with every tab free (isPay false)
 * and sharing the scheme type set on this fragment, plus a city button that filters all tabs.
 * Labels are reused from SchemeListActivity when it already holds them; otherwise they are
 * requested, and the success handler builds the tabs. A city pick passes the chosen city or area
 * id to every child through setReFresh and resets its paging. Each child then reloads page 1 at
 * its next onResume.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.activity.scheme.SchemeListActivity;
import com.lannero.suiwoo.adapter.FragmentViewPagerAdapter;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.bean.TypeLabel;
import com.lannero.suiwoo.bean.TypeLabelBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.ArrayList;
import java.util.List;

public class SchemeListFreeFragment extends Fragment {
    private View mRet;

    private ViewPager viewPager;
    private TabLayout tablayout;
    private TextView tvCity;
    /**
     * The current filter: only one holds an id after a pick, and both are empty for all places.
     */
    private String goCityId,goAreaId;
    private OkHttpUtils okHttpUtils;
    private String schemeType;
    private FragmentViewPagerAdapter adapter;
    /**
     * Children in tab order. onActivityResult casts each entry to SchemeListFragment, so only
     * those may be added.
     */
    public List<Fragment> fragmentList = new ArrayList<>();

    private final static int REQUEST_PICKER = 1;
    private List<TypeLabel> labelStrList;
    /**
     * Tab titles, index for index with fragmentList.
     */
    private String[] titles = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_scheme_list,container,false);
        initView();
        okHttpUtils = new OkHttpUtils();
        initLabel();


        return mRet;
    }

    @Override
    public void onResume() {
        super.onResume();


    }
    private void initView(){
        tablayout = (TabLayout) mRet.findViewById(R.id.tablayout);
        viewPager = (ViewPager) mRet.findViewById(R.id.schemlist_pager);
        tvCity = (TextView) mRet.findViewById(R.id.tvCity);
        tvCity.setOnClickListener(onClickListener);



    }
    private void initLabel(){
        // The cast ties this fragment to SchemeListActivity; a cached label list there saves the
        // request.
        if(((SchemeListActivity) getActivity()).getLabelList() == null){
            String url = "http://api.tripapp.example/Home/Common/menu_lable_lst.html";
            // Posted with an empty body; tabs are built only when the response succeeds.
            okHttpUtils.enqueueAsyPost(url, "", "mete label list", new OkHttpCallBack(getActivity(), getLabelResponse));
        }else{
            labelStrList = ((SchemeListActivity) getActivity()).getLabelList();
            setLabelFragment();
        }
    }
    /**
     * Must be called before the tabs are built, because each child copies schemeType when created;
     * with cached labels that happens inside onCreateView.
     */
    public void setSchemeType(String id){
        this.schemeType = id;
    }

    private void setLabelFragment(){
        // A null or empty label list leaves the pager without an adapter and shows no tabs.
        if(labelStrList != null && labelStrList.size() >0){
            titles = new String[labelStrList.size()];
            for (int i = 0; i<labelStrList.size(); i++) {
                TypeLabel label = labelStrList.get(i);
                SchemeListFragment schemeListFragment = new SchemeListFragment();
                schemeListFragment.setCateId(label.sml_id);
                schemeListFragment.setIsPay(false);
                schemeListFragment.setSchemeType(schemeType);
                fragmentList.add(schemeListFragment);
                titles[i] = label.name;

            }
            // Up to five tabs share the width, so 5 labels fit in fixed mode and 6 switch to
            // scrolling.
            if(titles.length<=5){
                tablayout.setTabMode(TabLayout.MODE_FIXED);
            }else{
                tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

            // The child fragment manager keeps the tab fragments nested under this fragment.
            adapter = new FragmentViewPagerAdapter(getChildFragmentManager(),fragmentList,titles);
            viewPager.setAdapter(adapter);
            tablayout.setupWithViewPager(viewPager);
            tablayout.setTabTextColors(getResources().getColor(R.color.text_color_gray_2),getResources().getColor(R.color.text_color_black));
        }


    }

    /***********************************点击事件************************************/
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvCity:
                    Intent intent2 = new Intent(SchemeListFreeFragment.this.getActivity(),CityPickerActivity.class);
                    startActivityForResult(intent2,REQUEST_PICKER);
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call has already run, so a cancelled pick returns with the filters untouched.
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICKER:
                if (Activity.RESULT_OK == resultCode) {
                    Area areaBean = (Area) data.getSerializableExtra("area");
                    if (areaBean != null) {
                        tvCity.setText(areaBean.name);
                        // A p_type of "1" selects a city and "2" an area; any other type changes
                        // the label but keeps the previous ids.
                        if("1".equals(areaBean.p_type)){
                            goCityId = areaBean.id;
                            goAreaId = "";
                        }
                        if("2".equals(areaBean.p_type)){
                            goCityId = "";
                            goAreaId = areaBean.id;
                        }
                    }
                }
                // Code 10 from the picker means all places: both ids are cleared and the label
                // reads all.
                if(10 == resultCode){
                    tvCity.setText(getResources().getString(R.string.title_text_all));
                    goCityId = "";
                    goAreaId = "";
                }
                // Runs for every non-cancelled picker result, so even a pick that sets no id
                // re-arms every tab. pageNum and isLastPage are reset here because setReFresh does
                // not touch them.
                for (int j = 0; j < fragmentList.size(); j++) {
                    SchemeListFragment fragment = (SchemeListFragment) fragmentList.get(j);
                    fragment.setReFresh(goCityId,goAreaId,true);
                    fragment.pageNum = 1;
                    fragment.isLastPage = false;
                }
                break;
        }
    }

    IOkHttpResponse getLabelResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            LogMgr.d("******onResponseSuccess");
            // An empty body or an empty label list returns without building tabs.
            if(response ==null || TextUtils.isEmpty(response.getObj().toString())){
                return;
            }
            String str = response.getObj().toString();
            LogMgr.d("order detail response==obj==" + str);
            TypeLabelBean typeLabelBean = FastJsonUtils.fromJson(str,TypeLabelBean.class);
            if(typeLabelBean != null){
                if(typeLabelBean.menu_lable_lst != null && typeLabelBean.menu_lable_lst.size()>0){
                    labelStrList = typeLabelBean.menu_lable_lst;
                    setLabelFragment();
                }
            }
        }
    };
}
