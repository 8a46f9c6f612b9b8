/*
 * Inflates fragment_mate_round as this section's view and adds no behavior of its own: it loads no
 * data and attaches no listeners.
 */
package com.lannero.suiwoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.suiwoo.R;

/**
 * 周边板块
 *
 */
public class MateRoundFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mate_round,container,false);
    }
}
