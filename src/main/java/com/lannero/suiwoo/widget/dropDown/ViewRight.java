/*
 * A sort panel listing three labels, with the first one selected at the start. A tap stores the
 * label for getShowText and passes the listener the matching VALUES entry together with the label.
 */
package com.lannero.suiwoo.widget.dropDown;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;

/**
 * The sort panel: unrestricted, or rating from high to low or low to high. The choice is reported
 * with its label; the label is also what getShowText gives.
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	private static final String[] ITEMS = {"不限", "评分从高到低", "评分从低到高"};
	/**
	 * Parallel to ITEMS by index: the label at a position is reported with the value at the same
	 * position.
	 */
	private static final String[] VALUES = {"", "desc", "asc"};

	/**
	 * Starts as the first label, matching the preselected row 0.
	 */
	private String showText = ITEMS[0];
	private OnSelectListener mOnSelectListener;

	public ViewRight(Context context) {
		super(context);
		setBackgroundResource(R.drawable.choosearea_bg_mid);
		ListView listView = new ListView(context);
		TextAdapter adapter = new TextAdapter(context, ITEMS, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		adapter.setSelectedPositionNoNotify(0);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showText = ITEMS[position];
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(VALUES[position], ITEMS[position]);
				}
			}
		});
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Nothing happens on opening or closing; the adapter keeps its selection between openings.
	 */
	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
