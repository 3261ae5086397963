/*
 * Supplies a fixed list of fragments to a view pager, with optional tab titles. A null fragment
 * list is replaced by an empty one so that getCount and getItem still work. Titles are used only
 * when their count matches the fragment count.
 */
package com.selredex.power.nnine.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selredex.power.nnine.base.BaseFragment;

import java.util.ArrayList;

public class PageFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    /**
     * Page indexes map directly to list indexes in getItem.
     */
    public PageFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<BaseFragment>();
        }
    }

    public PageFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<BaseFragment>();
        }
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: 3 fragments with 2 titles falls back to the default title for every page.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        // The inherited PagerAdapter implementation returns null.
        return super.getPageTitle(position);
    }
}
