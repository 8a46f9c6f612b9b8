/*
 * Hosts a two-tab trip screen whose child area switches between a tourist fragment and a guider
 * fragment. onCreateView inflates the layout, wires the header icons to their activities and calls
 * initFragment. initFragment builds both children once and shows the tourist one. Only after that
 * does it attach the tab listener, so later tab changes swap the shown child by replacing the
 * fragment in the container.
 */
package com.lannero.suiwoo.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.MateTripActivity;
import com.lannero.suiwoo.activity.TripListActivity;
import com.lannero.suiwoo.activity.YouMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class TripFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioButton mButtonYouKe;
    private RadioButton mButtonGuanFan;
    private ImageView mViewTrips, mViewMessage, mViewBook;
    /**
     * Index 0 is the tourist fragment and index 1 the guider fragment; onCheckedChanged depends on
     * this order.
     */
    private List<Fragment> mFragmentList;
    private RadioGroup mTabBar;
    /**
     * Used only while filling the list, and it ends up holding the guider fragment.
     */
    private Fragment mFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_trip, container, false);
        mButtonGuanFan = (RadioButton) ret.findViewById(R.id.guanfang_mt);
        mButtonYouKe = (RadioButton) ret.findViewById(R.id.yk_button);
        // These calls happen before the tab listener is attached, so they do not trigger
        // onCheckedChanged.
        mButtonGuanFan.setChecked(true);
        mButtonYouKe.setChecked(true);
        mViewTrips = (ImageView) ret.findViewById(R.id.user_image);
        mViewMessage = (ImageView) ret.findViewById(R.id.swim_message);
        mViewBook = (ImageView) ret.findViewById(R.id.image_view_trips);
        mTabBar = (RadioGroup) ret.findViewById(R.id.group_table);
        mViewBook.setOnClickListener(this);
        mViewMessage.setOnClickListener(this);
        mViewTrips.setOnClickListener(this);
        initFragment();
        return ret;
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mFragment = new TripTouristFragment();
        mFragmentList.add(mFragment);
        mFragment = new TripGuiderFragment();
        mFragmentList.add(mFragment);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Shows the tourist child first; replace removes anything already in the frame.
        transaction.replace(R.id.fragment_frame, mFragmentList.get(0));
        transaction.commit();
        // The listener is attached after the first commit, so setting up the tabs cannot swap
        // fragments too early.
        mTabBar.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This local variable hides the field of the same name, so a tab switch leaves the field
        // unchanged.
        Fragment mFragment;
        // An id not matched below falls back to index 0, which shows the tourist fragment.
        int number=0;
        switch (checkedId) {
            case R.id.yk_button:
                number = 0;
                break;
            case R.id.mt_buton:
                number = 1;
                break;
        }
        mFragment = mFragmentList.get(number);
        // The same two instances are reused from the list, and each switch replaces the one
        // currently in the frame.
        transaction.replace(R.id.fragment_frame, mFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swim_message:
                Intent intent = new Intent(getActivity(), YouMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.user_image:
                startActivity(new Intent(getActivity(), MateTripActivity.class));
                break;
            case R.id.image_view_trips:
                startActivity(new Intent(getActivity() ,TripListActivity.class));
                break;
        }
    }
}
