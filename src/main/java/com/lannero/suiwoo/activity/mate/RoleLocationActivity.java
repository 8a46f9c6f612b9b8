/*
 * Final step of creating a mate trip. It fetches labels of type "2", shows them as selectable tags
 * in a flow layout with a trailing custom entry that turns into an edit box, and posts the
 * MateDetailsBean from the intent extra "createmate" to the add endpoint. The skip action in the
 * title posts the bean without labels. The create button first joins the selected label texts into
 * label_names. labelStrList holds the tag texts, with the custom entry kept last. selectSet
 * receives the selected positions from the flow layout. A successful creation sets
 * RESULT_CODE_CREATE_MATE and finishes.
 */
package com.lannero.suiwoo.activity.mate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.LabelBean;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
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

/**
 *功能：完善信息位置
 */

public class RoleLocationActivity extends SuiWooBaseActivity {

    public static final int RESULT_CODE_JUMP = 1;
    /**
     * Result set after the server confirms creation.
     */
    public static final int RESULT_CODE_CREATE_MATE = 2;

    private TagFlowLayout mFlowLayout;
    private Button btnCreateMate;
    private TagAdapter tagAdapter;

    private OkHttpUtils httpUtils;
    private List<String> labelStrList;

    /**
     * Positions into labelStrList reported by the flow layout's select listener; null until the
     * first selection, in which case setTags yields no tags.
     */
    private Set<Integer> selectSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_mate_role_location);
        initTitle();
        initView();
        setListener();

        // httpUtils and labelStrList must exist before initDateAndLabel, because the request and
        // its callback use both.
        httpUtils = new OkHttpUtils();
        labelStrList = new ArrayList<String>();
        initDateAndLabel();
    }

    private void initView() {
        btnCreateMate = (Button) findViewById(R.id.btn_create_mate);
        mFlowLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
    }

    private void initTitle() {
        initTitleView();

        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_skip));
        titleText.setText(getResources().getString(R.string.title_activity_role_location));
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        btnCreateMate.setOnClickListener(onClickListener);
    }

    private void initDateAndLabel(){
        LabelBean label = new LabelBean();
        // Label type "2" picks the set of labels for this screen; getLabelResponse builds the tag
        // views from the reply.
        label.label_type = "2";

        httpUtils.enqueueAsyPost("http://label.travelapp.example/Tourist/Rqmt/label_list.html", FastJsonUtils.toJson(label), "mete label list", new OkHttpCallBack(this, getLabelResponse));
    }

    /**
     * When isJump is true, label selection is skipped. If the intent has no "createmate" bean,
     * nothing is sent and no message is shown.
     */
    private void createMate(boolean isJump){
        if (getIntent() != null && getIntent().getSerializableExtra("createmate") != null){
            MateDetailsBean mate = (MateDetailsBean)getIntent().getSerializableExtra("createmate");
            if (mate != null) {
                if (!isJump){
                    String tags = setTags();
                    // Tags only overwrite label_names when something was selected, so any value
                    // already in the bean is kept otherwise.
                    if (!TextUtils.isEmpty(tags)){
                        mate.label_names = tags;
                    }
                }
                LogMgr.d("create mate request===" + FastJsonUtils.toJson(mate));
                showProgressbar();
                httpUtils.enqueueAsyPost("http://mate.travelapp.example/Tourist/Matetrv/matetrv_add.html", FastJsonUtils.toJson(mate), "create mate", new OkHttpCallBack(this, httpResponse));
            }
        }
    }

    /**
     * Appends server label names, then the custom entry as the last item, so a null or empty list
     * still shows that one entry. Each call adds to labelStrList rather than replacing it.
     */
    private void initLavelView(List<LabelBean> list){
        if (list != null && list.size() > 0){

            for (LabelBean label : list){
                labelStrList.add(label.name);
            }
        }

        labelStrList.add(getResources().getString(R.string.text_label_self));
        tagAdapter = new TagAdapter<String>(labelStrList) {
            @Override
            public View getView(XCFlowLayout parent, int position, String name) {
                // item_label_dynamic also holds the et_name EditText that the custom entry swaps
                // in.
                View view = LayoutInflater.from(RoleLocationActivity.this).inflate(R.layout.item_label_dynamic, mFlowLayout, false);
                TextView textView = (TextView)view.findViewById(R.id.label_name);
                textView.setText(name);
                return view;
            }
        };
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(tagClickListener);
        mFlowLayout.setOnSelectListener(onSelectListener);

    }

    TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener(){

        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent) {
            TextView tvLabel = (TextView) view.findViewById(R.id.label_name);
            // The last position is the custom entry: its text is swapped for a same-sized
            // EditText, which gets focus, the soft keyboard and an EditorActionListener. Other
            // tags just toggle their selected look.
            if (position == tagAdapter.getCount() - 1){
                int tvWidth = tvLabel.getWidth();
                int height = tvLabel.getHeight();
                EditText etName = (EditText)view.findViewById(R.id.et_name);
                etName.setWidth(tvWidth);
                etName.setHeight(height);
                tvLabel.setVisibility(View.GONE);
                etName.setVisibility(View.VISIBLE);
                etName.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                etName.setOnEditorActionListener(new EditorActionListener(view, position));
            }else{
                tvLabel.setSelected(!tvLabel.isSelected());
            }
            return true;
        }
    };

    TagFlowLayout.OnSelectListener onSelectListener = new TagFlowLayout.OnSelectListener(){

        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            // Keeps the layout's set of selected positions for setTags.
            selectSet = selectPosSet;
        }
    };

    /**
     * Handles the keyboard action on the custom entry. The typed text is trimmed. Empty text adds
     * nothing. Text longer than 6 characters is cleared with a toast. Returning false leaves the
     * action unconsumed, so default editor handling still runs.
     */
    class EditorActionListener implements TextView.OnEditorActionListener{

        private View currView;
        private int pos;
        EditorActionListener(View view, int pos){
            currView = view;
            this.pos = pos;
        }
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            EditText etName = (EditText)currView.findViewById(R.id.et_name);
            TextView tvLabel = (TextView) currView.findViewById(R.id.label_name);
            String label = etName.getText().toString().trim();
            tvLabel.setVisibility(View.VISIBLE);
            etName.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(label)){
                if (label.length() > 6){
                    etName.setText("");
                    ToastUtils.show(RoleLocationActivity.this, getResources().getString(R.string.toast_label_text));
                }else{
                    // 自定义标签插在“自定义”项之前
                    labelStrList.remove(labelStrList.size()-1);
                    // Example: [A, B, custom] with input "C" becomes [A, B] after the removal, [A,
                    // B, C] here, then [A, B, C, custom].
                    labelStrList.add(labelStrList.size(), label);
                    labelStrList.add(getResources().getString(R.string.text_label_self));
                    // Rebuilds the tag views from the updated list.
                    tagAdapter.notifyDataChanged();
                }
            }
            return false;
        }
    };

    IOkHttpResponse getLabelResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                LogMgr.d("order detail response==obj==" + objStr);
                // obj holds a JSON array of labels; it is parsed into LabelBean entries and turned
                // into tags.
                List<LabelBean> labelList = FastJsonUtils.parseJsonToEntityList(objStr, LabelBean.class);
                initLavelView(labelList);
            }
        }
    };

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Creation counts as done only when obj is non-empty. Failure callbacks do nothing, so
            // the user stays on this screen.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                LogMgr.d("create mate response==obj==" + objStr);
                ToastUtils.show(RoleLocationActivity.this, getResources().getString(R.string.toast_create_mate_succ));
                setResult(RESULT_CODE_CREATE_MATE);
                finish();
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //标题
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    createMate(true);
                    break;
                case R.id.btn_create_mate:
                    createMate(false);
                    break;
            }

        }
    };

    /**
     * Joins the texts at the selected positions, each followed by a comma. For example, positions
     * {0, 2} of [A, B, C, custom] give "A,C,", in the set's iteration order. No selection gives an
     * empty string, which createMate treats as no tags.
     */
    private String setTags(){
        StringBuffer tagNames = new StringBuffer();
        if (selectSet != null) {
            for(Integer id : selectSet){
                tagNames.append(labelStrList.get(id) + ",");
            }
        }
        return tagNames.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
