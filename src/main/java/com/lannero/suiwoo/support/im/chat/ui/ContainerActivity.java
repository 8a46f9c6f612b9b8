/*
 * Hosts one fragment, chosen from the launching intent's flags, inside the fl_conversation
 * container.
 */
package com.lannero.suiwoo.support.im.chat.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.support.im.easeui.ui.EaseBaseFragment;

/**
 * 联系人列表各种type的fragment容器
 */
public class ContainerActivity extends BaseActivity {
	
    private EaseBaseFragment fragment;
    
    private static final int FLAG_CONTACT_LIST = 1;

    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.em_activity_container);
        
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();        
        // The choice reads Intent flags, not an extra, and the flags must equal exactly 1 for the
        // contact list to be shown.
        int flag = getIntent().getFlags();
        
        if (flag == FLAG_CONTACT_LIST) {
            fragment = new ContactListFragment();
        }
        // For any other flag value no fragment is created and the container stays empty.
        if(fragment != null) {
            fragmentTransaction.replace(R.id.fl_conversation, fragment);
            fragmentTransaction.commit();
        }
    }
}
