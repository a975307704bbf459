/*
 * A horizontal strip that swallows every touch and shows the adapter's views twice, in two
 * overlapping rows that slide right to left in an endless loop. setAdapter fills both rows and
 * posts LoopWallRunnable, which reads the rows' measured widths and starts the first row moving
 * from just past the right edge until it is fully off the left. Each row's update listener starts
 * the other row once its own right edge has come into view, so the rows chase each other.
 * Detaching removes the pending start and cancels the animators.
 */
package com.galmeto.makefriend.loopview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 轮播墙
 */
public class LoopWallView extends HorizontalScrollView implements View.OnTouchListener {

    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LoopWallRunnable runnable;

    public LoopWallView(Context context) {
        super(context);
        init();
    }

    public LoopWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setupViews();
        runnable = new LoopWallRunnable();
    }

    private void setupViews() {
        // onTouch consumes every touch, so the user cannot scroll or fling the strip.
        setOnTouchListener(this);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        FrameLayout frameLayout = new FrameLayout(getContext());

        firstRow = new LinearLayout(getContext());
        secondRow = new LinearLayout(getContext());

        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);

        frameLayout.addView(firstRow, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(secondRow, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        addView(frameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Both rows stay hidden until their first animation starts, so neither shows at rest
        // before sliding in.
        secondRow.setVisibility(INVISIBLE);
        firstRow.setVisibility(INVISIBLE);
    }


    public void setSpeed(float speed) {
        runnable.setSpeed(speed);
    }

    /**
     * 设置数据适配器
     *
     * @param adapter 数据适配器
     */
    public void setAdapter(LoopWallAdapter adapter) {
        // getView is called twice per position, once for each row, because a View can have only
        // one parent. Views are appended, so a second call adds to the existing ones and posts
        // another start.
        for (int i = 0; i < adapter.getCount(); i++) {
            firstRow.addView(adapter.getView(i));
            secondRow.addView(adapter.getView(i));
        }
        // Posting delays run() to a later UI-thread pass, after the rows have had a chance to be
        // measured; before a measure their widths read as 0.
        post(runnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a start still pending from setAdapter and stops the animators, so update
        // callbacks no longer start rows on a detached view.
        removeCallbacks(runnable);
        runnable.stopAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * Holds both row widths and animators; each row's update listener starts the other row's
     * animator.
     */
    private class LoopWallRunnable implements Runnable {

        //两组喜图墙ROW的宽度
        private int firstRowWidth;
        private int secondRowWidth;
        private ValueAnimator animator1;
        private ValueAnimator animator2;

        private AnimListener1 listener1;
        private AnimListener2 listener2;

        private int offset1, offset2;

        private boolean isStop;

        private float speed;

        LoopWallRunnable() {
            listener1 = new AnimListener1();
            listener2 = new AnimListener2();

            offset1 = Integer.MIN_VALUE;
            offset2 = Integer.MIN_VALUE;

            isStop = false;

            // The speed is in pixels per millisecond and sets each animator's duration.
            speed = 0.2f;
        }

        @Override
        public void run() {
            firstRowWidth = getViewWidth(firstRow);

            secondRowWidth = getViewWidth(secondRow);

            startFirstAnimation();
        }

        private void startFirstAnimation() {
            // Moves the row from the view's right edge (translationX = view width) to fully off
            // the left (minus the row width).
            animator1 = ObjectAnimator.ofFloat(
                    firstRow,
                    "translationX",
                    getWidth(), -firstRowWidth);
            // Duration is distance over speed: with a view of 1080, a row of 2000 and speed 0.2,
            // (1080 + 2000) / 0.2 = 15400 ms.
            animator1.setDuration((long) ((getWidth() + firstRowWidth) / speed));
            animator1.setInterpolator(new LinearInterpolator());
            animator1.addUpdateListener(listener1);
            animator1.start();
            // The first row is made visible only after its animator has started, so it first
            // appears off-screen to the right.
            firstRow.setVisibility(VISIBLE);
        }

        private void startSecondAnimation() {
            // Every call makes a new animator and replaces animator2; the old one has already
            // finished or is no longer running.
            animator2 = ObjectAnimator.ofFloat(
                    secondRow,
                    "translationX",
                    getWidth(), -secondRowWidth);
            animator2.setDuration((long) ((getWidth() + firstRowWidth) / speed));
            animator2.setInterpolator(new LinearInterpolator());
            animator2.addUpdateListener(listener2);
            animator2.start();
        }

        void setSpeed(float speed) {
            this.speed = speed;
        }

        /**
         * Update listeners are removed before cancel, so no further update can start the other
         * row; the fields are then nulled.
         */
        void stopAnimations() {
            firstRow.clearAnimation();
            secondRow.clearAnimation();

            if (animator1 != null) {
                animator1.removeAllUpdateListeners();
                animator1.cancel();
                animator1 = null;
            }

            if (animator2 != null) {
                animator2.removeAllUpdateListeners();
                animator2.cancel();
                animator2 = null;
            }
        }

        private class AnimListener1 implements ValueAnimator.AnimatorUpdateListener {
            private int value;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated Float is parsed from its string form and cut to an int.
                value = (int) Double.parseDouble(animation.getAnimatedValue().toString());

                // Waits until the row's right edge reaches the view's right edge, at getWidth() -
                // firstRowWidth (1080 - 2000 = -920). The second row then starts right behind it.
                if (value > getWidth() - firstRowWidth  || isStop) {
                    return;
                }

                // After the threshold, every frame would reach this point, so the second row is
                // not restarted while it is still moving.
                if (animator2 != null && animator2.isRunning()) {
                    return;
                }

                // animator2 is null only before its first start, so the second row is made visible
                // just once.
                if (animator2 == null) {
                    secondRow.setVisibility(VISIBLE);
                }

                startSecondAnimation();
            }

            public int getValue() {
                return value;
            }
        }

        private class AnimListener2 implements ValueAnimator.AnimatorUpdateListener {
            private int value;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (int) Double.parseDouble(animation.getAnimatedValue().toString());

                // The same threshold as the first row: with a view of 1080 and a row of 2000, the
                // first row restarts once this row passes -920.
                if (value > getWidth() - secondRowWidth || isStop) {
                    return;
                }

                // The first row is not restarted while its animator is still running.
                if (animator1 != null && animator1.isRunning()) {
                    return;
                }

                startFirstAnimation();
            }

            public int getValue() {
                return value;
            }
        }
    }

    /**
     * Returns the measured width, which is 0 until the view has been measured.
     */
    public int getViewWidth(View view){
        return view.getMeasuredWidth();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
