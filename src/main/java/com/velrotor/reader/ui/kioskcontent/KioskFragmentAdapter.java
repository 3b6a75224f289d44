/*
 * Declares what every kiosk pager adapter must provide: selecting a page by position, refreshing
 * tabs, exposing the provisional items behind the tabs and clearing its fragments. The fragment
 * manager is handed straight to the registering base adapter.
 */
package com.velrotor.reader.ui.kioskcontent;

import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter;
import com.velrotor.reader.base.model.ProvisionalKt;

import java.util.List;

public abstract class KioskFragmentAdapter extends RegisteringFragmentStatePagerAdapter {

    public KioskFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract void selectPage(int position);

    public abstract void refreshTabs();

    public abstract List<ProvisionalKt.ProvisionalItem> getProvisionalItems();

    public abstract void clearFragments();
}
