/*
 * Shows text collapsed to six lines, with a toggle that expands it to its full line count and
 * collapses it again. setText works out how many lines the text needs, taking them from the
 * TextView's layout or, when none exists yet, measuring against the screen width. It shows the
 * toggle only when that count is more than six. A toggle click flips isExpand, notifies the
 * optional listener, resizes and swaps the label, while setIsExpand applies a state directly
 * without notifying.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;

public class ExpandTextView extends FrameLayout {
	public TextView contentView;
	TextView openView;
	protected boolean isExpand = false;
	/**
	 * This is the collapsed height in lines. setText, setIsExpand and the toggle all compare
	 * against it.
	 */
	private int defaultLine = 6;
	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_expand_textview,this);
		contentView = (TextView) findViewById(R.id.content_text);
		openView = (TextView) findViewById(R.id.open_view);
		openView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener sees the new state before the lines change, so it must not rely on
				// the current height.
				isExpand = !isExpand;
				if(null != onStateChangeListener){
					onStateChangeListener.onStateChange(isExpand);
				}
				if (isExpand) {
					// getLineCount comes from the current layout, so this grows the view to every
					// wrapped line.
					contentView.setLines(contentView.getLineCount());
					openView.setText(getResources().getString(R.string.text_extent));
				} else {
					contentView.setLines(defaultLine);
					openView.setText(getResources().getString(R.string.text_full));
				}
			}
		});
	}

	public ExpandTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_expand_textview,this);
		contentView = (TextView) findViewById(R.id.content_text);
		openView = (TextView) findViewById(R.id.open_view);
		openView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				if(null != onStateChangeListener){
					onStateChangeListener.onStateChange(isExpand);
				}
				if (isExpand) {
					contentView.setLines(contentView.getLineCount());
					openView.setText(getResources().getString(R.string.text_extent));
				} else {
					contentView.setLines(defaultLine);
					openView.setText(getResources().getString(R.string.text_full));
				}
			}
		});
	}

	public void setText(String str){
		contentView.setText(str);
		int lineNunber = 0;
		// Just after setText the view may have no layout yet, for example before its first measure
		// pass. In that case getLineNumber estimates the count.
		if (contentView.getLayout() == null) {
			lineNunber = getLineNumber();
		} else {
			lineNunber = contentView.getLineCount();
		}
		// With 9 lines, the text is clamped to 6 and the toggle shows. With 4 lines, the height is
		// 4 and the toggle is hidden.
		if (lineNunber > defaultLine) {
			contentView.setLines(defaultLine);
			openView.setVisibility(View.VISIBLE);
		} else {
			contentView.setLines(lineNunber);
			openView.setVisibility(View.GONE);
		}
	}
	public void setText(CharSequence str){
		contentView.setText(str);
		int lineNunber = 0;
		if (contentView.getLayout() == null) {
			lineNunber = getLineNumber();
		} else {
			lineNunber = contentView.getLineCount();
		}
		if (lineNunber > defaultLine) {
			contentView.setLines(defaultLine);
			openView.setVisibility(View.VISIBLE);
		} else {
			contentView.setLines(lineNunber);
			openView.setVisibility(View.GONE);
		}
	}


	// Measures the text against the screen width when no layout exists yet
	private int getLineNumber() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Uses the whole display width as the upper bound, such as 1080 px, rather than this
		// view's own width.
		int widthSpec = MeasureSpec.makeMeasureSpec(wm.getDefaultDisplay().getWidth(), MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		contentView.measure(widthSpec, heightSpec);
		final int Height = contentView.getLineHeight();
		// Integer division drops any remainder: a measured 190 px with 38 px lines gives 5.
		int lineNumber = contentView.getMeasuredHeight() / Height;
		return lineNumber;
	}
	public OnStateChangeListener onStateChangeListener;

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	/**
	 * Unlike the toggle click, this does not call onStateChangeListener.
	 */
	public void setIsExpand(boolean b) {
		isExpand = b;
		if (isExpand) {
			contentView.setLines(contentView.getLineCount());
			openView.setText(getResources().getString(R.string.text_extent));
		} else {
			int lineNunber = 0;
			if (contentView.getLayout() == null) {
				lineNunber = getLineNumber();
			} else {
				lineNunber = contentView.getLineCount();
			}
			// The line count is recomputed so short text keeps its own height rather than taking
			// six lines.
			if (lineNunber > defaultLine) {
				contentView.setLines(defaultLine);
				openView.setText(getResources().getString(R.string.text_full));
			} else {
				contentView.setLines(lineNunber);
				openView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Receives true when the text becomes expanded and false when it collapses.
	 */
	public interface OnStateChangeListener {
		void onStateChange(boolean isOpen);
	}
}
