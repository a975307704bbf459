// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): LoadMoreView.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

/** The load-more footer row, showing one view per state. */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** When set, an ended list shows no footer at all instead of the end view. */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** The footer's view; {@link #convert} shows the current state in it. */
    public abstract View createView(ViewGroup parent);

    public abstract void convert(View footer);
}
