/*
 * Backs an expandable list with a pinned group header, taking groups from the keys of a map of
 * scheme lists and children from each key's list. Group 0 is special: it always has exactly one
 * child, drawn as a description plus a grid of five images. Every other group lists one title row
 * per bean. The list view calls getHeaderState and configureHeader to draw the pinned header, and
 * stores per-group click state through setGroupClickStatus. setData must be called before any data
 * appears; until then every count is zero.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.widget.ExpandableListViewWithScrollview;
import com.lannero.suiwoo.widget.GridViewWithScrollview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
        ExpandableListViewWithScrollview.HeaderAdapter {

    private Context context;
    private ExpandableListViewWithScrollview listView;
    /**
     * After setData this refers to the caller's map itself, not a copy.
     */
    private Map<String, List<SchemeDetailsBean>> data = new HashMap<String, List<SchemeDetailsBean>>();
    /**
     * Snapshot of the map's keys taken in setData. Group order follows the iteration order of the
     * map passed in, so a HashMap gives no fixed order.
     */
    private String[] keys;
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private LayoutInflater inflater;

    public PinnedHeaderExpandableAdapter(Context context, ExpandableListViewWithScrollview listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(Map<String, List<SchemeDetailsBean>> map) {
        // clear() empties the map held so far. After an earlier setData call that is the caller's
        // own previous map. A null argument throws at keySet.
        data.clear();
        data = map;
        keys = data.keySet().toArray(new String[0]);
        notifyDataSetChanged();
    }

    @Override
    public SchemeDetailsBean getChild(int groupPosition, int childPosition) {
        if (keys != null && keys.length > 0) {
            // groupPosition must index keys, and a childPosition outside a non-empty list throws.
            // A missing or empty list gives null.
            String currentKey = keys[groupPosition];
            if (data.get(currentKey) != null && data.get(currentKey).size() > 0) {
                return data.get(currentKey).get(childPosition);
            }

        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Two types match the two child layouts, so a row inflated for group 0 is never recycled
        // into another group and the reverse.
        return groupPosition == 0 ? 0 : 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = null;

        if (groupPosition == 0) {
            if (convertView != null) {
                view = convertView;
            } else {
                view = createChildrenView(R.layout.item_scheme_scenic_content);
            }
            TextView tvContent = (TextView) view.findViewById(R.id.tv_scheme_content);
            GridViewWithScrollview gridView = (GridViewWithScrollview) view.findViewById(R.id.gv_scheme_image);
            // A fresh grid adapter is created on every bind, including for recycled rows.
            gridView.setAdapter(new MyAdapter(context));

            // Group 0 has one child by getChildrenCount. When its list is empty or missing,
            // getChild returns null and the description keeps its previous text.
            SchemeDetailsBean firstScheme = getChild(groupPosition, childPosition);
            if (firstScheme != null) {
                tvContent.setText(firstScheme.des);
            }
        } else {
            if (convertView != null) {
                view = convertView;
            } else {
                view = createChildrenView(R.layout.item_scheme_scenic_details);
            }
            TextView text = (TextView) view.findViewById(R.id.tv_title);
            SchemeDetailsBean details = getChild(groupPosition, childPosition);

            if (details != null) {
                text.setText(details.title);

            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (keys != null && keys.length > 0) {
            // keys is indexed before the group-0 check, so groupPosition must be in range even for
            // group 0.
            String currKey = keys[groupPosition];

            // Group 0 reports one child regardless of its list size, for example 1 even when its
            // list holds four beans.
            if (groupPosition == 0) {
                return 1;
            }

            List<SchemeDetailsBean> childList = data.get(currKey);
            if (childList != null) {
                return childList.size();
            }
        }
        return 0;
    }

    @Override
    public List<SchemeDetailsBean> getGroup(int groupPosition) {
        List<SchemeDetailsBean> list = null;
        // Group 0 always yields null here, even when its key has a list.
        if (keys != null && keys.length > 0 && groupPosition != 0) {
            String currKey = keys[groupPosition];
            list = data.get(currKey);
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return keys != null ? keys.length : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View groupView = null;
        if (convertView != null) {
            groupView = convertView;
        } else {
            groupView = createGroupView();
        }

        TextView tvDayNum = (TextView) groupView.findViewById(R.id.tv_day_num);
        if (keys != null && keys.length > 0) {
            tvDayNum.setText(keys[groupPosition]);
        }

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private View createChildrenView(int res) {
        // A null root means the layout's own root layout params are not applied.
        return inflater.inflate(res, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.item_scheme_scenic_groupview, null);
    }


    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // For example, in a group with three children, childPosition 2 gives 2, a header pushed up
        // by the next group. The group row itself (childPosition -1) of a collapsed group gives 0,
        // hidden, and anything else gives 1, visible. In a group with no children, childCount - 1
        // is -1, so its group row returns 2 before the collapsed check.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            // pinned header pushed up by the next group
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            // pinned header hidden
            return 0;
        } else {
            // pinned header visible
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {

        // The alpha value passed in is not applied. Only the group's key is written into the
        // header.
        String groupData="";

        if (keys != null && keys.length > 0) {
            groupData = keys[groupPosition];
            ((TextView) header.findViewById(R.id.tv_day_num)).setText(groupData);
        }

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // A group never set reports status 0.
        return groupStatusMap.indexOfKey(groupPosition) >= 0 ? groupStatusMap
                .get(groupPosition) : 0;
    }

    class MyAdapter extends BaseAdapter {
        private Context context;

        /**
         * Only the length of this array is used, fixing the grid at five cells.
         */
        private Integer[] imgs = { R.mipmap.image_default_picture, R.mipmap.image_default_picture,
                R.mipmap.image_default_picture,R.mipmap.image_default_picture,
                R.mipmap.image_default_picture, };

        public ImageLoader imageLoader;
        public DisplayImageOptions imageOptions;

        MyAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            imageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.image_default_picture)
                    .showImageForEmptyUri(R.mipmap.image_default_picture)
                    .showImageOnFail(R.mipmap.image_default_picture)
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object getItem(int item) {
            // The position itself is returned as the item.
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_scheme_image, null);
                viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_scheme_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every cell loads the same fixed image URL.
            imageLoader.displayImage("http://img2.ph.126.net/hKyCOJrvEJSvDBiyrpciCw==/2586473561011598114.jpg", viewHolder.ivImage, imageOptions);
            return convertView;
        }

        class ViewHolder {
            ImageView ivImage;
        }
    }


}
