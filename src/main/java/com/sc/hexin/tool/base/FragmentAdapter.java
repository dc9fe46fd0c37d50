/*
 * Pager adapter that serves fragments and tab titles from a list of FragmentEntity; a null list
 * counts as zero pages, so the pager never asks for an item from it.
 */
package com.sc.hexin.tool.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sc.hexin.tool.entity.FragmentEntity;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<FragmentEntity> dataSource;

    public FragmentAdapter(FragmentManager fm, List<FragmentEntity> data) {
        super(fm);
        dataSource = data;
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public Fragment getItem(int position) {
        return dataSource.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataSource.get(position).getTitle();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so on notifyDataSetChanged the pager rebuilds its
        // pages instead of keeping their cached positions.
        return POSITION_NONE;
    }
}
