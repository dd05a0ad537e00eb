package com.velravik.life.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of list adapters over a List of items: count, item and id come from the list; subclasses
 * build the rows and say how a new list is taken.
 */
public abstract class DefalutBaseAdapter<T> extends BaseAdapter {
    protected Context ct;
    protected List<T> list;

    public DefalutBaseAdapter(Context ct, List<T> list) {
        this.ct = ct;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void updateData(List<T> list);
}
