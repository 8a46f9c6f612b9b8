/*
 * Inflates the fragment_mate_fallow layout and adds nothing else: no data loading, listeners or
 * state, so all it shows comes from that layout.
 */
package com.lannero.suiwoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.suiwoo.R;

public class MateFallowFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mate_fallow,container,false);
    }
}
