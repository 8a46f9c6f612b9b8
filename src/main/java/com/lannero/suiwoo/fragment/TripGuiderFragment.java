/*
 * Shows a tab with one label that, when tapped, opens a dialog for calling a fixed number. The
 * label's listener creates the dialog and stores it in customDialog. The shared onClickListener
 * then either dismisses that dialog or places the call.
 */
package com.lannero.suiwoo.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.widget.CustomDialog;

public class TripGuiderFragment extends Fragment {
    private TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_trip_guider, container, false);
        mTextView = (TextView) ret.findViewById(R.id.hujiao_mt);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and stored in the field, so the shared
                // listener always dismisses the latest one.
                customDialog = new CustomDialog(getActivity(), R.mipmap.call_phone,
                        "4000000000", "取消", "拨打", onClickListener);
                customDialog.show();
            }
        });
        return ret;
    }

    private CustomDialog customDialog;
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The view with id positiveButton only closes the dialog.
                case R.id.positiveButton:
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
                case R.id.negativeButton:
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    // ACTION_CALL dials straight away and needs CALL_PHONE; without that
                    // permission the click does nothing and the dialog stays open.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                    break;
            }
        }
    };
}
