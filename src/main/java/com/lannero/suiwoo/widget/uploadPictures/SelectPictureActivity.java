/*
 * Shows every gallery path AlbumHelper reports in a three-column grid, and each tap toggles that
 * path in or out of the selected list. The cap of MAX counts the paths the caller had already
 * chosen as well as the new ones; a tap past the cap shows a toast instead of adding. Every change
 * redraws the grid through notifyDataSetChanged, which dims the chosen cells. The right title text
 * returns only the newly chosen paths with RESULT_OK, while the left image finishes without a
 * result.
 */
package com.lannero.suiwoo.widget.uploadPictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.AlbumHelper;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.common.util.ToastUtils;

import java.util.ArrayList;

/**
 * Picks up to 9 pictures in all from the phone's gallery. It takes the paths already chosen in
 * "allSelectedPicture" and returns the new choice in "intent_selected_picture".
 */
public class SelectPictureActivity extends SuiWooBaseActivity {
    private static final int MAX = 9;
    private final ArrayList<String> selected = new ArrayList<String>();
    /**
     * Only the count of the caller's paths is kept, not the paths; a missing extra counts as 0.
     */
    private int alreadyChosen;
    private PictureGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // The grid goes into the base layout's content container, and initTitleView runs after
        // setContentView so the title views it looks up exist.
        setContentView(R.layout.base_activity);
        ((ViewGroup) findViewById(R.id.base_content)).addView(grid);
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.title_text_sure);
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("allSelectedPicture");
        alreadyChosen = chosen == null ? 0 : chosen.size();

        adapter = new PictureGridAdapter();
        adapter.setData(loadPictures());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (alreadyChosen + selected.size() < MAX) {
                    selected.add(path);
                } else {
                    ToastUtils.show(SelectPictureActivity.this, getString(R.string.toast_picture_number_front)
                            + MAX + getString(R.string.toast_picture_number_behind));
                }
                // Redraws every visible cell, so a toggled cell's alpha updates.
                adapter.notifyDataSetChanged();
            }
        });
        View.OnClickListener titleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title views share this listener and both finish; only the right text sets a
                // result first.
                if (v.getId() == R.id.right_text) {
                    setResult(RESULT_OK, new Intent().putExtra("intent_selected_picture", selected));
                }
                finish();
            }
        };
        titleLeftImage.setOnClickListener(titleListener);
        titleRightText.setOnClickListener(titleListener);
    }

    private ArrayList<String> loadPictures() {
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(this);
        ArrayList<String> paths = new ArrayList<String>();
        // The first entry of each row AlbumHelper returns is taken as the file path.
        for (String[] image : helper.getImages()) {
            paths.add(image[0]);
        }
        return paths;
    }

    private class PictureGridAdapter extends SuiWooBaseAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is an ImageView; otherwise a new cell is made.
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(SelectPictureActivity.this);
            // Each cell is square, a third of the screen width on each side, matching the three
            // columns.
            image.setLayoutParams(new AbsListView.LayoutParams(getScreenWidthPx() / 3, getScreenWidthPx() / 3));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = getItem(position);
            // Half transparency marks a chosen picture.
            image.setAlpha(selected.contains(path) ? 0.5f : 1f);
            imageLoader.displayImage("file://" + path, image, imageOptions);
            return image;
        }
    }
}
