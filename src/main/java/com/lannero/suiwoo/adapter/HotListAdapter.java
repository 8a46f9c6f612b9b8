/*
 * Feeds a RecyclerView with hot products, each shown with an image, title, units sold, original
 * and discounted price, and a sold-percentage progress bar. setData replaces the list and addData
 * appends to it, and each triggers a full refresh. onCreateViewHolder inflates a row and its
 * HotViewHolder caches the child views. onBindViewHolder fills them and, if a listener was
 * registered before binding, forwards row clicks with the current position.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.HotProductBean;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.MyProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐适配器
 * 
 */
public class HotListAdapter extends
		RecyclerView.Adapter<HotListAdapter.HotViewHolder> {

	/**
	 * Starts as an empty list so getItemCount works before setData. setData keeps the caller's
	 * list object, so later addData calls append into that list.
	 */
	private List<HotProductBean.HotProduct> data = new ArrayList<HotProductBean.HotProduct>();

	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;

	private OkHttpUtils httpUtils;

	private Context mContext;

	private OnItemClickListener mOnItemClickListener;

	public HotListAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		httpUtils = new OkHttpUtils();
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture)
				.showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	public void setData(List<HotProductBean.HotProduct> list) {
		data = list;
		notifyDataSetChanged();
	}

	public HotProductBean.HotProduct getItem(int pos) {
		// Returns null when the list is empty or the slot holds null; otherwise it returns the
		// item at pos.
		return data.size() > 0 && data.get(pos) != null ? data.get(pos) : null;
	}

	public void addData(List<HotProductBean.HotProduct> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public HotViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_hot_list, viewGroup, false);
		return new HotViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final HotViewHolder holder, int position) {
		HotProductBean.HotProduct hot = data.get(position);
		if (hot != null) {
			// Shows the default picture while loading, for an empty URL or on failure. The view is
			// reset first, so a reused row does not show the previous product.
			imageLoader.displayImage(hot.photo, holder.ivPic, imageOptions);
			// 标题
			holder.tvTitle.setText(hot.title);

			// 销售量
			holder.tvSaleNum.setText(mContext.getResources().getString(R.string.text_buy_pre)
					+ hot.sold_num + mContext.getResources().getString(R.string.text_buy_after));

			// 原价
			holder.tvPrice.setText("\uffe5" + hot.price);

			// 优惠价
			holder.tvDiscountPrice.setText("\uffe5" + hot.tuan_price);

			// 进度条：已售占总数的百分比
			int progress = (int) (((float) Integer.parseInt(hot.sold_num) / (Integer
					.parseInt(hot.num) + Integer.parseInt(hot.sold_num))) * 100);
			// The value is sold over remaining plus sold, as a whole percent; the float cast keeps
			// the division from truncating to 0. For example, sold_num "30" and num "70" give 30 /
			// 100 * 100 = 30. Both strings must parse as integers.
			holder.progress.setProgress(progress);
		}

		// The listener is attached only if one was registered before this row was bound.
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so a row that has moved since binding
					// still reports where it is now.
					int position = holder.getLayoutPosition();
					LogMgr.d("=======position==hotAdapter==" + position);
					mOnItemClickListener.onItemClick(holder.itemView, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Caches one row's child views so rebinding avoids repeated findViewById calls.
	 */
	static final class HotViewHolder extends RecyclerView.ViewHolder {

		ImageView ivPic;
		TextView tvTitle;
		TextView tvSaleNum;
		TextView tvDiscountPrice;
		TextView tvPrice;
		MyProgressBar progress;

		LinearLayout layoutBuy;

		/**
		 * The strike-through on the original price is set once here, because holders are reused
		 * across bindings.
		 */
		public HotViewHolder(View itemView) {
			super(itemView);
			ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvSaleNum = (TextView) itemView.findViewById(R.id.tv_sale_num);
			tvDiscountPrice = (TextView) itemView.findViewById(R.id.tv_new_price);
			tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
			progress = (MyProgressBar) itemView.findViewById(R.id.update_progress);
			layoutBuy = (LinearLayout) itemView.findViewById(R.id.layout_buy);
			// 添加删除线效果
			tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * 定义点击响应
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * 设置点击监听
	 * 
	 * @param mOnItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		// Only rows bound after this call get the listener, since onBindViewHolder checks it at
		// bind time.
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
