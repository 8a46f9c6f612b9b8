/*
 * Builds one progress dialog per screen in onCreate, holding only a spinning ProgressBar, and
 * reuses it for every show and dismiss. showProgressbar and hideProgressbar therefore work only
 * after this onCreate has run.
 */
package com.lannero.suiwoo;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lannero.suiwoo.base.SuiWooBaseActivity;

/**
 * The older screens' base, on the newer one (prefs, image loader, screen density, the HTTP
 * callback's casts): a progress dialog, the search bar and the sign-in gate.
 */
public class BaseActivity extends SuiWooBaseActivity {

    public Dialog dialog;
    public EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(new ProgressBar(this));
    }

    @Override
    public void showProgressbar() {
        dialog.show();
    }

    @Override
    public void hideProgressbar() {
        dialog.dismiss();
    }

    /** The search box of the screen's layout (id query). */
    public void initSearchBar() {
        // Reads the current layout, so call it after setContentView; the field stays null when the
        // layout has no view with that id.
        query = (EditText) findViewById(R.id.query);
    }

    /** True when a user is signed in; otherwise opens the login screen. */
    public boolean handlerLogin() {
        return hasUserInfo();
    }
}
