/*
 * Collects a one-to-five star grade, a text comment and optional tags for a finished order and
 * posts them to the server. onCreate binds the views and listeners and creates the HTTP helper.
 * initDateAndLabel then reads the preset grade and the serialized OrderDetails from the intent and
 * requests the tag list, whose response fills tagList and the flow layout. The flow layout reports
 * selected positions through onSelected, and commitEvaluate turns them into comma-joined ids and
 * names via setTags before posting. The phone taken from the order details drives both the call
 * dialog and the chat screen.
 */
package com.lannero.suiwoo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.bean.order.EvaluateBean;
import com.lannero.suiwoo.bean.order.OrderDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.activity.im.ChatActivity;
import com.lannero.suiwoo.widget.CustomDialog;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EvaluateActivity extends BaseActivity implements TagFlowLayout.OnSelectListener {
    /**
     * handlerGradeStar matches the grade against these constants, and each value equals the number
     * of star boxes it checks from the left.
     */
    public static final int GRADE_FIRST = 1;
    public static final int GRADE_SECOND = 2;
    public static final int GRADE_THIRD = 3;
    public static final int GRADE_FORTH = 4;
    public static final int GRADE_FIFTH = 5;
    private TextView tvGuiderName;
    private TextView tvOrderNumber;
    private TextView tvCommit;
    private ImageView ivPhone;
    private ImageView ivMessage;
    private CheckBox cbGradeFirst;
    private CheckBox cbGradeSecond;
    private CheckBox cbGradeThird;
    private CheckBox cbGradeForth;
    private CheckBox cbGradeFifth;
    private ImageView ivBack;
    private EditText etComment;
    private CustomDialog customDialog;
    private TagFlowLayout mFlowLayout;
    private TagAdapter<EvaluateBean> mAdapter;
    /**
     * Starts empty and is replaced by the server's label list; the positions in selectSet index
     * into it, so it must stay the same list that the adapter displays.
     */
    private List<EvaluateBean> tagList = new ArrayList<>();
    /**
     * Stays null until the flow layout first reports a selection; setTags does nothing while it is
     * null.
     */
    private Set<Integer> selectSet;
    /**
     * 0 means no star is chosen; commitEvaluate accepts only values from 1 to 5.
     */
    private int evaluateGrade;
    /**
     * tagIds and tagNames are rebuilt by setTags on each commit and stay null while no tag
     * selection has been reported.
     */
    private StringBuffer tagIds;
    private StringBuffer tagNames;
    private OrderDetails details;
    /**
     * Taken from the order details; while it is null or empty, the phone and message icons do
     * nothing.
     */
    private String phone;

    private OkHttpUtils okHttpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
        setListener();
        // The helper must exist before initDateAndLabel, because that method posts the label
        // request through it.
        okHttpUtils = new OkHttpUtils();
        initDateAndLabel();
    }

    /**
     * Must run before setListener and initDateAndLabel, which both dereference these view fields.
     */
    private void initView() {
        tvGuiderName = (TextView) findViewById(R.id.guider_name);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        ivPhone = (ImageView) findViewById(R.id.img_phone);
        ivMessage = (ImageView) findViewById(R.id.img_message);
        cbGradeFirst = (CheckBox) findViewById(R.id.cb_grade_first);
        cbGradeSecond = (CheckBox) findViewById(R.id.cb_grade_second);
        cbGradeThird = (CheckBox) findViewById(R.id.cb_grade_third);
        cbGradeForth = (CheckBox) findViewById(R.id.cb_grade_forth);
        cbGradeFifth = (CheckBox) findViewById(R.id.cb_grade_fifth);
        ivBack = (ImageView) findViewById(R.id.iv_left_back);
        etComment = (EditText) findViewById(R.id.et_comment);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);

    }

    private void setListener() {
        tvCommit.setOnClickListener(onClickListener);
        ivPhone.setOnClickListener(onClickListener);
        ivMessage.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        cbGradeFirst.setOnClickListener(onClickListener);
        cbGradeSecond.setOnClickListener(onClickListener);
        cbGradeThird.setOnClickListener(onClickListener);
        cbGradeForth.setOnClickListener(onClickListener);
        cbGradeFifth.setOnClickListener(onClickListener);
    }

    private void initDateAndLabel() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which checks no star and makes the user pick one before
            // committing.
            evaluateGrade = intent.getIntExtra("grade", 0);
            handlerGradeStar(evaluateGrade);
            // details is set only when this extra is present; commitEvaluate later reads the order
            // and guide ids from it.
            if (intent.getSerializableExtra("orderDetail") != null) {
                details = (OrderDetails) intent.getSerializableExtra("orderDetail");
                phone = details.getPhone();
                // Falls back to showing the phone number when the nickname is null or empty.
                if (TextUtils.isEmpty(details.getNickname())) {
                    tvGuiderName.setText(phone);
                } else {
                    tvGuiderName.setText(details.getNickname());
                }
                tvOrderNumber.setText(details.getTotall_order());
            }

            // Label type "1" selects which tag set is requested; the reply is handled by
            // getLabelResponse.
            EvaluateBean label = new EvaluateBean();
            label.setLabel_type("1");
            //获取评价标签
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Rqmt/label_list.html", FastJsonUtils.toJson(label), "order finish", new OkHttpCallBack(EvaluateActivity.this, getLabelResponse));
        }


    }

    /**
     * The star boxes fill from the left: clicking the third checks boxes one to three, clears four
     * and five, and sets the grade to 3. The explicit setChecked calls override the box's own
     * toggle, so clicking an already checked star keeps it checked.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_commit:
                    commitEvaluate();
                    break;
                case R.id.img_phone:
                    if (!TextUtils.isEmpty(phone)) {
                        // The dialog carries the number, and DialogOnClickListener decides whether
                        // to dismiss it or place the call.
                        customDialog = new CustomDialog(EvaluateActivity.this, R.mipmap.call_phone, phone, "取消", "拨打", new DialogOnClickListener(phone));
                        customDialog.show();
                    }
                    break;
                case R.id.img_message:
                    if (!TextUtils.isEmpty(phone)) {
                        // The chat screen is opened with the phone number as its userId.
                        startActivity(new Intent(EvaluateActivity.this, ChatActivity.class).putExtra("userId", phone));
                    }
                    break;
                case R.id.iv_left_back:
                    finish();
                    break;
                case R.id.cb_grade_first:
                    cbGradeFirst.setChecked(true);
                    cbGradeSecond.setChecked(false);
                    cbGradeThird.setChecked(false);
                    cbGradeForth.setChecked(false);
                    cbGradeFifth.setChecked(false);
                    evaluateGrade = 1;
                    break;
                case R.id.cb_grade_second:
                    cbGradeFirst.setChecked(true);
                    cbGradeSecond.setChecked(true);
                    cbGradeThird.setChecked(false);
                    cbGradeForth.setChecked(false);
                    cbGradeFifth.setChecked(false);
                    evaluateGrade = 2;
                    break;
                case R.id.cb_grade_third:
                    cbGradeFirst.setChecked(true);
                    cbGradeSecond.setChecked(true);
                    cbGradeThird.setChecked(true);
                    cbGradeForth.setChecked(false);
                    cbGradeFifth.setChecked(false);
                    evaluateGrade = 3;
                    break;
                case R.id.cb_grade_forth:
                    cbGradeFirst.setChecked(true);
                    cbGradeSecond.setChecked(true);
                    cbGradeThird.setChecked(true);
                    cbGradeForth.setChecked(true);
                    cbGradeFifth.setChecked(false);
                    evaluateGrade = 4;
                    break;
                case R.id.cb_grade_fifth:
                    cbGradeFirst.setChecked(true);
                    cbGradeSecond.setChecked(true);
                    cbGradeThird.setChecked(true);
                    cbGradeForth.setChecked(true);
                    cbGradeFifth.setChecked(true);
                    evaluateGrade = 5;
                    break;

            }
        }
    };


    /**
     * Parses the label list from the response's obj string and, when it holds at least one entry,
     * stores it and builds the tag views.
     */
    IOkHttpResponse getLabelResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("******onResponseSuccess");
            if (httpResponseBody != null) {
                if (!TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                    String objStr = httpResponseBody.getObj().toString();
                    LogMgr.d("order detail response==obj==" + objStr);

                    List<EvaluateBean> labels = FastJsonUtils.parseJsonToEntityList(objStr, EvaluateBean.class);
                    if (labels != null && labels.size() > 0) {
                        // Replacing tagList here keeps the selected positions and the displayed
                        // tags on the same list.
                        tagList = labels;
                        LogMgr.d("***===labelsize" + labels.size());
                        initLavelView(labels);
                    }


                }
            }

        }

        // On failure the tag area stays empty and tagList keeps its empty start value.
        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * On success this shows a thank-you toast and closes the screen; on failure the screen stays
     * open so the user can submit again.
     */
    IOkHttpResponse evaluateResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("******onResponseSuccess");

            ToastUtils.show(EvaluateActivity.this, "您已经对牧童做出了评价，感谢您对游伴的支持！");

            finish();
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * Runs its checks in this order: a logged-in user (a userId above 0, otherwise it silently
     * does nothing), then a grade from 1 to 5, then a non-blank comment. Each failed check shows a
     * prompt and sends nothing. For example, grade 3 with a comment of "  " is trimmed to empty
     * and stops at the comment prompt.
     */
    private void commitEvaluate() {
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId");
        EvaluateBean evaluate = new EvaluateBean();
        if (userId > 0) {
            if (evaluateGrade <= 0 || evaluateGrade > 5) {
                ToastUtils.show(EvaluateActivity.this, "请您选择评价等级，您的评价是我们的动力");
            } else {
                String comment = etComment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.show(EvaluateActivity.this, "请您填写评价内容，您的评价是我们的动力");

                } else {
                    // Refreshes the tag strings from the current selection before the request body
                    // is filled.
                    setTags();
                    // The ids and the grade are sent as strings, built by concatenating with "".
                    evaluate.setTourister_id("" + userId);
                    evaluate.setOrdid(details.getOrdid());
                    evaluate.setGuider_id(details.getGuideid());
                    evaluate.setEvaluate_grade("" + evaluateGrade);
                    // TextUtils.isEmpty accepts any CharSequence, so a null or empty buffer leaves
                    // the tag fields unset.
                    if (!TextUtils.isEmpty(tagIds)) {
                        LogMgr.d("**********===" + tagIds);
                        evaluate.setEvaluate_tagids(tagIds.toString());
                    }

                    if (!TextUtils.isEmpty(tagNames)) {
                        LogMgr.d("**********===" + tagNames);
                        evaluate.setEvaluate_tagnames(tagNames.toString());
                    }
                    evaluate.setEvaluate_comm(comment);
                    //提交评价
                    okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Rqmt/ord_evaluate.html", FastJsonUtils.toJson(evaluate), "evaluate finish", new OkHttpCallBack(EvaluateActivity.this, evaluateResponse));

                }
            }

        }

    }

    /**
     * Only ever checks boxes and never clears them, so it relies on the boxes being unchecked, as
     * they are when called from initDateAndLabel. A star value outside 1 to 5 checks nothing.
     */
    public void handlerGradeStar(int star) {

        if (GRADE_FIRST == star) {
            cbGradeFirst.setChecked(true);
        }
        if (GRADE_SECOND == star) {
            cbGradeFirst.setChecked(true);
            cbGradeSecond.setChecked(true);
        }
        if (GRADE_THIRD == star) {
            cbGradeFirst.setChecked(true);
            cbGradeSecond.setChecked(true);
            cbGradeThird.setChecked(true);
        }
        if (GRADE_FORTH == star) {
            cbGradeFirst.setChecked(true);
            cbGradeSecond.setChecked(true);
            cbGradeThird.setChecked(true);
            cbGradeForth.setChecked(true);
        }
        if (GRADE_FIFTH == star) {
            cbGradeFirst.setChecked(true);
            cbGradeSecond.setChecked(true);
            cbGradeThird.setChecked(true);
            cbGradeForth.setChecked(true);
            cbGradeFifth.setChecked(true);
        }
    }


    /**
     * Each tag is inflated from textview_label with mFlowLayout as its parent but not attached, so
     * the inflater can apply the layout's params.
     */
    private void initLavelView(List<EvaluateBean> labels) {
        mAdapter = new TagAdapter<EvaluateBean>(labels) {
            @Override
            public View getView(XCFlowLayout parent, int position, EvaluateBean s) {
                TextView tv = (TextView) LayoutInflater.from(EvaluateActivity.this).inflate(R.layout.textview_label, mFlowLayout, false);
                tv.setText(s.getName());
                return tv;
            }
        };


        mFlowLayout.setAdapter(mAdapter);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, XCFlowLayout parent) {
                return true;
            }
        });
        // The selected positions arrive through onSelected, separately from the click listener
        // above.
        mFlowLayout.setOnSelectListener(this);
    }

    /**
     * Joins the ids and names of the selected tags, each followed by a comma. For example,
     * positions {0, 2} with ids 7 and 9 give "7,9,". The order follows the set's iteration order.
     */
    private void setTags() {
        if (selectSet != null) {
            tagIds = new StringBuffer();
            tagNames = new StringBuffer();
            for (Integer positon : selectSet) {
                EvaluateBean tag = tagList.get(positon);
                tagIds.append(tag.getId() + ",");
                tagNames.append(tag.getName() + ",");
            }
        }
    }

    @Override
    public void onSelected(Set<Integer> selectPosSet) {
        this.selectSet = selectPosSet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Holds the number shown in the dialog. positiveButton only dismisses the dialog, while
     * negativeButton places a direct call.
     */
    class DialogOnClickListener implements View.OnClickListener {

        private String content;

        public DialogOnClickListener(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positiveButton:
                    if (customDialog != null && customDialog.isShowing())
                        customDialog.dismiss();
                    break;

                case R.id.negativeButton:
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + content));
                    // When CALL_PHONE isn't granted, the click does nothing and the dialog stays
                    // open.
                    if (ActivityCompat.checkSelfPermission(EvaluateActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                    break;
            }
        }
    }

}
