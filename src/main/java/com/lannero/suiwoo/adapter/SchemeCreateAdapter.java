/*
 * Lets the user compose a scheme as an editable list of blocks. Type "1" rows show sc_content in
 * an EditText, type "2" rows show an image, and types "3" and "4" show a card with cate_name,
 * area, score_num and photo. Each row has a delete button and collapsible insert menus, above
 * (first row only) and below, whose text and image choices report the row position to four
 * listener interfaces so the host can insert. Typed text flows back into data through one
 * TextWatcher per row, accepted only when SchemeCreateNextActivity reports no scrolling and the
 * row lies in its visible range. The context must be a SchemeCreateNextActivity, which is told to
 * showAddView once the list becomes empty.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.scheme.SchemeCreateNextActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 新建方案填写内容适配器
 */
public class SchemeCreateAdapter extends SuiWooBaseAdapter<SchemeContentDetails> {

    private Context mContext;
    /**
     * Image source mode read by getView; the value 100 lets a row prefer its sc_content address
     * over the local picPath.
     */
    private int flag;

    public SchemeCreateAdapter(Context context) {
        super();
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_default_picture)
                .showImageForEmptyUri(R.mipmap.image_default_picture)
                .showImageOnFail(R.mipmap.image_default_picture)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_create, null);
            viewHolder.layoutText = (RelativeLayout) convertView.findViewById(R.id.layout_text);
            viewHolder.layoutPro = (LinearLayout) convertView.findViewById(R.id.layout_pro);
            viewHolder.tvText = (EditText) convertView.findViewById(R.id.tv_text);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

            viewHolder.tvProName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvProArea = (TextView) convertView.findViewById(R.id.tv_area);
            viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.mImageUrl = (ImageView) convertView.findViewById(R.id.iv_pro);

            viewHolder.ivUp = (ImageView) convertView.findViewById(R.id.addup);
            viewHolder.ivDown = (ImageView) convertView.findViewById(R.id.add_down);
            viewHolder.layoutAddUp = (LinearLayout) convertView.findViewById(R.id.add1);
            viewHolder.layoutAddDown = (LinearLayout) convertView.findViewById(R.id.add2);

            viewHolder.up_add_text = (TextView) convertView.findViewById(R.id.up_add_text);
            viewHolder.up_add_image = (TextView) convertView.findViewById(R.id.up_add_image);
            viewHolder.down_add_text = (TextView) convertView.findViewById(R.id.down_add_text);
            viewHolder.down_add_image = (TextView) convertView.findViewById(R.id.down_add_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SchemeContentDetails details = getItem(position);
        if (details != null) {
            // The old watcher goes before the row shows its new text, which is not an edit of the
            // item it was drawn for.
            if (null != viewHolder.textWatcher) viewHolder.tvText.removeTextChangedListener(viewHolder.textWatcher);
            // Only the first row offers an insert-above arrow. Recycled rows hide it explicitly
            // because the view may have been drawn for row 0 before.
            if (0 == position) {
                viewHolder.ivUp.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivUp.setVisibility(View.GONE);
            }
            if ("1".equals(details.sc_type)) {
                viewHolder.layoutText.setVisibility(View.VISIBLE);
                viewHolder.tvText.setVisibility(View.VISIBLE);
                viewHolder.layoutPro.setVisibility(View.GONE);
                viewHolder.ivPic.setVisibility(View.GONE);
                viewHolder.tvText.setText(details.sc_content);
            } else if ("2".equals(details.sc_type)) {
                viewHolder.layoutPro.setVisibility(View.GONE);
                viewHolder.layoutText.setVisibility(View.GONE);
                viewHolder.ivPic.setVisibility(View.VISIBLE);
                if (100 == flag) {
                    if (!TextUtils.isEmpty(details.sc_content)) {
                        imageLoader.displayImage(details.sc_content, viewHolder.ivPic, options);
                    } else {
                        imageLoader.displayImage("file://" + details.picPath, viewHolder.ivPic);
                    }
                } else {
                    imageLoader.displayImage("file://" + details.picPath, viewHolder.ivPic);
                }
            } else if ("4".equals(details.sc_type) || "3".equals(details.sc_type)) {
                viewHolder.layoutPro.setVisibility(View.VISIBLE);
                viewHolder.layoutText.setVisibility(View.GONE);
                viewHolder.ivPic.setVisibility(View.GONE);

                viewHolder.tvProName.setText(details.cate_name);
                viewHolder.tvProArea.setText(details.area);
                viewHolder.tvScore.setText(details.score_num);

                ImageLoader.getInstance().displayImage(details.photo, viewHolder.mImageUrl, options);
            } else {
                viewHolder.tvText.setVisibility(View.GONE);
                viewHolder.layoutPro.setVisibility(View.GONE);
                viewHolder.ivPic.setVisibility(View.GONE);
            }
            // The watcher is detached before removeData so that no text change during the rebuild
            // writes into the item that shifts into this position. Once data is empty the context
            // is cast to SchemeCreateNextActivity to call showAddView, so any other context type
            // throws ClassCastException here.
            viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != viewHolder.textWatcher) viewHolder.tvText.removeTextChangedListener(viewHolder.textWatcher);
                    removeData(position);
                    if(data.size() == 0){//如果列表为空 ，显示添加按钮
                        ((SchemeCreateNextActivity)mContext).showAddView();
                    }
                }
            });

            // Tapping an arrow hides it and opens the matching insert menu. A menu closes again
            // only after one of its choices is tapped.
            viewHolder.ivUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    viewHolder.layoutAddUp.setVisibility(View.VISIBLE);
                }
            });
            viewHolder.ivDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    viewHolder.layoutAddDown.setVisibility(View.VISIBLE);
                }
            });

            // Each row keeps one watcher, bound to the position it was last drawn for. The old one
            // is swapped for a new one so edits go to the item now shown.
            viewHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    //如果是在滑动过程中 变化，则过滤掉
                    // The list's first shown row counts the head row; position counts blocks.
                    long currentMin = SchemeCreateNextActivity.getCurrentMinShow() - 1;
                    int showCount = SchemeCreateNextActivity.getShowCount();
                    // isInRect is true when the edit must be dropped: while scrolling, or when
                    // position falls outside currentMin..currentMin+showCount inclusive. Example:
                    // getCurrentMinShow() 4 and getShowCount() 5 give currentMin 3, so positions 3
                    // to 8 are accepted and 2 or 9 are ignored.
                    boolean isInRect = (SchemeCreateNextActivity.getIsScroll() || (currentMin > position) || (currentMin + showCount < position));
                    // The size check keeps a late callback from indexing past the end after items
                    // were removed.
                    if (!isInRect && position <= data.size() - 1) {
                        data.get(position).sc_content = s.toString();//更新缓存
                    }
                }
            };
            // Attached only after setText above, so filling the row with its stored text never
            // writes back into data.
            viewHolder.tvText.addTextChangedListener(viewHolder.textWatcher);

            // The four insert choices call their listeners without null checks, so each setter
            // must be called before the user can tap. The up choices close the upper menu. The
            // down choices close the lower menu, also hide this row's up arrow and show the down
            // arrow again.
            viewHolder.up_add_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemAddListener1.onAddClick1(position);
                    viewHolder.layoutAddUp.setVisibility(View.GONE);
                }
            });
            viewHolder.up_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemAddListener1image.onAddClick1image(position);
                    viewHolder.layoutAddUp.setVisibility(View.GONE);
                }
            });
            viewHolder.down_add_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemAddListener.onAddClick(position);
                    viewHolder.ivUp.setVisibility(View.GONE);
                    viewHolder.ivDown.setVisibility(View.VISIBLE);
                    viewHolder.layoutAddDown.setVisibility(View.GONE);
                }
            });
            viewHolder.down_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemAddListenerimage.onAddClickimage(position);
                    viewHolder.ivUp.setVisibility(View.GONE);
                    viewHolder.ivDown.setVisibility(View.VISIBLE);
                    viewHolder.layoutAddDown.setVisibility(View.GONE);
                }
            });
        }

        return convertView;
    }

    /**
     * Callbacks for the insert menus: the plain names serve the lower menu, the "1" names the
     * upper one, and the "image" variants the image choices. Each receives the row position.
     */
    public interface onItemAddListener {
        public void onAddClick(int i);
    }

    public interface onItemAddListenerimage {
        public void onAddClickimage(int i);
    }

    public interface onItemAddListener1 {
        public void onAddClick1(int i);
    }

    public interface onItemAddListener1image {
        public void onAddClick1image(int i);
    }

    public interface onItemDelet {
        public void onDelet(int i);
    }

    private onItemAddListener mOnItemAddListener;
    private onItemAddListenerimage mOnItemAddListenerimage;
    private onItemAddListener1 mOnItemAddListener1;
    private onItemAddListener1image mOnItemAddListener1image;
    private onItemDelet mOnItemDelet;

    public void setOnItemAddClickListener(onItemAddListener mOnItemDeleteListener) {
        this.mOnItemAddListener = mOnItemDeleteListener;
    }

    public void setOnItemAddClickListeneriamge(onItemAddListenerimage mOnItemDeleteListener) {
        this.mOnItemAddListenerimage = mOnItemDeleteListener;
    }

    public void setOnItemAddClickListener1(onItemAddListener1 mOnItemDeleteListener) {
        this.mOnItemAddListener1 = mOnItemDeleteListener;
    }

    public void setOnItemAddClickListener1iamge(onItemAddListener1image mOnItemDeleteListener) {
        this.mOnItemAddListener1image = mOnItemDeleteListener;
    }

    public void setOnItemDelet(onItemDelet mOnItemDelet) {
        this.mOnItemDelet = mOnItemDelet;
    }

    /**
     * Kept as the row's tag; textWatcher remembers the row's current watcher so the next bind or
     * delete can detach it.
     */
    static final class ViewHolder {
        RelativeLayout layoutText;
        TextView tvEdit;
        EditText tvText;
        ImageView ivPic;
        ImageView ivDel;

        LinearLayout layoutPro;

        TextView tvProName;
        TextView tvProArea;
        TextView tvScore;
        ImageView mImageUrl;

        ImageView ivUp;
        ImageView ivDown;
        LinearLayout layoutAddUp;
        LinearLayout layoutAddDown;

        TextView up_add_text;
        TextView up_add_image;
        TextView down_add_text;
        TextView down_add_image;

        TextWatcher textWatcher = null;
    }

    /**
     * Static and shared by all instances; each constructor reassigns it to
     * ImageLoader.getInstance().
     */
    public static ImageLoader imageLoader;
    public DisplayImageOptions options;
}
