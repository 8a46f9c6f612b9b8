/*
 * Loads a list for the signed-in user, requested with opt_type JITYPE, once when its view is
 * created, and shows it in a plain ListView through JiAdapter. initData posts the request with an
 * OkHttpResponse whose success path either replaces or appends the rows. The only call here passes
 * false, so the rows are replaced. There is no paging or refresh, and a failure leaves the list as
 * it was.
 */
package com.lannero.suiwoo.activity.scheme.mycollection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.List;

public class SuiWoJiFragment extends Fragment {
    private View view;
    private OkHttpUtils httpUtils;
    private ListView listView;
    private JiAdapter jAdapter;
    /**
     * Sent as opt_type "2" with every request.
     */
    private static final int JITYPE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sui_wo_ji, container, false);
        initView();
        initData(false);
        return view;
    }

    private void initView() {
        httpUtils = new OkHttpUtils();
        listView = (ListView) view.findViewById(R.id.list_ji);
        jAdapter = new JiAdapter(getContext());
        listView.setAdapter(jAdapter);
    }

    private void initData(boolean upRefreshFlag) {
        // Nothing is requested unless the stored userId is positive; the default of -1 covers a
        // missing value.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        if (0 < userId) {
            InterestBean interest = new InterestBean();
            interest.user_id = userId + "";
            interest.opt_type = JITYPE + "";

            httpUtils.enqueueAsyPost("http://api.travel.example//Tourist/Strategygather/sg_list.html", FastJsonUtils.toJson(interest),
                    "point list", new OkHttpCallBack(getContext(), new OkHttpResponse(upRefreshFlag)));
        }
    }

    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // An empty body, a null parse result or an empty or missing lst leaves the adapter
            // unchanged.
            if (null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                InterestBean interests = FastJsonUtils.fromJson(objStr, InterestBean.class);
                if (null != interests) {
                    List<InterestDetails> details = interests.lst;
                    if (null != details && 0 < details.size()) {
                        // Appending happens only when upRefreshFlag is true; the load from
                        // onCreateView passes false and replaces the rows.
                        if (upRefreshFlag) {
                            jAdapter.addData(details);
                        } else {
                            jAdapter.setData(details);
                        }
                    }
                }
            }
        }
    }
}
