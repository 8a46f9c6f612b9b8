/*
 * Shows a horizontally paged set of interest cards, each bound from an InterestDetails entry, with
 * a header image, a pager of recommendation quotes with page dots, and a horizontal list of scheme
 * items. addCardItem and addCardItems keep mViews and mData the same length. instantiateItem
 * inflates and binds a card and records its CardView, and destroyItem clears that slot again.
 * Tapping a scheme on a card whose pay_state is "0" opens a payment dialog whose button calls
 * payJi, and OkHttpResponse1 handles the server reply by opening scheme details or showing another
 * pay dialog. Several fields (gridView, vg, dotSize, schemeid and the dialog texts) are rewritten
 * by each bind or tap, so they hold the values of the most recent one.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.interest.InterestCommActivity;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.InterestBean;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.lannero.suiwoo.bean.discover.RecommentDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialogReward;
import com.lannero.suiwoo.widget.HorizontalListView;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements CardAdapter, exposing each page's CardView and the elevation captured from the
 * first card.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
	/**
	 * Parallel to mData, with one slot per item: null until instantiateItem fills it, and null
	 * again after destroyItem.
	 */
	private List<CardView> mViews;
	private List<InterestDetails> mData;
	/**
	 * Zero until the first card is instantiated; from then on it holds that card's elevation.
	 */
	private float mBaseElevation;
	/**
	 * Static and assigned in every constructor, so all adapter instances share it;
	 * ImageLoader.getInstance returns the library's singleton.
	 */
	public  static ImageLoader imageLoader;
	private Context context;
	public DisplayImageOptions options;
	public HorizontalListView gridView;
	private OkHttpUtils httpUtils;
	private CommonConfirmDialogReward customDialog;
	private int dotSize;
	private ImageView[] ivPointArray;
	private ImageView iv_point;
	/**
	 * Written by bind and by scheme taps and read later by OkHttpResponse1, so the reply dialog
	 * shows whatever was written last.
	 */
	private String schemeid,tvText_money,tvText_text,tvText_tltle,ivImage;
	private ViewGroup vg;
	/**
	 * Handles the reply to the pay request; pos is the tapped scheme's position and is used to
	 * index the returned list.
	 */
	class OkHttpResponse1 implements IOkHttpResponse {
		private Context context;
		private int pos;

		OkHttpResponse1(Context context, int pos) {
			this.context = context;
			this.pos = pos;
		}

		@Override
		public void onResponseSuccess(HttpResponseBody responseBody) {
			// Goes on only when the body exists and its obj string is non-empty; otherwise the
			// reply is ignored.
			if (null != responseBody
					&& !TextUtils.isEmpty(responseBody.getObj().toString())) {
				String response = responseBody.getObj().toString();
				if (!TextUtils.isEmpty(response)) {
					// On success it sets the shared Constant.HEJI flag to 1 and opens scheme
					// details for the schemeid field, which is the scheme tapped last.
					if (responseBody.getSuccess()) {
						Constant.HEJI = 1;
						
						Intent inte=new Intent(context,SchemeDetailsActivity.class);
						inte.putExtra("schemeid", schemeid);
						context.startActivity(inte);

					} else {
						// When the reply is not a success, the obj string is parsed as an
						// InterestBean. The dialog is shown only when the list has an entry at pos
						// whose no_money is "1".
						InterestBean interests = FastJsonUtils.fromJson(
								response, InterestBean.class);
						if (interests != null && null != interests.lst
								&& interests.lst.size() > 0) {
							List<InterestDetails> list = interests.lst;
							if (list.get(pos).no_money.equals("1")) {
								LayoutInflater inflater = LayoutInflater
										.from(context);
								View v = inflater.inflate(
										R.layout.ji_pay_layout, null);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setView(v);
								builder.setTitle("");

								ImageView ivPic = (ImageView) v
										.findViewById(R.id.head_pic);
								ImageView ivClose = (ImageView) v
										.findViewById(R.id.close);
								TextView tvTitle = (TextView) v
										.findViewById(R.id.tv_title);
								TextView tvText = (TextView) v
										.findViewById(R.id.tv_text);
								TextView tvMoney = (TextView) v
										.findViewById(R.id.tv_money);
								Button btnPay = (Button) v
										.findViewById(R.id.btn_pay);

								// The dialog text and image come from the tvText_* and ivImage
								// fields, which a scheme tap sets to its own card's values.
								imageLoader.displayImage(ivImage, ivPic,
										options);
								tvTitle.setText(tvText_tltle);
								tvText.setText(tvText_text);
								tvMoney.setText(tvText_money);

								btnPay.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent inte = new Intent(context,
												WalletActivity.class);
										context.startActivity(inte);

									}
								});

								ivClose.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										
									}
								});
								builder.show();
							}
						}
					}
				}
			}
		}

		@Override
		public void onResponseFailed() {
			
		}
	}
	/**
	 * Sets up the shared image loader and one set of display options. Every card image uses the
	 * default avatar as stub, empty-URI and failure image, with RGB_565 bitmaps and memory plus
	 * disc caching.
	 */
	public CardPagerAdapter(Context context) {
		this.context = context;
		mData = new ArrayList<>();
		mViews = new ArrayList<>();
		this.imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar)
				.showImageForEmptyUri(R.mipmap.image_default_avatar)
				.showImageOnFail(R.mipmap.image_default_avatar)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Appends one item with an empty view slot. The pager only sees new items after
	 * notifyDataSetChanged, which this method does not call.
	 */
	public void addCardItem(InterestDetails item) {
		mViews.add(null);
		mData.add(item);
	}

	/**
	 * Batch form of addCardItem; an empty list adds nothing.
	 */
	public void addCardItems(List<InterestDetails> items) {
		// one view slot per added item
		for (int i = 0; i < items.size(); i++) {
			mViews.add(null);
		}
		mData.addAll(items);
	}

	@Override
	public float getBaseElevation() {
		return mBaseElevation;
	}

	@Override
	public CardView getCardViewAt(int position) {
		// Returns null for a position whose page is not currently instantiated.
		return mViews.get(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// instantiateItem returns the inflated root view itself as the page key, so an identity
		// comparison is enough.
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(
				R.layout.item_interest_card, container, false);
		// The view is attached to the container before it is bound and before its CardView is
		// looked up.
		container.addView(view);
		bind(mData.get(position), view);
		CardView cardView = (CardView) view.findViewById(R.id.cardView);

		// The first created card fixes the base elevation, and later cards reuse it. For example,
		// a card elevation of 2 gives every card a maximum of 16.
		if (mBaseElevation == 0) {
			mBaseElevation = cardView.getCardElevation();
		}

		cardView.setMaxCardElevation(mBaseElevation * 8);
		// Records the CardView so getCardViewAt can reach this page; the slot must already exist
		// from addCardItem or addCardItems.
		mViews.set(position, cardView);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Clears the slot so getCardViewAt returns null for destroyed pages.
		mViews.set(position, null);
	}

	/**
	 * Binds one card: it fills the header texts and image, builds the recommendation pager and
	 * dots, fills the scheme list, and installs tap handlers that depend on pay_state.
	 */
	private void bind(final InterestDetails item, View view) {
		RoundImageView headPic = (RoundImageView) view
				.findViewById(R.id.img_pic);
		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.j_discuss);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView des = (TextView) view.findViewById(R.id.tv_des);
		final TextView price = (TextView) view.findViewById(R.id.tv_price);
		TextView careInfo = (TextView) view.findViewById(R.id.careInfo);

		gridView = (HorizontalListView) view.findViewById(R.id.grid);
		ViewPager mpager = (ViewPager) view.findViewById(R.id.view_pager);
		// vg must point at this card's dot group before initViewPager runs, because the page
		// listener captures vg at that moment.
		vg = (ViewGroup) view.findViewById(R.id.dot);
		imageLoader.displayImage(item.pic_url, headPic, options);
		title.setText(item.title);
		des.setText(item.des);

		// 推荐语
		List<RecommentDetailsBean> recommentList = item.recomend_lst;
		// The recommendation pager and its dots are built only for a non-empty list.
		if (null != recommentList && recommentList.size() > 0) {
			initViewPager(mpager, recommentList);
			dotSize = recommentList.size();
			// initPoint stores the dot array as the group's tag, and updateDots reads that tag on
			// each page change.
			initPoint(dotSize, vg);
		}

		// 策划集
		List<SchemeDetailsBean> schemes = item.strategy_lst;
		// With no schemes the list gets no adapter, but the tap listeners below are still set.
		if (null != schemes && schemes.size() > 0) {
			setGridView(schemes, gridView);
		}
		// Pre-fills the dialog fields from this card; the last bound card's values stand until a
		// scheme tap overwrites them.
		tvText_money = item.coil;
		tvText_text = item.des;
		tvText_tltle=item.title;
		ivImage=item.crossrange_pic_url;
		
		// A pay_state of "0" shows the price and sends scheme taps through the pay dialog. Any
		// other value, null included, hides the price and opens scheme details directly.
		if ("0".equals(item.pay_state)) {
			price.setText(item.coil);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the tapped scheme's id and this card's texts for OkHttpResponse1,
					// which reads them when the pay reply arrives.
					schemeid = item.strategy_lst.get(position).s_id;
					tvText_money = item.coil;
					tvText_text = item.des;
					tvText_tltle = item.title;
					ivImage = item.crossrange_pic_url;
					final int i = position;
					LayoutInflater inflater = LayoutInflater.from(context);
					View v = inflater.inflate(R.layout.ji_pay_layout, null);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setView(v);
					builder.setTitle("");

					final ImageView ivPic = (ImageView) v
							.findViewById(R.id.head_pic);
					ImageView ivClose = (ImageView) v.findViewById(R.id.close);
					TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
					TextView tvText = (TextView) v.findViewById(R.id.tv_text);
					TextView tvMoney = (TextView) v.findViewById(R.id.tv_money);
					Button btnPay = (Button) v.findViewById(R.id.btn_pay);

					imageLoader.displayImage(item.crossrange_pic_url, ivPic,
							options);
					tvTitle.setText(item.title);
					tvText.setText(item.des);
					tvMoney.setText(item.coil);

					// The shown dialog is kept so that both the pay button and the close icon can
					// dismiss it.
					final AlertDialog dialog = builder.show();

					// 确认付款按钮的点击事件
					btnPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 执行付款的操作
							payJi(item.sg_id, i);
							// 关闭对话框
							dialog.dismiss();

						}
					});

					// 关闭对话框
					ivClose.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		} else {
			price.setVisibility(View.GONE);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					LogMgr.d("----GONEonItemClick");
					Intent in = new Intent(context,
							SchemeDetailsActivity.class);
					// position indexes strategy_lst, the same list, in the same order, that the
					// scheme list adapter was given.
					in.putExtra("schemeid", item.strategy_lst.get(position).s_id);
					context.startActivity(in);
				}
			});
		}

		// 查看征集详情
		careInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the interest detail screen with the card's title, description and sg_id.
				Intent inte = new Intent(context, InterestCommActivity.class);
				inte.putExtra("title", item.title);
				inte.putExtra("des", item.des);
				inte.putExtra("sg_id", item.sg_id);
				context.startActivity(inte);

			}
		});

	}

	/**
	 * Posts the stored user id and the card's sg_id as JSON; a missing user id is sent as "-1".
	 * The reply goes to OkHttpResponse1 along with pos, the tapped scheme's position.
	 */
	private void payJi(final String id, final int pos) {


		long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong(
				"userId", -1);
		InterestDetails intereBean = new InterestDetails();
		intereBean.user_id = userId + "";
		intereBean.sg_id = id;
		LogMgr.i("fsm", "userid" + userId + "--->id" + id);

		httpUtils = new OkHttpUtils();
		httpUtils
				.enqueueAsyPost(
						"https://api.example//Tourist/Strategygather/pay_strategy_gather.html",
						FastJsonUtils.toJson(intereBean), "Exange list",
						new OkHttpCallBack(context, new OkHttpResponse1(
								context, pos)));
		
	}

	// 策划集的列表
	class GridViewAdapter extends SuiWooBaseAdapter<SchemeDetailsBean> {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_interest_scheme, null);
				viewHolder.ivImage = (RoundImageView) convertView
						.findViewById(R.id.img_pic1);
				viewHolder.tvNum = (TextView) convertView
						.findViewById(R.id.tv_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			SchemeDetailsBean scheme = getItem(position);
			if (null != scheme) {
				imageLoader.displayImage(scheme.head_pic, viewHolder.ivImage,
						options);
				// Labels each item with its one-based number, so position 0 gives 第, the formatted
				// 1, then 集.
				viewHolder.tvNum.setText("第"
						+ StringUtils.formatIntToString(position + 1) + "集");
			}
			return convertView;
		}

		final class ViewHolder {
			RoundImageView ivImage;
			TextView tvNum;
		}
	}

	// 设置策划集列表的item的布局样式
	private void setGridView(List<SchemeDetailsBean> schemes, HorizontalListView gridView) {
		int size = schemes.size();
		int length = 80;
		// The context must be an Activity, because it is cast to one to read the display metrics.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 8) * density);
		int itemWidth = (int) (length * density);
		GridViewAdapter adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		adapter.setData(schemes);
	}

	// 设置viewpager，添加推荐语
	private void initViewPager(ViewPager vp, List<RecommentDetailsBean> recomments) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		int size = recomments.size();
		int dotSize = recomments.size();
		View view;
		List<View> listViews = new ArrayList<View>();
		// Builds one page per recommendation; a null entry leaves the inflated layout's default
		// texts.
		for (int i = 0; i < dotSize; i++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.layout_interest_recommend, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.layout_first);
			TextView firstContent = (TextView) view
					.findViewById(R.id.tv_first_con);
			TextView firstPerson = (TextView) view
					.findViewById(R.id.tv_first_person);

			final RecommentDetailsBean first = recomments.get(i);
			if (null != first) {
				firstContent.setText(first.des);
				firstPerson.setText("—— " + first.recommand_person);
			}
			
			listViews.add(view);
		}
		if (null != listViews && listViews.size() > 0) {
			vp.setAdapter(new RecommendAdapter(context, listViews));
			// Each recommendation pager gets a listener that updates the dots of its own card.
			final ViewGroup dots = vg;
			vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updateDots(dots, position);
				}
			});
		}
	}

	private void initPoint(int dotSize, ViewGroup vg) {
		// Replaces ivPointArray on each call, so the field holds only the last card's dots; each
		// card's own array lives in its group's tag.
		ivPointArray = new ImageView[dotSize];

		for (int i = 0; i < dotSize; i++) {
			iv_point = new ImageView(context);
			ivPointArray[i] = iv_point;
			// Dot 0 starts with dot_gray and the rest with dot_focused, the same scheme updateDots
			// applies to the selected page.
			if (i == 0) {
				iv_point.setBackgroundResource(R.drawable.dot_gray);
			} else {
				iv_point.setBackgroundResource(R.drawable.dot_focused);
			}
			// Dot size and margins are given in raw pixels and are not scaled by density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					7, 7);
			params.setMargins(0, 10, 10, 0);
			vg.addView(ivPointArray[i], params);
		}
		vg.setTag(ivPointArray);
	}

	private void updateDots(ViewGroup dots, int page) {
		// Reads the array initPoint stored. For example, selecting page 2 of 4 sets dot 2 to
		// dot_gray and dots 0, 1 and 3 to dot_focused.
		ImageView[] arr = (ImageView[]) dots.getTag();
		for (int i = 0; i < arr.length; i++) {
			arr[i].setBackgroundResource(i == page ? R.drawable.dot_gray
					: R.drawable.dot_focused);
		}
	}
}
