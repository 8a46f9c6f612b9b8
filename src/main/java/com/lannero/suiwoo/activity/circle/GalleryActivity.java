/*
 * The pictures live in the static list Bimp.tempSelectBitmap, which the adapter reads on every
 * call, so deleting here also changes it for the screen that opened this one. The field position
 * follows the shown page through the page listener and is the index that deleteCurrent removes.
 * After a delete the adapter rebuilds every page.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.widget.ViewPagerFixed;
import com.lannero.suiwoo.widget.photoview.PhotoView;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;

/**
 * 图片预览：pages through the selected pictures (Bimp.tempSelectBitmap), opened at the zero-based
 * "position" extra, with the title showing "current/total". "删除" drops the shown picture from the
 * selection and broadcasts "data.broadcast.action" so the album grid redraws its checked marks;
 * once nothing is left the screen closes.
 */
public class GalleryActivity extends SuiWooBaseActivity {

    private ViewPagerFixed pager;
    private GalleryAdapter adapter;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_new_gallery);
        position = getIntent().getIntExtra("position", 0);
        initTitle();
        pager = (ViewPagerFixed) findViewById(R.id.gallery_pager);
        adapter = new GalleryAdapter();
        pager.setAdapter(adapter);
        // Set before setCurrentItem so that the jump to the start page also updates position.
        pager.setOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(position);
        showCount();
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_delete));
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
    }

    private void showCount() {
        // position is zero-based, so the first of three pictures shows 1/3.
        titleText.setText((position + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    deleteCurrent();
                    break;
                default:
                    break;
            }
        }
    };

    private void deleteCurrent() {
        // position is an int, so this removes by index.
        Bimp.tempSelectBitmap.remove(position);
        // Sent before the empty check, so the album grid updates even when this screen closes.
        sendBroadcast(new Intent("data.broadcast.action"));
        if (Bimp.tempSelectBitmap.isEmpty()) {
            finish();
            return;
        }
        // Clamps after deleting the last page. With three pictures and page index 2 shown, one
        // delete leaves two, position becomes 1 and the title reads 2/2.
        if (position >= Bimp.tempSelectBitmap.size()) {
            position = Bimp.tempSelectBitmap.size() - 1;
        }
        // With POSITION_NONE, every page is rebuilt from the shrunk list.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(position);
        showCount();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            position = page;
            showCount();
        }
    };

    class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete, since every later picture moves one page back.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            // Pages are built fresh each time and not reused; destroyItem removes them.
            PhotoView img = new PhotoView(GalleryActivity.this);
            img.enable();
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setBackgroundColor(0xff000000);
            imageLoader.displayImage("file://" + Bimp.tempSelectBitmap.get(page).getImagePath(), img, imageOptions);
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }
    }
}
