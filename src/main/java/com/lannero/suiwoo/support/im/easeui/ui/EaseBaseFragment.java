package com.lannero.suiwoo.support.im.easeui.ui;

import android.app.Fragment;

/**
 * The chat demo's base fragment: the fragments that ContainerActivity hosts.
 */
public abstract class EaseBaseFragment extends Fragment {
}
