/*
 * Shows how many times the user has circled the earth, passed as the string extra "roundcount",
 * and which of five levels that reaches: LV1 at 1, LV2 at 500, LV3 at 1000, LV4 at 5000 and LV5 at
 * 10000. initView must run first because it reads the extra that initData and initSeekBar both
 * parse. initData nests its level checks so that each passed threshold shows its tv label and
 * hides its tvv counterpart, shows only the image of the highest level reached, and writes how
 * many laps remain to the next level. initSeekBar puts the same count on a read-only bubble seek
 * bar with one section label per threshold.
 */
package com.lannero.suiwoo.activity.scheme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.xw.repo.BubbleSeekBar;

public class SchemeEarthActivity extends SuiWooBaseActivity {

    private ImageView mBack;
    private TextView tvNum;
    private TextView tvGrade;
    /**
     * Kept as the original string so it appears unchanged in the congratulation text; it is parsed
     * as a double or a float wherever a number is needed.
     */
    private String roundCount;
    private ImageView ivKt, ivXn, ivCl, ivXj, ivCz, ivXnNull;
    private BubbleSeekBar bubbleSeekBar;
    private TextView tv1, tv2, tv3, tv4, tv5, tvv1, tvv2, tvv3, tvv4, tvv5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_earth);
        initView();
        initData();
        initSeekBar();
    }

    private void initView() {
        roundCount = getIntent().getStringExtra("roundcount");
        bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.seekbar);
        mBack = (ImageView) findViewById(R.id.left_image);
        tvNum = (TextView) findViewById(R.id.circle_num);
        tvGrade = (TextView) findViewById(R.id.num);
        ivKt = (ImageView) findViewById(R.id.ktpd);
        ivXn = (ImageView) findViewById(R.id.xsnd);
        ivCl = (ImageView) findViewById(R.id.clpt);
        ivXj = (ImageView) findViewById(R.id.xjmb);
        ivCz = (ImageView) findViewById(R.id.czyh);
        ivXnNull = (ImageView) findViewById(R.id.xnsd_null);
        tv1 = (TextView) findViewById(R.id.tv1);
        tvv1 = (TextView) findViewById(R.id.tvv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tvv2 = (TextView) findViewById(R.id.tvv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tvv3 = (TextView) findViewById(R.id.tvv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tvv4 = (TextView) findViewById(R.id.tvv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tvv5 = (TextView) findViewById(R.id.tvv5);
        mBack.setOnClickListener(onClickListener);
    }

    private void initData() {
        double count = Double.parseDouble(roundCount);
        // Zero shows the no-achievement message and the placeholder image, and tells the user one
        // lap is needed for LV1.
        if (count == 0) {
            tvNum.setText("还未获得任何成就继续努力！");
            ivXnNull.setVisibility(View.VISIBLE);
            tvGrade.setText("差1圈到LV1，赶快加油吧！");
        } else {
            tvNum.setText("恭喜您，已绕地球" + roundCount + "圈");
            //LV1
            if (Double.parseDouble(roundCount) >= 1) {
                tv1.setVisibility(View.VISIBLE);
                tvv1.setVisibility(View.INVISIBLE);
                ivKt.setVisibility(View.VISIBLE);
                tvGrade.setText("差" + (500.0 - Double.parseDouble(roundCount)) + "圈到LV2，赶快加油吧！");
                //LV2
                if (Double.parseDouble(roundCount) >= 500) {
                    tv2.setVisibility(View.VISIBLE);
                    tvv2.setVisibility(View.INVISIBLE);
                    ivXn.setVisibility(View.VISIBLE);
                    ivKt.setVisibility(View.INVISIBLE);
                    tvGrade.setText("差" + (1000.0 - Double.parseDouble(roundCount)) + "圈到LV3，赶快加油吧！");
                    //LV3
                    if (Double.parseDouble(roundCount) >= 1000) {
                        tv3.setVisibility(View.VISIBLE);
                        tvv3.setVisibility(View.INVISIBLE);
                        ivCl.setVisibility(View.VISIBLE);
                        ivKt.setVisibility(View.INVISIBLE);
                        ivXn.setVisibility(View.INVISIBLE);
                        tvGrade.setText("差" + (5000.0 - Double.parseDouble(roundCount)) + "圈到LV4，赶快加油吧！");
                        //LV4
                        if (Double.parseDouble(roundCount) >= 5000) {
                            tv4.setVisibility(View.VISIBLE);
                            tvv4.setVisibility(View.INVISIBLE);
                            ivXj.setVisibility(View.VISIBLE);
                            ivKt.setVisibility(View.INVISIBLE);
                            ivXn.setVisibility(View.INVISIBLE);
                            ivCl.setVisibility(View.INVISIBLE);
                            tvGrade.setText("差" + (10000.0 - Double.parseDouble(roundCount)) + "圈到LV5，赶快加油吧！");
                            //LV5
                            if (Double.parseDouble(roundCount) >= 10000) {
                                tv5.setVisibility(View.VISIBLE);
                                tvv5.setVisibility(View.INVISIBLE);
                                ivCz.setVisibility(View.VISIBLE);
                                ivXj.setVisibility(View.INVISIBLE);
                                ivKt.setVisibility(View.INVISIBLE);
                                ivXn.setVisibility(View.INVISIBLE);
                                ivCl.setVisibility(View.INVISIBLE);
                                tvGrade.setText("恭喜你！绕地球10000+圈，已踏上超神之路！");
                            } else {
                                tvv5.setVisibility(View.VISIBLE);
                                tv5.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tvv4.setVisibility(View.VISIBLE);
                            tv4.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tvv3.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvv2.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.INVISIBLE);
                }
            } else {
                // A positive count below 1, e.g. 0.5, keeps the congratulation text but marks LV1
                // as not reached and leaves tvGrade as set in the layout.
                tv1.setVisibility(View.INVISIBLE);
                tvv1.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initSeekBar() {
        // The bar shows the raw lap count, and every kind of input on it is switched off so it
        // serves only as a display.
        bubbleSeekBar.setProgress(Float.parseFloat(roundCount));
        //设置用户是否可以操作
        bubbleSeekBar.setClickable(false);
        bubbleSeekBar.setFocusable(false);
        bubbleSeekBar.setEnabled(false);
        bubbleSeekBar.setLongClickable(false);
        bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @NonNull
            @Override
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                // Replaces any default section labels with five fixed ones, keyed 0 to 4 in the
                // same order as the level thresholds checked in initData.
                array.clear();
                array.put(0, "绕地球1圈");
                array.put(1, "绕地球500圈");
                array.put(2, "绕地球1000圈");
                array.put(3, "绕地球5000圈");
                array.put(4, "绕地球10000圈");
                return array;
            }
        });
    }

    /**
     * 点击事件监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back image is the only view wired to this listener, and it just closes the
                // screen.
                case R.id.left_image:
                    finish();
                    break;

            }
        }
    };
}
