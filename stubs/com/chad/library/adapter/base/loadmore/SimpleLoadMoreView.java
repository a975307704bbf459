// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): SimpleLoadMoreView.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Footer with a spinner while loading, a retry text on failure and an end text. */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout footer = new FrameLayout(parent.getContext());
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        footer.addView(new ProgressBar(parent.getContext()),
                new FrameLayout.LayoutParams(height, height, Gravity.CENTER));
        footer.addView(text(footer, "加载失败，请点我重试"));
        footer.addView(text(footer, "没有更多数据"));
        return footer;
    }

    private static TextView text(ViewGroup footer, String value) {
        TextView view = new TextView(footer.getContext());
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void convert(View footer) {
        ViewGroup group = (ViewGroup) footer;
        int status = getLoadMoreStatus();
        // The spinner also shows in STATUS_DEFAULT here, whereas the library's footer hides its
        // loading, fail and end views in that state.
        group.getChildAt(0).setVisibility(
                status == STATUS_LOADING || status == STATUS_DEFAULT ? View.VISIBLE : View.GONE);
        group.getChildAt(1).setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
        group.getChildAt(2).setVisibility(status == STATUS_END ? View.VISIBLE : View.GONE);
    }
}
