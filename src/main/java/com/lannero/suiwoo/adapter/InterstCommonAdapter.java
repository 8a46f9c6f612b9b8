/*
 * Binds comment items to rows of the comment layout, each row holding a nested list of replies
 * shown through the inner ReplyAdapter. getView fills the row's avatar, name, badge, text and time
 * through loadData, then gives the nested list a new ReplyAdapter and the shared onItemClick
 * listener. Tapping a reply whose user_id matches the stored "userId" preference makes the host
 * activity build and show its bottom dialog. Confirming it posts a delete request, and
 * HttpResponse then removes that reply from the same ReplyAdapter by its position. The Context is
 * cast to SuiWooBaseActivity throughout, whose dialog, text views and progress bar this adapter
 * reuses.
 */
package com.lannero.suiwoo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ReplyIntertDetailsBean;
import com.lannero.suiwoo.bean.discover.InterestCoomDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.ListViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.List;

public class InterstCommonAdapter extends SuiWooBaseAdapter<InterestCoomDetails> {

    /**
     * Points to the host activity's first dialog text view once initDelCommentDialog has run, so
     * that it can be restyled for the delete prompt.
     */
    public TextView tvContentFirst;

    public TextView tvContentSecond;
    private OkHttpUtils httpUtils;
    protected SuiWooSharedPreference sp;
    /**
     * Static, so every instance shares it and each constructor reassigns it to the library
     * singleton; ReplyAdapter loads its avatars through it too.
     */
    private static ImageLoader imageLoader;
    private EmotionMainFragment emotionFragment;
    private DisplayImageOptions avatarOptions; // 头像图片显示选项

    private Context mContext;

    /**
     * The context must be a SuiWooBaseActivity, because click handlers and dialog setup cast it to
     * one.
     */
    public InterstCommonAdapter(Context context) {
        this.mContext = context;
        httpUtils = new OkHttpUtils();
        sp = SuiWooSharedPreference.getSharedPreference();
        imageLoader = ImageLoader.getInstance();

        // Shows the default avatar while loading, for an empty URI and on failure, caches in
        // memory and on disk, and decodes as RGB_565 with integer subsampling to save memory; used
        // for both comment and reply avatars.
        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar)
                .showImageOnFail(R.mipmap.image_default_avatar)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void setEmotionFragment(EmotionMainFragment emotionFragment) {
        this.emotionFragment = emotionFragment;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // comment.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_comment, null);
            viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);// 头像
            viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tv_user);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);// 时间
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);// 评论内容

            viewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_auth);// 认证
            viewHolder.commentList = (ListViewWithScrollview) convertView.findViewById(R.id.comment_list);// 评论回复
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 评论
        ReplyAdapter replyAdapter = new ReplyAdapter();
        viewHolder.commentList.setAdapter(replyAdapter);

        InterestCoomDetails comment = getItem(position);
        if (comment != null) {
            loadData(comment, viewHolder);
        }

        // 回复数据
        List<ReplyIntertDetailsBean> reply = comment.replay_lst;
        // With a null or empty reply list, setData is not called on the new adapter.
        if (reply != null && reply.size() > 0) {
            replyAdapter.setData(reply);
        }
        // One listener instance serves every row; it finds the tapped row's adapter through the
        // parent view.
        viewHolder.commentList.setOnItemClickListener(onItemClick);

        return convertView;
    }

    /**
     * Lets users delete only their own replies: the stored userId (-1 when absent, which fails the
     * check) is turned into a string and compared with the reply's user_id, so 42 matches "42".
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long uId = sp.getPrefLong("userId", -1L);
            // This cast holds because getView sets a ReplyAdapter on every nested list that uses
            // this listener.
            ReplyAdapter replyAdapter = (ReplyAdapter) parent.getAdapter();
            ReplyIntertDetailsBean interestCoomDetails = replyAdapter.getItem(position);

            if (uId >= 0 && interestCoomDetails != null) {
                if ((uId + "").equals(interestCoomDetails.user_id)) {

                    // The dialog must be built before the null check below, since
                    // initDelCommentDialog is what sets it up on the activity.
                    initDelCommentDialog(interestCoomDetails.sgdr_id, position, replyAdapter);
                    if (((SuiWooBaseActivity) mContext).mBottomDialog != null) {
                        ((SuiWooBaseActivity) mContext).mBottomDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Has the activity build its bottom dialog with a listener bound to this reply's id, position
     * and adapter, then restyles the two text views: the first at size 13 in light gray, the
     * second at 14 in light red.
     */
    private void initDelCommentDialog(String sgd_id, int pos, ReplyAdapter replyAdapter) {
        ((SuiWooBaseActivity) mContext)
                .initImgDialog(new OnCommnetClickListener(sgd_id, pos, replyAdapter), mContext.getResources().getString(
                        R.string.text_del_comment), mContext.getResources().getString(
                        R.string.title_text_delete), null);

        // Read after initImgDialog, so these are the views of the dialog just built.
        tvContentFirst = ((SuiWooBaseActivity) mContext).tvContentFirst;
        tvContentSecond = ((SuiWooBaseActivity) mContext).tvContentSecond;

        tvContentFirst.setTextSize(13);
        tvContentFirst.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));

        tvContentSecond.setTextSize(14);
        tvContentSecond.setTextColor(mContext.getResources().getColor(R.color.common_red_color_light));
    }

    /**
     * Captures the reply's id, position and owning adapter so that the confirm button deletes
     * exactly the reply that was tapped.
     */
    class OnCommnetClickListener implements View.OnClickListener {

        private String sgd_id;
        private int pos;
        private ReplyAdapter replyAdapter;

        OnCommnetClickListener(String sgd_id, int pos, ReplyAdapter replyAdapter) {
            this.sgd_id = sgd_id;
            this.pos = pos;
            this.replyAdapter = replyAdapter;
        }

        @Override
        public void onClick(View v) {
            // The confirm button dismisses the dialog and starts deletion, cancel only dismisses,
            // and any other view id is ignored.
            switch (v.getId()) {
                case R.id.dialog_bottom_list_btn2:
                    ((SuiWooBaseActivity) mContext).mBottomDialog.dismiss();
                    delComment(sgd_id, pos, replyAdapter);
                    break;
                case R.id.dialog_bottom_list_cancel:
                    ((SuiWooBaseActivity) mContext).mBottomDialog.dismiss();
                    break;
                default:
                    break;
            }

        }

    }

    public Dialog mBottomDialog;

    /**
     * Returns at once for an empty id; otherwise it shows the activity's progress bar and posts an
     * InterestCoomDetails carrying opt_type 2 and the id as JSON, with the outcome delivered to
     * HttpResponse.
     */
    private void delComment(String comId, int pos, ReplyAdapter replyAdapter) {
        if (TextUtils.isEmpty(comId)) {
            return;
        }
        final InterestCoomDetails comment = new InterestCoomDetails();
        comment.opt_type = 2;
        comment.id = comId;
        ((SuiWooBaseActivity) mContext).showProgressbar();
        httpUtils.enqueueAsyPost("http://app.example//Tourist/Strategygather/sg_diss_del.html",
                FastJsonUtils.toJson(comment), "del comment",
                new OkHttpCallBack(mContext, new HttpResponse(pos, replyAdapter)));
    }

    /**
     * Carries the position and adapter from the click so that a successful response can remove the
     * matching reply.
     */
    class HttpResponse implements IOkHttpResponse {

        /**
         * The -1 default means no row is removed unless a valid position is passed in.
         */
        private int pos = -1;
        private ReplyAdapter replyAdapter;

        HttpResponse(int pos, ReplyAdapter replyAdapter) {
            this.pos = pos;
            this.replyAdapter = replyAdapter;
        }

        @Override
        public void onResponseFailed() {
            // A failed request only shows a toast; the reply stays in the list.
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_del_comment_fail));
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(DeviceConfig.context, DeviceConfig.context.getResources()
                    .getString(R.string.toast_del_comment));
            // Removes the reply at the position captured when it was tapped, from the same nested
            // adapter that displayed it; a negative position skips removal.
            if (pos >= 0) {
                replyAdapter.removeData(pos);
            }
        }
    }

    /**
     * Fills one comment row from a non-null item; replies are set separately in getView.
     */
    private void loadData(InterestCoomDetails comment, ViewHolder viewHolder) {
        imageLoader.displayImage(comment.avatar, viewHolder.ivAvatar, avatarOptions);

        // Falls back to hx_account when the nickname is null or empty.
        if (TextUtils.isEmpty(comment.nickname)) {
            viewHolder.tvUser.setText(comment.hx_account);
        } else {
            viewHolder.tvUser.setText(comment.nickname);
        }

        StringBuffer coSb = new StringBuffer();
        List<InterestCoomDetails> conmList = comment.conmList;
        // The TextView itself is passed to StringUtils.getEmotionContent along with des, and the
        // result is set as the comment text.
        viewHolder.tvContent.setText(StringUtils.getEmotionContent(
                1, mContext, viewHolder.tvContent, comment.des));

        String vipGrade = comment.vip_grade;
        // "1" shows image_auth, "2" shows image_auth_blue, and any other value, including null,
        // hides the badge with GONE so it takes no space; equals on the literal accepts null.
        if ("1".equals(vipGrade)) {
            viewHolder.ivAuth.setVisibility(View.VISIBLE);
            viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
        } else if ("2".equals(vipGrade)) {
            viewHolder.ivAuth.setVisibility(View.VISIBLE);
            viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
        } else {
            viewHolder.ivAuth.setVisibility(View.GONE);

        }
        // add_datetime holds seconds and is scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000 before formatting as yyyy-MM-dd HH:mm; an empty value leaves tvTime
        // unchanged, and non-numeric text makes Long.parseLong throw.
        if (!TextUtils.isEmpty(comment.add_datetime)) {
            long beginDate = Long.parseLong(comment.add_datetime) * 1000;
            viewHolder.tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
        }
        // A new listener is attached on each bind so that it captures this comment's account and
        // user id.
        viewHolder.ivAvatar.setOnClickListener(new onClickListener(comment.hx_account, comment.user_id));
    }

    static final class ViewHolder {

        RoundImageView ivAvatar;
        TextView tvUser;
        TextView tvTime;
        TextView tvContent;
        ImageView ivAuth;
        ListViewWithScrollview commentList;
    }

    /**
     * Opens the user's details through the host activity, but only when hxAccount is non-empty.
     */
    class onClickListener implements View.OnClickListener {

        private String hxAccount, id;

        private onClickListener(String hxAccount, String id) {
            this.hxAccount = hxAccount;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(hxAccount)) {
                ((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount, id);
            }
        }
    }

    /**
     * Inflates the same item_circle_comment layout as the outer rows and fills only its name,
     * text, time, badge and avatar views.
     */
    private class ReplyAdapter extends SuiWooBaseAdapter<ReplyIntertDetailsBean> {

        public ReplyAdapter() {
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_comment, null);
                vh.tvSchemeContent = (TextView) convertView.findViewById(R.id.tv_content);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_user);// 回复人（回复用户）
                // Despite its name, ivAvatar holds the iv_auth badge view; the round head picture
                // is ivHeadPic.
                vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_auth);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                vh.ivHeadPic = (RoundImageView) convertView.findViewById(R.id.img_avatar);// 头像
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ReplyIntertDetailsBean scheme = getItem(position);
            if (scheme != null) {
                // The name gets a full-width colon only when des is non-empty, with nickname
                // preferred over hx_account; if neither applies, tvName is left unchanged.
                if (!TextUtils.isEmpty(scheme.nickname) && !TextUtils.isEmpty(scheme.des)) {
                    vh.tvName.setText(scheme.nickname + "：");
                } else if (!TextUtils.isEmpty(scheme.hx_account) && !TextUtils.isEmpty(scheme.des)) {
                    vh.tvName.setText(scheme.hx_account + "：");
                }
                vh.tvSchemeContent.setText(StringUtils.getEmotionContent(1,
                        mContext, vh.tvSchemeContent, scheme.des));

                // Same seconds-to-milliseconds conversion and format as the outer comment time.
                if (!TextUtils.isEmpty(scheme.add_datetime)) {
                    long beginDate = Long.parseLong(scheme.add_datetime) * 1000;
                    vh.tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
                }

                String vipGrade = scheme.vip_grade;
                // Same badge rule as loadData: "1" and "2" pick the two badge images, anything
                // else hides it.
                if ("1".equals(vipGrade)) {
                    vh.ivAvatar.setVisibility(View.VISIBLE);
                    vh.ivAvatar.setImageResource(R.mipmap.image_auth);
                } else if ("2".equals(vipGrade)) {
                    vh.ivAvatar.setVisibility(View.VISIBLE);
                    vh.ivAvatar.setImageResource(R.mipmap.image_auth_blue);
                } else {
                    vh.ivAvatar.setVisibility(View.GONE);

                }
                imageLoader.displayImage(scheme.avatar, vh.ivHeadPic, avatarOptions);
            }

            return convertView;
        }

        final class ViewHolder {

            ImageView ivAvatar;
            TextView tvName;
            TextView tvSchemeContent;
            TextView tvTime;
            RoundImageView ivHeadPic;
        }
    }
}
