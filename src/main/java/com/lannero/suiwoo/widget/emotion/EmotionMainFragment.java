/*
 * Builds its view in code: a bar with an emoji toggle, an input box and a send button, and below
 * it a four-column grid of the emojis in EmotionUtils, both hidden at first. The EmotionKeyboard
 * is created over them in onCreateView. The bind methods therefore store their views and pass them
 * on at once only if the keyboard already exists; views bound earlier are handed over at the end
 * of onCreateView. Tapping an emoji inserts its code, as text from StringUtils, at the cursor of
 * the keyboard's input box.
 */
package com.lannero.suiwoo.widget.emotion;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.utils.MyUtil;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.widget.GridViewWithScrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment bar with its emoji panel, placed by the screens into fl_emotionview_main.
 * Argument "showBarType": 2 gives the bar its own input box and send button (comments); 1 shows
 * only the emoji toggle and writes into the EditText given to bindEditView. The bar stays hidden
 * until a bound "show" view is touched or showAllLayout() is called.
 */
public class EmotionMainFragment extends Fragment {

    /**
     * Null until onCreateView runs; screens reach the bar's state through it.
     */
    public EmotionKeyboard mEmotionKeyboard;

    /**
     * Views bound before the fragment's view exists are kept here so that onCreateView can hand
     * them to the keyboard.
     */
    private View showView;
    private View hideView;
    private View contentView;
    private EditText editView;

    /** Touching this view opens the bar and the keyboard. */
    public void bindShowKeyboard(View view) {
        showView = view;
        // Before onCreateView the view is only stored; after it, the view is bound at once.
        if (mEmotionKeyboard != null && view != null) {
            mEmotionKeyboard.bindShowView(view);
        }
    }

    /** Touching this view closes the bar, the panel and the keyboard. */
    public void bindHideKeyboard(View view) {
        hideView = view;
        if (mEmotionKeyboard != null && view != null) {
            mEmotionKeyboard.bindHideView(view);
        }
    }

    /** The view above the bar, held at its height while the keyboard and the panel swap. */
    public void bindContentView(View view) {
        contentView = view;
        if (mEmotionKeyboard != null) {
            mEmotionKeyboard.bindContentView(view);
        }
    }

    /** The screen's own input box that emojis go into (bar type 1); call before the fragment shows. */
    public void bindEditView(EditText editText) {
        // Only stored. The keyboard picks its input box once, in onCreateView, so calling this
        // later changes nothing until the view is created again.
        editView = editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int padding = MyUtil.dip2px(getActivity(), 6);
        // Missing arguments, or any type other than 1, give the bar its own input box. Type 1
        // hides that box and the send button.
        boolean ownInput = getArguments() == null || getArguments().getInt("showBarType", 2) != 1;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        // With its own input the bar lines up from the left; with only the toggle, the toggle sits
        // at the right.
        bar.setGravity(Gravity.CENTER_VERTICAL | (ownInput ? Gravity.LEFT : Gravity.RIGHT));
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(0xFFF2F2F2);
        ImageView btnEmotion = new ImageView(context);
        btnEmotion.setImageResource(R.mipmap.emotion_weixiao);
        bar.addView(btnEmotion, new LinearLayout.LayoutParams(MyUtil.dip2px(getActivity(), 32), MyUtil.dip2px(getActivity(), 32)));
        EditText etContent = new EditText(context);
        bar.addView(etContent, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button btnSend = new Button(context);
        // The send button carries a resource id, so it can be looked up with findViewById.
        btnSend.setId(R.id.bar_btn_send);
        btnSend.setText("发送");
        bar.addView(btnSend);
        if (!ownInput) {
            etContent.setVisibility(View.GONE);
            btnSend.setVisibility(View.GONE);
        }
        // The bar starts hidden; EmotionKeyboard makes it visible when it is opened.
        bar.setVisibility(View.GONE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A copy of the keys in insertion order, so grid position n shows the n-th emoji and a tap
        // at n inserts that same code.
        final List<String> codes = new ArrayList<String>(EmotionUtils.EMOTIONS.keySet());
        GridViewWithScrollview grid = new GridViewWithScrollview(context, null);
        grid.setNumColumns(4);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setBackgroundColor(0xFFFFFFFF);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codes.size();
            }

            @Override
            public Object getItem(int position) {
                return codes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; the image is set again for the
                // new position.
                ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                iv.setMinimumHeight(MyUtil.dip2px(getActivity(), 40));
                iv.setImageResource(EmotionUtils.EMOTIONS.get(codes.get(position)));
                return iv;
            }
        });
        grid.setVisibility(View.GONE);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEmotionKeyboard = new EmotionKeyboard(getActivity(), bar, grid, btnEmotion,
                editView != null ? editView : etContent, btnSend);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText et = mEmotionKeyboard.etContent;
                // getSelectionStart gives -1 when the box has no cursor, which is clamped to 0 so
                // the code goes at the front.
                int start = Math.max(et.getSelectionStart(), 0);
                et.getText().insert(start, StringUtils.getEmotionContent(1, getActivity(), et, codes.get(position)));
            }
        });
        // Views bound before this view existed are wired now. contentView is passed even when
        // null, and EmotionKeyboard then has nothing to pin.
        if (showView != null) {
            mEmotionKeyboard.bindShowView(showView);
        }
        if (hideView != null) {
            mEmotionKeyboard.bindHideView(hideView);
        }
        mEmotionKeyboard.bindContentView(contentView);
        return root;
    }
}
