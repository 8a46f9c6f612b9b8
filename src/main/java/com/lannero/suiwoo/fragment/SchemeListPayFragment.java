/*
 * Builds a tabbed set of paid scheme lists, one SchemeListFragment per label, and refilters them
 * all by a picked city or area. Labels come from the host SchemeListActivity when it already holds
 * them, otherwise from a POST request whose success callback builds the tabs. Each tab's fragment
 * gets its label id, the pay flag and the current schemeType, so setSchemeType must be called
 * before the tabs are built. Tapping the city text opens CityPickerActivity, and its result
 * updates the city and area ids and pushes them to every child list with its paging reset.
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

/**
 * 用途：显示付费方案列表
 */
public class SchemeListPayFragment extends Fragment {
    /**
     * Request code that matches the CityPickerActivity result in onActivityResult.
     */
    private static final int REQUEST_PICKER = 1;

    private View mRet;
    private TabLayout tablayout;
    private ViewPager viewPager;
    private TextView tvCity;
    /**
     * Child list fragments in tab order. onActivityResult casts each entry to SchemeListFragment,
     * which holds because setLabelFragment only adds that type.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    private FragmentViewPagerAdapter adapter;
    private String[] titles = null;
    private OkHttpUtils okHttpUtils;
    /**
     * Both ids stay null until a picker result arrives. A level-1 pick sets goCityId and clears
     * goAreaId, a level-2 pick does the reverse, and result code 10 clears both.
     */
    private String goCityId;
    private String goAreaId;
    private String schemeType;
    private List<TypeLabel> labelStrList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet=inflater.inflate(R.layout.fragment_scheme_list, container, false);
        // Views must be bound before initLabel, because the cached-label path builds the tabs at
        // once into tablayout and viewPager.
        initView();
        // Created before initLabel, whose network path uses it.
        okHttpUtils = new OkHttpUtils();
        initLabel();
        return mRet;
    }

    private void initView() {
        tablayout = (TabLayout) mRet.findViewById(R.id.tablayout);
        viewPager = (ViewPager) mRet.findViewById(R.id.schemlist_pager);
        tvCity=(TextView)mRet.findViewById(R.id.tvCity);
        tvCity.setOnClickListener(onClickListener);
    }
    private void initLabel() {
        // The cast requires the host to be SchemeListActivity. A null label list there triggers a
        // request whose callback fills labelStrList and builds the tabs; otherwise the cached list
        // is used right away.
        if (((SchemeListActivity) getActivity()).getLabelList() == null) {
            okHttpUtils.enqueueAsyPost("http://api.travelplan.example/Home/Common/menu_lable_lst.html", "", "mete label list", new OkHttpCallBack(getActivity(), getLabelResponse));
        } else {
            labelStrList = ((SchemeListActivity) getActivity()).getLabelList();
            setLabelFragment();
        }
    }

    public void setSchemeType(String type) {
        schemeType = type;
    }

    private void setLabelFragment() {
        // A null or empty label list builds no tabs and leaves the pager without an adapter.
        if (labelStrList != null && labelStrList.size() > 0) {
            titles = new String[labelStrList.size()];
            for (int i = 0; i < labelStrList.size(); i++) {
                TypeLabel typeLabel = labelStrList.get(i);
                SchemeListFragment listFragment = new SchemeListFragment();
                listFragment.setCateId(typeLabel.sml_id);
                listFragment.setIsPay(true);
                listFragment.setSchemeType(schemeType);
                fragmentList.add(listFragment);
                titles[i] = typeLabel.name;
            }

            // Up to five tabs use fixed mode and six or more scroll, e.g. 5 labels give MODE_FIXED
            // and 6 give MODE_SCROLLABLE.
            if (titles.length <= 5) {
                tablayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragmentList, titles);
            //给ViewPager设置适配器
            viewPager.setAdapter(adapter);
            //将TabLayout和ViewPager关联起来。
            tablayout.setupWithViewPager(viewPager);
            // Unselected tabs use text_color_gray_2 and the selected tab uses text_color_black.
            tablayout.setTabTextColors(getResources().getColor(R.color.text_color_gray_2), getResources().getColor(R.color.text_color_black));
        }
    }
    /**
     * Parses the body as TypeLabelBean and builds tabs only when menu_lable_lst has at least one
     * entry. A failed request leaves the screen without tabs.
     */
    IOkHttpResponse getLabelResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody reponseBodies) {
            LogMgr.d("******onResponseSuccess");
            if (reponseBodies != null && !TextUtils.isEmpty(reponseBodies.getObj().toString())) {
                String response = reponseBodies.getObj().toString();
                LogMgr.d("order detail response==obj==" + response);
                TypeLabelBean typeLabelBean=FastJsonUtils.fromJson(response,TypeLabelBean.class);
                if(typeLabelBean!=null&&typeLabelBean.menu_lable_lst!=null&&typeLabelBean.menu_lable_lst.size()>0) {
                    labelStrList=typeLabelBean.menu_lable_lst;
                    setLabelFragment();
                }
            }
        }

        @Override
        public void onResponseFailed() {
        }
    };
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvCity:
                    Intent intent=new Intent(getActivity(), CityPickerActivity.class);
                    // Started from this fragment so that the result returns to its own
                    // onActivityResult under REQUEST_PICKER.
                    startActivityForResult(intent,REQUEST_PICKER);
                    break;
            }

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled pick changes nothing.
        if(resultCode==0){
            return;
        }

        switch (requestCode){
            case REQUEST_PICKER:
                if(Activity.RESULT_OK==resultCode){
                    // Read only on RESULT_OK. The picker returns the chosen Area as the
                    // serializable extra "area".
                    Area area = (Area) data.getSerializableExtra("area");
                    if(area!=null){
                        tvCity.setText(area.name);
                        // A p_type other than "1" or "2" updates the label text but keeps the
                        // previous ids.
                        if("1".equals(area.p_type)){
                            //city 一级地区
                            goCityId=area.id;
                            goAreaId="";
                        }
                        if("2".equals(area.p_type)){
                            //area 二级地区
                            goCityId="";
                            goAreaId=area.id;
                        }
                    }
                }
                // Result code 10 resets the filter: the text shows the title_text_all string and
                // both ids become empty.
                if (10==resultCode){
                    tvCity.setText(getResources().getString(R.string.title_text_all));
                    goCityId="";
                    goAreaId="";
                }
                // Runs for every non-zero result on this request, e.g. RESULT_OK (-1) or 10. Each
                // list receives the new ids and restarts at page 1 with isLastPage cleared.
                for (int i = 0; i < fragmentList.size(); i++) {
                    SchemeListFragment schemeListFragment = (SchemeListFragment) fragmentList.get(i);
                    schemeListFragment.setReFresh(goCityId, goAreaId,true);
                    schemeListFragment.pageNum = 1L;
                    schemeListFragment.isLastPage = false;
                }
                break;
        }
    }
}
