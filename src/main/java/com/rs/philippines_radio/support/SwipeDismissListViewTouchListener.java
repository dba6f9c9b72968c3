/*
 * The owner sets this as the list's touch listener and the object from makeScrollListener as its
 * scroll listener; mPaused, written by the scroll listener, is the only link between them. A
 * gesture runs DOWN, then MOVE, then UP or CANCEL. DOWN picks the touched row if canDismiss allows
 * it, MOVE slides the row once the drag passes the touch slop, and the end event snaps it back and
 * reports its position when the drag was long enough. Removing the item is left to onDismiss.
 */
package com.rs.philippines_radio.support;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped away: a row dragged sideways past a third of its width is
 * dismissed and reported to the callbacks; a shorter drag puts it back. Swiping pauses while the
 * list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * canDismiss is asked once on each touch-down; onDismiss always gets an array with exactly one
     * position.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * The distance in pixels that a finger may move before the touch counts as a drag.
     */
    private final int mSlop;
    private boolean mPaused;
    private float mDownX;
    private View mDownView;
    private int mDownPosition;
    private boolean mSwiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Every state except idle pauses swiping, so a fling or a scroll does not start a
                // swipe.
                mPaused = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first, so a touch that hits no row, or hits a row that may not be
                // dismissed, makes the later moves be ignored.
                mDownView = null;
                if (mPaused) {
                    return false;
                }
                Rect rect = new Rect();
                // Only the visible rows are children; their hit rects are in list coordinates, the
                // same as getX and getY of an event delivered to the list.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        mDownPosition = mListView.getPositionForView(child);
                        if (mCallbacks.canDismiss(mDownPosition)) {
                            mDownView = child;
                            mDownX = motionEvent.getRawX();
                        }
                        break;
                    }
                }
                // Returns false so the list still handles the down itself, for taps and scrolling.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownView == null || mPaused) {
                    return false;
                }
                // Raw screen X, so the row moving under the finger does not change the measured
                // distance.
                float deltaX = motionEvent.getRawX() - mDownX;
                if (!mSwiping && Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                    // Keeps the list's parents from taking the rest of the gesture as their own
                    // scroll.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list gets no more of this touch, so it must not take it for a tap.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Consuming the move keeps the list from scrolling while the row slides.
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownView == null) {
                    return false;
                }
                // A 480-pixel list needs more than 480 / 3 = 160 pixels of drag; a CANCEL never
                // dismisses.
                boolean dismiss = mSwiping && motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(motionEvent.getRawX() - mDownX) > mListView.getWidth() / 3;
                // The row is put back in every case, before the callback runs.
                mDownView.setTranslationX(0);
                boolean swiped = mSwiping;
                mDownView = null;
                mSwiping = false;
                if (dismiss) {
                    mCallbacks.onDismiss(mListView, new int[] {mDownPosition});
                }
                // Returns true only for a swipe, so the UP of a plain tap still reaches the list
                // as a click.
                return swiped;
        }
        return false;
    }
}
