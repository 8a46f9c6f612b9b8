/*
 * Lists the signed-in user's own schemes in a pull-up-only list filled page by page from a server.
 * onCreateView loads page 1; a pull-up raises pageNum before requesting, and the OkHttpResponse
 * callback appends that page or, for a fresh load, replaces the rows and scrolls to the top. A
 * failed pull-up lowers pageNum again so the same page is retried, and isLastPage, set from the
 * server's is_last_page, blocks further requests. Opening a row starts the details screen for its
 * s_id, and the result codes that come back patch the comment, thumb and collect fields of that
 * row in place.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.adapter.SchemeListFamousAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class PersonalSchemeListFragment extends Fragment {

    private PullToRefreshListView mListViewTrip;
    private View mRet;
    private SchemeListFamousAdapter mAdapter;

    private RelativeLayout layoutList;
    private View loadView;
    private OkHttpUtils httpUtils;
    private SuiWooSharedPreference sp;
    private String userID;
    /**
     * Page of the latest request; a pull-up raises it before sending, so it is 2 while the second
     * page is in flight.
     */
    public long pageNum = 1;
    public boolean isLastPage = false;

    /**
     * Adapter index of the last tapped row, used by onActivityResult to patch that row.
     */
    private int clickPos;

    public static final int REQUEST_CODE_DETAILS = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_scheme_list_data, container, false);
        initView();
        setListener();
        initData(pageNum, false);

        return mRet;
    }

    private void initView() {
        // Read only here; an empty id makes initData skip both the progress bar and the request.
        userID = Constant.SHAREDPREFERENCE_ID;
        layoutList = ((RelativeLayout) mRet.findViewById(R.id.layout_list));
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.scheme_listview);
        mAdapter = new SchemeListFamousAdapter(getActivity());


        httpUtils = new OkHttpUtils();
        // Only pull-up is enabled, so the empty onPullDownToRefresh below is not reached by a
        // gesture; fresh loads come from onCreateView and the layout_load click.
        mListViewTrip.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mListViewTrip.setAdapter(mAdapter);

        // Status view built by the host activity and added to layoutList when a fresh load is
        // empty; the cast needs a SuiWooBaseActivity host.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Passed to OkHttpCallBack and also attached to the empty-list status view; a layout_load
     * click shows the progress bar, removes the status view and reloads page 1.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                    ((SuiWooBaseActivity) getActivity()).showProgressbar();
                    layoutList.removeView(loadView);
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

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            if(!isLastPage) {
                // Incremented before the request so the call asks for the next page;
                // onResponseFailed undoes this on failure.
                pageNum++;
                initData(pageNum, true);
            } else {
                // On the last page, after one second a toast is shown if the fragment is still
                // attached, and the pull indicator is stopped in any case.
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
            // Position 0 is the list's header, so a tap on position 1 reads adapter index 0.
            clickPos = position-1;
            SchemeDetailsBean scheme = (SchemeDetailsBean)mAdapter.getItem(clickPos);
            Intent intent = new Intent(getActivity(), SchemeDetailsActivity.class);
            intent.putExtra("schemeid", scheme.s_id);
            startActivityForResult(intent, REQUEST_CODE_DETAILS);

            // The tapped s_id is also stored in shared preferences under "schemeid", besides being
            // passed as the intent extra.
            SuiWooSharedPreference.getSharedPreference().setPrefString("schemeid", scheme.s_id);

        }
    };

    /**
     * Shows the host activity's progress bar and posts the page request for userID; upRefreshFlag
     * decides in the callback whether rows are appended or replaced.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {

        if(!TextUtils.isEmpty(userID)) {
            ((SuiWooBaseActivity) getActivity()).showProgressbar();
            SchemeListBean scheme = new SchemeListBean();
            scheme.opt_type = "4";
            scheme.user_id = userID;
            scheme.page_no = pageNum + "";
            httpUtils.enqueueAsyPost("https://api.travelapp.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(scheme), "scheme list", new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
        }
    }

    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;
        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // Example: a pull-up for page 3 fails, pageNum drops back to 2 and the next pull-up
            // asks for page 3 again; fresh loads and page 1 are never lowered.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListViewTrip.onRefreshComplete();

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();
            if(null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                SchemeListBean list = FastJsonUtils.fromJson(objStr, SchemeListBean.class);
                if(null != list) {
                    if("2".equals(list.is_last_page)) {
                        isLastPage = true;
                    }
                    List<SchemeDetailsBean> details = list.strategy_lst;
                    // Non-empty pages first remove any status view; a fresh load also scrolls back
                    // to the first row.
                    if(null != details && details.size()>0) {
                        layoutList.removeView(loadView);
                        if(upRefreshFlag) {
                            mAdapter.addData(details);
                        } else {
                            mAdapter.setData(details);
                            ((ListView) mListViewTrip.getRefreshableView()).setSelection(0);
                        }
                    } else if(details.size() == 0 && !upRefreshFlag){
                        // An empty fresh load clears the rows and shows the no-scheme status view
                        // with a load text and onClickListener, detaching the view from any old
                        // parent first since a view can have only one; empty pull-up pages change
                        // nothing.
                        mAdapter.setData(details);
                        if (null != loadView) {
                            ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_scheme), getResources().getString(R.string.text_load_scheme), onClickListener);
                            ViewGroup parent = (ViewGroup) loadView.getParent();
                            if(null != parent) {
                                parent.removeView(loadView);
                            }
                            layoutList.addView(loadView);
                        }
                    }


                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return before super.onActivityResult, which otherwise runs last.
        if(Activity.RESULT_CANCELED == resultCode) {
            return;
        }
        switch (requestCode) {
            // RESULT_OK for request code 1 writes the returned count into discuss_count of the
            // tapped row and puts it back through replaceData.
            case 1:
                if(Activity.RESULT_OK == resultCode) {
                    SchemeDetailsBean scheme = mAdapter.getItem(clickPos);
                    if(null != scheme) {
                        int count = data.getIntExtra("count", 0);
                        scheme.discuss_count = count + "";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                break;
            case REQUEST_CODE_DETAILS:
                // The tapped row is fetched once and each result code below patches it: 10 sets
                // discuss_count, 11 and 12 set thumbs to "1" or "0" with a new thumb_count, 13 and
                // 14 set collect to "1" or "0". Codes that read count need a non-null data intent.
                SchemeDetailsBean circle = mAdapter.getItem(clickPos);
                if(10 == resultCode) {
                    int count = data.getIntExtra("count", 0);
                    if(null != circle) {
                        circle.discuss_count = count + "";
                        mAdapter.replaceData(circle, clickPos);
                    }
                }
                if(11 == resultCode) {
                    int count = data.getIntExtra("count", 0);
                    if(null != circle) {
                        circle.thumbs = "1";
                        circle.thumb_count = count + "";
                        mAdapter.replaceData(circle, clickPos);
                    }
                }
                if(12 == resultCode) {
                    int count = data.getIntExtra("count", 0);
                    if(null != circle) {
                        circle.thumbs = "0";
                        circle.thumb_count = count + "";
                        mAdapter.replaceData(circle, clickPos);
                    }
                }
                if(13 == resultCode) {
                    if(null != circle) {
                        circle.collect = "1";
                        mAdapter.replaceData(circle, clickPos);
                    }
                }
                if(14 == resultCode) {
                    if(null != circle) {
                        circle.collect = "0";
                        mAdapter.replaceData(circle, clickPos);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
