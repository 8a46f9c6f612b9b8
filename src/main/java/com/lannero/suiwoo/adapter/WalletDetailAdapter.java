/*
 * Renders wallet detail rows for a list, where each MingXiDetailBean's inout_type code picks a
 * title, a sign and a color for the amount, and add_datetime gives the row's time. getView
 * inflates a row once, keeps its three text views in a ViewHolder stored as the view's tag, and
 * reuses them when the list passes back a recycled view. Outgoing codes (1, 5, 8, 9, 10, 11) put a
 * minus sign before the amount and share one color. Incoming codes (2, 3, 4, 6, 7) use a plus sign
 * and a second color.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.MingXiDetailBean;
import com.lannero.suiwoo.common.util.DateUtils;

public class WalletDetailAdapter extends SuiWooBaseAdapter<MingXiDetailBean> {

	/**
	 * Context used only to get the LayoutInflater for new rows.
	 */
	private Context mContext;

	public WalletDetailAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Ids are row positions, so a row's id changes whenever items are inserted or removed before
	 * it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; later calls read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wallet_detail_adapter, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.mx_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.mx_time);
			holder.tvNum = (TextView) convertView.findViewById(R.id.mx_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves the view as it was and returns it.
		MingXiDetailBean bean = getItem(position);
		if (bean != null) {
			// 提现
			if (bean.inout_type.equals("5")) {
				// The amount is shown as the bean holds it, with only a sign put in front and no
				// number formatting.
				holder.tvNum.setText("-" + bean.money);
				holder.tvNum.setTextColor(Color.parseColor("#fa3939"));
				// add_datetime is parsed as whole seconds and multiplied by 1000 to get
				// milliseconds, e.g. "1500000000" becomes 1500000000000; text that is not a number
				// makes parseLong throw NumberFormatException.
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("提现");
				return convertView;
			}
			// 酬赏
			if (bean.inout_type.equals("1")) {
				holder.tvNum.setText("-" + bean.money);
				holder.tvNum.setTextColor(Color.parseColor("#fa3939"));
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				// Only reward and income rows show the item title, wrapped in book-title marks,
				// and they fall back to the bare label when the title is null.
				if (bean.title != null) {
					holder.tvTitle.setText("酬赏《" + bean.title + "》");
				} else {
					holder.tvTitle.setText("酬赏");
				}
				return convertView;
			}
			// 收入
			if (bean.inout_type.equals("2")) {
				holder.tvNum.setText("+" + bean.money);
				holder.tvNum.setTextColor(Color.parseColor("#3ecdd6"));
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				if (bean.title != null) {
					holder.tvTitle.setText("收入《" + bean.title + "》");
				} else {
					holder.tvTitle.setText("收入");
				}
				return convertView;
			}

			// 赠送朋友
			if (bean.inout_type.equals("8")) {
				holder.tvNum.setText("-" + bean.money);
				holder.tvNum.setTextColor(Color.parseColor("#fa3939"));
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("赠送朋友");
				return convertView;
			}

			// 平台充值
			if (bean.inout_type.equals("3")) {
				holder.tvNum.setTextColor(Color.parseColor("#3ecdd6"));
				holder.tvNum.setText("+" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("平台充值");
				return convertView;
			}
			// 充值卡充值
			if (bean.inout_type.equals("4")) {
				holder.tvNum.setTextColor(Color.parseColor("#3ecdd6"));
				holder.tvNum.setText("+" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("充值卡充值");
				return convertView;
			}
			// 平台赠送
			if (bean.inout_type.equals("6")) {
				holder.tvNum.setTextColor(Color.parseColor("#3ecdd6"));
				holder.tvNum.setText("+" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("平台赠送");
				return convertView;
			}
			// 朋友赠送
			if (bean.inout_type.equals("7")) {
				holder.tvNum.setTextColor(Color.parseColor("#3ecdd6"));
				holder.tvNum.setText("+" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("朋友赠送");
				return convertView;
			}
			// 购买VIP特权
			if (bean.inout_type.equals("9")) {
				holder.tvNum.setTextColor(Color.parseColor("#fa3939"));
				holder.tvNum.setText("-" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("购买VIP特权");
				return convertView;
			}

			// 购买大图特权
			if (bean.inout_type.equals("10")) {
				holder.tvNum.setTextColor(Color.parseColor("#fa3939"));
				holder.tvNum.setText("-" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("购买大图特权");
				return convertView;
			}

			// 购买图库特权
			if (bean.inout_type.equals("11")) {
				holder.tvNum.setTextColor(Color.parseColor("#fa3939"));
				holder.tvNum.setText("-" + bean.money);
				holder.tvTime.setText(DateUtils.transformLongToStr(Long.parseLong(bean.add_datetime) * 1000,
						"yyyy-MM-dd HH:mm"));
				holder.tvTitle.setText("购买图库特权");
				return convertView;
			}
		}
		// Reached for a null item or for a code that none of the branches above match; the row's
		// texts are not set in this call.
		return convertView;
	}

	/**
	 * Holds the row's text views so that recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvNum;
	}
}
