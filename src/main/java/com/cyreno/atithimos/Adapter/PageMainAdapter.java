/*
 * Supplies the tables screen's pager with two table fragments and their tab titles. The firstBar
 * flag chooses whether the bar fragment or the main fragment comes first.
 * FragmentStatePagerAdapter builds each page on demand through getItem.
 */
package com.cyreno.atithimos.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyreno.atithimos.fragment.TablesBarFragment;
import com.cyreno.atithimos.fragment.TablesMainFragment;

public class PageMainAdapter extends FragmentStatePagerAdapter {
    int noTabs ;
    boolean firstBar;
    public PageMainAdapter(FragmentManager fm, int noTabs,boolean firstBar) {
        super(fm);
        this.firstBar = firstBar ;
        this.noTabs = noTabs ;
    }

    @Override
    public Fragment getItem(int i) {
        // With firstBar true, page 0 is the bar fragment and page 1 is the main fragment. With
        // firstBar false, the order is reversed. The titles below follow the same rule.
        switch (i){
            case 0:
                if(firstBar){
                    return new TablesBarFragment();
                }else {
                    return new TablesMainFragment();
                }

            case 1:
                if(firstBar){
                    return new TablesMainFragment();
                }else {
                    return new TablesBarFragment();
                }

        }

        // Positions other than 0 and 1 produce no fragment.
        return null;
    }

    @Override
    public int getCount() {
        return noTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                if(firstBar){
                    return "BAR";
                }else {
                    return "MAIN";
                }

            case 1:

                if(firstBar){
                    return "MAIN";
                }else {
                    return "BAR";
                }

        }
        // Positions other than 0 and 1 get the superclass default title.
        return super.getPageTitle(position);
    }
}
