/*
 * Renders the content blocks of a detail page as list rows: types 1 and 5 become text, type 2
 * becomes a full-width image, and any other type hides both views. Two separate switches shape the
 * output. setPay clamps text to three lines with an ellipsis, and setNeedPay stops image taps from
 * opening the picture viewer. On the first image row drawn, every type 2 URL in data is collected
 * into a list. A tap then opens PicturePageActivity with that list and the index of the tapped
 * image. setFlag(PREVIEW_FLAG) loads images from local file paths instead of remote URLs.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.Conlst;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExchangeDetailContentAdapter extends SuiWooBaseAdapter<Conlst> {

    private Context mContext;
    /**
     * Static and shared by every instance; each constructor sets it to the ImageLoader singleton
     * again.
     */
    public static ImageLoader imageLoader;
    private boolean needPay;
    private List<String> list = new ArrayList<String>();

    /**
     * A placeholder is shown while loading, for an empty URI and on failure.
     * resetViewBeforeLoading clears a recycled ImageView first, and RGB_565 uses two bytes per
     * pixel, half of ARGB_8888.
     */
    public DisplayImageOptions options;
    /**
     * 是否预览的标记   1为预览
     */
    private int flag;
    public static final int PREVIEW_FLAG = 1;
    /**
     * Controls only whether an image tap opens the viewer; text clamping uses needPay instead.
     */
    private boolean isNeedPay = false;

    public ExchangeDetailContentAdapter(
            Context context) {
        this.mContext = context;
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

    public void setNeedPay(boolean isNeedPay) {
        this.isNeedPay = isNeedPay;
    }

    /**
     * PREVIEW_FLAG switches image rows to local files; any other value keeps remote loading.
     */
    public void setFlag(int flag){
        this.flag = flag;
    }

    /**
     * Affects text rows only, making them three lines with an ellipsis.
     */
    public void setPay(boolean needPay) {
        this.needPay = needPay;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // data comes from the base adapter and must be non-null here.
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_content, null);

            viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Conlst details = getItem(position);
        if (details != null) {
            if (details.sc_type == 1 || details.sc_type == 5) {
                //资讯文字内容
                viewHolder.tvText.setVisibility(View.VISIBLE);
                if (needPay) {
                    // These calls run only when needPay is true.
                    viewHolder.tvText.setMaxLines(3);
                    viewHolder.tvText.setEllipsize(TextUtils.TruncateAt.END);
                }
                viewHolder.ivPic.setVisibility(View.GONE);
                viewHolder.tvText.setText(details.sc_content);
            } else if (details.sc_type == 2) {
                //将大图的图片的链接添加到集合  实现大图放大

                if (list.size() == 0) {
                    for (int i = 0; i < getCount(); i++) {
                        Conlst details1 = getItem(i);
                        if (details1.sc_type == 2) {
                            list.add(details1.sc_content);
                        }
                    }
                }
                LogMgr.i("fsm","" + details.sc_content);
                //资讯内容图片
                viewHolder.tvText.setVisibility(View.GONE);
                viewHolder.ivPic.setVisibility(View.VISIBLE);
                // Each image takes the full screen width, and its height follows the loaded
                // picture.
                int defaultWidth = (int) SystemUtil.getScreenWidth(mContext);
                android.view.ViewGroup.LayoutParams lp = viewHolder.ivPic.getLayoutParams();
                lp.width = defaultWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.ivPic.setLayoutParams(lp);
                /**
                 * 这里需要将本地存的路径换成网络图片下载时需要的格式
                 * 即这里的路径为：file:XXXX/XXXX/1234.jpg
                 */
                if (PREVIEW_FLAG == flag && !TextUtils.isEmpty(details.sc_content)) {
                    ImageLoader.getInstance().displayImage("file://"+details.sc_content, viewHolder.ivPic);
                } else {
                    imageLoader.displayImage(details.sc_content, viewHolder.ivPic, options);
                }
                viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //图片没有被锁的情况下进行放大展示
                        if (!isNeedPay) {
                            Intent intent = new Intent(mContext, PicturePageActivity.class);
                            intent.putExtra("pics", (Serializable) list);
                            //遍历list集合  找到点击的图片链接的位置
                            for (int i = 0; i < list.size(); i++) {
                                String pic = (String) list.get(i);
                                if (pic.equals(getData().get(position).sc_content)) {
                                    intent.putExtra("position", i);
                                    break;
                                }
                            }

                            // Sets the shared Constant.SAVEPIC to 2 just before the viewer starts.
                            Constant.SAVEPIC = 2;
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                // Unknown types hide both views so that a recycled row shows nothing stale.
                viewHolder.tvText.setVisibility(View.GONE);
                viewHolder.ivPic.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    final class ViewHolder {
        TextView tvText;//资讯文字内容
        ImageView ivPic;//资讯图片内容
    }
}
