/*
 * Shows a scheme's comments, each row with an avatar, a nickname, a date, text rendered with
 * emotions, a VIP badge and a nested ListView of replies driven by an inner ReplyAdapter. getView
 * builds a fresh ReplyAdapter on each bind and records it in replyAdapters under the row position,
 * which the reply list's item click finds through the position stored in that ListView's tag. The
 * reply button opens the emotion keyboard and rebinds its send button, and a successful post
 * appends the new reply to the captured ReplyAdapter. Tapping one of the current user's own
 * replies opens a delete dialog built by the host activity, so mContext must be a
 * SuiWooBaseActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.CommentDetailsBean;
import com.lannero.suiwoo.bean.discover.ReplyCommentDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SchemeCommentListAdapter
        extends SuiWooBaseAdapter<CommentDetailsBean> {

    private Context mContext;
    /**
     * Static and shared by all instances. ReplyAdapter also uses it, together with avatarOptions,
     * for the reply avatars.
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions avatarOptions;

    private EmotionMainFragment emotionFragment;

    private OkHttpUtils okHttpUtils;

    private SuiWooSharedPreference sp;
    /**
     * Built by the activity in initDelCommentDialog and dismissed by OnCommnetClickListener when
     * either dialog button is pressed.
     */
    public Dialog mBottomDialog;
    public TextView tvContentFirst;
    public TextView tvContentSecond;

    /**
     * Indexed by comment row position. Each slot holds the ReplyAdapter most recently bound to
     * that row, and rows not yet bound hold null.
     */
    List<ReplyAdapter> replyAdapters;

    public SchemeCommentListAdapter(Context context) {
        mContext = context;

        imageLoader = ImageLoader.getInstance();
        replyAdapters = new ArrayList<>();
        okHttpUtils = new OkHttpUtils();
        sp = SuiWooSharedPreference.getSharedPreference();

        avatarOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_avatar)
                .showImageForEmptyUri(R.mipmap.image_default_avatar)
                .showImageOnFail(R.mipmap.image_default_avatar)
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Without this call the reply button does nothing and reportComment returns at once, because
     * both check emotionFragment first.
     */
    public void setEmotionFragment(EmotionMainFragment emotionFragment) {
        this.emotionFragment = emotionFragment;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_scheme_comment_list, null);
            viewHolder.ivAvatar = (RoundImageView) view
                    .findViewById(R.id.img_avatar);
            viewHolder.tvNickname = (TextView) view
                    .findViewById(R.id.tv_scheme_nickname);
            viewHolder.tvSchemeTime = (TextView) view
                    .findViewById(R.id.tv_scheme_time);
            viewHolder.tvSchemeContent = (TextView) view
                    .findViewById(R.id.tv_scheme_content);
            viewHolder.ivAuth = (ImageView) view.findViewById(R.id.iv_auth);
            viewHolder.btnReply = (Button) view.findViewById(R.id.btn_reply);
            viewHolder.listReply = (ListView) view.findViewById(R.id.list_reply);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A new ReplyAdapter is made on every bind, recycled views included, so a nested list
        // never keeps the replies of the comment it showed before.
        ReplyAdapter replyAdapter = new ReplyAdapter();
        viewHolder.listReply.setAdapter(replyAdapter);

        CommentDetailsBean scheme = getItem(position);
        if (scheme != null) {
            imageLoader.displayImage(scheme.avatar, viewHolder.ivAvatar,
                    avatarOptions);

            // add_datetime holds seconds, and the multiplication by 1000 turns it into the
            // milliseconds that DateUtils expects: "1500000000" becomes 1500000000000. A value
            // that is not numeric makes Long.parseLong throw.
            if (!TextUtils.isEmpty(scheme.add_datetime)) {
                viewHolder.tvSchemeTime.setText(
                        DateUtils.transformLongToStr(
                                Long.parseLong(scheme.add_datetime) * 1000,
                                "yyyy-MM-dd"));
            }
            viewHolder.tvSchemeContent.setText(StringUtils
                    .getEmotionContent(1, mContext, viewHolder.tvSchemeContent,
                            scheme.des));

            // When there is no nickname, the hx_account is shown in its place.
            if (TextUtils.isEmpty(scheme.nickname)) {
                viewHolder.tvNickname.setText(scheme.hx_account);
            } else {
                viewHolder.tvNickname.setText(scheme.nickname);
            }

            String vipGrade = scheme.vip_grade;
            // vip_grade "1" and "2" select the two badge images, and any other value, null
            // included, hides the badge.
            if ("1".equals(vipGrade)) {
                viewHolder.ivAuth.setVisibility(View.VISIBLE);
                viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
            } else if ("2".equals(vipGrade)) {
                viewHolder.ivAuth.setVisibility(View.VISIBLE);
                viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
            } else {
                viewHolder.ivAuth.setVisibility(View.GONE);
            }

            // The empty list is stored back on the bean itself, so onItemClick later reads a
            // non-null replay for this row.
            if (scheme.replay == null) {
                scheme.replay = new ArrayList<>();
            }
            List<ReplyCommentDetails> reply = scheme.replay;
            replyAdapter.setData(reply);
            viewHolder.listReply.setTag(scheme.strategy_id);

            if (reply != null && reply.size() > 0) {
                viewHolder.listReply.setVisibility(View.VISIBLE);
            }

            // The constructor's order is (hxAccount, infoId, commentId, adapter), so user_id
            // becomes infoId and sd_id becomes commentId. The avatar only opens user details and
            // needs no adapter, while the reply button carries this row's adapter so a sent reply
            // lands in this row.
            viewHolder.ivAvatar.setOnClickListener(new OnClickListener(
                    scheme.hx_account, scheme.user_id, scheme.sd_id, null));
            viewHolder.btnReply.setOnClickListener(new OnClickListener(
                    scheme.hx_account, scheme.user_id, scheme.sd_id,
                    replyAdapter));
            viewHolder.listReply.setOnItemClickListener(onItemClick);

            // The nested ListView's tag holds the outer row position, which onItemClick casts back
            // to int to find both the comment and its ReplyAdapter.
            viewHolder.listReply.setTag(position);
            // keep exactly one reply adapter per row position
            while (replyAdapters.size() <= position) {
                replyAdapters.add(null);
            }
            // With two entries and position 4, the loop adds nulls at indices 2, 3 and 4, and this
            // set then fills index 4.
            replyAdapters.set(position, replyAdapter);
        }
        return view;
    }

    /**
     * Reads the parent comment's row from the ListView tag and the reply from the clicked index.
     * It continues only when a user is logged in (a stored userId of 0 or more) and that id, as a
     * string, equals the reply's user_id: userId 42 matches "42".
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            int parentPosition = (int) parent.getTag();
            List<ReplyCommentDetails> reply = ((CommentDetailsBean) getItem(parentPosition)).replay;
            ReplyCommentDetails comment = reply.get(position);

            ReplyAdapter replyAdapter = replyAdapters.get(parentPosition);
            long uId = sp.getPrefLong("userId", -1);
            if (uId < 0 || comment == null || !("" + uId).equals(comment.user_id)) {
                return;
            }
            // The dialog is built first, then the dialog stored in the activity's own field is
            // shown.
            initDelCommentDialog(comment.sdr_id, position, replyAdapter);
            if (((SuiWooBaseActivity) mContext).mBottomDialog != null) {
                ((SuiWooBaseActivity) mContext).mBottomDialog.show();
            }
        }
    };

    /**
     * Asks the activity to build its bottom dialog with a listener bound to this reply's id, its
     * index and its adapter. It then restyles the activity's two text views, the first at 13 in
     * light gray and the second at 14 in light red.
     */
    private void initDelCommentDialog(String id, int pos, ReplyAdapter replyAdapter) {
        mBottomDialog = ((SuiWooBaseActivity) mContext).initImgDialog(true,
                new OnCommnetClickListener(id, pos, replyAdapter),
                mContext.getResources().getString(R.string.text_del_comment),
                mContext.getResources().getString(R.string.title_text_delete), null);

        tvContentFirst = ((SuiWooBaseActivity) mContext).tvContentFirst;
        tvContentSecond = ((SuiWooBaseActivity) mContext).tvContentSecond;
        tvContentFirst.setTextSize(13);
        tvContentFirst.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
        tvContentSecond.setTextSize(14);
        tvContentSecond.setTextColor(mContext.getResources().getColor(R.color.common_red_color_light));
    }

    class OnCommnetClickListener implements View.OnClickListener {

        private String id;
        private int pos;
        private ReplyAdapter replyAdapter;

        OnCommnetClickListener(String id, int pos, ReplyAdapter replyAdapter) {
            this.id = id;
            this.pos = pos;
            this.replyAdapter = replyAdapter;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The second list button confirms the delete: the dialog closes and the request is
                // sent. Cancel only closes the dialog.
                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();
                    delComment(id, pos, replyAdapter);
                    break;
                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty id sends nothing. The request body is a ReplyCommentDetails holding only sdr_id,
     * and HttpResponse later removes the reply at pos from the adapter that was passed in.
     */
    private void delComment(String comId, int pos, ReplyAdapter replyAdapter) {
        if (!TextUtils.isEmpty(comId)) {
            ReplyCommentDetails comment = new ReplyCommentDetails();
            comment.sdr_id = comId;
            ((SuiWooBaseActivity) mContext).showProgressbar();
            okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Strategy/diss_replay_del.html",
                    FastJsonUtils.toJson(comment), "del comment",
                    new OkHttpCallBack(mContext, new HttpResponse(pos, replyAdapter)));
        }
    }

    /**
     * Guards run in this order: the keyboard and its input must exist, the trimmed text must not
     * be empty (a toast is shown otherwise), and a user must be logged in. The keyboard is hidden
     * before the commentId check, so an empty commentId closes it without posting anything.
     */
    private void reportComment(String commentId, final ReplyAdapter replyAdapter) {
        if (emotionFragment == null || emotionFragment.mEmotionKeyboard == null)
            return;
        EditText etContent = emotionFragment.mEmotionKeyboard.etContent;
        if (etContent == null)
            return;

        String contentStr = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            ToastUtils.show(mContext,
                    mContext.getResources().getString(
                            R.string.toast_add_comment));
            return;
        }
        Long userId = SuiWooSharedPreference.getSharedPreference()
                .getPrefLong("userId", -1);
        if (0 > userId) {
            return;
        }

        if (emotionFragment != null) {
            emotionFragment.mEmotionKeyboard.hideAllLayout();
        }

        CommentDetailsBean comment = new CommentDetailsBean();
        comment.user_id = "" + userId;
        comment.des = contentStr;

        if (TextUtils.isEmpty(commentId))
            return;
        // The reply is tied to the parent comment through strategy_discuss_id, which holds the
        // row's sd_id.
        comment.strategy_discuss_id = commentId;

        okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Strategy/strategy_discuss_replay.html",
                FastJsonUtils.toJson(comment), "add comment",
                new OkHttpCallBack(mContext, new CommentHttpResponse(contentStr, replyAdapter)));
    }

    /**
     * One class serves three views, picked by id: the avatar opens user details, the reply button
     * opens the keyboard, and the keyboard's send button posts the reply.
     */
    class OnClickListener implements View.OnClickListener {
        String hxAccount;
        String commentId;
        String infoId;
        ReplyAdapter replyAdapter;

        OnClickListener(String hxAccount, String infoId,
                        String commentId, ReplyAdapter replyAdapter) {
            this.hxAccount = hxAccount;
            this.infoId = infoId;
            this.commentId = commentId;
            this.replyAdapter = replyAdapter;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_avatar:
                    if (!TextUtils.isEmpty(hxAccount)) {
                        ((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount, infoId);
                    }
                    break;
                case R.id.btn_reply:
                    if (emotionFragment != null && emotionFragment.mEmotionKeyboard != null) {
                        emotionFragment.mEmotionKeyboard.showAllLayout();
                        // The send button gets a new instance of this same class, so its
                        // bar_btn_send case carries this row's commentId and adapter. Each reply
                        // tap replaces the previous send target.
                        emotionFragment.mEmotionKeyboard.setSendOnClickListener(
                                new OnClickListener(hxAccount, infoId, commentId, replyAdapter));
                    }
                    break;
                case R.id.bar_btn_send:
                    reportComment(commentId, replyAdapter);
                    break;
                default:
                    break;
            }
        }
    }

    static final class ViewHolder {
        RoundImageView ivAvatar;
        TextView tvNickname;
        TextView tvSchemeTime;
        TextView tvSchemeContent;
        ListView listReply;
        ImageView ivAuth;
        Button btnReply;
    }

    /**
     * Binds the replies of one comment. The name label ends in a full-width colon and is set only
     * when the reply has text, using the nickname first and hx_account as the fallback.
     */
    private class ReplyAdapter
            extends SuiWooBaseAdapter<ReplyCommentDetails> {

        public ReplyAdapter() {
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (null == view) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        com.lannero.suiwoo.R.layout.item_scheme_comment_reply, null);
                viewHolder.tvSchemeContent = (TextView) view
                        .findViewById(com.lannero.suiwoo.R.id.tv_scheme_content);
                viewHolder.tvName = (TextView) view
                        .findViewById(com.lannero.suiwoo.R.id.tv_scheme_name);
                viewHolder.ivImage = (ImageView) view
                        .findViewById(com.lannero.suiwoo.R.id.img_avatar_rep);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ReplyCommentDetails scheme = (ReplyCommentDetails) getItem(position);
            if (scheme != null) {
                // When des is empty, neither branch runs and the name label is not set on this
                // bind.
                if (!TextUtils.isEmpty(scheme.nickname) && !TextUtils.isEmpty(scheme.des)) {
                    viewHolder.tvName.setText(scheme.nickname
                            + '\uff1a');
                } else if ((!TextUtils.isEmpty(scheme.hx_account) && !TextUtils.isEmpty(scheme.des))) {
                    viewHolder.tvName.setText(scheme.hx_account
                            + '\uff1a');
                }
                viewHolder.tvSchemeContent.setText(StringUtils
                        .getEmotionContent(1, mContext,
                                viewHolder.tvSchemeContent, scheme.des));
                imageLoader.displayImage(scheme.avatar, viewHolder.ivImage,
                        avatarOptions);
            }
            return view;
        }

        final class ViewHolder {
            TextView tvName;
            ImageView ivImage;
            TextView tvSchemeContent;
        }
    }

    /**
     * Handles the delete request. pos starts at -1, and only a position of 0 or more leads to a
     * removal on success.
     */
    class HttpResponse
            implements IOkHttpResponse {

        private int pos = -1;
        private ReplyAdapter replyAdapter;

        HttpResponse(int pos, ReplyAdapter replyAdapter) {
            this.pos = pos;
            this.replyAdapter = replyAdapter;
        }

        @Override
        public void onResponseFailed() {
            ToastUtils.show(mContext,
                    mContext.getResources().getString(R.string.toast_del_comment_fail));
        }

        @Override
        public void onResponseSuccess(HttpResponseBody settle) {
            LogMgr.d("******onResponseSuccess");
            ToastUtils.show(mContext,
                    mContext.getResources().getString(R.string.toast_del_comment));
            if (pos >= 0) {
                // The removal is by index, so it depends on the reply still being at the position
                // captured when the dialog opened.
                replyAdapter.removeData(pos);
            }
        }
    }

    /**
     * Handles the reply post. On success it clears the input, reads the new reply's sdr_id from
     * the server's obj, and appends a local reply built from the stored profile and the sent text.
     */
    class CommentHttpResponse
            implements IOkHttpResponse {

        private String content;
        private ReplyAdapter replyAdapter;

        private CommentHttpResponse(String content, ReplyAdapter replyAdapter) {
            this.content = content;
            this.replyAdapter = replyAdapter;
        }

        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody settle) {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_add_commnet_succ));
            // 清空输入框
            EditText etContent = emotionFragment.mEmotionKeyboard.etContent;
            if (etContent == null)
                return;
            etContent.setText("");

            // No local reply is added when the body or its obj is missing, but the input has
            // already been cleared by then.
            if (settle == null || TextUtils.isEmpty(settle.getObj().toString()))
                return;
            String objStr = settle.getObj().toString();
            LogMgr.d("comment list response==obj==" + objStr);

            CommentDetailsBean scheme = FastJsonUtils.fromJson(objStr, CommentDetailsBean.class);

            if (scheme != null) {
                ReplyCommentDetails bean = new ReplyCommentDetails();
                String nickname = sp.getPrefString("nickname");
                String hxAccount = sp.getPrefString("hxAccount");
                // A missing userId becomes the string "-1".
                String userId = "" + sp.getPrefLong("userId", -1);

                bean.nickname = nickname;
                bean.hx_account = hxAccount;
                bean.des = content;
                bean.user_id = userId;
                // Keeping the server's sdr_id lets the new reply be deleted later through the same
                // dialog path.
                bean.sdr_id = scheme.sdr_id;

                if (replyAdapter == null) {
                    return;
                }
                replyAdapter.addData(bean);
                replyAdapter.notifyDataSetChanged();
                // The outer adapter is notified too, so every comment row is bound again.
                notifyDataSetChanged();
            }
        }
    }
}
