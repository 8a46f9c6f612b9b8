/*
 * Address picker rows, drawn exactly as ScenicListAdapter draws them; replaceAllItem swaps in a
 * whole new list through setData.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;

import com.lannero.suiwoo.bean.ScenicSpot;

import java.util.List;

/**
 * The places of the address picker: the scenic list's rows.
 */
public class AddressAdapter extends ScenicListAdapter {

    public AddressAdapter(Activity activity) {
        super(activity);
    }

    public void replaceAllItem(List<ScenicSpot> list) {
        setData(list);
    }
}
