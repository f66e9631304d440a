/*
 * Launch screen that shows only a FourTabLayout built in code, labelled from four string
 * resources, with the first tab highlighted at start.
 */
package com.obtalor;

import android.app.Activity;
import android.os.Bundle;

import com.obtalor.widget.FourTabLayout;

/**
 * The launcher, also opened by ThirdPushPopupActivity: the app's four-tab bar, first tab selected.
 */
public class AppStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FourTabLayout tabs = new FourTabLayout(this);
        tabs.setTabData(getString(R.string.tab_editing), getString(R.string.tab_check_in),
                getString(R.string.tab_member_management), getString(R.string.tab_business_statistics));
        tabs.setCurrSelection(0);
        tabs.setListener(new FourTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                tabs.setCurrSelection(position);
            }
        });
        setContentView(tabs);
    }
}
