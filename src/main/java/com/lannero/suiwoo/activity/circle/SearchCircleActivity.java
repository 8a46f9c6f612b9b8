/*
 * Reuses the base activity's title bar as a search bar. initTitle hides the bar's back button and
 * title and shows the query box, and the editor listener checks the text and returns it to the
 * caller.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 搜索圈子：the user types a name or phone number into the title's query box; the search key
 * returns it as the String extra "searchStr" with RESULT_OK. "取消" closes with RESULT_CANCELED.
 */
public class SearchCircleActivity extends SuiWooBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_new_search_circle);
        initTitle();
    }

    private void initTitle() {
        initTitleView();
        // These three are hidden so that the query box and the cancel text fill the bar.
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        layoutTitleQuery.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_cancel));
        titleRightText.setOnClickListener(onClickListener);
        // The title's query box is not focusable by default; here it takes the typed text.
        titleQuery.setFocusableInTouchMode(true);
        titleQuery.setSingleLine(true);
        // Gives the soft keyboard a search key, which reports IME_ACTION_SEARCH below.
        titleQuery.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        titleQuery.setOnEditorActionListener(editActionListener);
        // Focus lets the user type at once without tapping the box.
        titleQuery.requestFocus();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_text:
                    // Hides the keyboard first so it does not stay open over the calling screen.
                    hiddenInputMethod();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // IME_NULL is what a hardware enter key reports; other actions return false and keep
            // their default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL) {
                return false;
            }
            // The hardware enter key reports both its down and up; only the down searches.
            if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String searchStr = titleQuery.getText().toString().trim();
            // The text is trimmed first, so spaces alone count as empty: the toast shows and the
            // screen stays open.
            if (TextUtils.isEmpty(searchStr)) {
                ToastUtils.show(SearchCircleActivity.this, getResources().getString(R.string.text_input_search));
            } else {
                hiddenInputMethod();
                setResult(RESULT_OK, new Intent().putExtra("searchStr", searchStr));
                finish();
            }
            // Returning true consumes the action so the box does not also handle it.
            return true;
        }
    };
}
