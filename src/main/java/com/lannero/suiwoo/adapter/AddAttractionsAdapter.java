/*
 * Binds a list of attraction or hotel entries to rows that show a name, a rating, an area, a photo
 * and a checkbox. getView copies each item through handlerOrder, fills the held views, starts an
 * async image load, and syncs the checkbox with a map keyed by position. That map is static, so
 * all instances share it, and each new adapter resets it to empty.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.ProductList;
import com.lannero.suiwoo.common.util.LogMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

public class AddAttractionsAdapter extends SuiWooBaseAdapter<ProductList> {
	private Context mContext;
	/**
	 * Holds only checked positions, because unchecking removes the key rather than storing false.
	 * Since it is static, setIsSelected or a new adapter replaces it for every instance.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader ;

	public AddAttractionsAdapter(Context mContext) {
		this.mContext = mContext;
		isSelected = new HashMap<Integer, Boolean>();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_adapter_add_attractions, parent, false);
				mHolder = new ViewHolder();
				mHolder.tvAttName = (TextView)convertView.findViewById(R.id.tv_att_name);
				mHolder.tvAttPrice = (TextView)convertView.findViewById(R.id.tv_att_price);
				mHolder.tvAttArea = (TextView)convertView.findViewById(R.id.tv_att_area);
				mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.radio_btn_add);
				mHolder.mImageUrl = (ImageView)convertView.findViewById(R.id.iv_bg_attract);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			ProductList info = getItem(position);
			// Works on a copy, so the score default below does not change the item the adapter
			// holds.
			ProductList list = handlerOrder(info);
			
			list.getCate_id();
			// A score of "0" or an empty score is shown as 10, so score "0" gives "10分".
			if("0".equals(list.score) || TextUtils.isEmpty(list.score)){
				list.score = "10";		
			}
			LogMgr.d("========requestDetails.getTitle()======"+list.getTitle());
			// An empty title marks a hotel entry, which shows the hotel name and score only.
			// Otherwise the row shows the title, the score and the review count, e.g. "8分/12点评".
			if(TextUtils.isEmpty(list.getTitle())){
				mHolder.tvAttName.setText(list.getHotel_name());
				mHolder.tvAttPrice.setText(list.score + "分");
			}else{
				mHolder.tvAttName.setText(list.getTitle());
				mHolder.tvAttPrice.setText(list.score + "分/" + list.score_num + "点评");
			}
			mHolder.tvAttArea.setText(list.getCity_name() + list.getArea_name());

			imageLoader = ImageLoader.getInstance();
			// The stub, empty-URL and failure cases all show the same placeholder. RGB_565 uses 2
			// bytes per pixel instead of the 4 of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.mipmap.bg_item_add_att)
					.showImageForEmptyUri(R.mipmap.bg_item_add_att)
					.showImageOnFail(R.mipmap.bg_item_add_att)
					.cacheInMemory(true)
					.resetViewBeforeLoading(true)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			
			imageLoader.displayImage(list.getPhoto(), mHolder.mImageUrl , options);
			
			// The listener is replaced before setChecked below. On a recycled row, that call then
			// updates this position's entry and not the entry of the position the row showed
			// before.
			mHolder.mCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								getIsSelected().put(position, true);
							} else {
								getIsSelected().remove(position);
							}
						}
					});

			// containsKey guards the unboxing of get, which would throw on a missing key.
			if (getIsSelected().containsKey(position)
					&& getIsSelected().get(position)) {
				mHolder.mCheckBox.setChecked(true);
			} else {
				mHolder.mCheckBox.setChecked(false);
			}

		return convertView;
	}
	
	/**
	 * Builds a new ProductList holding only the fields getView reads, and returns null for null
	 * input. An empty title copies the hotel name and hotel category. Otherwise it copies the
	 * title, category name and review count. Photo, city, area, category id and score are copied
	 * in both cases.
	 */
	private ProductList handlerOrder(ProductList details){
		if (details == null){
			return null;
		}
		ProductList orderDetails = new ProductList();
		
		String cate_id = details.getCate_id();
		LogMgr.d("==========details=========="+ details.getTitle());
		String title = "";
		String cate_name = "";
		String hotel_name = "";
		String hotel_catename = "";
		String score_num = "";
		if(TextUtils.isEmpty(details.getTitle())){
			hotel_name = details.getHotel_name();
			hotel_catename =details.getHotel_catename();
			LogMgr.d("=======details.getHotel_name()===2==="+details.getHotel_name());
			LogMgr.d("=======details.getHotel_catename()2======"+details.getHotel_catename());
			
			 orderDetails.setHotel_name(hotel_name);
			 orderDetails.setHotel_catename(hotel_catename);
		}else {
			title = details.getTitle();
			score_num = details.score_num;
			cate_name = details.getCate_name();
			
			 orderDetails.setTitle(title);
			orderDetails.setCate_name(cate_name);
			orderDetails.score_num = score_num;  
		}
		
		String photo = details.getPhoto();
		String city_name = details.getCity_name();
		String area_name = details.getArea_name();
		String score = details.score;
		orderDetails.setPhoto(photo);
		orderDetails.setCity_name(city_name);
		orderDetails.setArea_name(area_name);
		orderDetails.setCate_id(cate_id);
		orderDetails.score = score;
		return orderDetails;
	}

	/**
	 * Returns the shared map itself, so callers see and change the live selection state.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		AddAttractionsAdapter.isSelected = isSelected;
	}

	public static class ViewHolder {
		private TextView tvAttName;
		private TextView tvAttPrice;
		private TextView tvAttArea;
		public CheckBox mCheckBox;
		private ImageView mImageUrl;
	}
}
