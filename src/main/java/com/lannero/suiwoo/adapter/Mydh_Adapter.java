/*
 * Builds rows from the mydh_adapter layout, looking up six text views into a holder and keeping it
 * as the row's tag so recycled rows skip the lookups. It does not extend any adapter type, and
 * getView sets no text, so each row shows only what the layout itself holds. The constructor
 * prepares image options with the default picture for stub, empty and failed loads.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Mydh_Adapter {
	/**
	 * Static, so all instances share one field. Each constructor reassigns it to the same loader
	 * singleton.
	 */
	public static ImageLoader imageLoader;
	public DisplayImageOptions options;
	private Context mContext;

	public Mydh_Adapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture)
				.showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvJs;
		TextView tvPrince;
		TextView tvSuiwB;
		TextView tvRound;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is built and read back as Dh_Adapter's ViewHolder, so the tag on a recycled
		// row must be of that type.
		Dh_Adapter.ViewHolder holder;
		if (convertView == null) {
			holder = new Dh_Adapter.ViewHolder();
			// Inflating with a null parent ignores the layout params declared on the layout's
			// root.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mydh_adapter, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.yhq);
			holder.tvTime = (TextView) convertView.findViewById(R.id.time);
			holder.tvJs = (TextView) convertView.findViewById(R.id.dhjs);
			holder.tvPrince = (TextView) convertView.findViewById(R.id.prince);
			holder.tvSuiwB = (TextView) convertView.findViewById(R.id.swb);
			holder.tvRound = (TextView) convertView.findViewById(R.id.round);
			convertView.setTag(holder);

		} else {
			holder = (Dh_Adapter.ViewHolder) convertView.getTag();
		}
		return convertView;
	}
}
