/*
 * Lets the user pick one of three privilege packages from a list, confirm the coin cost in a
 * dialog, and post an exchange request to the server. The reply decides the next step. If funds
 * are lacking, a recharge popup opens, and it can fetch the wallet and open WalletActivity.
 * Otherwise a success popup opens, and the matching deadline in Constant is updated so the list
 * redraws its remaining days. Selection state lives in selectPosition, the static money and
 * Constant.TYPE; a row click must set these before the exchange button and the request read them.
 * The GoogleApiClient is built in onCreate, connected in onStart and released in onStop.
 */
package com.lannero.suiwoo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ExcangeBean;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.popAlertView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP的特权
 */
public class VipTqActivity extends SuiWooBaseActivity {

    private ListView mPersion_list;
    private ImageView left_image;
    private Button mExchange;
    /**
     * Index of the chosen row, or -1 while nothing is chosen; the exchange button refuses to
     * proceed at -1, and getView uses it to show the check mark on one row only.
     */
    private int selectPosition = -1;
    /**
     * These values go into Constant.TYPE, are sent as priv_type, and are matched again as
     * "1"/"2"/"3" in the reply and as 1/2/3 in showPopupWindow, so all three places must agree.
     */
    public static final int TYPE_VIP = 1;//vip特权
    public static final int TYPE_IMAGE = 2;//私人照片
    public static final int TYPE_BIGIMAGE = 3;//查看6境大图

    /**
     * Coin price of the chosen package as a string; it is static, so it is shared across
     * instances, and it feeds both the dialog title and the request's coil field.
     */
    private static String money;
    private GoogleApiClient client;
    private PopupWindow popupwindow;
    private PersionAdapter adapter;
    private WalletBean wallet;

    private long userId;
    private OkHttpUtils httpUtils;
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    /**
     * Handles the exchange reply: obj is parsed as ExcangeBean; no_money "1" opens the recharge
     * popup, and any other value is treated as success.
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            ToastUtils.show(VipTqActivity.this, "请求失败");
        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            if (responseBody != null && !TextUtils.isEmpty(responseBody.getObj().toString())) {
                String objStr = responseBody.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("onResponseSuccess==", responseBody.getObj().toString());
                    ExcangeBean interests = FastJsonUtils.fromJson(objStr, ExcangeBean.class);
                    if (interests != null) {
                        if ("1".equals(interests.no_money)) {
                            showPopupWindowDown();
                        } else {
                            showPopupWindow();
                            // The reply's priv_type picks which deadline to store; deadlines are
                            // treated as seconds since the epoch, because ComputingTime multiplies
                            // by 1000.
                            if (interests.priv_type.equals("1")) {
                                if (interests.vip_deadlinetime != null) {
                                    Constant.VIPDEADLINETIME = Long.parseLong(interests.vip_deadlinetime.trim());
                                    // Redrawing makes getView recompute the remaining days from
                                    // the updated Constant value and show the owned badge.
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (interests.priv_type.equals("2")) {
                                if (interests.picstorage_deadlinetime != null) {
                                    Constant.PICSTORAGEDEADLINETIME = Long.parseLong(interests.picstorage_deadlinetime.trim());
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (interests.priv_type.equals("3")) {
                                if (interests.bigpic_deadlinetime != null) {
                                    Constant.BIGPICDEADLINETIME = Long.parseLong(interests.bigpic_deadlinetime.trim());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vip_tq);
        // init must run before click, because click attaches listeners to the list and button that
        // init looks up and to the adapter it creates.
        init();
        click();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void init() {
        mPersion_list = (ListView) findViewById(R.id.permision_list);
        left_image = (ImageView) findViewById(R.id.left_image);
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mExchange = (Button) findViewById(R.id.btn_vip);
        // Array order fixes row positions: 0 is VIP, 1 is private photos, 2 is the big-image
        // package; the click handler, getView and the exchange button all rely on this mapping.
        int[] imageId = new int[]{R.mipmap.card_two, R.mipmap.card_one, R.mipmap.card_three};
        List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < imageId.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", imageId[i]);
            listitem.add(map);
        }
        adapter = new PersionAdapter(this, listitem);
        mPersion_list.setAdapter(adapter);
    }

    private void click() {
        mPersion_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                // The first test is a separate if, so for position 0 the following if/else-if
                // chain matches nothing and leaves the values just set.
                if (position == 0) {
                    money = "200";
                    Constant.TYPE = TYPE_VIP;
                }
                if (position == 1) {
                    money = "300";
                    Constant.TYPE = TYPE_IMAGE;
                } else if (position == 2) {
                    money = "150";
                    Constant.TYPE = TYPE_BIGIMAGE;
                }
                adapter.notifyDataSetChanged();
            }
        });
        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String LeftText = "暂不兑换";
                String RightText = "确认兑换";
                // The title is built before the selection check, but it is only shown once a row
                // has been chosen.
                String TitleText = "确认花费" + money + "随唔币兑换该特权吗？";
                if (selectPosition == -1) {
                    Toast.makeText(VipTqActivity.this, "请选择兑换套餐", Toast.LENGTH_SHORT).show();
                } else {
                    // A deadline above 0 means the privilege is already owned; only the dialog
                    // wording changes, while the price and the request stay the same.
                    if (selectPosition == 0 && Constant.VIPDEADLINETIME > 0) {
                        LeftText = "暂不兑换";
                        RightText = "继续兑换";
                        TitleText = "您已拥有VIP权限，还要继续兑换吗？";
                    }
                    if (selectPosition == 1 && Constant.PICSTORAGEDEADLINETIME > 0) {
                        LeftText = "暂不兑换";
                        RightText = "继续兑换";
                        TitleText = "您已拥有私人图库权限，还要继续兑换吗？";
                    }
                    if (selectPosition == 2 && Constant.BIGPICDEADLINETIME > 0) {
                        LeftText = "暂不兑换";
                        RightText = "继续兑换";
                        TitleText = "您已拥有查看六境大图权限，还要继续兑换吗？";
                    }

                    createPopWindows(LeftText, RightText, TitleText);
                }
            }
        });


    }

    private void createPopWindows(String LeftText, String RightText, String TitleText) {
        // The confirm dialog comes from popAlertView.getInstence; its labels are set before it is
        // shown.
        final popAlertView popWindow = popAlertView.getInstence(this);
        popWindow.setLeftText(LeftText);
        popWindow.setRightText(RightText);
        popWindow.setTitleText(TitleText);
        // left_image only supplies the window token for showAtLocation; Gravity.CENTER centres the
        // dialog in the window.
        popWindow.showAtLocation(left_image, Gravity.CENTER, 0, 0);
        // 本层代码确认对话框点击关闭
        popWindow.setLeftTvClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();

            }
        });
        // Confirming dismisses the dialog first, then sends the exchange request.
        popWindow.setRightTvClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                indtData();

            }
        });
    }

    private void indtData() {
        // The stored user id defaults to -1; the request is sent only for a positive id, so
        // without a logged-in id the confirm does nothing visible.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        httpUtils = new OkHttpUtils();
        if (0 < userId) {
            showProgressbar();

            ExcangeBean interest = new ExcangeBean();
            interest.user_id = "" + userId;
            // Example: with TYPE_IMAGE chosen, priv_type is "2" and coil is "300".
            interest.priv_type = "" + Constant.TYPE;
            interest.coil = money;
            // The reply reaches okHttpResponse through OkHttpCallBack, which wraps this activity
            // and the handler.
            httpUtils.enqueueAsyPost("http://api.app.example//Home/Privilege/privilege.html", FastJsonUtils.toJson(interest), "point list", new OkHttpCallBack(this, okHttpResponse));
        }
    }

    /**
     * Adapter for the three package rows; it reads the Constant deadlines and selectPosition on
     * every getView call, so notifyDataSetChanged is enough to refresh them.
     */
    public class PersionAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> listitem;

        public PersionAdapter(Context context, List<Map<String, Object>> listitem) {
            this.context = context;
            this.listitem = listitem;
        }

        @Override
        public int getCount() {
            return listitem.size();
        }

        @Override
        public Object getItem(int position) {
            return listitem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that tag and skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.persion_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.vip_time);
                viewHolder.imageView_have = (ImageView) convertView.findViewById(R.id.image_have);
                viewHolder.view = (ImageView) convertView.findViewById(R.id.select);
                viewHolder.view_un = (ImageView) convertView.findViewById(R.id.select_un);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                LogMgr.d("----Constant.VIPDEADLINETIME:" + Constant.VIPDEADLINETIME);
                // A deadline of exactly 0 means not owned and hides the badge; any other value
                // shows the badge and the remaining days from ComputingTime.
                if (Constant.VIPDEADLINETIME == 0) {
                    viewHolder.imageView_have.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView_have.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText("有效期:" + ComputingTime(Constant.VIPDEADLINETIME) + "天");
                }
            } else if (position == 1) {
                if (Constant.PICSTORAGEDEADLINETIME == 0) {
                    viewHolder.imageView_have.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView_have.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText("有效期:" + ComputingTime(Constant.PICSTORAGEDEADLINETIME) + "天");
                }
            } else if (position == 2) {
                if (Constant.BIGPICDEADLINETIME == 0) {
                    viewHolder.imageView_have.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView_have.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText("有效期:" + ComputingTime(Constant.BIGPICDEADLINETIME) + "天");
                }
            }

            Map<String, Object> map = listitem.get(position);
            viewHolder.imageView.setImageResource((Integer) map.get("image"));
            // Only the selected row shows the check-mark view; every other row hides it, so a
            // redraw after a click moves the mark.
            if (selectPosition == position) {
                viewHolder.view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view.setVisibility(View.GONE);
            }


            return convertView;
        }
    }


    /**
     * Caches a row's child views so getView can update recycled rows without looking them up
     * again.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView view;
        ImageView view_un;
        ImageView imageView_have;

    }

    /**
     * Builds the app-indexing view action; a fresh one is built for both start and end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("VipTq Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // Indexing starts right after connect, and in onStop it ends before disconnect, so the
        // client is connected for both calls.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();

    }


    /**
     * 计算从现在到给定时间戳（秒）相差的天数
     */
    private long ComputingTime(long timeStamp) {
        // Seconds are turned into milliseconds and formatted to text, then parsed back with the
        // same pattern; this drops the milliseconds from both ends before subtracting.
        String time = DateUtils.transformLongToStr(Long.parseLong(timeStamp + "") * 1000, "yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date1 = formatter.format(currentTime);
        long days = 0;
        // 一天的毫秒数
        long nd = 1000 * 60 * 60 * 24;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = df.parse(date1);
            Date d2 = df.parse(time);
            long diff = d2.getTime() - d1.getTime();
            // Integer division truncates toward zero. Example: 10 days 5 hours ahead gives 10; 1.5
            // days in the past gives -1. On a ParseException, days stays 0.
            days = diff / nd;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    private void showPopupWindow() {
        // The first child of the content frame is the root of activity_vip_tq, used as the anchor
        // for the popup.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.persion_succes, null);
        popupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The whole window is dimmed to alpha 0.4 behind the popup; both buttons restore it to 1
        // when they dismiss it.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        final ImageView mClose = (ImageView) popView.findViewById(R.id.close);
        Button mSure = (Button) popView.findViewById(R.id.cz);
        TextView tv_text = (TextView) popView.findViewById(R.id.text);

        popupwindow.setTouchable(true);
        popupwindow.setFocusable(true);

        // Constant.TYPE still holds the value set when the row was chosen, and it picks the
        // success message.
        if (Constant.TYPE == 1) {
            tv_text.setText(R.string.vip);
        } else if (Constant.TYPE == 2) {
            tv_text.setText(R.string.picstorge);
        } else if (Constant.TYPE == 3) {
            tv_text.setText(R.string.bigpic);
        }

        // 设置按钮的点击事件
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void showPopupWindowDown() {
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.no_money_dialog, null);
        // The recharge popup uses the same full-screen, dimmed and focusable pattern as the
        // success popup, with its own layout.
        popupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        final ImageView mClose = (ImageView) popView.findViewById(R.id.close);
        Button mSure = (Button) popView.findViewById(R.id.cz);
        popupwindow.setTouchable(true);
        popupwindow.setFocusable(true);

        // 设置按钮的点击事件
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not dismiss the popup; it only asks for the wallet, and a
                // successful reply opens WalletActivity.
                getWallet();
            }
        });
        popupwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Handles the wallet reply: obj is parsed as WalletBean and its countm is passed to
     * WalletActivity under the "countm" extra; failures are ignored.
     */
    IOkHttpResponse httpResponse1 = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            if (responseBody != null && !TextUtils.isEmpty(responseBody.getObj().toString())) {
                String objStr = responseBody.getObj().toString();
                wallet = FastJsonUtils.fromJson(objStr, WalletBean.class);
                Intent intent = new Intent(VipTqActivity.this, WalletActivity.class).setFlags(10);
                intent.putExtra("countm", wallet.countm);
                startActivity(intent);
            }
        }
    };

    private void getWallet() {
        // Unlike indtData, the id comes from sp with no default and is sent without a positivity
        // check.
        long userId = sp.getPrefLong("userId");
        OkHttpUtils httpUtils = new OkHttpUtils();
        WalletBean userDetails = new WalletBean();
        userDetails.user_id = "" + userId;
        httpUtils.enqueueAsyPost("http://api.app.example//Tourist/Strategy/get_make_totall.html", FastJsonUtils.toJson(userDetails), "", new OkHttpCallBack(this, httpResponse1));
    }

}
