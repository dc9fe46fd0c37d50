/*
 * Holds one page of results as untyped items, together with the total item count and the last page
 * number. Both ints stay 0 when never set, and the list stays null.
 */
package com.sc.hexin.tool.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据 {"list":[...],"count":n,"lastPage":n}
 */
public class ResponsePageEntity implements Serializable {

    //当前页数据，每项由调用方再转换为具体实体
    private List<Object> list;
    //总条数
    private int count;
    //最后一页页码
    private int lastPage;

    /**
     * Returns the list itself, not a copy, so the caller and this object share the same list.
     */
    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    @Override
    public String toString() {
        return "ResponsePageEntity{" +
                "list=" + list +
                ", count=" + count +
                ", lastPage=" + lastPage +
                '}';
    }
}
