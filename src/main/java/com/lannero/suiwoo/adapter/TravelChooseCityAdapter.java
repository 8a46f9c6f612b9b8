/*
 * Lists areas with one checkbox each and records checked rows in a map keyed by list position,
 * which the host reads through getIsSelected. Each bind restores the checkbox from the map. A
 * click anywhere on the row toggles the checkbox and then adds or removes that position, so the
 * boxes and the map change together.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.AreaBean;

import java.util.HashMap;
import java.util.List;

/**
 * 选择城市列表：点击一行勾选或取消勾选该城市/地区。
 * isSelected maps a position of the shown list to true while that row is checked.
 */
public class TravelChooseCityAdapter extends SuiWooBaseAdapter<AreaBean> {
    private Activity mContext;
    /**
     * Only true values are ever stored, and unchecked rows are removed. The key count is therefore
     * the number of checked rows, and checked means containsKey.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public TravelChooseCityAdapter(Activity context) {
        this.mContext = context;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Shows a filtered list; the caller clears the selection first.
     */
    public void updateListView(List<AreaBean> list) {
        // Keys are positions, not areas. A selection left in place would check whatever rows sit
        // at the same positions in the new list.
        setData(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_choose_city, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(getItem(position).getName());
        // A recycled row would keep its previous check state, so the state is reset from the map
        // on every bind.
        holder.cbChoose.setChecked(isSelected.containsKey(position));
        // The listener is replaced on every bind so that it captures this row's position and
        // holder, not those of the row the view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cbChoose.toggle();
                if (holder.cbChoose.isChecked()) {
                    isSelected.put(position, true);
                } else {
                    isSelected.remove(position);
                }
            }
        });
        return convertView;
    }

    static final class ViewHolder {
        TextView tvName;
        CheckBox cbChoose;
    }
}
