/*
 * Collects the first page of a new scheme: a title of up to 50 characters, exactly one category
 * tag, an optional destination city and, for users whose stored vipGrade is "1", a price. onCreate
 * requests the category list asynchronously, and the response callback stores it in labels and
 * builds the tag flow layout. The layout's selection listener keeps the chosen positions in
 * selectSet. City and price arrive later through onActivityResult and the price dialog and are
 * held in area and price. Tapping the right title text runs createSchemeNext, which validates,
 * packs everything into a SchemeContentBean and starts SchemeCreateNextActivity for a result.
 */
package com.lannero.suiwoo.activity.scheme;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.bean.TypeLabel;
import com.lannero.suiwoo.bean.TypeLabelBean;
import com.lannero.suiwoo.bean.discover.SchemeContentBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.SpinerPopWindow;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.WheelView;
import com.lannero.suiwoo.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SchemeCreateActivity extends SuiWooBaseActivity {
    /**
     * Maximum title length used by the remaining-character counter, which starts at this value
     * before anything is typed.
     */
    private static final int WORD_LENGTH = 50;
    public static final int REQUEST_CODE_NEXT = 1;
    public static final int REQUEST_CODE_CITY = 2;
    private TagFlowLayout mFlowLayout;//标签布局
    private TagAdapter tagAdapter;
    private EditText etTitle;//标题
    private LinearLayout layoutCity;//城市布局
    private TextView tvWordLength;//字数限制
    private TextView tvMoney,iv_money_line;//单价
    private LinearLayout layoutMoney;

    /**
     * Positions chosen in the tag layout, replaced as a whole by onSelectListener; null until the
     * first selection, which setTags treats as nothing chosen.
     */
    private Set<Integer> selectSet;//当前选中集合
    private OkHttpUtils okHttpUtils;
    private SuiWooSharedPreference sp;
    private SpinerPopWindow mSpinerPopWindow;
    private List<String> list;
    private TextView tvArea;
    /**
     * Destination returned by the city picker; while null, createSchemeNext falls back to the
     * TAIYUAN constants.
     */
    private Area area;
    private List<String> mDatas;
    /**
     * Price currently highlighted on the wheel, null for the free entry; it is only copied into
     * price when the dialog is confirmed.
     */
    private String selectedMoney;
    /**
     * Stays null both when free was confirmed and when the price dialog was never opened, so the
     * scheme goes out as free in either case.
     */
    private String price;//确认的单价
    /**
     * Category list from the server, in the same order as the tag adapter, so setTags can index it
     * directly with a selected tag position.
     */
    private List<TypeLabel> labels;

    /**
     * Default destination city used when the user never picks one.
     */
    private static final String TAIYUAN_ID = "367";
    private static final String TAIYUAN_NAME = "太原市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_create);
        initTitle();
        initView();
        // okHttpUtils must exist before initSchemeType sends its request, and initTitle must run
        // before setListener because the listeners attach to the title views.
        okHttpUtils = new OkHttpUtils();
        setListener();
        initSchemeType();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sp = SuiWooSharedPreference.getSharedPreference();
        etTitle = (EditText) findViewById(R.id.et_title);
        layoutCity = (LinearLayout) findViewById(R.id.layout_city);
        layoutMoney = (LinearLayout) findViewById(R.id.layout_money);
        tvWordLength = (TextView) findViewById(R.id.tv_length);
        iv_money_line = (TextView) findViewById(R.id.iv_money_line);
        tvArea = (TextView) findViewById(R.id.tv_area);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // One selection at most; setTags depends on this by accepting only a set of exactly one
        // position.
        mFlowLayout.setMaxSelectCount(1);
        tvWordLength.setText(WORD_LENGTH + "");
        // The price row is shown only for vipGrade "1"; INVISIBLE instead of GONE keeps its space
        // in the layout for other users.
        if(sp.getPrefString("vipGrade").equals("1")){
            iv_money_line.setVisibility(View.VISIBLE);
            layoutMoney.setVisibility(View.VISIBLE);
        }else{
            iv_money_line.setVisibility(View.INVISIBLE);
            layoutMoney.setVisibility(View.INVISIBLE);
        }
        tvMoney = (TextView) findViewById(R.id.tv_money);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_next));
        titleText.setText(getResources().getString(R.string.title_activity_create_scheme));
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
        layoutCity.setOnClickListener(onClickListener);
        layoutMoney.setOnClickListener(onClickListener);
        etTitle.addTextChangedListener(textWatchListener);
    }

    /**
     * 请求方案类型
     */
    private void initSchemeType() {
        // Asks for categories with cate_type "1"; the reply goes to httpResponse, which parses it
        // and builds the tag views.
        showProgressbar();
        TypeLabel label = new TypeLabel();
        label.cate_type = "1";
        okHttpUtils.enqueueAsyPost("http://api.travelapp.example/Home/Common/get_swcate_lst.html", FastJsonUtils.toJson(label), "mete label list", new OkHttpCallBack(this, httpResponse));
    }

    /**
     * 下一步
     */
    private void createSchemeNext() {
        // The title is trimmed before checking; an empty title passes, and only lengths above 50
        // are rejected, e.g. 51 characters shows the size toast and stops here.
        String title = etTitle.getText().toString().trim();
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 50) {
                ToastUtils.show(this, getResources().getString(R.string.toast_scheme_title_size));
                return;
            }
        }
        // A category is required: without exactly one selected tag the type toast is shown and the
        // next screen is not started.
        TypeLabel label = setTags();
        if (label == null) {
            ToastUtils.show(this, getResources().getString(R.string.toast_scheme_type));
            return;
        }
        SchemeContentBean content = new SchemeContentBean();
        content.title = title;
        // Destination mapping by p_type: "1" stores the area as the city, while "2" stores it as a
        // county with parent_id as the city id and no city name. Any other p_type leaves every
        // destination field empty.
        if (null==area) {
            content.position_go_cityid = TAIYUAN_ID;
            content.position_go_cityname = TAIYUAN_NAME;
        }else {
            if ("1".equals(area.p_type)) {
                content.position_go_cityid = area.id;
                content.position_go_cityname = area.name;
            }
            if ("2".equals(area.p_type)) {
                content.position_go_cityid = area.parent_id;
                content.position_go_countyid = area.id;
                content.position_go_countyname = area.name;
            }
        }
        content.cate_id = label.cate_id;
        content.cate_name = label.cate_name;
        content.suit_human = label.suit_human;
        // null unless a paid amount was confirmed in the price dialog.
        content.pay_money = price;
        // The outcome comes back in onActivityResult, where RESULT_OK from the next step makes
        // this screen finish with RESULT_OK as well.
        startActivityForResult(new Intent(this, SchemeCreateNextActivity.class).putExtra("content", content), REQUEST_CODE_NEXT);
    }

    /**
     * 初始化标签
     */
    private void initLavelView(List<TypeLabel> list) {
        // A null or empty list leaves the layout without an adapter, so no tag can ever be chosen
        // and createSchemeNext keeps showing the type toast.
        if (list != null && list.size() > 0) {
            tagAdapter = new TagAdapter<TypeLabel>(list) {
                @Override
                public View getView(XCFlowLayout parent, int position, TypeLabel o) {
                    // Inflated against mFlowLayout so layout params apply, but not attached; the
                    // returned view is handed back to the adapter.
                    View layout = LayoutInflater.from(SchemeCreateActivity.this).inflate(R.layout.item_label_scheme_type, mFlowLayout, false);
                    TextView textView = (TextView) layout.findViewById(R.id.label_name);
                    textView.setText(o.cate_name);
                    return layout;
                }
            };
            mFlowLayout.setAdapter(tagAdapter);
            mFlowLayout.setOnTagClickListener(tagClickListener);
            mFlowLayout.setOnSelectListener(onSelectListener);
        }

    }

    /**
     * 设置选中的标签
     */
    private TypeLabel setTags() {
        //获取选中的标签
        TypeLabel label = null;
        // Only a set of exactly one position yields a label; the loop then takes that single
        // position, e.g. {2} returns labels.get(2).
        if (null != selectSet && selectSet.size() == 1) {
            for (Iterator<Integer> iterator = selectSet.iterator(); iterator.hasNext(); ) {
                Integer integer = (Integer) iterator.next();
                label = labels.get(integer);
            }
        }
        return label;

    }

    /**
     * 选择单价Dialog
     */
    private void showPriceDialog() {
        View view = getLayoutInflater().inflate(R.layout.lj_choose_money, null);
        final Dialog dialogWindow = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialogWindow.setContentView(view);

        // The item list is rebuilt on every opening, so the onSelect callback always compares
        // against this dialog's own free entry.
        mDatas = new ArrayList<>();

        Window window = dialogWindow.getWindow();
        window.setWindowAnimations(R.style.bottom_menu_animstyle);// 设置窗口弹出动画

        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        lp.x = 0;// 新位置X坐标
        // The y offset is the full display height, and the width is 95% of the display width, e.g.
        // a 1080 px wide display gives 1026 px.
        lp.y = getWindowManager().getDefaultDisplay().getHeight();// 新位置Y坐标
        lp.width = (int) (d.getWidth() * 0.95); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.onWindowAttributesChanged(lp); // 设置生效

        WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
        TextView mCancle = (TextView) view.findViewById(R.id.cancle);
        TextView mSure = (TextView) view.findViewById(R.id.sure);
        /**
         * 初始化wheelView数据
         */
        for (int i = 1; i < 10; i++) {
            mDatas.add(i + "");
        }
        mDatas.add(0, "免费");
        wheelView.setData(mDatas);
        wheelView.setSelected(mDatas.get(0));
        dialogWindow.show(); // 显示
        wheelView.setOnSelectListener(new WheelView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The free entry maps to null, so a confirmed free choice leaves price null rather
                // than storing the label text.
                selectedMoney = mDatas.get(0).equals(text) ? null : text;
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWindow.dismiss();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming commits the wheel choice; cancelling leaves price and the
                // displayed text as they were.
                price = selectedMoney;
                if (selectedMoney == null) {
                    tvMoney.setText("免费");
                    tvMoney.setTextColor(Color.parseColor("#30303b"));
                } else {
                    tvMoney.setText(selectedMoney + "币");
                    tvMoney.setTextColor(Color.parseColor("#30303b"));
                }
                dialogWindow.dismiss();
            }
        });

    }
    /**
     * 标签点击监听
     */
    TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, XCFlowLayout parent) {
            return true;
        }
    };

    /**
     * 标签选中监听
     */
    TagFlowLayout.OnSelectListener onSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            // Keeps the set handed over by the layout; setTags reads it only when the user moves
            // on.
            selectSet = selectPosSet;
        }
    };
    /**
     * 点击事件监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    createSchemeNext();
                    break;
                case R.id.layout_money://单价
                    showPriceDialog();
                    break;
                case R.id.layout_city://城市
                    startActivityForResult(new Intent(SchemeCreateActivity.this, CityPickerActivity.class).setFlags(100), REQUEST_CODE_CITY);
                    break;
            }
        }
    };

    /**
     * 请求响应回调
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            // Only a non-empty payload is parsed; a reply without categories leaves labels unset
            // and no tags shown.
            if (response != null && !TextUtils.isEmpty(response.getObj().toString())) {
                String objStr = (String) response.getObj().toString();
                TypeLabelBean label = FastJsonUtils.fromJson(objStr, TypeLabelBean.class);
                if (null != label && null != label.cate_lst && label.cate_lst.size() > 0) {
                    labels = label.cate_lst;
                    initLavelView(labels);
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }

    };
    TextWatcher textWatchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows how many characters of the trimmed title remain, e.g. 12 typed
            // shows 38, and anything over 50 shows 0.
            int wordSize = etTitle.getText().toString().trim().length();
            if (wordSize > 0 && wordSize <= WORD_LENGTH) {
                tvWordLength.setText((WORD_LENGTH - wordSize) + "");
            }
            if (wordSize > WORD_LENGTH) {
                tvWordLength.setText("0");
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, including the call to the superclass.
        if (resultCode != RESULT_CANCELED) {
            // A result code of 5 from either child closes this screen whatever the request code
            // was.
            if (5 == resultCode) {
                finish();
            } else {
                switch (requestCode) {
                    case REQUEST_CODE_NEXT:
                        if (RESULT_OK == resultCode) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;
                    case REQUEST_CODE_CITY:
                        if (RESULT_OK == resultCode) {
                            // The picker returns the chosen Area as the serializable extra "area";
                            // the label switches to the dark text colour once a city is set.
                            area = (Area) data.getSerializableExtra("area");
                            if (area != null) {
                                tvArea.setText(area.name);
                                tvArea.setTextColor(Color.parseColor("#30303b"));
                            }
                        }
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hiddenInputMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
