package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. It keeps the caller's list by reference, so a screen that changes its
 * list and calls notifyDataSetChanged() shows the change; subclasses only write getView.
 */
public abstract class BaseGenericAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected LayoutInflater mInflater;

    public BaseGenericAdapter(Context context, List<T> list) {
        this.context = context;
        // Not copied. The list must not be null, since getCount reads its size.
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }
}
