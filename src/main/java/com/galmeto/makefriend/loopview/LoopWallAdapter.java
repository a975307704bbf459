/*
 * Feeds LoopWallView an item count and a view per position; getView must return a new View on each
 * call, because both rows ask for one.
 */
package com.galmeto.makefriend.loopview;

import android.view.View;

/**
 * LoopWallView 的适配器，用来绑定数据到 View
 */
public interface LoopWallAdapter {

    int getCount();
    Object getItem(int position);
    View getView(int position);
}
