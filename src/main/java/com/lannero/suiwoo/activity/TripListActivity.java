/*
 * Shows a two-choice radio group that switches one container between a personal trip list and a
 * trip-mate list, plus a back control. onCreate wires the views, checks the personal button, then
 * builds both fragments once and shows the first. After that, the radio listener swaps the
 * container by list position on each change.
 */
package com.lannero.suiwoo.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.fragment.TripMateListFragment;
import com.lannero.suiwoo.fragment.TripPersonListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程任务

 */

public class TripListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioButton mButtonPersonal;
    private RadioButton mButtonTogether;
    private RadioGroup mRadioGroup;

    private Fragment mFragment;
    private List<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list);
        initView();
        // Checked before initFragment registers the listener, so this does not fire
        // onCheckedChanged; initFragment shows the first fragment itself.
        mButtonPersonal.setChecked(true);
        initFragment();
    }

    /**
     * Both fragments are built once, and their list order (personal at 0, mate at 1) must match
     * the indexes in onCheckedChanged; mFragment ends up holding the mate fragment.
     */
    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mFragment = new TripPersonListFragment();
        mFragmentList.add(mFragment);
        mFragment = new TripMateListFragment();
        mFragmentList.add(mFragment);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction  = fragmentManager.beginTransaction();
        transaction.replace(R.id.book_trip_fragment, mFragmentList.get(0));
        transaction.commit();
        // Registered last so a switch can never run before mFragmentList exists.
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.book_radio_group);
        mButtonPersonal = (RadioButton) findViewById(R.id.book_button_person);
        mButtonTogether = (RadioButton) findViewById(R.id.book_button_together);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction  = fragmentManager.beginTransaction();
        // Any id other than the two buttons keeps index 0, which shows the personal list.
        int index = 0;
        switch (checkedId){
            case R.id.book_button_person:
                index = 0;
                break;
            case R.id.book_button_together:
                index = 1;
                break;
        }
        Fragment mFragment = mFragmentList.get(index);
        // Replace reuses the stored instance, so switching back shows the same fragment object and
        // does not create a new one.
        transaction.replace(R.id.book_trip_fragment, mFragment);
        transaction.commit();
    }

    public void click(View view){
        // Only the back id is handled; any other view does nothing.
        switch (view.getId()){
            case R.id.book_trip_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
