package com.sc.hexin.tool.flow;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list. The list is kept by reference; after
 * changing it, call TagFlowLayout.onChanged() to rebuild the tags.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagData;

    public TagAdapter(List<T> data) {
        mTagData = data;
    }

    public int getCount() {
        return mTagData == null ? 0 : mTagData.size();
    }

    public T getItem(int position) {
        return mTagData.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * @return true to show the tag at position as selected when the tags are built
     */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
