/*
 * Shows the signed-in user's own circle posts in a pull-to-refresh list that is filled page by
 * page from a server. onCreateView builds the views, wires the listeners and requests page 1.
 * Every request goes through initData, and the inner OkHttpResponse callback either replaces the
 * adapter contents (fresh load) or appends to them (pull-up), dropping posts whose sc_id is
 * already shown. The listeners and the callback share pageNum, which advances only after a
 * successful response, and isLastPage, which stops further pull-up requests. An emotion input
 * panel is embedded as a child fragment, handed to the adapter and collapsed before navigation,
 * and results from the details screen either reload the list or remove the opened row.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.circle.CircleDetailsActivity;
import com.lannero.suiwoo.adapter.CircleListSelfAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCircleListFragment extends Fragment {

    private PullToRefreshListView mListViewTrip;
    private View mRet;
    private CircleListSelfAdapter mAdapter;

    private LinearLayout layoutAll;
    private View loadView;
    private String userId;
    /**
     * Next page to request. It starts at 1, is reset to 1 for every fresh load and is raised by
     * one in onResponseSuccess, so after page 1 arrives it holds 2 for the next pull-up.
     */
    private long pageNum = 1;
    /**
     * Set when the server marks a page as the last one; while it is true, a pull-up only shows a
     * toast instead of requesting.
     */
    private boolean isLastPage = false;

    private OkHttpUtils httpUtils;
    private SuiWooSharedPreference sp;

    private static final int REQUEST_CODE_DETAILS = 1;
    /**
     * Adapter index of the row last opened, kept so onActivityResult can remove that row.
     */
    private int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.activity_circle_list_mine, container, false);
        LogMgr.e("self======onCreateViewonCreateView");
        initView();
        setListener();
        // pageNum is 1 on first creation, so this loads the first page and replaces the adapter
        // contents.
        initData(pageNum, false);

        return mRet;
    }

    private void initView() {

        // The user id is read only here; with an empty value initData sends no request and the
        // list stays empty.
        userId = Constant.SHAREDPREFERENCE_ID;
        LogMgr.i("fsm", "personalCire-->Constant.SHAREDPREFERENCE_ID-->" + Constant.SHAREDPREFERENCE_ID);
        layoutAll = ((LinearLayout) mRet.findViewById(R.id.layout_list));

        // Status view built by the host activity and later added to layoutAll when a fresh load
        // returns no posts; the cast requires a SuiWooBaseActivity host.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.listview);



        httpUtils = new OkHttpUtils();
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        // Starts with no rows; they arrive through setData or addData in the response callback.
        mAdapter = new CircleListSelfAdapter(getActivity(), null, 2);
        mListViewTrip.setAdapter(mAdapter);

        // Must run after mListViewTrip is found, since the emotion fragment binds to that list
        // view.
        initEmotionMainFragment();
        mAdapter.setEmotionFragment(emotionMainFragment);


    }



    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Handed to OkHttpCallBack together with layoutAll; its layout_load case collapses the emotion
     * panel, takes the status view out of layoutAll and reloads from page 1.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                    hideKeyboard();
                    layoutAll.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                default:
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // The current pageNum already points at the next page because onResponseSuccess raised
            // it after the previous load.
            if(!isLastPage) {
                initData(pageNum, true);
            } else {
                // After one second a toast reports the last page, but only while the fragment is
                // attached because getResources needs a host; onRefreshComplete runs either way so
                // the pull indicator stops.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideKeyboard();
            // The pull-to-refresh list puts its header at position 0, so a tap on position 3 maps
            // to adapter index 2.
            pos = position-1;
            CircleDetailsBean circle = (CircleDetailsBean) mAdapter.getItem(position-1);
            Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
            intent.putExtra("circle", circle);
            startActivityForResult(intent, REQUEST_CODE_DETAILS);
        }
    };

    private EmotionMainFragment emotionMainFragment;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * Builds the emotion panel, binds it to the list view, places it into fl_emotionview_main
     * through the child fragment manager and registers a keyboard listener that collapses it. The
     * adapter null check covers calls made before initView has created the adapter.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //隐藏控件
        bundle.putInt("showBarType", 2);
        //创建修改实例
        emotionMainFragment = new EmotionMainFragment();
        //绑定主内容
        emotionMainFragment.bindContentView(mListViewTrip);
        //把隐藏默认键盘聚焦控件传进来（因为切换隐藏的时候、默认键盘会弹出来、所以要在软键盘控制类里面隐藏掉）
        emotionMainFragment.bindHideKeyboard(mListViewTrip);
        //传递参数
        emotionMainFragment.setArguments(bundle);

        //初始化，传进来activity
        mKeyboardChangeListener = new KeyboardChangeListener(getActivity());
        mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();

        if (mAdapter != null) {
            mAdapter.setEmotionFragment(emotionMainFragment);
        }
    }

    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {
        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {
            // When the soft keyboard hides and the emotion keyboard is not in the middle of
            // switching keyboards, all emotion panels are collapsed.
            if (emotionMainFragment != null && !isShow) {
                if (emotionMainFragment.mEmotionKeyboard != null && !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
                    emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                }
            }
        }
    };

    /**
     * Posts one page request for userId with the given page number; upRefreshFlag travels into the
     * callback and decides between appending and replacing.
     */
    public void initData(long pageNum, boolean upRefreshFlag) {


        sp = new SuiWooSharedPreference();


        if(!TextUtils.isEmpty(userId)) {
            CircleListBean circle = new CircleListBean();
            circle.user_id = userId;
            circle.opt_type = "3";
            circle.page_no = pageNum + "";
            // The request runs asynchronously; OkHttpCallBack is given layoutAll, the click
            // listener and the activity, and the outcome is handled by the OkHttpResponse below.
            httpUtils.enqueueAsyPost("https://api.travelapp.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(layoutAll, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
        }

    }

    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;
        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // Failure only stops the refresh indicator; pageNum stays unchanged, so the next pull
            // asks for the same page.
            mListViewTrip.onRefreshComplete();

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();
            // A response whose obj is empty leaves both the list and pageNum unchanged.
            if(null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if(!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("response===" + objStr);
                    // Raised before parsing, so any non-empty obj moves to the next page even if
                    // it parses to null.
                    pageNum++;
                    CircleListBean list = FastJsonUtils.fromJson(objStr, CircleListBean.class);
                    if(null != list) {
                        if("2".equals(list.is_last_page)) {
                            isLastPage = true;
                        }
                        List<CircleDetailsBean> detailsList = list.circle_list;
                        List<CircleDetailsBean> details = new ArrayList<>();
                        // Pull-up pages are filtered against rows already shown; a fresh load uses
                        // the server list as is.
                        if(upRefreshFlag) {
                            details = getCircleRealList(detailsList);
                        } else {
                            details = detailsList;
                        }
                        if(null != details && details.size()>0) {
                            if(upRefreshFlag) {
                                mAdapter.addData(details);
                            } else {
                                mAdapter.setData(details);
                            }
                        } else if ((null == details || details.size() == 0) && !upRefreshFlag){
                            mAdapter.setData(details);
                            if (null != loadView) {
                                ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_circle), "", null);
                                // A view can have only one parent, so the status view is detached
                                // from any earlier parent before it is added to layoutAll again.
                                ViewGroup parent = (ViewGroup) loadView.getParent();
                                if(null != parent) {
                                    parent.removeView(loadView);
                                }
                                layoutAll.addView(loadView);
                            }
                        }
                    }


                }
            }
        }
    }


    /**
     * Returns the posts of circleList whose sc_id matches no post already in the adapter, by
     * nested comparison. Example: shown sc_ids a and b, incoming b and c, result is c only. Posts
     * with an empty sc_id never match and are always kept; when the adapter is empty the incoming
     * list itself is returned.
     */
    private List<CircleDetailsBean> getCircleRealList(List<CircleDetailsBean> circleList) {
        List<CircleDetailsBean> list = mAdapter.getData();
        List<CircleDetailsBean> raelList = new ArrayList<>();
        boolean isSame;
        if(null != list && list.size()>0) {
            for (CircleDetailsBean circle : circleList) {
                isSame = false;
                for (CircleDetailsBean cir : list) {
                    if (!TextUtils.isEmpty(circle.sc_id) && !TextUtils.isEmpty(cir.sc_id)) {
                        if (circle.sc_id.equals(cir.sc_id)) {
                            isSame = true;
                            break;
                        }
                    }
                }
                if(!isSame) {
                    raelList.add(circle);
                }
            }
        } else {
            raelList = circleList;
        }

        return raelList;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored before the request code is looked at.
        if(Activity.RESULT_CANCELED == resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_DETAILS:
                // RESULT_OK from the details screen reloads the whole list from page 1.
                if(Activity.RESULT_OK == resultCode) {
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                }
                // Result code 100 removes the opened row, using the index saved in onItemClick.
                if(100 == resultCode) {
                    if(pos >= 0) {
                        mAdapter.removeData(pos);
                    }
                }
                break;
        }
    }



    /**
     * Collapses every emotion panel when the emotion fragment and its keyboard exist; called
     * before reloading and before opening details.
     */
    private void hideKeyboard() {
        if(null != emotionMainFragment) {
            if(null != emotionMainFragment.mEmotionKeyboard) {
                emotionMainFragment.mEmotionKeyboard.hideAllLayout();
            }
        }
    }


}
