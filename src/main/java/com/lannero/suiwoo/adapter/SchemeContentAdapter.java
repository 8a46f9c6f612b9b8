/*
 * Renders the content blocks of one scheme as list rows. Items of type "1" or "5" show their text,
 * type "2" shows a screen-wide image, and any other type hides both views. The first image row
 * drawn collects the sc_content of every type "2" item, in order, into a shared list. Tapping any
 * image hands that list and the tapped image's index to PicturePageActivity. setNeedPay empties
 * the list so it is rebuilt on the next image row, setPay turns on three-line truncation of text
 * rows, and setFlag with PREVIEW_FLAG makes image rows prefer a local picPath.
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
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.activity.utils.MyUtil;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案详情适配器
 */
public class SchemeContentAdapter extends SuiWooBaseAdapter<SchemeContentDetails> {
	private boolean isNeedPay = false;

	private Context mContext;
	/**
	 * Gallery of image addresses for the picture viewer; getView fills it lazily and it is kept
	 * until setNeedPay clears it.
	 */
	private List<String> list = new ArrayList<>();

	private int flag;
	public static final int PREVIEW_FLAG = 1; //图片数据标志
	private boolean needPay;



	public SchemeContentAdapter(Context context) {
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

	public void setNeedPay(boolean needPay) {
		isNeedPay = needPay;
		list.clear();
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}


	/**
	 * Stores needPay, which getView reads to cut text rows to three lines ending in an ellipsis.
	 */
	public void setPay(boolean isPaied) {
		this.needPay = isPaied;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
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

		SchemeContentDetails details = getItem(position);
		if (details != null) {
			if ("1".equals(details.sc_type) || "5".equals(details.sc_type)) {
				viewHolder.tvText.setVisibility(View.VISIBLE);
				if (needPay) {
					viewHolder.tvText.setMaxLines(3);
					viewHolder.tvText.setEllipsize(TextUtils.TruncateAt.END);
				}
				viewHolder.ivPic.setVisibility(View.GONE);
				viewHolder.tvText.setText(details.sc_content);
			} else if ("2".equals(details.sc_type)) {
				// Built once from all items, not only the visible ones, so its order matches the
				// image order in data. Later changes to data are not reflected until setNeedPay
				// clears it.
				if (list.size() == 0) {
					for (int i = 0; i < getCount(); i++) {
						SchemeContentDetails d = getItem(i);
						if ("2".equals(d.sc_type)) {
							list.add(d.sc_content);
						}
					}
				}
				LogMgr.i("fsm", "" + details.sc_content);
				viewHolder.tvText.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.VISIBLE);
				int width = SystemUtil.getScreenWidth(mContext);
				ViewGroup.LayoutParams lp = viewHolder.ivPic.getLayoutParams();
				lp.width = width;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				viewHolder.ivPic.setLayoutParams(lp);
				if (PREVIEW_FLAG == flag && !TextUtils.isEmpty(details.picPath)) {
					ImageLoader.getInstance().displayImage("file://" + details.picPath, viewHolder.ivPic);
				} else {
					imageLoader.displayImage(details.sc_content, viewHolder.ivPic, options);
				}
				viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// If MyUtil.ComputingTime on Constant.BIGPICDEADLINETIME is not negative,
						// the gallery opens. Otherwise showBigPic is called, and only when the
						// context is a SchemeDetailsActivity.
						if (MyUtil.ComputingTime(Constant.BIGPICDEADLINETIME) >= 0){
							Intent intent = new Intent(mContext, PicturePageActivity.class);
							intent.putExtra("pics", (Serializable) list);

							// The start index is the first list entry equal to this row's
							// sc_content: for items [text, A, text, B], tapping row 3 finds B at
							// index 1. With duplicate addresses the first copy wins, and with no
							// match no position extra is put.
							for (int i = 0; i < list.size(); i++) {
								String s = list.get(i);
								if (s.equals(getData().get(position).sc_content)) {
									intent.putExtra("position", i);
									break;
								}
							}
							Constant.SAVEPIC = 2;
							mContext.startActivity(intent);
						}else {
							if (mContext instanceof SchemeDetailsActivity){
                    			((SchemeDetailsActivity) mContext).showBigPic();
                    		}
						}
					}
				});
			} else {
				viewHolder.tvText.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	final class ViewHolder {
		TextView tvText;
		ImageView ivPic;
	}

	/**
	 * Static, so every construction of this adapter reassigns the shared loader reference to
	 * ImageLoader.getInstance().
	 */
	public static ImageLoader imageLoader;
	public DisplayImageOptions options;
}
