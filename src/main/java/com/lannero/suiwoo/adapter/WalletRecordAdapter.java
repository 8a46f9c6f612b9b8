/*
 * Shows wallet record rows with the other party's avatar and nickname, plus a sentence built from
 * the record's inout_type code, amount and title. getView reuses rows through a ViewHolder kept in
 * the view's tag and hands each non-null item to loadingData, which fills the views. Avatars load
 * asynchronously through Universal Image Loader, using the options built in the constructor.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 钱包记录的Adapter
 */
public class WalletRecordAdapter extends SuiWooBaseAdapter {

	private Context mContext;

	/**
	 * Static field reassigned by each constructor; getInstance returns the library's single shared
	 * loader, so every adapter uses the same object.
	 */
	private static ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;

	public WalletRecordAdapter(Context mContext) {
		this.mContext = mContext;

		imageLoader = ImageLoader.getInstance();
		// The default avatar covers loading, empty URIs and failures. resetViewBeforeLoading
		// clears a recycled row's old avatar before the new one arrives, RGB_565 uses two bytes
		// per pixel, and IN_SAMPLE_INT downsamples by whole-number factors.
		avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_avatar)
				.showImageForEmptyUri(R.mipmap.image_default_avatar).showImageOnFail(R.mipmap.image_default_avatar)
				.cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_wallet_record, null);
			holder.imgHead = (RoundImageView) convertView.findViewById(R.id.img_wallet_head);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_wallet_nickname);
			holder.tvWalletContent = (TextView) convertView.findViewById(R.id.tv_buy_or_received);
			holder.tvSchemeName = (TextView) convertView.findViewById(R.id.tv_wallet_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The base adapter is used without a type argument, so the item has to be cast; an item of
		// another type throws ClassCastException.
		final WalletBean bean = (WalletBean) getItem(position);
		if (bean != null) {
			loadingData(bean, holder);
		}

		return convertView;
	}

	private void loadingData(WalletBean bean, ViewHolder holder) {
		imageLoader.displayImage(bean.avatar, holder.imgHead, avatarOptions);
		holder.tvNickName.setText(bean.nickname);

		String recharge_type = bean.inout_type;
		String sell;
		// 酬赏
		if ("1".equals(recharge_type)) {
			sell = "酬赏";
			holder.tvWalletContent.setText(bean.money + "币" + sell);
			holder.tvSchemeName.setText("《" + bean.title + "》");
		}
		// 收入
		else if ("2".equals(recharge_type)) {
			sell = "收入";
			holder.tvWalletContent.setText(sell + bean.money + "币");
			holder.tvSchemeName.setText("《" + bean.title + "》");
		}
		// 现金充值
		else if ("3".equals(recharge_type)) {
			// Recharge and gift rows have no title, so the second text is cleared to keep a
			// recycled row's old title from showing.
			holder.tvWalletContent.setText("现金充值" + bean.money + "币");
			holder.tvSchemeName.setText("");
		}
		// 卡券充值
		else if ("4".equals(recharge_type)) {
			holder.tvWalletContent.setText("卡券充值" + bean.money + "币");
			holder.tvSchemeName.setText("");
		}
		// 平台赠送
		else if ("6".equals(recharge_type)) {
			holder.tvWalletContent.setText("平台赠送" + bean.money + "币");
			holder.tvSchemeName.setText("");
		}
		// 朋友赠送
		else if ("7".equals(recharge_type)) {
			holder.tvWalletContent.setText("朋友赠送" + bean.money + "币");
			holder.tvSchemeName.setText("");
		}
		// 赠送朋友
		else if ("8".equals(recharge_type)) {
			holder.tvWalletContent.setText("赠送朋友" + bean.money + "币");
			holder.tvSchemeName.setText("");
		}
	}

	/**
	 * Caches the avatar view and the three text views found when the row is inflated.
	 */
	static final class ViewHolder {
		private RoundImageView imgHead;
		private TextView tvNickName;
		private TextView tvWalletContent;
		private TextView tvSchemeName;
	}
}
