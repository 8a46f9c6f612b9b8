/*
 * Asks for a new group's name and returns it to the caller. The confirm text returns the trimmed
 * input as the "data" extra with RESULT_OK, while the back arrow just finishes, which leaves the
 * default RESULT_CANCELED. The name is not validated here, so it may come back empty.
 */
package com.lannero.suiwoo.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

/**
 * 群名称: the name of a new group, returned as the String extra "data" (the caller checks it).
 */
public class GroupSetNameActivity extends SuiWooBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.im_new_activity_group_set_name);
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_update_groupname));
        titleRightText.setText(getResources().getString(R.string.title_text_sure));
        final EditText etName = (EditText) findViewById(R.id.et_name);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces comes back as an empty string.
                setResult(RESULT_OK, new Intent().putExtra("data", etName.getText().toString().trim()));
                finish();
            }
        });
    }
}
