/*
 * Backs a shopping-cart list in which each row shows a product with a check box, and the checked
 * state lives in a static position-to-Boolean map rather than on the views. The constructor fills
 * that map with false for each position. getView binds each row's check box to its position
 * through view tags. CheckBoxChangedListener writes changes back to the map and posts a message to
 * the supplied Handler saying whether every row is now checked. A separate position-to-count map
 * is changed through setFoodCountMap, and a FoodCallback can be swapped in with setCallback.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.ShopBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：购物车的适配器
 */
public class ShoppingCartAdapter extends SuiWooBaseAdapter {

    private Context mContext;
    private List<ShopBean> mList = new ArrayList<>();
    /**
     * Static, so every instance of this adapter shares it; each constructor call replaces it with
     * a fresh map, and setIsSelected can replace it from outside.
     */
    private static HashMap<Integer,Boolean> isSelected;
    /**
     * Quantity per position, changed only by setFoodCountMap.
     */
    private HashMap<Integer,Integer> map = new HashMap<>();
    private Handler mHandler;
    /**
     * Holder of the row most recently bound by getView; it is reassigned on every call.
     */
    ViewHolder holder = null;

    /**
     * The default callback does nothing, so a caller that never calls setCallback gets a no-op.
     */
    private FoodCallback mCallback = new FoodCallback() {

        @Override
        public void setFoodCountMap(int position, boolean isAdd) {

        }
    };

    public ShoppingCartAdapter(Context mContext, List<ShopBean> mList, Handler mHandler) {
        this.mContext = mContext;
        this.mList = mList;
        this.mHandler = mHandler;
        isSelected = new HashMap<>();
        // Must run after mList is assigned, since the map is sized from mList.
        initDate();
    }

    // 初始化isSelected的数据
    private void initDate() {
        // Example: a list of three products yields keys 0, 1 and 2, all false, so every row starts
        // unchecked.
        for (int i = 0; i < mList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ShoppingCartAdapter.isSelected = isSelected;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShopBean bean = mList.get(position);
        // A new row is inflated and its child views are cached in a holder stored as the view's
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_shopping_cart, parent, false);
            holder = new ViewHolder();
            holder.shop_photo = (ImageView) convertView.findViewById(R.id.shopcar_item_image);
            holder.shop_name = (TextView) convertView.findViewById(R.id.tv_item_product_name);
            holder.shop_price = (TextView) convertView.findViewById(R.id.iv_item_product_pv);
            holder.shop_number = (TextView) convertView.findViewById(R.id.tv_item_product_count);
            holder.shop_check = (CheckBox) convertView.findViewById(R.id.item_shopping_check_box);
            holder.shop_add = (ImageView) convertView.findViewById(R.id.iv_item_btn_add);
            holder.shop_subtract = (ImageView) convertView.findViewById(R.id.iv_item_btn_sub);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopBean item = (ShopBean) getItem(position);

        // 绑定监听器顺序不能乱 否则 设置初始CheckBox的参数会触发相应的监听器
        holder.shop_number.setTag(position);
        // The tag is set before setChecked because a recycled check box still carries the listener
        // from its previous binding; that listener reads this tag, so it writes the current
        // position's own value back to the map instead of touching another row.
        holder.shop_check.setTag(position);
        holder.shop_check.setChecked((Boolean) getIsSelected().get(position));//设置CheckBox选中状态(默认都没选中)
        // A new listener is attached on each bind; it holds no position itself and reads it from
        // the tag when the event fires.
        holder.shop_check.setOnCheckedChangeListener(new CheckBoxChangedListener());// 为checkBox添加监听器

        // ButtonClickListener reads the position tags on the plus and minus buttons to find the
        // product.
        holder.shop_add.setTag(position);
        holder.shop_subtract.setTag(position);

        int num = (int) holder.shop_number.getTag();
        return convertView;
    }


    /**
     * 设置商品的数量
     * @param position
     * @param isAdd
     */
    public void setFoodCountMap(int position, boolean isAdd){
        int foodCount = map.get(position);

        // Clamps at zero: a count of 0 with isAdd false returns unchanged, while a count of 2
        // stores 1 with isAdd false and 3 with isAdd true.
        if (foodCount == 0 && !isAdd) {
            return;
        }
        map.put(position, isAdd ? ++foodCount : --foodCount);
    }


    /**
     * 设置按钮点击事件的接口
     * Callback
     */
    public  interface FoodCallback {
        void setFoodCountMap(int position, boolean isAdd);
    }

    /**
     * Replaces the default no-op callback.
     */
    public void setCallback(FoodCallback callback) {
        this.mCallback = callback;
    }


    /**
     * 获取当前状态下是否全选
     * @return 是否全选
     */
    private boolean isAllSelected() {
        // Scans positions 0 to size-1 and stops at the first unchecked one; with rows 0 and 2
        // checked but not row 1, it returns false at i = 1. An empty list returns true.
        for (int i = 0; i < mList.size(); i++) {
            // 其中有一个false，即不是全选
            if (!getIsSelected().get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Description：商品数量加减的监听
     */
    private final class ButtonClickListener implements View.OnClickListener{

        private TextView tvNumber;
        /**
         * A local copy of the count; the minus button never takes it below 1, so 1 stays 1, while
         * plus turns 1 into 2.
         */
        private int num;

        private ButtonClickListener(TextView tvNumber,int num) {
            this.tvNumber = tvNumber;
            this.num = num;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_item_btn_sub) {
                if (num > 1) {
                    num--;
                    tvNumber.setText(num + "");
                }
            } else if (view.getId() == R.id.iv_item_btn_add) {
                num++;
                tvNumber.setText(num + "");
            }
            // The button's position tag, set in getView, selects the product from mList.
            int position = (int) view.getTag();
            ShopBean bean = mList.get(position);
            if (bean != null) {
                Log.d("=======num ======",num+"");
            }
        }
    }

    /**
     * Description：checkbox的监听，记录选中状态并通知是否全选
     */
    private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isCheck) {
            int position = (int) checkBox.getTag();
            getIsSelected().put(position, isCheck);
            ShopBean bean = mList.get(position);
            // The message has what 11 and a Boolean obj that is true only when every position in
            // the map is checked.
            mHandler.sendMessage(mHandler.obtainMessage(11,isAllSelected()));

        }
    }

    /**
     * Description： ViewHolder的复用
     */
    private static final class ViewHolder {
        public ImageView shop_photo;
        public TextView shop_name;
        public TextView shop_price;
        public TextView shop_number;
        public CheckBox shop_check;
        public ImageView shop_add;
        public ImageView shop_subtract;
    }
}
