/*
 * Gives LoopWallAdapter a typed list: count and items are read straight from the list passed in,
 * held as the same object, so later changes to it show through, and subclasses only build the
 * views.
 */
package com.galmeto.makefriend.loopview;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class BaseLoopWallAdapter<T> implements LoopWallAdapter {

    private Context context;
    private List<T> items;

    public BaseLoopWallAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Narrows the interface's Object return to T; an out-of-range position throws from
        // List.get.
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public abstract View getView(int position);
}
