/*
 * Displays card-coupon grid cells showing a yuan amount and a coin amount, with a check image
 * marking one selected cell. The selection is held only as selectorPosition; changeState updates
 * it and redraws the grid.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.KaJuanDetilBean;

/**
 * Description：卡券的Adapter
 */
public class WalletAdapter extends SuiWooBaseAdapter<KaJuanDetilBean> {
    private Context mContext;
    /**
     * Starts at 0, so the first cell is marked as selected before any click.
     */
    private int selectorPosition;

    public WalletAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.wallet_gridview_adapter, null);
            viewHolder.tvRmb_coil = (TextView) view.findViewById(R.id.rmb);
            viewHolder.tvSw_coil = (TextView) view.findViewById(R.id.swb);
            viewHolder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            viewHolder.iv_KjBg= (ImageView) view.findViewById(R.id.kj_bg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        KaJuanDetilBean kaJuanDetilBean = (KaJuanDetilBean) getItem(position);
        if (kaJuanDetilBean != null) {
            viewHolder.tvRmb_coil.setText(kaJuanDetilBean.rmb_coil + "元" );
            viewHolder.tvSw_coil.setText(kaJuanDetilBean.suiwoo_coil + "币");
        }
        // Every cell's mark is set explicitly so a recycled view does not keep a stale mark;
        // INVISIBLE keeps the image's space, so cells do not shift when the selection moves.
        if(selectorPosition == position){
            viewHolder.iv_select.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_select.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    // 点击GRID条目实现条目的状态的改变（两个状态 一个是选中一个是没有选中）
    public void changeState(int pos){
        selectorPosition=pos;
        // Redraws every visible cell, so the previously selected one loses its mark in the same
        // pass.
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        TextView tvRmb_coil;
        TextView tvSw_coil;
        ImageView iv_select;
        ImageView iv_KjBg;
    }
}
