/*
 * Shows a trip day by day, with each day's row holding a nested ListView of that day's products in
 * a ChildAttractionsListAdapter. Each recycled row keeps one child adapter and one long-click
 * listener, and each bind just swaps in the new day's products. A long press stores the product's
 * mtd_id as "adapterMtdId" and opens GenerateStrategyDialog with the position and the child
 * adapter, so the supplied listener can act on that product.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.ScenicSpotDetailsChild;
import com.lannero.suiwoo.widget.GenerateStrategyDialog;

/**
 * 行程的每日列表：每行是一天，内嵌当天的产品列表。
 * Long-pressing a product asks, through GenerateStrategyDialog, whether to delete it; the product's
 * mtd_id is stored as "adapterMtdId" for the listener, which removes the row from the day's adapter.
 */
public class AttractionsListAdapter extends SuiWooBaseAdapter<ScenicSpotDetailsChild> {
    private Activity mContext;
    private GenerateStrategyDialog.onBtnListener mBtnListener;

    public AttractionsListAdapter(Activity context, GenerateStrategyDialog.onBtnListener btnListener) {
        this.mContext = context;
        this.mBtnListener = btnListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_attractions_day, parent, false);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.lvProducts = (ListView) convertView.findViewById(R.id.lv_day_products);
            // The child adapter and its listener are created only when the row view is first
            // inflated; rebinding only replaces the child adapter's data.
            holder.childAdapter = new ChildAttractionsListAdapter(mContext);
            holder.lvProducts.setAdapter(holder.childAdapter);
            holder.lvProducts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The id is saved before the dialog opens, so the listener can read it when a
                    // button is pressed.
                    SuiWooSharedPreference.getSharedPreference().setPrefString("adapterMtdId",
                            holder.childAdapter.getItem(pos).mtd_id);
                    // The child adapter passed in is the one now showing this day, because the
                    // holder travels with the recycled view.
                    new GenerateStrategyDialog(mContext, mBtnListener, pos, holder.childAdapter).show();
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScenicSpotDetailsChild day = getItem(position);
        // text_day_num is formatted with the day's day_num.
        holder.tvDay.setText(mContext.getString(R.string.text_day_num, day.day_num));
        // Replaces the nested list's rows with this day's products.
        holder.childAdapter.setData(day.pros);
        return convertView;
    }

    static final class ViewHolder {
        TextView tvDay;
        ListView lvProducts;
        ChildAttractionsListAdapter childAdapter;
    }
}
