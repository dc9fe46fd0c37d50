/*
 * Pairs a page title with its Fragment. The three constructors fill either one or both, and leave
 * the rest null. There are no setters, so a pairing cannot change after construction.
 */
package com.sc.hexin.tool.entity;

import androidx.fragment.app.Fragment;

/**
 * 分页标题及其 Fragment，二者都可为空
 */
public class FragmentEntity {

    private String title;

    private Fragment fragment;

    public FragmentEntity(Fragment fragment) {
        this.fragment = fragment;
    }

    public FragmentEntity(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public FragmentEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * toString includes the Fragment's own toString, not just a reference to the title.
     */
    @Override
    public String toString() {
        return "FragmentEntity{" +
                "title='" + title + '\'' +
                ", fragment=" + fragment +
                '}';
    }
}
