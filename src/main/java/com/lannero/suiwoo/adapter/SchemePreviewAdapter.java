/*
 * Renders scheme content rows, choosing one of three layouts per entry from its sc_type string: a
 * text block, a full-width picture, or a product card with photo, title, area and score. Rows come
 * from the inherited data list through getItem, and each inflated row keeps its child views in a
 * ViewHolder stored as its tag. The value given to setFlag decides whether a picture row loads a
 * local file path or treats sc_content as the image URI, so it should be set before the list binds
 * rows.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.SchemeContentDetails;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 自定义方案预览
 */
public class SchemePreviewAdapter extends SuiWooBaseAdapter<SchemeContentDetails> {

	// 文件标记来源
	public static final int PREVIEW_FLAG = 1;
	/**
	 * 文件来源
	 */
	private int flag;

	private Context mContext;
	/**
	 * Static, so all instances of this adapter share one field, and every constructor call
	 * overwrites it with ImageLoader.getInstance().
	 */
	public static ImageLoader imageLoader;// 图片异步载入类
	public DisplayImageOptions options;// 配置图片加载及显示选项

	public SchemePreviewAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		// Stub, empty-URI and failure cases all show the same default picture.
		// resetViewBeforeLoading clears a recycled ImageView so the previous row's image does not
		// stay visible while loading. RGB_565 stores 2 bytes per pixel instead of 4, and
		// IN_SAMPLE_INT down-samples by whole-number factors.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture).showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Only PREVIEW_FLAG changes behaviour; any other value sends picture rows to the remote path.
	 * Nothing is refreshed here, so rows already on screen keep their images until they are bound
	 * again.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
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

		// A new row inflates the layout once and caches its views; a recycled row takes the cached
		// holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_preview, null);
			viewHolder.layoutPro = (RelativeLayout) convertView.findViewById(R.id.layout_pro);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.ivAboutImage = (ImageView) convertView.findViewById(R.id.iv_about_image);
			viewHolder.tvAboutTitle = (TextView) convertView.findViewById(R.id.tv_about_title);
			viewHolder.tvAboutArea = (TextView) convertView.findViewById(R.id.tv_area);
			viewHolder.tvAboutScore = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SchemeContentDetails details = getItem(position);
		if(details != null){
			//1 文本 3景点 4酒店 5文字加入到行程
			if("1".equals(details.sc_type) || "5".equals(details.sc_type)){
				// Types 1 and 5 both show sc_content as text. Every branch sets all three
				// visibilities because a recycled row may have been bound as any other type
				// before.
				viewHolder.tvText.setVisibility(View.VISIBLE);
				viewHolder.layoutPro.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.GONE);
				viewHolder.tvText.setText(details.sc_content);
			}else if("2".equals(details.sc_type)){
				viewHolder.tvText.setVisibility(View.GONE);
				viewHolder.layoutPro.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.VISIBLE);

				// The picture is given the full screen width with a wrap-content height, set again
				// on each bind.
				int screenWidth = SystemUtil.getScreenWidth(mContext);
				ViewGroup.LayoutParams lp = viewHolder.ivPic.getLayoutParams();
				lp.width = screenWidth;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				viewHolder.ivPic.setLayoutParams(lp);
				// Local loading needs both PREVIEW_FLAG and a non-empty picPath, and prefixes the
				// path with the file scheme. This call passes no options, so it uses the loader's
				// defaults rather than the placeholder, caching and down-sampling settings built
				// in the constructor.
				if(PREVIEW_FLAG == flag && !TextUtils.isEmpty(details.picPath)){
					//local
					ImageLoader.getInstance().displayImage("file://" + details.picPath, viewHolder.ivPic);
				}else{
					ImageLoader.getInstance().displayImage(details.sc_content, viewHolder.ivPic, options);
				}
			}else if("4".equals(details.sc_type) || "3".equals(details.sc_type)){
				viewHolder.tvText.setVisibility(View.GONE);
				viewHolder.layoutPro.setVisibility(View.VISIBLE);
				viewHolder.ivPic.setVisibility(View.GONE);
				// Types 3 and 4 share the product card, loaded through the static imageLoader
				// field.
				imageLoader.displayImage(details.photo, viewHolder.ivAboutImage, options);
				viewHolder.tvAboutTitle.setText(details.cate_name);
				viewHolder.tvAboutArea.setText(details.area);
				viewHolder.tvAboutScore.setText(details.score_num);
			}else{
				// Any other type, a null sc_type included, hides all three areas, leaving an empty
				// row.
				viewHolder.tvText.setVisibility(View.GONE);
				viewHolder.layoutPro.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so that reuse skips the findViewById lookups.
	 */
	final class ViewHolder {
		ImageView ivPic;
		TextView tvText;
		RelativeLayout layoutPro;
		ImageView ivAboutImage;
		TextView tvAboutTitle;
		TextView tvAboutArea;
		TextView tvAboutScore;
	}

}
