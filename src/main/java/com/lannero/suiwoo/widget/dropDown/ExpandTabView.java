/*
 * Builds one equal-width tab per title and opens the panel with the same index in a focusable
 * popup below the row, half the screen high. Only one popup is shown at a time: opening another
 * tab dismisses the current one first. The dismiss listener calls hide() on the panel and clears
 * mOpenPosition. Panels must implement ViewBaseAction, since open and the dismiss listener cast
 * them to it.
 */
package com.lannero.suiwoo.widget.dropDown;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tabs, each opening its panel (a ViewBaseAction view) in a drop-down below the row.
 * Tapping the open tab again, or onPressBack(), closes the panel.
 */
public class ExpandTabView extends LinearLayout {

	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopup;
	/**
	 * Index of the tab whose panel is showing, or -1 when none is.
	 */
	private int mOpenPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** One tab per text, each with the panel at the same index. */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		// Panels are matched to tabs by index, so viewArray needs at least as many entries as
		// textArray.
		mViews.addAll(viewArray);
		int padding = (int) (getResources().getDisplayMetrics().density * 10);
		for (int i = 0; i < textArray.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, padding, 0, padding);
			tab.setSingleLine(true);
			tab.setText(textArray.get(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOpenPosition == position) {
						onPressBack();
					} else {
						open(position);
					}
				}
			});
			// Zero width with weight 1 shares the row equally among the tabs.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			mTabs.add(tab);
		}
	}

	public void setTitle(String title, int position) {
		// Positions past the last tab are ignored here, and getTitle returns an empty string for
		// them.
		if (position < mTabs.size()) {
			mTabs.get(position).setText(title);
		}
	}

	public String getTitle(int position) {
		return position < mTabs.size() ? mTabs.get(position).getText().toString() : "";
	}

	/** Closes the open panel; false when none was open. */
	public boolean onPressBack() {
		if (mPopup == null || !mPopup.isShowing()) {
			return false;
		}
		mPopup.dismiss();
		return true;
	}

	private void open(int position) {
		// Dismissing first lets the old panel's hide() run and resets mOpenPosition before the new
		// position is stored.
		onPressBack();
		View view = mViews.get(position);
		// A view may have only one parent, so the panel is detached from any earlier container
		// before a new popup takes it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// A new popup is created on every open. The last argument makes it focusable, so it
		// receives the back key.
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels / 2, true);
		// Setting a background drawable is what lets the popup close on outside touches and the
		// back key.
		mPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mOpenPosition >= 0) {
					((ViewBaseAction) mViews.get(mOpenPosition)).hide();
				}
				mOpenPosition = -1;
			}
		});
		// Set before show() and showAsDropDown so that the dismiss listener finds this panel when
		// it closes.
		mOpenPosition = position;
		((ViewBaseAction) view).show();
		mPopup.showAsDropDown(this);
	}
}
