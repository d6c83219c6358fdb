package com.teltario.cncommonres.AsusListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView of AsusListAdapter's AsusListItem rows. A sideways drag on a row is fed to that row,
 * which slides its menu in; touching another row closes the one that was open.
 */
public class AsusListView extends ListView {

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_X = 1; // the row is being swiped
    private static final int TOUCH_STATE_Y = 2; // the list is being scrolled

    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private AsusListItem mTouchItem;
    private float mDownX;
    private float mDownY;
    private int mTouchState;

    public AsusListView(Context context) {
        super(context);
    }

    public AsusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Every gesture starts here, also when a row's own views take the touch. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_REST;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View view = getChildAt(position - getFirstVisiblePosition());
                AsusListItem item = view instanceof AsusListItem ? (AsusListItem) view : null;
                if (mTouchItem != null && mTouchItem != item && mTouchItem.isOpen()) {
                    mTouchItem.smoothCloseMenu();
                }
                mTouchItem = item;
                if (mTouchItem != null) {
                    mTouchItem.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes a sideways drag away from the row's views.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_REST) {
            if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                mTouchState = TOUCH_STATE_Y;
            } else if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                mTouchState = TOUCH_STATE_X;
            }
        }
        if (mTouchState == TOUCH_STATE_X && mTouchItem != null
                && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            mTouchItem.onSwipe(ev);
            // The list neither scrolls nor clicks the row while it slides.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
