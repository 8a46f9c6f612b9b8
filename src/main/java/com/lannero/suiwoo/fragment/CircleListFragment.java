/*
 * Hosts two child list fragments in one container, swaps between them when either child reports a
 * radio click, and drives the host activity's title-bar right image to match. onCreateView calls
 * initFragment, which builds the child list and shows the first child. The radio listener hides
 * one child and shows or adds the other, and setUserVisibleHint re-syncs the title image from
 * which child is hidden. onActivityResult reloads the first list from page 1 after a create
 * result, or reruns the second list's search for result code 10.
 */
package com.lannero.suiwoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.CreateCircleActivity;
import com.lannero.suiwoo.activity.circle.IRadioClickListener;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.ArrayList;
import java.util.List;

public class CircleListFragment extends Fragment{
    public List<Fragment> mFragmentList;
    private View mRet;
    private FragmentManager manager;
    /**
     * Compared against resultCode, not requestCode, in onActivityResult; it happens to share the
     * value 100 with the request code below.
     */
    public static final int RESULT_CODE_CERATE=100;
    private static final int REQUEST_CODE_CREATE= 100;
    private int index;
    private ImageView titleRightImage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_circle_list_main, container, false);
        LogMgr.e("onCreateViewonCreateViewonCreateView");

        initFragment();
        return mRet;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogMgr.e("onResumeonResumeonResume");
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogMgr.e("setUserVisibleHintsetUserVisibleHintsetUserVisibleHint==" + isVisibleToUser);
        // The null check covers calls that arrive before onCreateView has run initFragment, when
        // both the list and titleRightImage are still unset.
        if(isVisibleToUser && mFragmentList!=null){
            LogMgr.e("setUserVisibleHintsetUserVisible==self==hide==" + mFragmentList.get(0).isHidden() + "===famous==" + mFragmentList.get(1).isHidden());
            // Only the first child's state is checked: if it is not hidden it is the one showing,
            // so the create button is offered; otherwise the second child is showing and the
            // button is made invisible.
            boolean hiddenFlag=mFragmentList.get(0).isHidden();
            if(!hiddenFlag){
                titleRightImage.setVisibility(View.VISIBLE);
                titleRightImage.setImageResource(R.mipmap.icon_create_circle);
                titleRightImage.setOnClickListener(onClickListener);
            }else{
                titleRightImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogMgr.e("onHiddenChangedonHiddenChangedonHiddenChanged");
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_image:
                    Intent intent=new Intent(getActivity(),CreateCircleActivity.class);
                    // Started from the fragment rather than the activity, so the result is
                    // delivered to this fragment's onActivityResult.
                    startActivityForResult(intent,REQUEST_CODE_CREATE);
                    break;
                default:
                    break;
            }
        }
    };


    IRadioClickListener clickListener=new IRadioClickListener() {
        @Override
        public void onClick(int flag) {
            // Flag 1 shows child 0 and flag 2 shows child 1, so these cases depend on the order in
            // which initFragment adds the children.
            switch (flag) {
                case 1:
                    switchContent(mFragmentList.get(1), mFragmentList.get(0));
                    titleRightImage.setVisibility(View.VISIBLE);
                    titleRightImage.setImageResource(R.mipmap.icon_create_circle);
                    titleRightImage.setOnClickListener(onClickListener);
                    break;
                case 2:
                    switchContent(mFragmentList.get(0), mFragmentList.get(1));
                    titleRightImage.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

        }
    };


    private void initFragment() {

        // The cast requires the host activity to be a SuiWooBaseActivity; any other host throws
        // ClassCastException here.
        titleRightImage=((SuiWooBaseActivity)getActivity()).titleRightImage;//右侧按钮

        mFragmentList = new ArrayList<>();
        CircleListSelfFragment fragFriend = new CircleListSelfFragment();
        mFragmentList.add(fragFriend);
        CircleListFamousFragment fragFamous = new CircleListFamousFragment();
        mFragmentList.add(fragFamous);
        // Both children share one listener, so a radio click in either child runs the same switch
        // logic.
        fragFriend.setOnRadioClick(clickListener);
        fragFamous.setOnRadioClick(clickListener);
        index = 0;

        manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only the first child goes into the container now; the second is added lazily by
        // switchContent on the first switch.
        transaction.replace(R.id.layout_fragment, mFragmentList.get(index));
        transaction.commit();
    }


    /**
     * 切换Fragment
     *
     * @param fromFragment
     * @param toFragment
     */
    public void switchContent(Fragment fromFragment, Fragment toFragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        // The first switch to a child adds it, and later switches only show it. Hiding the other
        // child instead of replacing it keeps its loaded pages alive.
        if (!toFragment.isAdded()) { // 先判断是否被add过
            transaction.hide(fromFragment).add(R.id.layout_fragment, toFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogMgr.e("parent==onActivityResultonActivityResult");
        // A result code of 0 (Activity.RESULT_CANCELED) returns early and skips any reload.
        if(resultCode==0){
            return;
        }
        switch (resultCode){
            case RESULT_CODE_CERATE:
                ((SuiWooBaseActivity)this.getActivity()).showProgressbar();
                CircleListSelfFragment fragment=(CircleListSelfFragment)mFragmentList.get(0);
                // Paging is reset to page 1 and not-last-page before reloading, so the list is
                // refetched from the start.
                fragment.pageNum=1;
                fragment.isLastPage=false;
                fragment.initData(fragment.pageNum,fragment.isLastPage);
                break;
            case 10:
                // This branch reads the extras from data without a null check. An empty search
                // string keeps the previous phoneName, so the earlier search term is run again
                // from page 1.
                String searchStr=data.getStringExtra("searchStr");
                CircleListFamousFragment famousFragment=(CircleListFamousFragment)mFragmentList.get(1);
                famousFragment.pageNum=1;
                famousFragment.isLastPage=false;
                if(!TextUtils.isEmpty(searchStr)) {
                    famousFragment.phoneName = searchStr;
                }
                famousFragment.searchData(famousFragment.pageNum,famousFragment.isLastPage);
                break;
            default:break;
        }
    }
}
